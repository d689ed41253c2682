/*
 * Declares the shared base for a screen binding. It exposes the views of a list screen: top and
 * bottom menus, a swipe-refresh list, a loading view and action buttons. It also holds the
 * SettingsState the screen displays. A concrete subclass resolves each view from the inflated
 * layout and passes it to the constructor. The subclass implements setViewModel to store the state
 * and schedule a rebind, and callers reach the views through the public final fields.
 */
package com.pelsaza.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewmodel.SettingsState;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public abstract class AppManagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton back;

  @NonNull
  public final PercentLinearLayout bottomMenu;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final Button cancle;

  @NonNull
  public final View devistion;

  @NonNull
  public final GifView gifview;

  @NonNull
  public final PercentRelativeLayout idRecyclerview;

  @NonNull
  public final SwipeRefreshLayout layoutSwipeRefresh;

  @NonNull
  public final PercentLinearLayout loading;

  @NonNull
  public final Button onekey;

  @NonNull
  public final PercentLinearLayout operationView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final CheckBox selectAll;

  @NonNull
  public final Button stop;

  @NonNull
  public final TextView topMenuText;

  @NonNull
  public final PercentRelativeLayout topMenu;

  @NonNull
  public final Button uninstall;

  /**
   * Holds the state set through setViewModel. It is protected so the concrete subclass can read it
   * while writing values into the views. It stays null until a state is set.
   */
  @Bindable
  protected SettingsState mViewModel;

  /**
   * Receives each view already cast by the subclass and stores it in its final field. Before that,
   * the data binding base records the binding component, the root and the number of observable
   * slots.
   */
  protected AppManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton back, PercentLinearLayout bottomMenu, ImageButton button, Button cancle,
      View devistion, GifView gifview, PercentRelativeLayout idRecyclerview,
      SwipeRefreshLayout layoutSwipeRefresh, PercentLinearLayout loading, Button onekey,
      PercentLinearLayout operationView, RecyclerView recyclerview, CheckBox selectAll, Button stop,
      TextView topMenuText, PercentRelativeLayout topMenu, Button uninstall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.bottomMenu = bottomMenu;
    this.button = button;
    this.cancle = cancle;
    this.devistion = devistion;
    this.gifview = gifview;
    this.idRecyclerview = idRecyclerview;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.loading = loading;
    this.onekey = onekey;
    this.operationView = operationView;
    this.recyclerview = recyclerview;
    this.selectAll = selectAll;
    this.stop = stop;
    this.topMenuText = topMenuText;
    this.topMenu = topMenu;
    this.uninstall = uninstall;
  }

  public abstract void setViewModel(@Nullable SettingsState viewModel);
}
