/*
 * Binds a row layout that has a PercentLinearLayout root and eight identified children, one of
 * them a playtime label, and hands those views to PlaytimeBindingBase. mapBindings fills a
 * nine-slot array from the ids below, the private constructor casts and forwards the slots, and
 * invalidateAll at the end queues the first pass. Pending work is recorded in a long of dirty bits
 * that is read and written only while synchronized on this. executeBindings resets that long to
 * zero without touching any view.
 */
package com.pelsaza.binding;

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

import com.pelsaza.viewmodel.PlaceholderState;
import com.mobikin.pelsaza.R;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class PlaytimeItemBinding extends PlaytimeBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slots 1 to 8 come from these ids; slot 0 holds the root, so mapBindings is asked for
        // nine slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_view, 1);
        viewsWithIds.put(R.id.file_position, 2);
        viewsWithIds.put(R.id.file_image, 3);
        viewsWithIds.put(R.id.file_name, 4);
        viewsWithIds.put(R.id.file_playtime, 5);
        viewsWithIds.put(R.id.file_size, 6);
        viewsWithIds.put(R.id.check, 7);
        viewsWithIds.put(R.id.delete, 8);
    }
    // views
    @NonNull
    private final PercentLinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public PlaytimeItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
    }
    private PlaytimeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here the name view (slot 4) comes before the playtime view (slot 5), matching the
        // parameter order of the base constructor; each cast throws at runtime if the layout view
        // has a different type.
        super(bindingComponent, root, 1
            , (CheckBox) bindings[7]
            , (Button) bindings[8]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (PercentRelativeLayout) bindings[1]
            );
        this.rootLayout = (PercentLinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1L, so after construction only the refresh bit 0x2 is set
                // and hasPendingBindings returns true until executeBindings runs.
                mDirtyFlags = 0x2L;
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
            setItem((PlaceholderState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable PlaceholderState Item) {
        this.item = Item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((PlaceholderState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(PlaceholderState Item, int fieldId) {
        // Field id 0 stands for a change to the whole object; it sets bit 0x1 and returns true so
        // that ViewDataBinding schedules a rebind, while any other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
