/*
 * Declares the base binding for a checkable list item, exposing its checkbox, thumbnail image and
 * enclosing layout as final fields that the subclass constructor sets once.
 */
package com.pelsaza.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelsaza.viewmodel.ThumbnailState;
import com.zhy.android.percent.support.PercentRelativeLayout;

public abstract class CheckableItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final PercentRelativeLayout itemLayout;

  /**
   * Holds the ThumbnailState shown by the item; the subclass stores it and reads it during each
   * binding pass.
   */
  @Bindable
  protected ThumbnailState mViewModel;

  protected CheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, ImageView thumbnail, PercentRelativeLayout itemLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.thumbnail = thumbnail;
    this.itemLayout = itemLayout;
  }
}
