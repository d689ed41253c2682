/*
 * Binds a row layout that has a PercentLinearLayout root and eight identified child views, and
 * hands those views to ModifyBindingBase. The public constructor has ViewDataBinding.mapBindings
 * collect the views into a nine-slot array, and the private constructor casts each slot and
 * forwards it. Pending work is tracked in a single long of dirty bits. Construction ends with
 * invalidateAll, which queues a first pass, and executeBindings then only clears the flags and
 * writes nothing to the views.
 */
package com.pelsaza.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelsaza.viewmodel.PlaceholderState;
import com.mobikin.pelsaza.R;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ModifyItemBinding extends ModifyBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Each id maps to its slot in the array built by mapBindings; slot 0 is left for the root
        // layout, which is why nine slots are requested.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_view, 1);
        viewsWithIds.put(R.id.file_position, 2);
        viewsWithIds.put(R.id.file_image, 3);
        viewsWithIds.put(R.id.file_name, 4);
        viewsWithIds.put(R.id.file_modify, 5);
        viewsWithIds.put(R.id.file_size, 6);
        viewsWithIds.put(R.id.check, 7);
        viewsWithIds.put(R.id.delete, 8);
    }
    // views
    @NonNull
    private final PercentLinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ModifyItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
    }
    private ModifyItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order rather than slot order, for
        // example slot 5 (file_modify) is passed before slot 4 (file_name); the 1 declares a
        // single observable local field, the item at index 0.
        super(bindingComponent, root, 1
            , (CheckBox) bindings[7]
            , (Button) bindings[8]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (PercentRelativeLayout) bindings[1]
            );
        this.rootLayout = (PercentLinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh; it replaces the initial -1L, and
                // hasPendingBindings stays true until executeBindings clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 33 is the id of the "item" variable
        if (33 == variableId) {
            setItem((PlaceholderState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference: no observer is registered and no dirty bit is set, so this call
     * on its own queues no rebind.
     */
    public void setItem(@Nullable PlaceholderState Item) {
        this.item = Item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((PlaceholderState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(PlaceholderState Item, int fieldId) {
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
            mDirtyFlags = 0;
        }
    }
}
