package com.pelsaza.binding;

import androidx.databinding.Bindable;

import com.mobikin.pelsaza.R;
import com.pelsaza.viewmodel.SpacerState;

/**
 * Holds the views of the video_item layout and a SpacerState. The subclass decides what, if
 * anything, is rewritten.
 */
public abstract class ItemBindingBase extends androidx.databinding.ViewDataBinding {
    // views
    public final android.widget.CheckBox check;
    public final android.widget.Button delete;
    public final android.widget.ImageView fileImage;
    public final android.widget.TextView fileName;
    public final android.widget.TextView filePlaytime;
    public final android.widget.TextView filePosition;
    public final android.widget.TextView fileSize;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    // variables
    @Bindable
    protected SpacerState item;

    /**
     * localFieldCount is how many observable slots the subclass may register. The subclass passes
     * 1.
     */
    protected ItemBindingBase(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.CheckBox check
        , android.widget.Button delete
        , android.widget.ImageView fileImage
        , android.widget.TextView fileName
        , android.widget.TextView filePlaytime
        , android.widget.TextView filePosition
        , android.widget.TextView fileSize
        , com.zhy.android.percent.support.PercentRelativeLayout itemView
        ) {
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
    public abstract void setItem(SpacerState ViewModel);
    public SpacerState getItem() {
        return item;
    }

    /**
     * Uses the default binding component. With attachToRoot true, the view is added to root.
     */
    public static ItemBindingBase inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemBindingBase inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only while R.layout.video_item inflates to this binding type.
        return (ItemBindingBase) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.video_item, root, attachToRoot, component);
    }
    public static ItemBindingBase inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemBindingBase inflate(android.view.LayoutInflater inflater, Object component) {
        // A null parent and false mean the view is neither attached nor given parent layout
        // params.
        return (ItemBindingBase) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.video_item, null, false, component);
    }
    public static ItemBindingBase bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemBindingBase bind(android.view.View view, Object component) {
        // The view must be the root of a video_item layout, or the cast fails.
        return (ItemBindingBase)bind(component, view, R.layout.video_item);
    }
}
