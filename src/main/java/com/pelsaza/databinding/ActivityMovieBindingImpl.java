/*
 * Ties a MusicViewModel to the activity_movie views. Once a model is set, its change events turn
 * into dirty bits, and each rebind pushes only the affected values onto the views. setViewModel
 * and the observer callback onChangeViewModel only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings takes those bits under the lock, reads the model's getters whose masks match,
 * and then writes visibility, text, colour and checked state. The constructor maps all 26 views
 * and calls invalidateAll, so the first pass fills every bound view.
 */
package com.pelsaza.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.pelsaza.BR;
import com.pelsaza.R;
import com.pelsaza.viewModel.MusicViewModel;

public class ActivityMovieBindingImpl extends ActivityMovieBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids take slots 5 to 25. The four bound views without ids (cancel, title,
        // selectAll, operation) are found by their layout tags in slots 1 to 4, and the root is
        // slot 0.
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
    // views
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    public ActivityMovieBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 slots: the root, the four bound views and the 21 views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityMovieBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved; slot 0 holds the view model, as the updateRegistration
        // call in setViewModel shows.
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
        // The tags that let mapBindings find the root and the four bound views are cleared once
        // those views are in hand.
        this.cancel.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.operation.setTag(null);
        this.selectAll.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 forces every mask in executeBindings, since each mask includes it, so a
                // full pass rereads all five properties and writes all bound views.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. For any other id the method returns false and changes
        // nothing.
        if (BR.viewModel == variableId) {
            setViewModel((MusicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(MusicViewModel ViewModel) {
        // Registration comes first, so the listener moves off any previous model and onto the new
        // one in slot 0; a null model only drops the old listener.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every property mask, so a new model rereads all five getters.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind schedules executeBindings instead of running it now, so several changes in
        // a row collapse into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so any other value falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((MusicViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id to its own bit: 0x2 visibility, 0x4 title, 0x8 isSelectAll, 0x10
     * operateText, 0x20 operationColor, with _all reusing 0x1. Returning true tells the base class
     * a rebind is needed, while unknown ids return false and do nothing.
     */
    private boolean onChangeViewModel(MusicViewModel ViewModel, int fieldId) {
        // BR._all means that every property may have changed, so it sets the same bit a new model
        // does.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.isSelectAllVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.isSelectAll) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.operationColor) {
            synchronized(this) {
                    // operationColor takes 0x20 and operateText 0x10, the reverse of the order in
                    // which the branches are tested; the masks below rely on these exact bits.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.operateText) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change arriving during this
            // pass sets fresh bits and triggers a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views get when the model is null: null text, 0 colour,
        // unchecked, and visibility 0, which is View.VISIBLE.
        java.lang.String viewModelOperateText = null;
        int viewModelIsSelectAllVisibility = 0;
        java.lang.String viewModelTitle = null;
        int viewModelOperationColor = 0;
        boolean viewModelIsSelectAll = false;
        com.pelsaza.viewModel.MusicViewModel viewModel = mViewModel;

        // 0x7f is the union of all seven bits, so a pass with no bits set reads no getters.
        if ((dirtyFlags & 0x7fL) != 0) {


                if (viewModel != null) {
                    // Each mask is the property's bit plus 0x1 and 0x40. For example, an
                    // operateText change sets only 0x10, and 0x10 & 0x51 is nonzero, so only
                    // getOperateText runs.
                    if ((dirtyFlags & 0x51L) != 0) {
                        // read viewModel.operateText
                        viewModelOperateText = viewModel.getOperateText();
                    }
                    if ((dirtyFlags & 0x43L) != 0) {
                        // read viewModel.isSelectAllVisibility
                        viewModelIsSelectAllVisibility = viewModel.getIsSelectAllVisibility();
                    }
                    if ((dirtyFlags & 0x45L) != 0) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    if ((dirtyFlags & 0x49L) != 0) {
                        // read viewModel.isSelectAll
                        viewModelIsSelectAll = viewModel.getIsSelectAll();
                    }
                    if ((dirtyFlags & 0x61L) != 0) {
                        // read viewModel.operationColor
                        viewModelOperationColor = viewModel.getOperationColor();
                    }
                }
        }
        // One visibility value drives both the cancel button and the select-all checkbox, so they
        // always show and hide together.
        if ((dirtyFlags & 0x43L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.operation, viewModelOperateText);
        }
        // Example: an operationColor event sets 0x20, 0x20 & 0x61 is nonzero and the other masks
        // give zero, so only setTextColor runs in that pass.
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
}
