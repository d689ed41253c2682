/*
 * Binds a SettingsState to the list screen declared by AppManagerBinding. The state itself, its
 * contentVisible, subtitle, enabled, title and count properties, and a full-refresh marker each
 * own one bit of mDirtyFlags. setViewModel and onChangeViewModel set bits under the object lock
 * and request a rebind. executeBindings then copies and clears the mask and rereads only the
 * properties whose bit, or the state bit, is set. It writes the results to button and checkbox
 * visibility, the checkbox state, and the texts and text color of the tagged views.
 */
package com.pelsaza.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mobikin.pelsaza.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class VideoListBindingImpl extends AppManagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views bound to state come from tagged slots 0 to 4. The thirteen views that are only
        // exposed to callers are found by id into slots 5 to 17, giving the 18 slots passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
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
    private final PercentRelativeLayout mboundView0;

    public VideoListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private VideoListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type the base constructor expects in that position: slot 1
        // is the image button, slot 2 the top title text, slot 3 the select-all checkbox and slot
        // 4 the one-key button.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[6]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[12]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[14]
            , (android.view.View) bindings[16]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[11]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[10]
            , (android.widget.Button) bindings[4]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5]
            , (android.widget.Button) bindings[17]
            );
        this.button.setTag(null);
        // The root layout is held only here, since the base class has no field for it.
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.onekey.setTag(null);
        this.selectAll.setTag(null);
        this.topMenuText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with the full-refresh bit 0x40, which every test in
                // executeBindings includes, so the next pass rewrites all bound views.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts just the one variable id also reported through notifyPropertyChanged; any other
        // id leaves the binding unchanged and returns false.
        if (33 == variableId) {
            setViewModel((com.pelsaza.viewmodel.SettingsState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.pelsaza.viewmodel.SettingsState ViewModel) {
        // Registering in slot 0 moves the property listener from any earlier state to the new one
        // before it is stored and the state bit is set.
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
                return onChangeViewModel((com.pelsaza.viewmodel.SettingsState) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the whole state changed and sets bit 0x1. Each other recognised id sets the
     * one bit that the flag mapping names for its property, and an unknown id returns false
     * without scheduling work.
     */
    private boolean onChangeViewModel(com.pelsaza.viewmodel.SettingsState ViewModel, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelContentVisibleViewGoneViewVisible = 0;
        java.lang.String viewModelTitle2 = null;
        int viewModelCount = 0;
        java.lang.String viewModelSubtitle = null;
        boolean viewModelEnabled = false;
        // The mask is copied and zeroed under the lock, so a change reported during this pass sets
        // fresh bits and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelsaza.viewmodel.SettingsState viewModel = mViewModel;

        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask joins the full-refresh bit, the state bit and one property bit. For
            // example, 0x43 is 0x40, 0x1 and the contentVisible bit 0x2, so a new subtitle alone
            // (0x4) skips this read.
            if ((dirtyFlags & 0x43L) != 0) {
                    // With no state the defaults stay: visibility 0, which is View.VISIBLE, null
                    // texts, count 0 and an unchecked box.
                    if (viewModel != null) {
                        // read viewModel.contentVisible
                        viewModelContentVisibleViewGoneViewVisible = viewModel.getContentVisible();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle2 = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.count
                        viewModelCount = viewModel.getCount();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.getEnabled();
                    }
            }
        }
        // The int from getContentVisible goes straight to setVisibility, so the button and the
        // select-all checkbox share it, and it must be one of View's visibility constants.
        if ((dirtyFlags & 0x43L) != 0) {

            this.button.setVisibility(viewModelContentVisibleViewGoneViewVisible);
            this.selectAll.setVisibility(viewModelContentVisibleViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.onekey, viewModelTitle2);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.onekey.setTextColor(viewModelCount);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The adapter calls setChecked only when the value differs, so an unchanged enabled
            // value fires no change callback on the select-all checkbox.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectAll, viewModelEnabled);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.topMenuText, viewModelSubtitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.contentVisible
        flag 2 (0x4L): viewModel.subtitle
        flag 3 (0x8L): viewModel.enabled
        flag 4 (0x10L): viewModel.title
        flag 5 (0x20L): viewModel.count
        flag 6 (0x40L): null
    flag mapping end*/
}
