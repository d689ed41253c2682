/*
 * Exposes the audio_item layout's views as final fields together with one bindable
 * PlaceholderState. Static methods obtain an instance either by inflating audio_item or by
 * attaching to a view inflated from it. All factories end in ViewDataBinding.inflateInternal or
 * bind with R.layout.audio_item and then cast; the cast holds only if the binding produced for
 * that layout subclasses PlaytimeBindingBase. Overloads lacking a component use
 * DataBindingUtil.getDefaultComponent().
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
 * Holds the audio_item layout's views, each non-null, plus the PlaceholderState variable. A
 * subclass supplies the views.
 */
public abstract class PlaytimeBindingBase extends androidx.databinding.ViewDataBinding {
    /**
     * getItem returns this field as it is; no code here writes it, so it is null until a subclass
     * sets it.
     */
    @Bindable
    protected PlaceholderState item;

    @NonNull
    public final CheckBox check;

    @NonNull
    public final Button delete;

    @NonNull
    public final ImageView fileImage;

    @NonNull
    public final TextView fileName;

    @NonNull
    public final TextView filePlaytime;

    @NonNull
    public final TextView filePosition;

    @NonNull
    public final TextView fileSize;

    @NonNull
    public final PercentRelativeLayout itemView;

    /**
     * The subclass locates the views and supplies them; the binding component, root and local
     * field count pass straight to ViewDataBinding.
     */
    protected PlaytimeBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox check, Button delete, ImageView fileImage, TextView fileName
        , TextView filePlaytime, TextView filePosition, TextView fileSize, PercentRelativeLayout itemView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.check = check;
        this.delete = delete;
        this.fileImage = fileImage;
        this.fileName = fileName;
        this.filePlaytime = filePlaytime;
        this.filePosition = filePosition;
        this.fileSize = fileSize;
        this.itemView = itemView;
    }
    public abstract void setItem(@Nullable PlaceholderState viewModel);
    @Nullable
    public PlaceholderState getItem() {
        return item;
    }

    @NonNull
    public static PlaytimeBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PlaytimeBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // ClassCastException results if the binding for R.layout.audio_item is not a
        // PlaytimeBindingBase.
        return (PlaytimeBindingBase)ViewDataBinding.inflateInternal(inflater, R.layout.audio_item, root, attachToRoot, component);
    }

    @NonNull
    public static PlaytimeBindingBase inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PlaytimeBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PlaytimeBindingBase)ViewDataBinding.inflateInternal(inflater, R.layout.audio_item, null, false, component);
    }

    @NonNull
    public static PlaytimeBindingBase bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PlaytimeBindingBase bind(@NonNull View view, @Nullable Object component) {
        return (PlaytimeBindingBase)bind(component, view, R.layout.audio_item);
    }
}
