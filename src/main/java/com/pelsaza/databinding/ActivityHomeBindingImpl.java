/*
 * Concrete binding for activity_home that finds the layout's views, hands them to the base class
 * and keeps two of them in step with a HomeViewModel. setViewModel registers the model as
 * observable slot 0 and sets a dirty bit, and model property changes arrive through onFieldChange
 * and set further bits. executeBindings later takes and clears the bits under the object lock and
 * rereads only what those bits cover. Bit 0x1 stands for the model as a whole, 0x2 for its
 * cleanMemory property and 0x4 for a full invalidation. The cleanedMemory text follows
 * cleanMemory, and the TextView at slot 2 gets the model's onClickTest listener.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.viewModel.HomeViewModel;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. Slots 0 to 2, the root,
        // cleanedMemory and the second TextView, are absent because mapBindings locates those
        // views through their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top, 3);
        sViewsWithIds.put(R.id.app_icon, 4);
        sViewsWithIds.put(R.id.app_name, 5);
        sViewsWithIds.put(R.id.setting, 6);
        sViewsWithIds.put(R.id.about, 7);
        sViewsWithIds.put(R.id.QR_scan, 8);
        sViewsWithIds.put(R.id.clean_memory, 9);
        sViewsWithIds.put(R.id.memory, 10);
        sViewsWithIds.put(R.id.memory_details, 11);
        sViewsWithIds.put(R.id.availableMemory, 12);
        sViewsWithIds.put(R.id.totalMemory, 13);
        sViewsWithIds.put(R.id.memory_cleaned_detail, 14);
        sViewsWithIds.put(R.id.function_module, 15);
        sViewsWithIds.put(R.id.app_manager_view, 16);
        sViewsWithIds.put(R.id.app_manager, 17);
        sViewsWithIds.put(R.id.wifi_manager_view, 18);
        sViewsWithIds.put(R.id.wifi_connection, 19);
        sViewsWithIds.put(R.id.file_manager_view, 20);
        sViewsWithIds.put(R.id.file_manager, 21);
        sViewsWithIds.put(R.id.exit, 22);
    }
    // views
    @NonNull
    private final PercentRelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;

    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;
    public ActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 23 slots, one for each index 0 to 22 used below, and fills them by walking the
        // root view tree.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves one observable slot, index 0, for the view model. Each
        // bindings index is cast to the type of the matching parameter, so this order must match
        // ActivityHomeBinding's constructor.
        super(bindingComponent, root, 1, (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageButton) bindings[17]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (com.pelsaza.ui.viewGroup.RoundProgressBar) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[21]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[20]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[15]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[10]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[14]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[11]
            , (android.widget.ImageButton) bindings[6]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageButton) bindings[19]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[18]
            );
        // Clears the tags that mapBindings used to find cleanedMemory, the root layout and the
        // second TextView, since those views are now held in fields.
        this.cleanedMemory.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; the views show nothing from the model until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags: 0x4 alone is enough because both masks in
                // executeBindings, 0x7 and 0x5, include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from setViewModel, a property change or invalidateAll, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for the viewModel id; any other id leaves the binding unchanged and
        // reports false, so callers can tell this layout has no such variable.
        boolean variableSet = true;
            // 33: viewModel
            if (33 == variableId) {
                setViewModel((HomeViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(@Nullable HomeViewModel ViewModel) {
        // Moves the property-change listener from the old model to the new one in observable slot
        // 0; passing null only drops the old registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 falls in both masks, so both the text and the click listener are reread on
            // the next bind.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable registered here, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((HomeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(HomeViewModel ViewModel, int fieldId) {
        // Field id 0 means any property of the model may have changed and sets the broad 0x1 bit.
        // Returning true tells the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 4: cleanMemory
        else if (fieldId == 4) {
            // 0x2 falls only inside the 0x7 mask, so a cleanMemory change rewrites the text and
            // skips rereading the listener.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Other property ids of the model are not shown in this layout and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives during the bind
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCleanMemory = null;
        com.pelsaza.viewModel.HomeViewModel viewModel = mViewModel;
        View.OnClickListener viewModelOnClickTestAndroidDatabindingViewViewOnClickListener = null;

        // Example: after only a cleanMemory change the flags are 0x2. Since 0x2 & 0x7 is nonzero
        // the text is reread, while 0x2 & 0x5 is zero, so onClickTest is not called.
        if ((dirtyFlags & 0x7L) != 0) {



                // With a null model both locals stay null, so the text is cleared and the click
                // listener removed.
                if (viewModel != null) {
                    // read viewModel.cleanMemory
                    viewModelCleanMemory = viewModel.getCleanMemory();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                if (viewModel != null) {
                    // read viewModel::onClickTest
                    viewModelOnClickTestAndroidDatabindingViewViewOnClickListener = viewModel.onClickTest();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cleanedMemory, viewModelCleanMemory);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView2.setOnClickListener(viewModelOnClickTestAndroidDatabindingViewViewOnClickListener);
        }
    }
}
