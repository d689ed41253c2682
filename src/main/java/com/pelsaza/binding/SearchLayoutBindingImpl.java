/*
 * Binds an observable ListState to the search-and-list layout declared by SearchLayoutBinding. The
 * constructor resolves 26 views, stores them through the superclass and requests a full bind.
 * setState registers the state at slot 0. onStateChanged maps each property id to a bit of
 * mDirtyFlags. executeBindings takes and clears those bits under the instance lock, then reads
 * only the matching getters and updates moreButton, selectCheckBox, titleButton and titleText. All
 * access to mDirtyFlags goes through synchronized(this).
 */
package com.pelsaza.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewmodel.ListState;
import com.mobikin.pelsaza.R;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class SearchLayoutBindingImpl extends SearchLayoutBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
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
  private final PercentRelativeLayout rootLayout;

  // pending rebind flags, see the flag mapping at the end of the class
  private long mDirtyFlags = -1L;

  public SearchLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 26 is the array length, one slot for each index 0 to 25 used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }
  private SearchLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Only the four bound views and the root are taken from tagged slots 1 to 4 and 0. Every other
    // argument comes from the id map.
    super(bindingComponent, root, 1
        , (ImageButton) bindings[6]
        , (PercentLinearLayout) bindings[18]
        , (ImageButton) bindings[1]
        , (Button) bindings[20]
        , (PercentLinearLayout) bindings[24]
        , (ImageButton) bindings[25]
        , (PercentLinearLayout) bindings[22]
        , (ImageButton) bindings[23]
        , (View) bindings[21]
        , (GifView) bindings[17]
        , (PercentRelativeLayout) bindings[13]
        , (SwipeRefreshLayout) bindings[14]
        , (PercentLinearLayout) bindings[16]
        , (Button) bindings[4]
        , (PercentLinearLayout) bindings[19]
        , (RecyclerView) bindings[15]
        , (ImageButton) bindings[7]
        , (ImageButton) bindings[9]
        , (Button) bindings[11]
        , (Button) bindings[12]
        , (PercentLinearLayout) bindings[8]
        , (EditText) bindings[10]
        , (CheckBox) bindings[3]
        , (TextView) bindings[2]
        , (PercentRelativeLayout) bindings[5]
        );
    // Clears the binding tags mapBindings used to locate these views.
    this.moreButton.setTag(null);
    this.rootLayout = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleButton.setTag(null);
    this.selectCheckBox.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // 0x40 is part of every mask in executeBindings, so this bit alone causes every getter
            // read and every view write.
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
    // Id 33 is the only variable accepted. Other ids return false, and a value that is not a
    // ListState fails the cast.
    if (33 == variableId) {
      setState((com.pelsaza.viewmodel.ListState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setState(@Nullable com.pelsaza.viewmodel.ListState State) {
    updateRegistration(0, State);
    this.state = State;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 is observed, so other slots return false.
    switch (localFieldId) {
      case 0 :
        return onStateChanged((com.pelsaza.viewmodel.ListState) object, fieldId);
    }
    return false;
  }
  /**
   * Property id to bit: 0 to 0x1, 17 to 0x2 (contentVisible), 30 to 0x4 (subtitle), 16 to 0x8
   * (enabled), 19 to 0x10 (title) and 20 to 0x20 (count). For example, id 19 sets 0x10, which only
   * mask 0x51 contains, so only the title is read again and written to titleButton. Unknown ids
   * return false.
   */
  private boolean onStateChanged(com.pelsaza.viewmodel.ListState object, int fieldId) {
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
    // Copying and zeroing the flags under the lock keeps bits set during this pass for the next
    // one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String stateTitle1 = null;
    ListState state = this.state;
    boolean stateEnabled = false;
    java.lang.String stateTitle = null;
    java.lang.String stateSubtitle = null;
    int stateCount = 0;
    // With a null state these defaults apply: visibility 0 (View.VISIBLE), null texts, unchecked,
    // and text color 0.
    int stateContentVisibleInt0Visibil = 0;

    // 0x7f is all seven flag bits. Each inner mask adds 0x1 and 0x40 to the property's own bit.
    if ((dirtyFlags & 0x7fL) != 0) {


      if ((dirtyFlags & 0x51L) != 0) {
        if(state != null) {
          // read state.title
          stateTitle = state.getTitle();
        }


        stateTitle1 = stateTitle;
      }
      if ((dirtyFlags & 0x43L) != 0) {
        if(state != null) {
          // read state.contentVisible
          stateContentVisibleInt0Visibil = state.getContentVisible();
        }
      }
      if ((dirtyFlags & 0x45L) != 0) {
        if(state != null) {
          // read state.subtitle
          stateSubtitle = state.getSubtitle();
        }
      }
      if ((dirtyFlags & 0x49L) != 0) {
        if(state != null) {
          // read state.enabled
          stateEnabled = state.getEnabled();
        }
      }
      if ((dirtyFlags & 0x61L) != 0) {
        if(state != null) {
          // read state.count
          stateCount = state.getCount();
        }
      }
    }
    // Write masks repeat the read masks, so a view changes only when its value was just read.
    if ((dirtyFlags & 0x43L) != 0) {

      this.moreButton.setVisibility(stateContentVisibleInt0Visibil);
      this.selectCheckBox.setVisibility(stateContentVisibleInt0Visibil);
    }
    if ((dirtyFlags & 0x51L) != 0) {

      TextViewBindingAdapter.setText(this.titleButton, stateTitle1);
    }
    if ((dirtyFlags & 0x61L) != 0) {

      // The count value is used directly as an ARGB text color.
      this.titleButton.setTextColor(stateCount);
    }
    if ((dirtyFlags & 0x49L) != 0) {

      CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, stateEnabled);
    }
    if ((dirtyFlags & 0x45L) != 0) {

      TextViewBindingAdapter.setText(this.titleText, stateSubtitle);
    }
  }
  /* flag mapping
      flag 0 (0x1L): state
      flag 1 (0x2L): state.contentVisible
      flag 2 (0x4L): state.subtitle
      flag 3 (0x8L): state.enabled
      flag 4 (0x10L): state.title
      flag 5 (0x20L): state.count
      flag 6 (0x40L): invalidate all
    flag mapping end*/
}
