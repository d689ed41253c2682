/*
 * Keeps the five bound views of a file_item row in step with a FileListViewModel. setViewModel
 * registers the model in observable slot 0 and sets the bit for it. Later property notifications
 * from that model arrive in onFieldChange, which sets one bit per property in mDirtyFlags.
 * executeBindings takes and clears those bits under the lock, calls only the getters whose masks
 * overlap them, and writes each value to its view. invalidateAll sets bit 0x20, which every mask
 * includes, to force a full refresh.
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class FileItemBindingImpl extends FileItemBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array: item_view goes to 5 and delete to 6.
     * mapBindings fills the remaining slots, 0 to 4, from the layout itself.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_view, 5);
        sViewsWithIds.put(R.id.delete, 6);
    }
    // views
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;

    public FileItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven is the number of slots, 0 through 6, that the private constructor reads back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FileItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views. delete and itemView are found
        // by id instead, so their tags are left alone.
        this.check.setTag(null);
        this.fileImage.setTag(null);
        this.fileName.setTag(null);
        this.filePosition.setTag(null);
        // The root row layout is kept here because FileItemBinding has no field for it.
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings writes every view even before a
        // model is set, using the null, false and 0 defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits; 0x20 alone already matches every
                // mask in executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. The field starts as all ones, and the constructor's
            // invalidateAll narrows it to 0x20.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 33: viewModel
        if (33 == variableId) {
            // Any other id returns false, so the caller can tell that the variable does not belong
            // to this layout.
            setViewModel((com.pelsaza.viewModel.FileListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.pelsaza.viewModel.FileListViewModel ViewModel) {
        // Moves the observer in slot 0 to this model, so its property changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding that viewModel changed, then schedules a rebind
        // instead of updating the views at once.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot, so any other local id falls through to
                // false.
                return onChangeViewModel((com.pelsaza.viewModel.FileListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.FileListViewModel ViewModel, int fieldId) {
        // Id 0 sets the same bit as swapping the model, so all five values are read again,
        // including checkBoxVisibility, which has no bit of its own.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // position
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // icon
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 18) {
            // name
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // isChecked
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // An unrecognised property id leaves the dirty bits unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the bits are copied and zeroed under the lock, a change that arrives during
            // this pass sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelCheckBoxVisibility = 0;
        java.lang.String viewModelFileName = null;
        java.lang.String viewModelPosition = null;
        com.pelsaza.viewModel.FileListViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelIcon = null;
        boolean viewModelIsChecked = false;

        // checkBoxVisibility is read only on a model swap, an id 0 notification or invalidate-all
        // (mask 0x21).
        if ((dirtyFlags & 0x21L) != 0) {
                // read viewModel.checkBoxVisibility
                viewModelCheckBoxVisibility = (viewModel != null) ? viewModel.getCheckBoxVisibility() : 0;
        }
        // Example: a name notification sets 0x8. 0x8 & 0x29 is nonzero, so the name is read and
        // written; 0x8 & 0x23 is zero, so position is skipped.
        if ((dirtyFlags & 0x29L) != 0) {
                // read viewModel.name
                viewModelFileName = (viewModel != null) ? viewModel.getName() : null;
        }
        if ((dirtyFlags & 0x23L) != 0) {
                // read viewModel.position
                viewModelPosition = (viewModel != null) ? viewModel.getPosition() : null;
        }
        if ((dirtyFlags & 0x25L) != 0) {
                // read viewModel.icon
                viewModelIcon = (viewModel != null) ? viewModel.getIcon() : null;
        }
        if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel.isChecked
                viewModelIsChecked = (viewModel != null) ? viewModel.getIsChecked() : false;
        }
        // Views are written only after every read is done, and each write uses the same mask as
        // its read, so a view gets a value only when that value was just refreshed.
        if ((dirtyFlags & 0x21L) != 0) {
            this.check.setVisibility(viewModelCheckBoxVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.check, viewModelIsChecked);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.fileImage, viewModelIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fileName, viewModelFileName);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filePosition, viewModelPosition);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.position
        flag 2 (0x4L): viewModel.icon
        flag 3 (0x8L): viewModel.name
        flag 4 (0x10L): viewModel.isChecked
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
