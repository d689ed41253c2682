/*
 * Abstract data-binding base for one list row: it holds six view references and a bindable item of
 * type FileItemState that subclasses bind into those views. The constructor passes the binding
 * component, root view and local field count to ViewDataBinding and then stores each view.
 */
package com.pelsaza.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelsaza.viewmodel.FileItemState;
import com.zhy.android.percent.support.PercentRelativeLayout;

public abstract class ItemBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final PercentRelativeLayout itemView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView size;
    // variables
    @Bindable
    protected FileItemState item;

    /**
     * Views arrive as checkBox, deleteButton, icon, name, size, itemView, which is not the order
     * the fields are declared in; swapping two arguments of the same type, such as name and size,
     * compiles but binds the wrong view.
     */
    protected ItemBinding(Object bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , Button deleteButton
        , ImageView icon
        , TextView name
        , TextView size
        , PercentRelativeLayout itemView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.deleteButton = deleteButton;
        this.icon = icon;
        this.name = name;
        this.size = size;
        this.itemView = itemView;
    }

}
