/*
 * Concrete SD-card binding that finds the 29 views in one pass and keeps dirty-flag bookkeeping,
 * but writes no model data to any view. The constructor fills the view slots and calls
 * invalidateAll, which sets bit 0x2. The next executeBindings only clears the mask. Bit 0x1 is set
 * when a registered model reports a change with property id 0.
 */
package com.pelsaza.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelsaza.R;

public class ActivitySdcardBindingImpl extends ActivitySdcardBinding  {

    /**
     * No layouts are included, so no slots are reserved for nested bindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 29. Slot 0, the root, has no entry and is found by its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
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
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    /**
     * mapBindings returns 30 slots, indices 0 to 29, covering the largest value in sViewsWithIds.
     */
    public ActivitySdcardBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot in the parent constructor's parameter order. A slot that does not match its
     * type throws ClassCastException.
     */
    private ActivitySdcardBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[17]
            , (android.view.View) bindings[19]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[16]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[12]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[13]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[15]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[21]
            , (android.support.v7.widget.RecyclerView) bindings[14]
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
        // The root's tag is cleared and then replaced by setRootTag, which ties this binding to
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x2 is the full-refresh bit. Since executeBindings writes nothing, it only keeps
     * hasPendingBindings true until the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, which is from invalidateAll or a model change until
     * executeBindings runs.
     */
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
     * Id 33 goes to setViewModel, and any other id returns false. A value of another type under id
     * 33 fails in the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewModel.SDCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference; it registers no listener, sets no dirty bit and requests no
     * rebind.
     */
    @Override
    public void setViewModel(@Nullable com.pelsaza.viewModel.SDCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    /**
     * Only local field 0 is handled, and only after something has registered an object for that
     * field.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.SDCardViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Property id 0 means the whole model changed and sets bit 0x1. Any other id returns false, so
     * no rebind is requested.
     */
    private boolean onChangeViewModel(com.pelsaza.viewModel.SDCardViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Once this runs, hasPendingBindings reports false until a bit is set again.
     */
    @Override
    protected void executeBindings() {
        // nothing in this layout is bound to the view model; just clear the flags
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
