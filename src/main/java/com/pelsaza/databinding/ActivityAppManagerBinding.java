/*
 * Holds typed handles to the views of the activity_app_manager layout and a slot for an
 * AppViewModel, together with static factories that either inflate that layout or attach to a view
 * already inflated from it. Every factory ends in ViewDataBinding.inflateInternal or the base bind
 * method with R.layout.activity_app_manager. The concrete subclass built there fills the final
 * view fields through the protected constructor. The forms without a component argument pass
 * DataBindingUtil.getDefaultComponent(). After creation a caller hands a model to setViewModel,
 * which the subclass implements, and getViewModel reads it back from mViewModel.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewModel.AppViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Abstract because setViewModel and the refresh logic come from the layout-specific subclass; this
 * type only keeps view references and factory methods.
 */
public abstract class ActivityAppManagerBinding extends ViewDataBinding {

  /**
   * Each public view field is assigned exactly once in the constructor and is annotated non-null,
   * so callers use it directly without null checks.
   */
  @NonNull
  public final ImageButton back;

  @NonNull
  public final PercentLinearLayout bottomMenu;

  @NonNull
  public final ImageButton cancel;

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
  public final Button operation;

  @NonNull
  public final PercentLinearLayout operationView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final CheckBox selectAll;

  @NonNull
  public final Button stop;

  @NonNull
  public final TextView title;

  @NonNull
  public final PercentRelativeLayout topMenu;

  @NonNull
  public final Button uninstall;

  @Bindable
  protected AppViewModel mViewModel;

  /**
   * Receives views the subclass has already located and casts, and stores each in the field of the
   * same name; _localFieldCount tells the base class how many observable slots it must track.
   */
  protected ActivityAppManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton back, PercentLinearLayout bottomMenu, ImageButton cancel, Button cancle,
      View devistion, GifView gifview, PercentRelativeLayout idRecyclerview,
      SwipeRefreshLayout layoutSwipeRefresh, PercentLinearLayout loading, Button operation,
      PercentLinearLayout operationView, RecyclerView recyclerview, CheckBox selectAll, Button stop,
      TextView title, PercentRelativeLayout topMenu, Button uninstall) {
    // The base class must be set up first so the root view and observable slots exist before any
    // field is used.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.bottomMenu = bottomMenu;
    this.cancel = cancel;
    this.cancle = cancle;
    this.devistion = devistion;
    this.gifview = gifview;
    this.idRecyclerview = idRecyclerview;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.loading = loading;
    this.operation = operation;
    this.operationView = operationView;
    this.recyclerview = recyclerview;
    this.selectAll = selectAll;
    this.stop = stop;
    this.title = title;
    this.topMenu = topMenu;
    this.uninstall = uninstall;
  }

  /**
   * The subclass registers the model for change callbacks, marks it dirty and schedules a rebind;
   * null is accepted.
   */
  public abstract void setViewModel(@Nullable AppViewModel viewModel);

  /**
   * Returns whatever setViewModel last stored, or null before the first call.
   */
  @Nullable
  public AppViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Supplies the default binding component; when attachToRoot is false, LayoutInflater uses root
   * only for layout parameters and does not add the view to it.
   */
  @NonNull
  public static ActivityAppManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_app_manager, root,
   *     attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAppManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the base class which layout to inflate and which binding class to build,
    // and the explicit type argument gives the result this type.
    return ViewDataBinding.<ActivityAppManagerBinding>inflateInternal(inflater, R.layout.activity_app_manager, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static ActivityAppManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_app_manager, null, false,
   *     component)
   */
  @NonNull
  @Deprecated
  public static ActivityAppManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAppManagerBinding>inflateInternal(inflater, R.layout.activity_app_manager, null, false, component);
  }

  /**
   * Attaches to a view already inflated from activity_app_manager, using the default component
   * instead of creating new views.
   */
  public static ActivityAppManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityAppManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind takes the layout id to choose the binding class, and its general result is
    // cast back to this type.
    return (ActivityAppManagerBinding)bind(component, view, R.layout.activity_app_manager);
  }
}
