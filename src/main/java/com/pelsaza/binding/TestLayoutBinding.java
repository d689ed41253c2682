/*
 * Holds a typed reference to the single button of a small layout and passes construction on to
 * ViewDataBinding.
 */
package com.pelsaza.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button testButton;

  /**
   * testButton is stored once and never changes.
   */
  protected TestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button testButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.testButton = testButton;
  }
}
