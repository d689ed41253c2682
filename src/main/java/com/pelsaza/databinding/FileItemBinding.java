/*
 * Declares the typed handles for the views of the file_item layout and the FileListViewModel
 * variable bound to them, leaving all update logic to FileItemBindingImpl, which implements
 * setViewModel. Callers get an instance through the static inflate or bind factories. Each factory
 * passes R.layout.file_item to ViewDataBinding and casts the result, so the returned object's
 * fields already point at that layout's views. getViewModel only reads back mViewModel, which the
 * subclass's setter fills.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;

import com.pelsaza.R;
import com.pelsaza.viewModel.FileListViewModel;

public abstract class FileItemBinding extends android.databinding.ViewDataBinding {
    // views
    public final android.widget.CheckBox check;
    public final android.widget.Button delete;
    public final android.widget.ImageView fileImage;
    public final android.widget.TextView fileName;
    public final android.widget.TextView filePosition;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    // variables
    @Bindable
    protected FileListViewModel mViewModel;

    protected FileItemBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.CheckBox check
        , android.widget.Button delete
        , android.widget.ImageView fileImage
        , android.widget.TextView fileName
        , android.widget.TextView filePosition
        , com.zhy.android.percent.support.PercentRelativeLayout itemView
        ) {
        // localFieldCount is the number of observable slots the binding reserves;
        // FileItemBindingImpl passes 1, the single slot it uses for the view model.
        super(bindingComponent, root, localFieldCount);
        this.check = check;
        this.delete = delete;
        this.fileImage = fileImage;
        this.fileName = fileName;
        this.filePosition = filePosition;
        this.itemView = itemView;
    }
    public abstract void setViewModel(FileListViewModel ViewModel);
    /**
     * Returns whatever the last setViewModel stored, or null before the first call.
     */
    public FileListViewModel getViewModel() {
        return mViewModel;
    }

    public static FileItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component, so callers without a custom binding
        // component can use this overload; root and attachToRoot keep their LayoutInflater
        // meaning.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FileItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        return (FileItemBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.file_item, root, attachToRoot, component);
    }
    public static FileItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FileItemBinding inflate(android.view.LayoutInflater inflater, Object component) {
        // Inflates with a null parent and attachToRoot false, so the root view comes back detached
        // and the caller must add it to a parent.
        return (FileItemBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.file_item, null, false, component);
    }
    public static FileItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FileItemBinding bind(android.view.View view, Object component) {
        // Wraps a view that is already inflated instead of inflating one; the cast assumes the
        // view came from file_item.
        return (FileItemBinding)bind(component, view, R.layout.file_item);
    }
}
