/*
 * Connects the activity_app_manager views to an AppViewModel by recording which model properties
 * changed as bits in mDirtyFlags and applying only those on the next rebind. The public
 * constructor locates views through mapBindings, clears their binding tags and calls
 * invalidateAll. setViewModel and onChangeViewModel set bits, and executeBindings takes and clears
 * the bits under a lock before reading getters and writing views. Bit 0 stands for the whole
 * model, bits 1 to 5 for single properties and bit 6 for a full refresh, so every update mask
 * combines one property bit with bits 0 and 6.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelsaza.R;

public class ActivityAppManagerBindingImpl extends ActivityAppManagerBinding {

    /**
     * No included layouts, so mapBindings resolves only views declared directly in this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 to 4 have no entry here and are found
     * through their binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_menu, 5);
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.id_recyclerview, 7);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 8);
        sViewsWithIds.put(R.id.recyclerview, 9);
        sViewsWithIds.put(R.id.loading, 10);
        sViewsWithIds.put(R.id.gifview, 11);
        sViewsWithIds.put(R.id.bottom_menu, 12);
        sViewsWithIds.put(R.id.operation_view, 13);
        sViewsWithIds.put(R.id.cancle, 14);
        sViewsWithIds.put(R.id.stop, 15);
        sViewsWithIds.put(R.id.devistion, 16);
        sViewsWithIds.put(R.id.uninstall, 17);
    }

    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    public ActivityAppManagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 is the size of the bindings array: slot 0 for the root, slots 1 to 4 for the tagged
        // views and slots 5 to 17 for the thirteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityAppManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 1 is the count of observable slots; slot 0 holds the view model, matching
        // updateRegistration(0, ...) and case 0 in onFieldChange. Each array slot is cast to its
        // parameter's type, so each slot must hold that kind of view.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[6]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[12]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[14]
            , (android.view.View) bindings[16]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[11]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[7]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[8]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[10]
            , (android.widget.Button) bindings[4]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[13]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5]
            , (android.widget.Button) bindings[17]
            );
        // Clears the binding markers on the tagged views once they are mapped; setRootTag then
        // gives the root a tag pointing to this binding.
        this.cancel.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.operation.setTag(null);
        this.selectAll.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules the first rebind so the views show null-model defaults even before any model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the flags instead of ORing is enough because 0x40 appears in every
                // update mask, so each property is reread and every bound view rewritten.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has updates to apply.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 33, the view model, is recognised; any other id returns false so the caller
        // knows nothing was stored.
        boolean variableSet = true;
        // variable id of viewModel
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewModel.AppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.pelsaza.viewModel.AppViewModel ViewModel) {
        // Registering slot 0 before storing the field moves the change listener to the new model,
        // so its later property changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of all five property masks, so a new model forces every property to
            // be reread.
            mDirtyFlags |= 0x1L;
        }
        // Reports the new model under id 33 to observers of this binding, then schedules the
        // refresh.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other localFieldId is ignored and
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.AppViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id to its own dirty bit and returns true so a rebind follows; unknown ids
     * change nothing and return false. Example: fieldId 30 sets 0x4, so the next executeBindings
     * matches only mask 0x45 and rewrites only the title text.
     */
    private boolean onChangeViewModel(com.pelsaza.viewModel.AppViewModel ViewModel, int fieldId) {
        // field 0: all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // isSelectAllVisibility
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // title
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // isSelectAll
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // operateText
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // operationColor
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means a change arriving while views are
        // updated sets fresh bits for the next pass instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int viewModelIsSelectAllVisibility = 0;
        // These defaults apply when the model is null: visibility 0 (View.VISIBLE), null text,
        // color 0 and unchecked.
        boolean viewModelIsSelectAll = false;
        int viewModelOperationColor = 0;
        java.lang.String viewModelOperateText = null;
        com.pelsaza.viewModel.AppViewModel viewModel = mViewModel;
        java.lang.String viewModelTitle = null;

        // 0x7f covers bits 0 to 6, so getters are called only when at least one bit is set.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 is the operateText bit 0x10 plus the model bit 0x1 and the refresh bit 0x40;
            // 0x43, 0x45, 0x49 and 0x61 pair bits 0x2, 0x4, 0x8 and 0x20 with the same two.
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
        // Writes are gated by the same masks as the reads, so a view is touched only when its
        // value was just loaded; one visibility value drives both cancel and selectAll.
        if ((dirtyFlags & 0x43L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.operation, viewModelOperateText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // operationColor is passed straight to setTextColor, so the model must supply a packed
            // color value rather than a resource id.
            this.operation.setTextColor(viewModelOperationColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The checkbox follows isSelectAll, so changing that property in the model moves the
            // checkbox on the next rebind.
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
