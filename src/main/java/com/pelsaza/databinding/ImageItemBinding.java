/*
 * Declares typed handles for the checkbox, image and root layout of the image_item layout, plus an
 * ImageGridViewModel variable, and leaves the binding logic to ImageItemBindingImpl. Its static
 * inflate and bind factories all pass R.layout.image_item to ViewDataBinding and cast the result.
 * Each returned binding therefore already refers to that layout's views.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;

import com.pelsaza.R;
import com.pelsaza.viewModel.ImageGridViewModel;

public abstract class ImageItemBinding extends android.databinding.ViewDataBinding {
    // views
    public final android.widget.CheckBox checkbox;
    public final android.widget.ImageView image;
    /**
     * The root of image_item; ImageItemBindingImpl fills it from bindings slot 0.
     */
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    // variables
    @Bindable
    protected ImageGridViewModel mViewModel;

    protected ImageItemBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.CheckBox checkbox
        , android.widget.ImageView image
        , com.zhy.android.percent.support.PercentRelativeLayout itemView
        ) {
        // ImageItemBindingImpl passes 1 here, the single observable slot it uses for the view
        // model.
        super(bindingComponent, root, localFieldCount);
        this.checkbox = checkbox;
        this.image = image;
        this.itemView = itemView;
    }
    public abstract void setViewModel(ImageGridViewModel ViewModel);
    public ImageGridViewModel getViewModel() {
        // Returns whatever the last setViewModel stored, or null before the first call.
        return mViewModel;
    }

    public static ImageItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        return (ImageItemBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.image_item, root, attachToRoot, component);
    }
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater, Object component) {
        // Uses a null parent and attachToRoot false, so the view comes back detached and the
        // caller must add it to a parent.
        return (ImageItemBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.image_item, null, false, component);
    }
    public static ImageItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ImageItemBinding bind(android.view.View view, Object component) {
        // Binds to a view that already exists; the cast assumes it was inflated from image_item.
        return (ImageItemBinding)bind(component, view, R.layout.image_item);
    }
}
