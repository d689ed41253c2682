/*
 * Copies values from one ListState into this layout's views, tracking which model properties
 * changed so that only those are re-read and re-applied. The static id table and mapBindings
 * locate 26 views, and the private constructor casts each array slot into the base class fields.
 * setModel and onModelChanged record changes as bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock, reads just the matching
 * getters, and writes copyButton and selectAllCheck visibility, the checkbox state, and the text
 * of titleButton and titleText. invalidateAll sets a bit that every mask contains, forcing a full
 * pass.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mobikin.pelsaza.R;

public class FileBrowserBindingImpl extends FileBrowserBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the 26-slot array that mapBindings fills; slots 0 to 4
        // are not listed because those views are found through their tags, which the constructor
        // then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search, 7);
        sViewsWithIds.put(R.id.copy, 24);
        sViewsWithIds.put(R.id.search_cancel, 12);
        sViewsWithIds.put(R.id.cancle, 20);
        sViewsWithIds.put(R.id.id_recyclerview, 13);
        sViewsWithIds.put(R.id.devistion, 21);
        sViewsWithIds.put(R.id.recyclerview, 15);
        sViewsWithIds.put(R.id.top_menu, 5);
        sViewsWithIds.put(R.id.copybutton, 25);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 14);
        sViewsWithIds.put(R.id.operation_view, 19);
        sViewsWithIds.put(R.id.bottom_menu, 18);
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.search_menu, 8);
        sViewsWithIds.put(R.id.search_back, 9);
        sViewsWithIds.put(R.id.search_text, 10);
        sViewsWithIds.put(R.id.search_button, 11);
        sViewsWithIds.put(R.id.deletebutton, 23);
        sViewsWithIds.put(R.id.gifview, 17);
        sViewsWithIds.put(R.id.delete, 22);
        sViewsWithIds.put(R.id.loading, 16);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;
    /**
     * Every bit is set at first, so hasPendingBindings reports work until the constructor's
     * invalidateAll narrows the flags to 0x40.
     */
    private long mDirtyFlags = -1L;

    public FileBrowserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FileBrowserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 means only slot 0, the model, is observed. Each later argument picks its view by
        // slot; for example, backButton comes from slot 6, which sViewsWithIds gives to R.id.back.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[6]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[18]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[20]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[24]
            , (android.widget.ImageButton) bindings[25]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[22]
            , (android.widget.ImageButton) bindings[23]
            , (android.view.View) bindings[21]
            , (com.pelsaza.ui.viewGroup.GifView) bindings[17]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[13]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[14]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[16]
            , (android.widget.Button) bindings[4]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5]
            );
        // These views were found by tag, and their tags are reset to null once they have been
        // captured.
        this.copyButton.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleButton.setTag(null);
        this.selectAllCheck.setTag(null);
        this.titleText.setTag(null);
        // Stores this binding on the root view so that it can be fetched back from the view later.
        setRootTag(root);
        // Schedules the first executeBindings so that the views show model values, or defaults,
        // before anything else changes them.
        invalidateAll();
    }

    /**
     * Assigns 0x40 rather than ORing it in: bit 6 is in every read and write mask in
     * executeBindings, so this one bit refreshes all five outputs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Any remaining bit, whether from a model change or from invalidateAll, means executeBindings
     * has not yet consumed it.
     */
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
     * Only variable id 33, the same id setModel notifies with, is accepted; any other id returns
     * false and leaves the binding untouched, and a non-ListState object under 33 fails at the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (33 == variableId) {
            setModel((com.pelsaza.viewmodel.ListState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration(0, ...) moves the slot-0 observer from the old model to this one, so
     * later property changes reach onFieldChange. Bit 0 is in every mask, so swapping models
     * refreshes all views, falling back to defaults when model is null.
     */
    @Override
    public void setModel(@Nullable com.pelsaza.viewmodel.ListState model) {
        updateRegistration(0, model);
        this.model = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration, and only slot 0 exists here; a true
     * return makes the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChanged((com.pelsaza.viewmodel.ListState) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means all properties changed and sets bit 0, which every mask shares. Each other
     * listed id marks one property as in the flag mapping below; for example, 19 sets 0x10 for
     * title. Unlisted ids return false, so no rebind is requested.
     */
    private boolean onModelChanged(com.pelsaza.viewmodel.ListState object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 30: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 16: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 19: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 20: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one locked step means a change that arrives while views
        // are being written sets fresh bits and gets its own pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand in when the model is null or a value was not re-read; for example,
        // contentVisible stays 0, which is View.VISIBLE.
        java.lang.String modelTitle = null;
        int modelContentVisible = 0;
        boolean modelEnabled = false;
        java.lang.String modelSubtitle = null;
        int modelCount = 0;
        com.pelsaza.viewmodel.ListState model = this.model;

        if ((dirtyFlags & 0x7fL) != 0) {


                // Example: a title change sets 0x10. Because 0x10 & 0x51 is nonzero, getTitle
                // runs; because 0x10 & 0x43 is zero, getContentVisible is skipped.
                if ((dirtyFlags & 0x51L) != 0) {

                        if (model != null) {
                            // read model.title
                            modelTitle = model.getTitle();
                        }
                }
                if ((dirtyFlags & 0x43L) != 0) {

                        if (model != null) {
                            // read model.contentVisible
                            modelContentVisible = model.getContentVisible();
                        }
                }
                if ((dirtyFlags & 0x45L) != 0) {

                        if (model != null) {
                            // read model.subtitle
                            modelSubtitle = model.getSubtitle();
                        }
                }
                if ((dirtyFlags & 0x49L) != 0) {

                        if (model != null) {
                            // read model.enabled
                            modelEnabled = model.getEnabled();
                        }
                }
                if ((dirtyFlags & 0x61L) != 0) {

                        if (model != null) {
                            // read model.count
                            modelCount = model.getCount();
                        }
                }
        }
        // Each write uses the same mask as its read, so a view is touched only when its value was
        // just fetched, and the unread defaults above never reach the screen.
        if ((dirtyFlags & 0x43L) != 0) {

            this.copyButton.setVisibility(modelContentVisible);
            this.selectAllCheck.setVisibility(modelContentVisible);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The adapter compares the new value with the current text and skips setText when
            // nothing changed.
            TextViewBindingAdapter.setText(this.titleButton, modelTitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.titleButton.setTextColor(modelCount);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The adapter calls setChecked only when the new state differs from the current one.
            CompoundButtonBindingAdapter.setChecked(this.selectAllCheck, modelEnabled);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // Runs when the subtitle bit (0x4), the model bit (0x1) or the full-refresh bit (0x40)
            // is set.
            TextViewBindingAdapter.setText(this.titleText, modelSubtitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.contentVisible
        flag 2 (0x4L): model.subtitle
        flag 3 (0x8L): model.enabled
        flag 4 (0x10L): model.title
        flag 5 (0x20L): model.count
        flag 6 (0x40L): null
    flag mapping end*/
}
