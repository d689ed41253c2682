/*
 * Binds the music screen's layout to a MusicViewModel. The constructor finds every view in one
 * pass, and a bitmask of dirty flags then records which model properties changed. setViewModel and
 * onChangeViewModel set bits, and requestRebind schedules a pass. executeBindings takes and clears
 * the mask under the lock, then reads only the getters whose bits are set. It writes those values
 * to the title, the operation button, the select-all box and the cancel view. Bit 0x1 means the
 * whole model changed, bit 0x40 means a full refresh, and bits 0x2 to 0x20 each stand for one
 * property.
 */
package com.pelsaza.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelsaza.R;

public class ActivityMusicBindingImpl extends ActivityMusicBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slots 5 to 25 are found
     * by id. Slot 0 (the root) and slots 1 to 4 have no entry here and are located by their tags
     * instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_menu, 5);
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.search, 7);
        sViewsWithIds.put(R.id.search_menu, 8);
        sViewsWithIds.put(R.id.search_back, 9);
        sViewsWithIds.put(R.id.search_text, 10);
        sViewsWithIds.put(R.id.search_button, 11);
        sViewsWithIds.put(R.id.search_cancel, 12);
        sViewsWithIds.put(R.id.id_recyclerview, 13);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 14);
        sViewsWithIds.put(R.id.recyclerview, 15);
        sViewsWithIds.put(R.id.loading, 16);
        sViewsWithIds.put(R.id.gifview, 17);
        sViewsWithIds.put(R.id.bottom_menu, 18);
        sViewsWithIds.put(R.id.operation_view, 19);
        sViewsWithIds.put(R.id.cancle, 20);
        sViewsWithIds.put(R.id.devistion, 21);
        sViewsWithIds.put(R.id.delete, 22);
        sViewsWithIds.put(R.id.deletebutton, 23);
        sViewsWithIds.put(R.id.copy, 24);
        sViewsWithIds.put(R.id.copybutton, 25);
    }
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    /**
     * mapBindings walks the tree under root once and returns 26 slots, indices 0 to 25, which the
     * private constructor casts.
     */
    public ActivityMusicBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 1 as the number of observed local fields, because only the view model (local field 0)
     * is watched. Each cast slot must match sViewsWithIds and the tagged views, or the cast throws
     * ClassCastException.
     */
    private ActivityMusicBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[6]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[18]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[20]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[24]
            , (android.widget.ImageButton) bindings[25]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[22]
            , (android.widget.ImageButton) bindings[23]
            , (android.view.View) bindings[21]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[17]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[13]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[14]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[16]
            , (android.widget.Button) bindings[4]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[19]
            , (android.support.v7.widget.RecyclerView) bindings[15]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5]
            );
        // These tags only served to locate the views in mapBindings, so they are reset to null
        // once the views are found. setRootTag then ties this binding to the root view.
        this.cancel.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.operation.setTag(null);
        this.selectAll.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes every bound property, even before a
        // model is set.
        invalidateAll();
    }

    /**
     * Sets only bit 0x40. Every inner mask in executeBindings includes 0x40, so this alone makes
     * all five properties be re-read and written.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True from any change until the executeBindings pass that zeroes the mask.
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
     * Routes variable id 33 to setViewModel and reports false for any other id. A value of the
     * wrong type under id 33 fails in the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewModel.MusicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves the listener for local field 0 to the new model, so its later
     * changes reach onFieldChange. Bit 0x1 is set because every property depends on the model, and
     * requestRebind schedules the pass. If null is passed, the next pass writes the default
     * values.
     */
    @Override
    public void setViewModel(@Nullable com.pelsaza.viewModel.MusicViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * Only local field 0, the model registered in setViewModel, is handled. Any other field
     * returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.MusicViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its bit: 0 maps to 0x1, 17 to 0x2, 30 to 0x4, 16 to 0x8, 19 to
     * 0x10 and 20 to 0x20. Returning true asks for a rebind, and an unknown id returns false. For
     * example, id 30 sets only 0x4, so the next pass updates only the title.
     */
    private boolean onChangeViewModel(com.pelsaza.viewModel.MusicViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copying and zeroing the mask under the lock means that a change arriving while views are
     * being written sets a fresh bit for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the values written when the model is null: null texts, false for the checkbox,
        // and 0 for the ints. A visibility of 0 is View.VISIBLE, and a colour of 0 is fully
        // transparent.
        java.lang.String viewModelOperateText = null;
        com.pelsaza.viewModel.MusicViewModel viewModel = mViewModel;
        int viewModelOperationColor = 0;
        boolean viewModelIsSelectAll = false;
        int viewModelIsSelectAllVisibility = 0;
        java.lang.String viewModelTitle = null;

        // 0x7f covers all seven bits. Each inner mask is one property's bit plus 0x1 and 0x40; for
        // example, 0x51 = 0x40 | 0x10 | 0x1. A property is therefore re-read when it changed
        // itself, when the model was replaced, or when everything was invalidated.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.operateText
                        viewModelOperateText = viewModel.getOperateText();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectAllVisibility
                        viewModelIsSelectAllVisibility = viewModel.getIsSelectAllVisibility();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectAll
                        viewModelIsSelectAll = viewModel.getIsSelectAll();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.operationColor
                        viewModelOperationColor = viewModel.getOperationColor();
                    }
            }
        }
        // One visibility value drives both the cancel view and the select-all box, so they always
        // show or hide together.
        if ((dirtyFlags & 0x43L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.operation, viewModelOperateText);
        }
        // The colour has its own bit, so a colour change alone does not rewrite the operation
        // text.
        if ((dirtyFlags & 0x61L) != 0) {

            this.operation.setTextColor(viewModelOperationColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectAll, viewModelIsSelectAll);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.isSelectAllVisibility
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.isSelectAll
        flag 4 (0x10L): viewModel.operateText
        flag 5 (0x20L): viewModel.operationColor
        flag 6 (0x40L): null
    flag mapping end*/
}
