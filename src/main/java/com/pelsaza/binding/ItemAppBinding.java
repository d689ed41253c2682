/*
 * Gives typed access to the app_item layout's views and its one bindable variable, and creates
 * instances either by inflating that layout or by wrapping a view already inflated from it. Every
 * factory ends in ViewDataBinding.inflateInternal or bind with R.layout.app_item and casts the
 * result, so the binding the library creates for that layout must be an ItemAppBinding subclass.
 * Overloads without a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.pelsaza.binding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobikin.pelsaza.R;
import com.pelsaza.viewmodel.PlaceholderState;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Holds the app_item layout's views, each non-null, plus the PlaceholderState variable. A
 * subclass supplies the views.
 */
public abstract class ItemAppBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Read by getAppItem; this class never assigns it, so it stays null until code in a subclass
     * does.
     */
    @Bindable
    protected PlaceholderState mAppItem;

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
     * The first three arguments go unchanged to ViewDataBinding; the views are ones the subclass
     * has already found in the inflated tree.
     */
    protected ItemAppBinding(Object _bindingComponent, View _root, int _localFieldCount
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
    public abstract void setAppItem(@Nullable PlaceholderState viewModel);
    @Nullable
    public PlaceholderState getAppItem() {
        return mAppItem;
    }

    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A layout mapped to some other binding class would make this cast throw
        // ClassCastException.
        return (ItemAppBinding)ViewDataBinding.inflateInternal(inflater, R.layout.app_item, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemAppBinding)ViewDataBinding.inflateInternal(inflater, R.layout.app_item, null, false, component);
    }

    @NonNull
    public static ItemAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemAppBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemAppBinding)bind(component, view, R.layout.app_item);
    }
}
