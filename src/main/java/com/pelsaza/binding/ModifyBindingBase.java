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
 * Holds the document_item layout's views and the row's item; the subclass passes the views in the
 * constructor's order.
 */
public abstract class ModifyBindingBase extends ViewDataBinding {
    @NonNull
    public final CheckBox check;
    @NonNull
    public final Button delete;
    @NonNull
    public final ImageView fileImage;
    @NonNull
    public final TextView fileModify;
    @NonNull
    public final TextView fileName;
    @NonNull
    public final TextView filePosition;
    @NonNull
    public final TextView fileSize;
    @NonNull
    public final PercentRelativeLayout itemView;
    @Bindable
    protected PlaceholderState item;

    protected ModifyBindingBase(Object bindingComponent, View root, int localFieldCount
        , CheckBox check, Button delete, ImageView fileImage, TextView fileModify
        , TextView fileName, TextView filePosition, TextView fileSize
        , PercentRelativeLayout itemView) {
        super(bindingComponent, root, localFieldCount);
        this.check = check;
        this.delete = delete;
        this.fileImage = fileImage;
        this.fileModify = fileModify;
        this.fileName = fileName;
        this.filePosition = filePosition;
        this.fileSize = fileSize;
        this.itemView = itemView;
    }
}
