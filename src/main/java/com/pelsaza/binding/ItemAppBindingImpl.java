/*
 * Maps a row layout's root and ten child views into ItemAppBinding and accepts a PlaceholderState,
 * but binds none of its values to views. The constructor finds the children by id and marks the
 * binding dirty. setVariable with id 33 stores the object through setAppItem, and executeBindings
 * only clears the dirty flags.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mobikin.pelsaza.R;

public class ItemAppBindingImpl extends ItemAppBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 10 are each found by id, and slot 0 is the root.
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.app_position, 2);
        sViewsWithIds.put(R.id.app_image, 3);
        sViewsWithIds.put(R.id.app_name, 4);
        sViewsWithIds.put(R.id.app_version, 5);
        sViewsWithIds.put(R.id.app_date, 6);
        sViewsWithIds.put(R.id.app_size, 7);
        sViewsWithIds.put(R.id.check, 8);
        sViewsWithIds.put(R.id.check_stop, 9);
        sViewsWithIds.put(R.id.uninstall, 10);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;

    public ItemAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots, numbered 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 6 is passed first
        // and slot 1 ninth. Changing either side's order would put views in the wrong fields or
        // fail a cast.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[9]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1]
            , (android.widget.Button) bindings[10]
            );
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        // Only the root's tag is cleared, since no child view is written by executeBindings.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flag mapping's null bit so the first rebind runs and hasPendingBindings
                // reports true until then.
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
        if (33 == variableId) {
            // Throws ClassCastException for a non-null object that is not a PlaceholderState. It
            // returns true for null.
            setAppItem((com.pelsaza.viewmodel.PlaceholderState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAppItem(@Nullable com.pelsaza.viewmodel.PlaceholderState AppItem) {
        // Stores the reference only. It registers no listener, sets no dirty bit and requests no
        // rebind.
        this.mAppItem = AppItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppItem((com.pelsaza.viewmodel.PlaceholderState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppItem(com.pelsaza.viewmodel.PlaceholderState AppItem, int fieldId) {
        // Only the all-properties id 0 sets a bit. Any specific property id returns false.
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
        long dirtyFlags = 0;
        // Clears the flags under the lock and writes no view. This ends the pending state that
        // hasPendingBindings reports.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appItem
        flag 1 (0x2L): null
    flag mapping end*/
}
