/*
 * Drives one text view of the home layout from a StorageState: memoryCleanedText shows the model's
 * status text, and every other view is only located and handed to the base class. Views come from
 * a 22-slot array that mapBindings fills using the id table and the views' tags, and the private
 * constructor casts each slot into HomeBinding's constructor. setModel and onModelChanged set bits
 * in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the lock
 * and, if any were set, reads getStatusText and applies it.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.mobikin.pelsaza.R;

public class HomeBindingImpl extends HomeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots 2 to 21; slot 0 is the root and slot 1 is memoryCleanedText, both found
        // by tag and untagged in the constructor.
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.memory, 9);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.wifi_connection, 18);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.file_manager, 20);
        sViewsWithIds.put(R.id.top, 2);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.app_name, 4);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.totalMemory, 12);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.memory_cleaned_detail, 13);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.file_manager_view, 19);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.exit, 21);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.memory_details, 10);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.wifi_manager_view, 17);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.app_icon, 3);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.function_module, 14);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.QR_scan, 7);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.setting, 5);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.app_manager_view, 15);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.availableMemory, 11);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.app_manager, 16);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.clean_memory, 8);
        sViewsWithIds.put(com.mobikin.pelsaza.R.id.about, 6);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    public HomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument picks its view by slot index, and argument position in HomeBinding's
        // constructor fixes the field it lands in, so reordering either side moves views into
        // different fields.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageButton) bindings[16]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (com.pelsaza.ui.viewGroup.RoundProgressBar) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[20]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[19]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[14]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[9]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[13]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[10]
            , (android.widget.ImageButton) bindings[5]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageButton) bindings[18]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[17]
            );
        // The tag used to find this view is cleared once the view has been captured, and the same
        // is done for the root below.
        this.memoryCleanedText.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so memoryCleanedText is set even before setModel is
        // called.
        invalidateAll();
    }

    /**
     * Bit 2 alone is enough, because the only mask in executeBindings, 0x7, includes it.
     */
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

    /**
     * Only id 33 is accepted, matching the id setModel notifies with; a non-StorageState object
     * under that id fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (33 == variableId) {
            setModel((com.pelsaza.viewmodel.StorageState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Not an override, since HomeBinding declares no setModel. It re-registers slot 0 on the new
     * model, marks bit 0 and schedules a rebind; with null, the status text becomes null.
     */
    public void setModel(@Nullable com.pelsaza.viewmodel.StorageState model) {
        updateRegistration(0, model);
        this.model = model;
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
                return onModelChanged((com.pelsaza.viewmodel.StorageState) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0, meaning all properties, sets bit 0, and fieldId 4 sets bit 1 for statusText; any
     * other id returns false and triggers nothing.
     */
    private boolean onModelChanged(com.pelsaza.viewmodel.StorageState object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags in one locked step lets a change made during the bind set
        // new bits and get its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelStatusText = null;
        com.pelsaza.viewmodel.StorageState model = this.model;

        // Any of the three bits leads to a read; for example, a statusText change sets 0x2, and
        // 0x2 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {


                // With no model the text stays null, which a TextView shows as empty.
                if (model != null) {
                    // read model.statusText
                    modelStatusText = model.getStatusText();
                }
        }
        // The write uses the same mask as the read, so the value written has always just been
        // fetched.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.memoryCleanedText, modelStatusText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.statusText
        flag 2 (0x4L): null
    flag mapping end*/
}
