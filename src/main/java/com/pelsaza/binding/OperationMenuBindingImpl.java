/*
 * Binds an observable DetailState model to views of a percent-layout screen. The constructor
 * resolves the layout's views into a 19-slot array, hands them to the superclass and forces a
 * first full bind. setModel registers the model at observable slot 0, and onFieldChange turns each
 * property change into one bit of mDirtyFlags. executeBindings takes those bits under the instance
 * lock, calls only the getters whose masks match, then writes visibility, text, text color and
 * checked state to the matching views. mDirtyFlags is the only state shared between these calls,
 * and every access to it is guarded by synchronized(this).
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobikin.pelsaza.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class OperationMenuBindingImpl extends ManagerListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views located by resource id get slots 11 to 18 of the bindings array. Slots 0 to 10 are
        // filled by mapBindings from the views' binding tags, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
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
    private final com.zhy.android.percent.support.PercentRelativeLayout rootLayout;
    @NonNull
    private final PercentRelativeLayout contentLayout2;
    // pending rebind flags, see the flag mapping at the end of the class
    private long mDirtyFlags = -1L;

    public OperationMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the length of the array mapBindings fills, one slot for each index 0 to 18 read
        // below. Adding a view index means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private OperationMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields and matches slot 0, the only slot
        // setModel registers. Each cast must match the view type at its index, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[12]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[7]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[15]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[10]
            , (android.widget.ImageButton) bindings[18]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[9]
            , (android.widget.ImageButton) bindings[17]
            , (android.view.View) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.Button) bindings[8]
            , (com.zhy.android.percent.support.PercentLinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[11]
            );
        // mapBindings found these views through their binding tags. Clearing the tags afterwards
        // leaves them as plain views.
        this.listLayout.setTag(null);
        this.searchButton.setTag(null);
        this.headerLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.itemList.setTag(null);
        this.rootLayout = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout2 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[4];
        this.contentLayout2.setTag(null);
        this.confirmButton.setTag(null);
        this.secondList.setTag(null);
        this.selectCheck.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // Runs last so the first executeBindings pass sees the invalidate-all bit and binds every
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough here, because 0x200 appears in every read and write
                // mask in executeBindings, so other pending bits would add nothing.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is still pending. That includes the initial -1, although the
            // constructor replaces it with 0x200 before returning.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 33 is accepted. Any other id returns false so the caller knows this
        // layout does not declare it. A value of the wrong type throws ClassCastException at the
        // cast.
        if (33 == variableId) {
            setModel((com.pelsaza.viewmodel.DetailState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.pelsaza.viewmodel.DetailState Model) {
        // Moves the slot-0 property listener from any earlier model to this one, so later changes
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            // Bit 0x1 alone makes executeBindings call every getter, because each read mask
            // includes it.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear about variable 33, and the model's values are applied on
        // the next rebind pass.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot returns false and schedules
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onOperationChanged((com.pelsaza.viewmodel.DetailState) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a changed property id to its dirty bit, following the flag mapping below, and returns
     * true so a rebind is requested. For example, id 17 sets 0x2, and only mask 0x203 contains
     * that bit, so only contentVisible is read again and applied to searchButton and selectCheck.
     * Id 0 sets the whole-model bit 0x1. An unknown id returns false.
     */
    private boolean onOperationChanged(com.pelsaza.viewmodel.DetailState object, int fieldId) {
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
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change that arrives during the
        // bind then sets fresh bits for a later pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay when the model is null: text is null, the checkbox is unchecked, and
        // visibility is 0. Visibility 0 is View.VISIBLE, so a null model shows every bound view,
        // and text color 0 is fully transparent.
        java.lang.String stateTitle1 = null;
        com.pelsaza.viewmodel.DetailState model = this.model;
        boolean stateEnabled = false;
        java.lang.String stateTitle = null;
        java.lang.String modelSubtitle = null;
        int modelCount = 0;
        int modelContentVisibleInt0Visibil = 0;
        int modelBodyVisibleInt0Visibility = 0;
        int modelFooterVisibleInt0Visibilit = 0;
        int modelHeaderVisibleInt0Visibilit = 0;

        // 0x3ff covers all ten flag bits. Each inner mask is a property's own bit plus 0x1 (model
        // replaced) and 0x200 (invalidate all). For example, after setModel the flags are 0x1,
        // which matches all eight masks, so all eight getters run.
        if ((dirtyFlags & 0x3ffL) != 0) {


                if ((dirtyFlags & 0x241L) != 0) {
                        if(model != null) {
                            // read model.title
                            stateTitle = model.getTitle();
                        }


                    stateTitle1 = stateTitle;
                }
                if ((dirtyFlags & 0x203L) != 0) {
                        if(model != null) {
                            // read model.contentVisible
                            modelContentVisibleInt0Visibil = model.getContentVisible();
                        }
                }
                if ((dirtyFlags & 0x301L) != 0) {
                        if(model != null) {
                            // read model.footerVisible
                            modelFooterVisibleInt0Visibilit = model.getFooterVisible();
                        }
                }
                if ((dirtyFlags & 0x211L) != 0) {
                        if(model != null) {
                            // read model.bodyVisible
                            modelBodyVisibleInt0Visibility = model.getBodyVisible();
                        }
                }
                if ((dirtyFlags & 0x221L) != 0) {
                        if(model != null) {
                            // read model.headerVisible
                            modelHeaderVisibleInt0Visibilit = model.getHeaderVisible();
                        }
                }
                if ((dirtyFlags & 0x205L) != 0) {
                        if(model != null) {
                            // read model.subtitle
                            modelSubtitle = model.getSubtitle();
                        }
                }
                if ((dirtyFlags & 0x209L) != 0) {
                        if(model != null) {
                            // read model.enabled
                            stateEnabled = model.getEnabled();
                        }
                }
                if ((dirtyFlags & 0x281L) != 0) {
                        if(model != null) {
                            // read model.count
                            modelCount = model.getCount();
                        }
                }
        }
        // Body visibility drives three views together, so any one of them shows or hides only
        // along with the other two.
        if ((dirtyFlags & 0x211L) != 0) {

            this.listLayout.setVisibility(modelBodyVisibleInt0Visibility);
            this.contentLayout2.setVisibility(modelBodyVisibleInt0Visibility);
            this.secondList.setVisibility(modelBodyVisibleInt0Visibility);
        }
        // Each write uses the same mask as its read above. A view is touched only when its value
        // was just read; otherwise it would be reset to the default.
        if ((dirtyFlags & 0x203L) != 0) {

            this.searchButton.setVisibility(modelContentVisibleInt0Visibil);
            this.selectCheck.setVisibility(modelContentVisibleInt0Visibil);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Bit 0x100, footerVisible, sets the visibility of both headerLayout and footerLayout.
            this.headerLayout.setVisibility(modelFooterVisibleInt0Visibilit);
            this.footerLayout.setVisibility(modelFooterVisibleInt0Visibilit);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            // Bit 0x20, headerVisible, controls itemList alone.
            this.itemList.setVisibility(modelHeaderVisibleInt0Visibilit);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, stateTitle1);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            // The int from getCount goes straight to setTextColor, which reads it as a packed ARGB
            // color.
            this.confirmButton.setTextColor(modelCount);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            // The adapter skips setChecked when the box already has that state, so the change
            // listeners do not fire again.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectCheck, stateEnabled);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, modelSubtitle);
        }
    }

    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.contentVisible
        flag 2 (0x4L): model.subtitle
        flag 3 (0x8L): model.enabled
        flag 4 (0x10L): model.bodyVisible
        flag 5 (0x20L): model.headerVisible
        flag 6 (0x40L): model.title
        flag 7 (0x80L): model.count
        flag 8 (0x100L): model.footerVisible
        flag 9 (0x200L): invalidate all
    flag mapping end*/
}
