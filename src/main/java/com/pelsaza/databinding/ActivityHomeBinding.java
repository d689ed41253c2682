/*
 * Declares typed handles to the views of the activity_home layout, a slot for a HomeViewModel, and
 * static entry points that inflate that layout or attach to an already inflated one. Each inflate
 * or bind overload ends in a call that passes R.layout.activity_home to the ViewDataBinding
 * machinery. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate. A concrete subclass passes the view
 * references through the protected constructor and implements setViewModel, whose implementation
 * stores the model in mViewModel.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.RoundProgressBar;
import com.pelsaza.viewModel.HomeViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Public final fields give callers direct access to each view of the layout without lookups; each
 * is assigned once in the constructor and can never be replaced afterwards.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton QRScan;

  @NonNull
  public final ImageButton about;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageButton appManager;

  @NonNull
  public final PercentRelativeLayout appManagerView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView availableMemory;

  @NonNull
  public final RoundProgressBar cleanMemory;

  @NonNull
  public final TextView cleanedMemory;

  @NonNull
  public final ImageButton exit;

  @NonNull
  public final ImageButton fileManager;

  @NonNull
  public final PercentRelativeLayout fileManagerView;

  @NonNull
  public final PercentRelativeLayout functionModule;

  @NonNull
  public final PercentLinearLayout memory;

  @NonNull
  public final PercentLinearLayout memoryCleanedDetail;

  @NonNull
  public final PercentLinearLayout memoryDetails;

  @NonNull
  public final ImageButton setting;

  @NonNull
  public final PercentRelativeLayout top;

  @NonNull
  public final TextView totalMemory;

  @NonNull
  public final ImageButton wifiConnection;

  @NonNull
  public final PercentRelativeLayout wifiManagerView;

  @Bindable
  protected HomeViewModel mViewModel;

  /**
   * The first three arguments go to ViewDataBinding: the binding component, the root view and how
   * many observable local fields to track. The views must arrive in exactly this parameter order,
   * because each is stored into the field of the same name without any check.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton QRScan, ImageButton about, ImageView appIcon, ImageButton appManager,
      PercentRelativeLayout appManagerView, TextView appName, TextView availableMemory,
      RoundProgressBar cleanMemory, TextView cleanedMemory, ImageButton exit, ImageButton fileManager,
      PercentRelativeLayout fileManagerView, PercentRelativeLayout functionModule,
      PercentLinearLayout memory, PercentLinearLayout memoryCleanedDetail,
      PercentLinearLayout memoryDetails, ImageButton setting, PercentRelativeLayout top,
      TextView totalMemory, ImageButton wifiConnection, PercentRelativeLayout wifiManagerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.QRScan = QRScan;
    this.about = about;
    this.appIcon = appIcon;
    this.appManager = appManager;
    this.appManagerView = appManagerView;
    this.appName = appName;
    this.availableMemory = availableMemory;
    this.cleanMemory = cleanMemory;
    this.cleanedMemory = cleanedMemory;
    this.exit = exit;
    this.fileManager = fileManager;
    this.fileManagerView = fileManagerView;
    this.functionModule = functionModule;
    this.memory = memory;
    this.memoryCleanedDetail = memoryCleanedDetail;
    this.memoryDetails = memoryDetails;
    this.setting = setting;
    this.top = top;
    this.totalMemory = totalMemory;
    this.wifiConnection = wifiConnection;
    this.wifiManagerView = wifiManagerView;
  }

  /**
   * The implementation registers the model for property-change callbacks, marks the binding dirty
   * and schedules a rebind, so later changes in the model reach the views.
   */
  public abstract void setViewModel(@Nullable HomeViewModel viewModel);

  /**
   * Returns null until a model has been set, and again after null is set.
   */
  @Nullable
  public HomeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates under the given parent with the default component; the parent supplies layout params
   * and, when attachToRoot is true, also receives the new root view.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_home, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_home, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }

  /**
   * Binds a view tree already inflated from activity_home, using the default component.
   */
  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for activity_home on this view and narrows the result to this type with
    // a cast.
    return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
  }
}
