/*
 * Connects a ListState object to the views of a list screen layout and writes its title text, text
 * color, checkbox state, subtitle and visibility into them. The constructor finds every view once
 * and marks everything dirty. setState or setVariable swaps the observed object, and onFieldChange
 * turns its property notifications into bits in mDirtyFlags, set under a lock. requestRebind later
 * leads to executeBindings, which takes and clears those bits and updates only the views whose
 * bits are set. invalidateAll forces a full rebind.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mobikin.pelsaza.R;

public class ActivityAppsBindingImpl extends SearchListBinding  {

    /**
     * Null, so mapBindings processes no included binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slot in the array filled by mapBindings, and slots 5 to 25 are
        // found this way. Slots 1 to 4 are not listed because they are the views written by
        // executeBindings, which are located through their binding tags. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_menu, 5);
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.search, 7);
        sViewsWithIds.put(R.id.search_menu, 8);
        sViewsWithIds.put(R.id.search_back, 9);
        sViewsWithIds.put(R.id.search_text, 10);
        sViewsWithIds.put(R.id.search_button, 11);
        sViewsWithIds.put(R.id.search_cancel, 12);
        sViewsWithIds.put(R.id.id_recyclerview, 13);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 14);
        sViewsWithIds.put(R.id.recyclerview, 15);
        sViewsWithIds.put(R.id.loading, 16);
        sViewsWithIds.put(R.id.gifview, 17);
        sViewsWithIds.put(R.id.bottom_menu, 18);
        sViewsWithIds.put(R.id.operation_view, 19);
        sViewsWithIds.put(R.id.cancle, 20);
        sViewsWithIds.put(R.id.devistion, 21);
        sViewsWithIds.put(R.id.delete, 22);
        sViewsWithIds.put(R.id.deletebutton, 23);
        sViewsWithIds.put(R.id.copy, 24);
        sViewsWithIds.put(R.id.copybutton, 25);
    }
    // views
    @NonNull
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;

    public ActivityAppsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a 26-element array, one entry for each
        // slot from 0 to 25, which the private constructor casts and hands to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityAppsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, and slot 0 holds the ListState registered in
        // setState. Array elements are passed by position, so their order must match the
        // superclass constructor's parameters. Otherwise a cast fails or a view lands in the wrong
        // field.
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
        // Tags are cleared on the bound views and on the root once mapping is done, so they no
        // longer carry the layout's binding tag. setRootTag then records this binding on the root
        // view.
        this.cancelButton.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleButton.setTag(null);
        this.selectCheckBox.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass writes all bound views, even
        // before any state is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them. Bit 0x40 is part of every mask
                // tested in executeBindings, so this one bit makes every property be read and
                // every bound view be written.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from the moment any bit is set until executeBindings takes the flags and
        // resets them to zero.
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
        // 33 is the state variable id. Any other id returns false and leaves state unchanged.
        if (33 == variableId) {
            // A non-null object that is not a ListState throws ClassCastException here. Null
            // passes the cast and clears the state.
            setState((com.pelsaza.viewmodel.ListState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setState(@Nullable com.pelsaza.viewmodel.ListState State) {
        // Moves the listener in slot 0 from the previous state to the new one, so later changes on
        // the old object no longer reach onFieldChange.
        updateRegistration(0, State);
        this.state = State;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new state makes all five properties be reread.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding itself that its state property changed, then
        // schedules a rebind.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot. Any other slot returns false, reporting the change as
        // not relevant.
        switch (localFieldId) {
            case 0 :
                return onChangeState((com.pelsaza.viewmodel.ListState) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means all properties changed and sets the same bit as a new state. Each
     * recognized property id sets the single bit the flag mapping lists for it. Returning true
     * lets the caller request a rebind, and unknown ids return false without touching the flags.
     */
    private boolean onChangeState(com.pelsaza.viewmodel.ListState State, int fieldId) {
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
        synchronized(this) {
            // The snapshot and the reset happen together under the lock. A change that arrives
            // while views are being written therefore sets a fresh bit for the next pass instead
            // of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int Count = 0;
        int ContentVisible = 0;
        java.lang.String Subtitle = null;
        boolean Enabled = false;
        java.lang.String Title = null;
        // Read into a local once, so every getter below acts on the same object even if setState
        // runs meanwhile.
        com.pelsaza.viewmodel.ListState State = state;

        // 0x7f covers all seven bits, so any change leads into the reads. Each inner mask is one
        // property bit plus 0x1 and 0x40. For example, a title-only notification sets 0x10, which
        // matches only 0x51, so only Title is read and only titleButton's text is rewritten.
        if ((dirtyFlags & 0x7fL) != 0) {

                if ((dirtyFlags & 0x51L) != 0) {
                    // With a null state the locals keep their defaults. That means visibility 0
                    // (View.VISIBLE), null text, an unchecked box and text color 0, which is fully
                    // transparent.
                    if (State != null) {
                        // read state.title
                        Title = State.getTitle();
                    }
                }
                if ((dirtyFlags & 0x43L) != 0) {
                    if (State != null) {
                        // read state.contentVisible
                        ContentVisible = State.getContentVisible();
                    }
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (State != null) {
                        // read state.subtitle
                        Subtitle = State.getSubtitle();
                    }
                }
                if ((dirtyFlags & 0x49L) != 0) {
                    if (State != null) {
                        // read state.enabled
                        Enabled = State.getEnabled();
                    }
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (State != null) {
                        // read state.count
                        Count = State.getCount();
                    }
                }
        }
        // Each write uses the same mask as its read, so a view is touched only when its value was
        // read in this pass. One ContentVisible value drives both cancelButton and selectCheckBox.
        if ((dirtyFlags & 0x43L) != 0) {

            this.cancelButton.setVisibility(ContentVisible);
            this.selectCheckBox.setVisibility(ContentVisible);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleButton, Title);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Count is passed straight to setTextColor, so it is taken as an ARGB color int.
            this.titleButton.setTextColor(Count);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, Enabled);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, Subtitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state._all
        flag 1 (0x2L): state.contentVisible
        flag 2 (0x4L): state.subtitle
        flag 3 (0x8L): state.enabled
        flag 4 (0x10L): state.title
        flag 5 (0x20L): state.count
        flag 6 (0x40L): null
    flag mapping end*/
}
