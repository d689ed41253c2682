/*
 * Binds a FileItemState to a file row: a check box, an icon, name and size labels and a delete
 * button inside a percent-based layout. setItem registers the item as observable local field 0 and
 * marks it dirty. Later property changes reach onChangeItem, which sets one bit per property.
 * executeBindings takes and clears those bits under the lock, then reads from the item and writes
 * to the views only what the bits select, so a change to one observed property touches one view.
 */
package com.pelsaza.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelsaza.viewmodel.FileItemState;
import com.mobikin.pelsaza.R;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class SimpleItemBinding extends ItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Only item_view and delete get ids here; slots 1 to 4 (size, icon, name, check box) are
        // located by mapBindings through their binding tags, and slot 0 is the root, giving seven
        // slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_view, 5);
        viewsWithIds.put(R.id.delete, 6);
    }
    // views
    @NonNull
    private final PercentLinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public SimpleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    private SimpleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CheckBox) bindings[4]
            , (Button) bindings[6]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (PercentRelativeLayout) bindings[5]
            );
        // The tags that let mapBindings find these views are cleared once the views are held in
        // fields.
        this.checkBox.setTag(null);
        this.icon.setTag(null);
        this.name.setTag(null);
        this.size.setTag(null);
        this.rootLayout = (PercentLinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit; every mask in executeBindings includes it, so the
                // next pass rewrites every bound view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 33 is the id of the "item" variable
        if (33 == variableId) {
            setItem((FileItemState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable FileItemState Item) {
        // Moves the property-change listener from the previous item to the new one at local field
        // 0; a null item only drops the old registration.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 stands for a replaced item and is part of every mask, so all five view
            // values are read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((FileItemState) object, fieldId);
        }
        return false;
    }
    // Each observed property of the item marks its own dirty bit
    private boolean onChangeItem(FileItemState Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // size text
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // icon
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 18) {
            // name text
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // checked state
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change that arrives while the
        // views are being written sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when item is null: visibility 0
        // (View.VISIBLE), no text, no image and unchecked.
        int itemVisibility = 0;
        String itemName = null;
        Drawable itemIcon = null;
        String itemSize = null;
        boolean itemChecked = false;
        // Reading the field once means every value in this pass comes from the same reference,
        // even if setItem runs meanwhile.
        FileItemState item = this.item;

        // Visibility has no bit of its own, so it is read again only when the item is replaced or
        // a whole-object change arrives (0x1), or after invalidateAll (0x20).
        if ((dirtyFlags & 0x21L) != 0) {
                if (item != null) {
                    itemVisibility = item.getVisibility();
                }
        }
        if ((dirtyFlags & 0x25L) != 0) {
                if (item != null) {
                    itemIcon = item.getIcon();
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {
                if (item != null) {
                    itemSize = item.getSummary();
                }
        }
        if ((dirtyFlags & 0x29L) != 0) {
                if (item != null) {
                    itemName = item.getLabel();
                }
        }
        if ((dirtyFlags & 0x31L) != 0) {
                if (item != null) {
                    itemChecked = item.getSelected();
                }
        }
        // Worked example: a name change sets 0x8, so dirtyFlags is 0x8; only the mask 0x29
        // (0x20|0x8|0x1) matches, and only the name label is updated.
        if ((dirtyFlags & 0x21L) != 0) {
            this.checkBox.setVisibility(itemVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, itemChecked);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, itemIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.name, itemName);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.size, itemSize);
        }
    }
}
