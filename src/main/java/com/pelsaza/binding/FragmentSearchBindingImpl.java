/*
 * Binds a HeaderFooterState to a search layout by turning its header and footer visibility values
 * into the visibility of three views. setSearchState registers the state in observer slot 0 and
 * marks it dirty. Property notifications then reach onChangeSearchState, which sets one bit per
 * property. executeBindings takes the accumulated bits under a lock and rewrites only the views
 * whose inputs changed.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.mobikin.pelsaza.R;

public class FragmentSearchBindingImpl extends ActivitySearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 8 are found by id. Slots 1 to 3 are the views whose visibility is bound,
        // found through their binding tags, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 4 becomes topLayout.
        sViewsWithIds.put(R.id.top, 4);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.back, 5);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.search_text, 6);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.search_button, 7);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.gifview, 8);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    public FragmentSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, numbered 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes cancelButton, slot 2 searchLayout and slot 3 recyclerView. These are the
        // three views written by executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[5]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[8]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[6]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[4]
            );
        // Tags are cleared on the three bound views and the root before setRootTag records this
        // binding on the root.
        this.searchLayout.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.cancelButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in both masks tested by executeBindings, so this forces both
                // visibilities to be reread and applied.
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
        if (33 == variableId) {
            // A non-null object that is not a HeaderFooterState throws ClassCastException, while
            // null is accepted.
            setSearchState((com.pelsaza.viewmodel.HeaderFooterState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSearchState(@Nullable com.pelsaza.viewmodel.HeaderFooterState SearchState) {
        // Moves the slot 0 listener from the old state to the new one. Bit 0x1 then makes both
        // properties be reread.
        updateRegistration(0, SearchState);
        this.mSearchState = SearchState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under id 33, the same id setVariable accepts, then
        // schedules a rebind.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSearchState((com.pelsaza.viewmodel.HeaderFooterState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchState(com.pelsaza.viewmodel.HeaderFooterState SearchState, int fieldId) {
        // Id 0 signals that all properties changed and sets the same bit as a new state. Ids 11
        // and 13 set the header and footer bits from the flag mapping. Unknown ids return false,
        // so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and the reset happen together under the lock, so a change made during
            // the view writes leaves a bit for the next pass.
            mDirtyFlags = 0;
        }
        int searchStateHeaderVisibility = 0;
        // Read once, so both getters below act on the same object.
        com.pelsaza.viewmodel.HeaderFooterState searchState = mSearchState;
        int searchStateFooterVisibility = 0;

        // 0xf covers all four bits. 0xb is the header bit 0x2 plus 0x1 and 0x8, and 0xd is the
        // footer bit 0x4 plus the same two. A footer-only change with id 13 sets 0x4, matches only
        // 0xd, and only recyclerView is updated.
        if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0xbL) != 0) {
                    // A null state leaves both visibilities at 0, which is View.VISIBLE.
                    if (searchState != null) {
                        // read searchState.headerVisibility
                        searchStateHeaderVisibility = searchState.getHeaderVisibility();
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (searchState != null) {
                        // read searchState.footerVisibility
                        searchStateFooterVisibility = searchState.getFooterVisibility();
                    }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // One header value controls both searchLayout and cancelButton.
            this.searchLayout.setVisibility(searchStateHeaderVisibility);
            this.cancelButton.setVisibility(searchStateHeaderVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.recyclerView.setVisibility(searchStateFooterVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchState
        flag 1 (0x2L): searchState.headerVisibility
        flag 2 (0x4L): searchState.footerVisibility
        flag 3 (0x8L): null
    flag mapping end*/
}
