/*
 * Declares the same typed view references and observable ListState field as SearchLayoutBinding,
 * and adds an abstract setState. Code holding this type can then hand a ListState to the concrete
 * binding without knowing its class. The constructor only stores the views the subclass passes in.
 * Resolving views, observing the state and writing it to views are all left to the subclass.
 */
package com.pelsaza.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewmodel.ListState;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public abstract class SearchListBinding extends ViewDataBinding {
  /**
   * Like the other fields, this is final and set once in the constructor, so it refers to the same
   * view for the binding's whole life.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final PercentLinearLayout bottomMenu;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final PercentLinearLayout copyLayout;

  @NonNull
  public final ImageButton copyButton;

  @NonNull
  public final PercentLinearLayout deleteLayout;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final View divider;

  @NonNull
  public final GifView gifView;

  @NonNull
  public final PercentRelativeLayout recyclerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final PercentLinearLayout loadingLayout;

  /**
   * Named the same as the SearchLayoutBinding field that SearchLayoutBindingImpl writes title and
   * count to.
   */
  @NonNull
  public final Button titleButton;

  @NonNull
  public final PercentLinearLayout operationLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton searchBackButton;

  @NonNull
  public final Button searchConfirmButton;

  @NonNull
  public final Button searchCancelButton;

  @NonNull
  public final PercentLinearLayout searchMenu;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final CheckBox selectCheckBox;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final PercentRelativeLayout topMenu;

  @Bindable
  protected ListState state;

  /**
   * The views arrive in parameter order. Arguments of the same type, such as the six ImageButtons,
   * can be swapped without any compile error.
   */
  protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, PercentLinearLayout bottomMenu, ImageButton moreButton,
      Button cancelButton, PercentLinearLayout copyLayout, ImageButton copyButton,
      PercentLinearLayout deleteLayout, ImageButton deleteButton, View divider, GifView gifView,
      PercentRelativeLayout recyclerLayout, SwipeRefreshLayout swipeRefreshLayout,
      PercentLinearLayout loadingLayout, Button titleButton, PercentLinearLayout operationLayout,
      RecyclerView recyclerView, ImageButton searchButton, ImageButton searchBackButton,
      Button searchConfirmButton, Button searchCancelButton, PercentLinearLayout searchMenu,
      EditText searchText, CheckBox selectCheckBox, TextView titleText,
      PercentRelativeLayout topMenu) {
    // _localFieldCount sets how many observable slots ViewDataBinding tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.bottomMenu = bottomMenu;
    this.moreButton = moreButton;
    this.cancelButton = cancelButton;
    this.copyLayout = copyLayout;
    this.copyButton = copyButton;
    this.deleteLayout = deleteLayout;
    this.deleteButton = deleteButton;
    this.divider = divider;
    this.gifView = gifView;
    this.recyclerLayout = recyclerLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.loadingLayout = loadingLayout;
    this.titleButton = titleButton;
    this.operationLayout = operationLayout;
    this.recyclerView = recyclerView;
    this.searchButton = searchButton;
    this.searchBackButton = searchBackButton;
    this.searchConfirmButton = searchConfirmButton;
    this.searchCancelButton = searchCancelButton;
    this.searchMenu = searchMenu;
    this.searchText = searchText;
    this.selectCheckBox = selectCheckBox;
    this.titleText = titleText;
    this.topMenu = topMenu;
  }

  /**
   * When a subclass follows the pattern of SearchLayoutBindingImpl.setState, it registers the
   * state at slot 0, stores it in state, marks it dirty and requests a rebind. A null argument is
   * allowed by the annotation.
   */
  public abstract void setState(@Nullable ListState state);
}
