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
 * Holds the audio_item layout's views and the row's item; the subclass passes the views in the
 * constructor's order.
 */
public abstract class PlaytimeBindingBase extends ViewDataBinding {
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
    @Bindable
    protected PlaceholderState item;

    protected PlaytimeBindingBase(Object bindingComponent, View root, int localFieldCount
        , CheckBox check, Button delete, ImageView fileImage, TextView fileName
        , TextView filePlaytime, TextView filePosition, TextView fileSize
        , PercentRelativeLayout itemView) {
        super(bindingComponent, root, localFieldCount);
        this.check = check;
        this.delete = delete;
        this.fileImage = fileImage;
        this.fileName = fileName;
        this.filePlaytime = filePlaytime;
        this.filePosition = filePosition;
        this.fileSize = fileSize;
        this.itemView = itemView;
    }
}
