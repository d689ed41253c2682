/*
 * Holds typed references to the views of a list layout with header, toolbar and footer bars, two
 * RecyclerViews, a select checkbox and a status text, plus one bindable DetailState model. A
 * subclass finds the views and passes them to the constructor, which stores each in a final public
 * field. Pushing model values into the views is left to the subclass through the abstract
 * setModel.
 */
package com.pelsaza.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ManagerListBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout listLayout;
    @NonNull
    public final android.widget.ImageButton searchButton;
    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout headerLayout;
    @NonNull
    public final android.widget.ImageButton deleteButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout footerLayout;
    @NonNull
    public final android.widget.ImageButton topButton;
    @NonNull
    public final android.view.View divider;
    /**
     * itemList and secondList are both RecyclerViews; which layout view each one holds depends
     * only on argument position in the subclass's constructor call.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;
    @NonNull
    public final android.widget.Button confirmButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout toolbarLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView secondList;
    @NonNull
    public final android.widget.ImageButton closeButton;
    @NonNull
    public final android.widget.CheckBox selectCheck;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout contentLayout;
    // variables
    @Bindable
    protected com.pelsaza.viewmodel.DetailState model;

    /**
     * localFieldCount is the number of objects the subclass will observe; the 17 views follow in
     * field order.
     */
    protected ManagerListBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageButton backButton
        , com.zhy.android.percent.support.PercentLinearLayout listLayout
        , android.widget.ImageButton searchButton
        , android.widget.Button cancelButton
        , com.zhy.android.percent.support.PercentLinearLayout headerLayout
        , android.widget.ImageButton deleteButton
        , com.zhy.android.percent.support.PercentLinearLayout footerLayout
        , android.widget.ImageButton topButton
        , android.view.View divider
        , androidx.recyclerview.widget.RecyclerView itemList
        , android.widget.Button confirmButton
        , com.zhy.android.percent.support.PercentLinearLayout toolbarLayout
        , androidx.recyclerview.widget.RecyclerView secondList
        , android.widget.ImageButton closeButton
        , android.widget.CheckBox selectCheck
        , android.widget.TextView statusText
        , com.zhy.android.percent.support.PercentRelativeLayout contentLayout
    ) {
        // ViewDataBinding sizes its observer slots from localFieldCount, so later
        // updateRegistration slot numbers must stay below it.
        super(bindingComponent, root, localFieldCount);
        // The fields are final, so these assignments are the only place a view reference can ever
        // be set.
        this.backButton = backButton;
        this.listLayout = listLayout;
        this.searchButton = searchButton;
        this.cancelButton = cancelButton;
        this.headerLayout = headerLayout;
        this.deleteButton = deleteButton;
        this.footerLayout = footerLayout;
        this.topButton = topButton;
        this.divider = divider;
        this.itemList = itemList;
        this.confirmButton = confirmButton;
        this.toolbarLayout = toolbarLayout;
        this.secondList = secondList;
        this.closeButton = closeButton;
        this.selectCheck = selectCheck;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
    }
    public abstract void setModel(@Nullable com.pelsaza.viewmodel.DetailState model);
}
