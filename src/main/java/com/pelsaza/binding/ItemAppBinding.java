package com.pelsaza.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelsaza.viewmodel.PlaceholderState;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Holds the app_item layout's views and the row's item; the subclass passes the views in the
 * constructor's order.
 */
public abstract class ItemAppBinding extends ViewDataBinding {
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
    @Bindable
    protected PlaceholderState mAppItem;

    protected ItemAppBinding(Object bindingComponent, View root, int localFieldCount
        , TextView appDate, ImageView appImage, TextView appName, TextView appPosition
        , TextView appSize, TextView appVersion, CheckBox check, CheckBox checkStop
        , PercentRelativeLayout itemView, Button uninstall) {
        super(bindingComponent, root, localFieldCount);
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
}
