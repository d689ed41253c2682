/*
 * Holds typed handles to the views of the activity_document layout, including search, copy and
 * delete controls, and a slot for a MusicViewModel, with static factories that inflate that layout
 * or attach to a view already inflated from it. Each factory ends in
 * ViewDataBinding.inflateInternal or the base bind method with R.layout.activity_document. The
 * concrete subclass created there fills the final fields through the protected constructor. The
 * forms without a component argument pass DataBindingUtil.getDefaultComponent(). Callers then pass
 * a model to setViewModel, which the subclass implements, and read it back with getViewModel.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewModel.MusicViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Abstract because the layout-specific subclass supplies setViewModel and the refresh logic; this
 * type keeps only view references and factories.
 */
public abstract class ActivityDocumentBinding extends ViewDataBinding {

  /**
   * Each view field is final, set once in the constructor and annotated non-null, so callers may
   * use it without checking.
   */
  @NonNull
  public final ImageButton back;

  @NonNull
  public final PercentLinearLayout bottomMenu;

  @NonNull
  public final ImageButton cancel;

  @NonNull
  public final Button cancle;

  /**
   * The copy and delete pairs each hold a layout container and an ImageButton as separate fields.
   */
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

  /**
   * The search fields cover the search trigger and the searchMenu row with its back button, text
   * input, confirm and cancel buttons.
   */
  @NonNull
  public final ImageButton search;

  @NonNull
  public final ImageButton searchBack;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button searchCancel;

  @NonNull
  public final PercentLinearLayout searchMenu;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final CheckBox selectAll;

  @NonNull
  public final TextView title;

  @NonNull
  public final PercentRelativeLayout topMenu;

  @Bindable
  protected MusicViewModel mViewModel;

  /**
   * Receives views the subclass has already located and cast, stored in the field of the same
   * name; _localFieldCount tells the base class how many observable slots to track.
   */
  protected ActivityDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton back, PercentLinearLayout bottomMenu, ImageButton cancel, Button cancle,
      PercentLinearLayout copy, ImageButton copybutton, PercentLinearLayout delete,
      ImageButton deletebutton, View devistion, GifView gifview, PercentRelativeLayout idRecyclerview,
      SwipeRefreshLayout layoutSwipeRefresh, PercentLinearLayout loading, Button operation,
      PercentLinearLayout operationView, RecyclerView recyclerview, ImageButton search,
      ImageButton searchBack, Button searchButton, Button searchCancel,
      PercentLinearLayout searchMenu, EditText searchText, CheckBox selectAll, TextView title,
      PercentRelativeLayout topMenu) {
    // Runs first so the base class has the root and its observable slots before any field is
    // assigned.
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
    this.gifview = gifview;
    this.idRecyclerview = idRecyclerview;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.loading = loading;
    this.operation = operation;
    this.operationView = operationView;
    this.recyclerview = recyclerview;
    this.search = search;
    this.searchBack = searchBack;
    this.searchButton = searchButton;
    this.searchCancel = searchCancel;
    this.searchMenu = searchMenu;
    this.searchText = searchText;
    this.selectAll = selectAll;
    this.title = title;
    this.topMenu = topMenu;
  }

  /**
   * The subclass registers the model for change callbacks, marks it dirty and schedules a rebind;
   * a null model is accepted.
   */
  public abstract void setViewModel(@Nullable MusicViewModel viewModel);

  /**
   * Returns the model last passed to setViewModel, or null before the first call.
   */
  @Nullable
  public MusicViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Supplies the default binding component; with attachToRoot false, LayoutInflater uses root only
   * to build layout parameters.
   */
  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_document, root,
   *     attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides both the layout inflated and the binding class built, and the explicit
    // type argument gives the result this type.
    return ViewDataBinding.<ActivityDocumentBinding>inflateInternal(inflater, R.layout.activity_document, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() into a
   * hierarchy itself.
   */
  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_document, null, false,
   *     component)
   */
  @NonNull
  @Deprecated
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false so the inflated view has no parent until the caller adds it.
    return ViewDataBinding.<ActivityDocumentBinding>inflateInternal(inflater, R.layout.activity_document, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_document, using the default component, without
   * creating new views.
   */
  public static ActivityDocumentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityDocumentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind chooses the binding class by layout id, and its general result is cast back to
    // this type.
    return (ActivityDocumentBinding)bind(component, view, R.layout.activity_document);
  }
}
