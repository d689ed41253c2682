/*
 * Declares the abstract binding for the search screen layout, holding final references to eight
 * views and to the SearchViewModel. The inflate overloads build the tree from
 * R.layout.activity_search, and the bind overloads wrap an existing one. All of them go through
 * ViewDataBinding and use DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelsaza.viewModel.SearchViewModel;

public abstract class ActivitySearchBinding extends ViewDataBinding {

    @Bindable
    protected SearchViewModel mViewModel;

    /**
     * Stores the views a subclass has found, by parameter position. The subclass's casts must
     * follow this same order.
     */
    protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton back
        , com.pelsaza.ui.viewGroup.GifView gifview
        , com.zhy.android.percent.support.PercentLinearLayout loading
        , android.support.v7.widget.RecyclerView recyclerview
        , android.widget.Button searchButton
        , android.widget.Button searchCancel
        , android.widget.EditText searchText
        , com.zhy.android.percent.support.PercentLinearLayout top
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.gifview = gifview;
        this.loading = loading;
        this.recyclerview = recyclerview;
        this.searchButton = searchButton;
        this.searchCancel = searchCancel;
        this.searchText = searchText;
        this.top = top;
    }
    @NonNull
    public final android.widget.ImageButton back;
    @NonNull
    public final com.pelsaza.ui.viewGroup.GifView gifview;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout loading;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerview;
    @NonNull
    public final android.widget.Button searchButton;
    @NonNull
    public final android.widget.Button searchCancel;
    @NonNull
    public final android.widget.EditText searchText;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout top;
    /**
     * The subclass supplies the body; null is accepted.
     */
    public abstract void setViewModel(@Nullable com.pelsaza.viewModel.SearchViewModel ViewModel);

    /**
     * Returns null until a model has been set.
     */
    @Nullable
    public com.pelsaza.viewModel.SearchViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters and the tree stays
     * detached.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySearchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivitySearchBinding)ViewDataBinding.inflateInternal(inflater, com.pelsaza.R.layout.activity_search, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and no attachment.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySearchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivitySearchBinding)ViewDataBinding.inflateInternal(inflater, com.pelsaza.R.layout.activity_search, null, false, bindingComponent);
    }
    /**
     * The view must be the root of an activity_search layout, whose id is what the base bind
     * receives.
     */
    @NonNull
    public static ActivitySearchBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySearchBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ActivitySearchBinding)bind(bindingComponent, view, com.pelsaza.R.layout.activity_search);
    }
}
