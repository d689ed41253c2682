/*
 * Ties a nine-view list-item layout to a SpacerState item, but no view is ever written from the
 * item: executeBindings only clears the dirty bits. mapBindings fills the slots from the id table
 * and the root's tag, and the private constructor casts slots 1 to 8 into the base class's fields.
 * invalidateAll, onItemChanged and executeBindings share mDirtyFlags under the object lock.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobikin.pelsaza.R;

public class FileItemBindingImpl extends ItemBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Every non-root view is found by id in slots 1 to 8; slot 0 is the root.
        sViewsWithIds.put(R.id.delete, 8);
        sViewsWithIds.put(R.id.check, 7);
        sViewsWithIds.put(R.id.file_image, 3);
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.file_size, 6);
        sViewsWithIds.put(R.id.file_position, 2);
        sViewsWithIds.put(R.id.file_playtime, 5);
        sViewsWithIds.put(R.id.file_name, 4);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FileItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field; the checkbox comes from slot 7 (R.id.check) and the item container
        // from slot 1 (R.id.item_view).
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1]
            );
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Id 33 is routed to setItem; any other id returns false, and a wrong object type under 33
     * fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (33 == variableId) {
            setItem((com.pelsaza.viewmodel.SpacerState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only assigns the inherited item field; no observer is registered, no dirty bit is set and no
     * rebind is requested here.
     */
    public void setItem(@Nullable com.pelsaza.viewmodel.SpacerState item) {
        this.item = item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.pelsaza.viewmodel.SpacerState) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0, meaning all properties, sets bit 0 and asks for a rebind; every other id returns
     * false.
     */
    private boolean onItemChanged(com.pelsaza.viewmodel.SpacerState object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Dropping every bit under the lock makes hasPendingBindings return false again; nothing is
     * read from item.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
