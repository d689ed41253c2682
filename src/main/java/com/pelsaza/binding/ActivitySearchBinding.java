/*
 * Declares the eight view fields and the bindable search state that a search layout binding
 * exposes. A subclass supplies the views in constructor order and implements setSearchState.
 */
package com.pelsaza.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySearchBinding extends ViewDataBinding {
    @Bindable
    protected com.pelsaza.viewmodel.HeaderFooterState mSearchState;

    /**
     * Stores each view reference once. _localFieldCount tells ViewDataBinding how many observable
     * objects the subclass tracks, and FragmentSearchBindingImpl passes 1.
     */
    protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton backButton
        , com.pelsaza.ui.viewGroup.GifView gifView
        , com.zhy.android.percent.support.PercentLinearLayout searchLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.Button searchButton
        , android.widget.Button cancelButton
        , android.widget.EditText searchText
        , com.zhy.android.percent.support.PercentLinearLayout topLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.gifView = gifView;
        this.searchLayout = searchLayout;
        this.recyclerView = recyclerView;
        this.searchButton = searchButton;
        this.cancelButton = cancelButton;
        this.searchText = searchText;
        this.topLayout = topLayout;
    }

    /**
     * The implementation decides whether the new state is observed and when views are rebound.
     */
    public abstract void setSearchState(@Nullable com.pelsaza.viewmodel.HeaderFooterState SearchState);

    /**
     * The view fields are final and set only in the constructor, so each names the same view for
     * the binding's lifetime.
     */
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final com.pelsaza.ui.viewGroup.GifView gifView;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout searchLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.Button searchButton;
    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final android.widget.EditText searchText;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout topLayout;
}
