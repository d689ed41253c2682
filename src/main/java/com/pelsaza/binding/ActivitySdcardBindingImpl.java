/*
 * Locates a root view and 29 child views, hands the children to SdcardActivityBinding, and keeps a
 * CaptionState reference without binding any of its values to views. The constructor maps children
 * by id through sViewsWithIds and marks the binding dirty. setVariable with id 33 routes to
 * setState, which only stores the object, and executeBindings only clears the dirty flags.
 * onChangeState sets its one dirty bit only when the object in slot 0 reports that all properties
 * changed.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mobikin.pelsaza.R;

public class ActivitySdcardBindingImpl extends SdcardActivityBinding  {

    /**
     * Null, so mapBindings processes no included binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every slot from 1 to 29 is found by id, so no view here relies on a binding tag. Slot 0
        // is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_menu, 1);
        sViewsWithIds.put(R.id.sdcard_back, 2);
        sViewsWithIds.put(R.id.sdcard_cancel, 3);
        sViewsWithIds.put(R.id.sdcard_title, 4);
        sViewsWithIds.put(R.id.sdcard_search, 5);
        sViewsWithIds.put(R.id.select_all, 6);
        sViewsWithIds.put(R.id.search_menu, 7);
        sViewsWithIds.put(R.id.search_back, 8);
        sViewsWithIds.put(R.id.search_text, 9);
        sViewsWithIds.put(R.id.search, 10);
        sViewsWithIds.put(R.id.search_cancel, 11);
        sViewsWithIds.put(R.id.id_recyclerview, 12);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 13);
        sViewsWithIds.put(R.id.recyclerview, 14);
        sViewsWithIds.put(R.id.loading, 15);
        sViewsWithIds.put(R.id.gifview, 16);
        sViewsWithIds.put(R.id.bottom_menu, 17);
        sViewsWithIds.put(R.id.sdcard_cancle, 18);
        sViewsWithIds.put(R.id.devistion, 19);
        sViewsWithIds.put(R.id.operation, 20);
        sViewsWithIds.put(R.id.operation2, 21);
        sViewsWithIds.put(R.id.sdcard_delete, 22);
        sViewsWithIds.put(R.id.sdcard_deletebutton, 23);
        sViewsWithIds.put(R.id.sdcard_copy, 24);
        sViewsWithIds.put(R.id.sdcard_copybutton, 25);
        sViewsWithIds.put(R.id.sdcard_cut, 26);
        sViewsWithIds.put(R.id.sdcard_cutbutton, 27);
        sViewsWithIds.put(R.id.sdcard_add, 28);
        sViewsWithIds.put(R.id.sdcard_addbutton, 29);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    public ActivitySdcardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 30 slots, numbered 0 to 29.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivitySdcardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every slot from 1 to 29 is passed exactly once, in the superclass constructor's
        // parameter order rather than slot order. The first argument, for example, is slot 17, the
        // view registered under R.id.bottom_menu.
        super(bindingComponent, root, 1
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[17]
            , (android.view.View) bindings[19]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[16]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[12]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[15]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[28]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.Button) bindings[18]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[24]
            , (android.widget.ImageButton) bindings[25]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[26]
            , (android.widget.ImageButton) bindings[27]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[22]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.Button) bindings[11]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (android.widget.CheckBox) bindings[6]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1]
            );
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        // Only the root has its tag cleared, since executeBindings writes no other view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the mapping's null bit. Setting it keeps hasPendingBindings true
                // until the next executeBindings.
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
            // Throws ClassCastException for a non-null object that is not a CaptionState. It
            // returns true for null as well.
            setState((com.pelsaza.viewmodel.CaptionState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setState(@Nullable com.pelsaza.viewmodel.CaptionState State) {
        // Only stores the reference. It registers no listener, sets no dirty bit and requests no
        // rebind.
        this.mState = State;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes from slot 0 go to onChangeState, and any other slot is ignored with false.
        switch (localFieldId) {
            case 0 :
                return onChangeState((com.pelsaza.viewmodel.CaptionState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeState(com.pelsaza.viewmodel.CaptionState State, int fieldId) {
        // Only the all-properties id 0 is recognized. Any specific property id returns false and
        // leaves the flags unchanged.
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
        // Takes and clears the flags under the lock but writes no view, so a pass only ends the
        // pending state that hasPendingBindings reports.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state
        flag 1 (0x2L): null
    flag mapping end*/
}
