package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.viewModel.AudioListViewModel;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Holds the app_item layout's views, each non-null, plus the AudioListViewModel variable. A
 * subclass supplies the views.
 */
public abstract class AppItemBinding extends android.databinding.ViewDataBinding {
    @Bindable
    protected AudioListViewModel mViewModel;

    @NonNull
    public final TextView appDate;

    @NonNull
    public final ImageView appImage;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appPosition;

    @NonNull
    public final TextView appSize;

    @NonNull
    public final TextView appVersion;

    @NonNull
    public final CheckBox check;

    @NonNull
    public final CheckBox checkStop;

    @NonNull
    public final PercentRelativeLayout itemView;

    @NonNull
    public final Button uninstall;

    /**
     * View arguments come in alphabetical order of field name, not layout order. A subclass must
     * pass them in exactly this order.
     */
    protected AppItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView appDate, ImageView appImage, TextView appName, TextView appPosition
        , TextView appSize, TextView appVersion, CheckBox check, CheckBox checkStop
        , PercentRelativeLayout itemView, Button uninstall) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appDate = appDate;
        this.appImage = appImage;
        this.appName = appName;
        this.appPosition = appPosition;
        this.appSize = appSize;
        this.appVersion = appVersion;
        this.check = check;
        this.checkStop = checkStop;
        this.itemView = itemView;
        this.uninstall = uninstall;
    }
    public abstract void setViewModel(@Nullable AudioListViewModel viewModel);
    @Nullable
    public AudioListViewModel getViewModel() {
        // Returns null until a view model has been set.
        return mViewModel;
    }

    /**
     * Uses the default binding component. Root only supplies layout params unless attachToRoot is
     * true.
     */
    @NonNull
    public static AppItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as above, but with an explicit binding component.
     */
    @Deprecated
    @NonNull
    public static AppItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (AppItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.app_item, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the layout params declared on the XML root are not applied.
     */
    @NonNull
    public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AppItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (AppItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.app_item, null, false, component);
    }

    /**
     * The view must be an inflated app_item, because that layout id is passed along with it.
     */
    @NonNull
    public static AppItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AppItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (AppItemBinding)bind(component, view, R.layout.app_item);
    }
}
