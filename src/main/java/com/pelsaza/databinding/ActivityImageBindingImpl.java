/*
 * Concrete binding for activity_image that maps the layout's views into the base class and keeps
 * ten of them in step with an ImageViewModel. setViewModel registers the model in observable slot
 * 0, and its property changes reach onFieldChange. There, field id 0 becomes bit 0x1 and eight
 * property ids become bits 0x2 to 0x100, while invalidateAll uses 0x200. executeBindings takes and
 * clears the bits under the object lock, rereads only the getters whose mask matches and applies
 * each value to its views. Every mask is a property's own bit plus 0x1 and 0x200, so a new model
 * or a full invalidation refreshes everything.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.pelsaza.R;
import com.pelsaza.viewModel.ImageViewModel;

public class ActivityImageBindingImpl extends ActivityImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // IDs map to slots 11 to 18. Slots 0 to 10 hold the root and the views driven by the
        // model, which mapBindings finds through their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_menu, 11);
        sViewsWithIds.put(R.id.back, 12);
        sViewsWithIds.put(R.id.search, 13);
        sViewsWithIds.put(R.id.operation_view, 14);
        sViewsWithIds.put(R.id.cancle, 15);
        sViewsWithIds.put(R.id.devistion, 16);
        sViewsWithIds.put(R.id.deletebutton, 17);
        sViewsWithIds.put(R.id.copybutton, 18);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView4;

    /**
     * All bits are set at the start, so the binding is pending until its first bind.
     */
    private long mDirtyFlags = -1L;
    public ActivityImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 slots cover indices 0 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index-to-parameter order must match ActivityImageBinding's constructor; a
        // localFieldCount of 1 reserves observable slot 0 for the view model.
        super(bindingComponent, root, 1, (android.widget.ImageButton) bindings[12]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[7]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[15]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[10]
            , (android.widget.ImageButton) bindings[18]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[9]
            , (android.widget.ImageButton) bindings[17]
            , (android.view.View) bindings[16]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.widget.Button) bindings[8]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[14]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[11]
            );
        // Clears the tags on the views that mapBindings located by tag, now that they are held in
        // fields.
        this.bottomMenu.setTag(null);
        this.cancel.setTag(null);
        this.copy.setTag(null);
        this.delete.setTag(null);
        this.folderRecyclerview.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.operation.setTag(null);
        this.recyclerview.setTag(null);
        this.selectAll.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; until it runs the views keep their layout defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask in executeBindings, so this single bit forces every
                // getter to be reread and every view to be set.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a model change or an invalidation is still waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 33, the viewModel, is accepted; any other id returns false and changes nothing.
        boolean variableSet = true;
            // 33: viewModel
            if (33 == variableId) {
                setViewModel((ImageViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(@Nullable ImageViewModel ViewModel) {
        // Moves the change listener from the old model to the new one in slot 0; null only removes
        // the old listener.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new model refreshes all ten views.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding under id 33, then schedules executeBindings.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable registered, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ImageViewModel) object, fieldId);
        }
        return false;
    }
    // Maps each changed view model property id to its dirty flag bit
    private boolean onChangeViewModel(ImageViewModel ViewModel, int fieldId) {
        // Field id 0 means any property may have changed and sets 0x1, the bit shared by every
        // mask.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            // Id 17 is isSelectAllVisibility, since mask 0x203 pairs bit 0x2 with that getter; it
            // drives the visibility of cancel and selectAll.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 30) {
            // Id 30 is title, read under mask 0x205.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 16) {
            // Id 16 is isSelectAll, read under mask 0x209; it sets the checked state of selectAll.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 10) {
            // Id 10 is isGridViewVisibility, read under mask 0x211; it drives bottomMenu, the
            // layout at slot 4 and recyclerview.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            // Id 9 is isDirectoryVisibility, read under mask 0x221; it drives folderRecyclerview.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 19) {
            // Id 19 is operateText, read under mask 0x241.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 20) {
            // Id 20 is operationColor, read under mask 0x281.
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 12) {
            // Id 12 is isOperationVisibility, read under mask 0x301; it drives copy and delete.
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // Ids not listed belong to properties this layout does not display, so they trigger no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change arriving mid-bind sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals start at null, 0 and false. With a null model these defaults are applied:
        // each view becomes VISIBLE (0), the operation text colour becomes 0 (fully transparent),
        // both texts are null and selectAll is unchecked.
        java.lang.String viewModelOperateText = null;
        int viewModelIsSelectAllVisibility = 0;
        int viewModelIsOperationVisibility = 0;
        int viewModelIsGridViewVisibility = 0;
        int viewModelIsDirectoryVisibility = 0;
        com.pelsaza.viewModel.ImageViewModel viewModel = mViewModel;
        int viewModelOperationColor = 0;
        boolean viewModelIsSelectAll = false;
        java.lang.String viewModelTitle = null;

        // 0x3ff covers all ten bits, so the reads are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {


            if ((dirtyFlags & 0x241L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.operateText
                        viewModelOperateText = viewModel.getOperateText();
                    }
            }
            if ((dirtyFlags & 0x203L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectAllVisibility
                        viewModelIsSelectAllVisibility = viewModel.getIsSelectAllVisibility();
                    }
            }
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isOperationVisibility
                        viewModelIsOperationVisibility = viewModel.getIsOperationVisibility();
                    }
            }
            if ((dirtyFlags & 0x211L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isGridViewVisibility
                        viewModelIsGridViewVisibility = viewModel.getIsGridViewVisibility();
                    }
            }
            if ((dirtyFlags & 0x221L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDirectoryVisibility
                        viewModelIsDirectoryVisibility = viewModel.getIsDirectoryVisibility();
                    }
            }
            if ((dirtyFlags & 0x281L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.operationColor
                        viewModelOperationColor = viewModel.getOperationColor();
                    }
            }
            if ((dirtyFlags & 0x209L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectAll
                        viewModelIsSelectAll = viewModel.getIsSelectAll();
                    }
            }
            if ((dirtyFlags & 0x205L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
        }
        // Example: after only an isGridViewVisibility change the flags are 0x10. Since 0x10 &
        // 0x211 is nonzero the three grid views get the new visibility, while masks such as 0x203
        // and 0x301 give zero and leave their views untouched.
        if ((dirtyFlags & 0x211L) != 0) {

            this.bottomMenu.setVisibility(viewModelIsGridViewVisibility);
            this.mboundView4.setVisibility(viewModelIsGridViewVisibility);
            this.recyclerview.setVisibility(viewModelIsGridViewVisibility);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        // copy and delete share one getter, so they always show and hide together.
        if ((dirtyFlags & 0x301L) != 0) {

            this.copy.setVisibility(viewModelIsOperationVisibility);
            this.delete.setVisibility(viewModelIsOperationVisibility);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            this.folderRecyclerview.setVisibility(viewModelIsDirectoryVisibility);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.operation, viewModelOperateText);
        }
        // The operation text and colour use separate bits, so a colour change alone, 0x80, does
        // not rewrite the text.
        if ((dirtyFlags & 0x281L) != 0) {

            this.operation.setTextColor(viewModelOperationColor);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectAll, viewModelIsSelectAll);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
    }
}
