/*
 * Holds the 29 child view references and the bindable CaptionState for a layout with top, search
 * and bottom menu areas. A subclass finds the views and passes them to the constructor, which
 * stores each one in a public final field. Callers reach views through these fields and hand the
 * state over through setState, whose behavior the subclass defines.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SdcardActivityBinding extends ViewDataBinding {
    @Bindable
    protected com.pelsaza.viewmodel.CaptionState mState;

    /**
     * Arguments are assigned by position, so the subclass must pass views in exactly this order.
     * Swapping two parameters of the same type would compile and silently exchange the views.
     * Names need not match layout ids: ActivitySdcardBindingImpl passes the view with
     * R.id.bottom_menu as menuContainer and the one with R.id.top_menu as rootLayout.
     */
    protected SdcardActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.zhy.android.percent.support.PercentLinearLayout menuContainer
        , android.view.View divider
        , com.pelsaza.ui.viewGroup.GifView gifView
        , com.zhy.android.percent.support.PercentRelativeLayout recyclerContainer
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        , com.zhy.android.percent.support.PercentLinearLayout loadingLayout
        , android.widget.Button cancelButton
        , android.widget.Button deleteButton
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , com.zhy.android.percent.support.PercentLinearLayout operationLayout
        , android.widget.ImageButton backButton
        , android.widget.ImageButton searchBackButton
        , android.widget.ImageButton searchMenuButton
        , android.widget.Button searchCancelButton
        , com.zhy.android.percent.support.PercentLinearLayout searchMenuLayout
        , android.widget.ImageButton copyButton
        , com.zhy.android.percent.support.PercentLinearLayout copyLayout
        , android.widget.ImageButton deleteImageButton
        , com.zhy.android.percent.support.PercentLinearLayout deleteLayout
        , android.widget.ImageButton searchImageButton
        , android.widget.ImageButton topMenuButton
        , android.widget.TextView titleView
        , android.widget.Button selectAllButton
        , android.widget.ImageButton moreButton
        , android.widget.Button clearButton
        , com.zhy.android.percent.support.PercentLinearLayout topMenuLayout
        , android.widget.EditText searchText
        , android.widget.CheckBox selectAllCheck
        , com.zhy.android.percent.support.PercentRelativeLayout rootLayout
        ) {
        // _localFieldCount is the number of observable slots ViewDataBinding allocates, and
        // ActivitySdcardBindingImpl passes 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.menuContainer = menuContainer;
        this.divider = divider;
        this.gifView = gifView;
        this.recyclerContainer = recyclerContainer;
        this.swipeRefresh = swipeRefresh;
        this.loadingLayout = loadingLayout;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.recyclerView = recyclerView;
        this.operationLayout = operationLayout;
        this.backButton = backButton;
        this.searchBackButton = searchBackButton;
        this.searchMenuButton = searchMenuButton;
        this.searchCancelButton = searchCancelButton;
        this.searchMenuLayout = searchMenuLayout;
        this.copyButton = copyButton;
        this.copyLayout = copyLayout;
        this.deleteImageButton = deleteImageButton;
        this.deleteLayout = deleteLayout;
        this.searchImageButton = searchImageButton;
        this.topMenuButton = topMenuButton;
        this.titleView = titleView;
        this.selectAllButton = selectAllButton;
        this.moreButton = moreButton;
        this.clearButton = clearButton;
        this.topMenuLayout = topMenuLayout;
        this.searchText = searchText;
        this.selectAllCheck = selectAllCheck;
        this.rootLayout = rootLayout;
    }

    /**
     * The subclass decides whether the state is observed and whether views are rebound.
     * ActivitySdcardBindingImpl only stores it.
     */
    public abstract void setState(@Nullable com.pelsaza.viewmodel.CaptionState State);

    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout menuContainer;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final com.pelsaza.ui.viewGroup.GifView gifView;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout recyclerContainer;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout loadingLayout;
    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final android.widget.Button deleteButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout operationLayout;
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final android.widget.ImageButton searchBackButton;
    @NonNull
    public final android.widget.ImageButton searchMenuButton;
    @NonNull
    public final android.widget.Button searchCancelButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout searchMenuLayout;
    @NonNull
    public final android.widget.ImageButton copyButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout copyLayout;
    @NonNull
    public final android.widget.ImageButton deleteImageButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout deleteLayout;
    @NonNull
    public final android.widget.ImageButton searchImageButton;
    @NonNull
    public final android.widget.ImageButton topMenuButton;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.Button selectAllButton;
    @NonNull
    public final android.widget.ImageButton moreButton;
    @NonNull
    public final android.widget.Button clearButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout topMenuLayout;
    @NonNull
    public final android.widget.EditText searchText;
    @NonNull
    public final android.widget.CheckBox selectAllCheck;
    /**
     * rootLayout receives slot 1, a child view. The actual root, slot 0, stays private in
     * ActivitySdcardBindingImpl as mboundView0.
     */
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout rootLayout;
}
