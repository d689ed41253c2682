/*
 * Binds a row layout whose eight child views are all found by id, together with a
 * VideoListViewModel variable whose values this class never reads. The constructor maps nine
 * views, passes eight of them to VideoItemBinding's constructor and keeps the root here.
 * setViewModel only stores the reference. executeBindings only clears the dirty bits, so this
 * class never writes any view from the model.
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class VideoItemBindingImpl extends VideoItemBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each child view has an entry here, using slots 1 to 8. Slot 0 is the root, which is why
        // only mboundView0 has its tag cleared.
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.file_position, 2);
        sViewsWithIds.put(R.id.file_image, 3);
        sViewsWithIds.put(R.id.file_name, 4);
        sViewsWithIds.put(R.id.file_playtime, 5);
        sViewsWithIds.put(R.id.file_size, 6);
        sViewsWithIds.put(R.id.check, 7);
        sViewsWithIds.put(R.id.delete, 8);
    }
    // views
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;

    public VideoItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root at 0 plus the eight ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VideoItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the order of VideoItemBinding's constructor, not slot order, so
        // each cast must name the slot of its view: the checkbox is 7, delete is 8, and so on.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1]
            );
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so hasPendingBindings reports work until the first
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 33: viewModel
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewModel.VideoListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.pelsaza.viewModel.VideoListViewModel ViewModel) {
        // Unlike the file and image bindings, this setter registers no observer, sets no dirty bit
        // and requests no rebind; it only stores the reference.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.VideoListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.VideoListViewModel ViewModel, int fieldId) {
        // Sets bit 0x1 on a whole-model notification; the next executeBindings clears it without
        // touching any view.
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
        synchronized(this) {
            // Clearing the bits is the whole pass, so hasPendingBindings returns false once it has
            // run.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
