/*
 * Keeps the image of an image_item cell in step with an ImageGridViewModel. setViewModel registers
 * the model in observable slot 0, and its property notifications then reach onChangeViewModel,
 * which sets a bit in mDirtyFlags. executeBindings later takes and clears those bits and writes
 * the model's drawable into the ImageView. The image is the only bound value, so each of the three
 * bits leads to the same refresh.
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class ImageItemBindingImpl extends ImageItemBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the checkbox is found by id, in slot 2. mapBindings fills slots 0 and 1 from the
        // layout, which is why only image and itemView have their tags cleared.
        sViewsWithIds.put(R.id.checkbox, 2);
    }

    public ImageItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root layout at 0, the image at 1 and the checkbox at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ImageItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0]
            );
        this.image.setTag(null);
        this.itemView.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings write the image, which is a null drawable while no model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 33: viewModel
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewModel.ImageGridViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.pelsaza.viewModel.ImageGridViewModel ViewModel) {
        // Observes the new model in slot 0, so its image changes come back through onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners that viewModel changed, then schedules a rebind instead of updating
        // the view at once.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.ImageGridViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.ImageGridViewModel ViewModel, int fieldId) {
        // Id 0 and the image id set different bits, but both fall inside mask 0x7, so either one
        // makes executeBindings read the image again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // image
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other property id leaves the dirty bits unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing the bits under the lock keeps a notification that lands during
            // this pass for the next one.
            mDirtyFlags = 0;
        }
        com.pelsaza.viewModel.ImageGridViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelImage = null;

        // Example: an image change sets 0x2, and 0x2 & 0x7 is nonzero, so getImage runs. With a
        // null model the view gets a null drawable.
        if ((dirtyFlags & 0x7L) != 0) {

                // read viewModel.image
                viewModelImage = (viewModel != null) ? viewModel.getImage() : null;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.image, viewModelImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.image
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
