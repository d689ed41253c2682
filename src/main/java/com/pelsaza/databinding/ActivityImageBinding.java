/*
 * Declares typed handles to the views of the activity_image layout, a slot for an ImageViewModel,
 * and static factories that inflate the layout or attach to an existing view tree. The factories
 * taking no component fill in DataBindingUtil.getDefaultComponent() and delegate to the overloads
 * that pass R.layout.activity_image to ViewDataBinding. A subclass passes the views through the
 * protected constructor and implements setViewModel, which stores the model in mViewModel.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.viewModel.ImageViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Public final fields give callers direct access to the layout's views; each is set once at
 * construction and never reassigned.
 */
public abstract class ActivityImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton back;

  @NonNull
  public final PercentLinearLayout bottomMenu;

  @NonNull
  public final ImageButton cancel;

  @NonNull
  public final Button cancle;

  @NonNull
  public final PercentLinearLayout copy;

  @NonNull
  public final ImageButton copybutton;

  @NonNull
  public final PercentLinearLayout delete;

  @NonNull
  public final ImageButton deletebutton;

  @NonNull
  public final View devistion;

  @NonNull
  public final RecyclerView folderRecyclerview;

  @NonNull
  public final Button operation;

  @NonNull
  public final PercentLinearLayout operationView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final CheckBox selectAll;

  @NonNull
  public final TextView title;

  @NonNull
  public final PercentRelativeLayout topMenu;

  @Bindable
  protected ImageViewModel mViewModel;

  /**
   * The views must be passed in the declared order, because each argument is stored into the field
   * of the same name without checks. _localFieldCount tells ViewDataBinding how many observables
   * to track.
   */
  protected ActivityImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton back, PercentLinearLayout bottomMenu, ImageButton cancel, Button cancle,
      PercentLinearLayout copy, ImageButton copybutton, PercentLinearLayout delete,
      ImageButton deletebutton, View devistion, RecyclerView folderRecyclerview, Button operation,
      PercentLinearLayout operationView, RecyclerView recyclerview, ImageButton search,
      CheckBox selectAll, TextView title, PercentRelativeLayout topMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.bottomMenu = bottomMenu;
    this.cancel = cancel;
    this.cancle = cancle;
    this.copy = copy;
    this.copybutton = copybutton;
    this.delete = delete;
    this.deletebutton = deletebutton;
    this.devistion = devistion;
    this.folderRecyclerview = folderRecyclerview;
    this.operation = operation;
    this.operationView = operationView;
    this.recyclerview = recyclerview;
    this.search = search;
    this.selectAll = selectAll;
    this.title = title;
    this.topMenu = topMenu;
  }

  /**
   * The implementation registers the model as an observable, marks the binding dirty and schedules
   * a rebind.
   */
  public abstract void setViewModel(@Nullable ImageViewModel viewModel);

  /**
   * Returns null until setViewModel has been given a model.
   */
  @Nullable
  public ImageViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates under the given parent with the default component; the parent provides layout params
   * and, if attachToRoot is true, also receives the new root.
   */
  @NonNull
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_image, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityImageBinding>inflateInternal(inflater, R.layout.activity_image, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_image, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityImageBinding>inflateInternal(inflater, R.layout.activity_image, null, false, component);
  }

  /**
   * Binds a view tree already inflated from activity_image, using the default component.
   */
  public static ActivityImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for activity_image on this view and narrows it to this type.
    return (ActivityImageBinding)bind(component, view, R.layout.activity_image);
  }
}
