/*
 * Connects a SearchViewModel to the search screen, where the model drives three visibilities: the
 * loading view and the cancel button share one value, and the recycler view takes another.
 * setViewModel and observed property changes set bits in mDirtyFlags under the object's lock.
 * executeBindings then takes and clears those bits and calls only the getters they require. The
 * constructor ends with invalidateAll so that the first pass computes everything.
 */
package com.pelsaza.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.pelsaza.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivitySearchBindingImpl extends ActivitySearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take array slots 4 to 8; slots 0 to 3 hold the root and the three views
        // whose visibility is bound.
        sViewsWithIds.put(R.id.top, 4);
        sViewsWithIds.put(R.id.back, 5);
        sViewsWithIds.put(R.id.search_text, 6);
        sViewsWithIds.put(R.id.search_button, 7);
        sViewsWithIds.put(R.id.gifview, 8);
    }
    // views
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public ActivitySearchBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9-slot array covers the root, the three bound views and the five id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySearchBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[5]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[8]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[6]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[4]
            );
        // Each bound view, and the root, has its tag reset to null once it is captured.
        this.loading.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerview.setTag(null);
        this.searchCancel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 lies inside both masks, 0xb and 0xd, used in executeBindings, so both
                // visibilities get recomputed.
                mDirtyFlags = 0x8L;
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
        // Only variable id 33 is accepted; any other id returns false, and a value that is not a
        // SearchViewModel throws ClassCastException.
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewModel.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.pelsaza.viewModel.SearchViewModel ViewModel) {
        // Observes the new model as local field 0, the case that onFieldChange routes to
        // onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.SearchViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 sets 0x1, which lies inside both masks; 11 sets 0x2, which only the loading mask
     * 0xb contains; 13 sets 0x4, which only the recycler mask 0xd contains. Other ids return false
     * and mark nothing.
     */
    private boolean onChangeViewModel(com.pelsaza.viewModel.SearchViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 11: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views update sets
        // new bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Zero equals View.VISIBLE, so with a null view model the views are shown.
        int viewModelIsLoadingViewVisibility = 0;
        int viewModelIsRecyclerViewVisibility = 0;
        com.pelsaza.viewModel.SearchViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: after a field 11 change the flags are 0x2; 0x2 & 0xb is nonzero but 0x2 &
            // 0xd is zero, so only the loading getter runs.
            if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isLoadingViewVisibility
                    viewModelIsLoadingViewVisibility = viewModel.getIsLoadingViewVisibility();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isRecyclerViewVisibility
                    viewModelIsRecyclerViewVisibility = viewModel.getIsRecyclerViewVisibility();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.loading.setVisibility(viewModelIsLoadingViewVisibility);
            this.searchCancel.setVisibility(viewModelIsLoadingViewVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.recyclerview.setVisibility(viewModelIsRecyclerViewVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
