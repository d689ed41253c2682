/*
 * Holds typed references to every view of a screen made of a top menu, a search bar, a refreshable
 * list, a loading area and copy/delete operation menus, plus one bindable ListState model. A
 * subclass finds the views in the inflated layout and passes them all to the constructor, which
 * stores each one in a final public field. Callers can therefore reach views directly instead of
 * looking them up by id. Model changes reach the views only through setModel, which this class
 * declares but leaves abstract.
 */
package com.pelsaza.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FileBrowserBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout bottomMenu;
    @NonNull
    public final android.widget.ImageButton copyButton;
    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout operationMenu;
    @NonNull
    public final android.widget.ImageButton deleteButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout topMenu;
    @NonNull
    public final android.widget.ImageButton searchIcon;
    @NonNull
    public final android.view.View divider;
    /**
     * GifView and the Percent layouts are custom view types that the constructor takes already
     * cast, so a layout whose view in that slot has another type fails at the subclass's cast, not
     * here.
     */
    @NonNull
    public final com.pelsaza.ui.viewGroup.GifView gifView;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout searchBar;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout loadingLayout;
    @NonNull
    public final android.widget.Button titleButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout operationView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.ImageButton searchBackButton;
    @NonNull
    public final android.widget.ImageButton searchMenuButton;
    @NonNull
    public final android.widget.Button deleteTextButton;
    @NonNull
    public final android.widget.Button copyTextButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout searchMenu;
    @NonNull
    public final android.widget.EditText searchText;
    @NonNull
    public final android.widget.CheckBox selectAllCheck;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout contentLayout;
    // variables
    @Bindable
    protected com.pelsaza.viewmodel.ListState model;

    /**
     * localFieldCount tells the base class how many observable objects the subclass will watch
     * through updateRegistration; the views follow in field order and are copied one to one.
     */
    protected FileBrowserBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageButton backButton
        , com.zhy.android.percent.support.PercentLinearLayout bottomMenu
        , android.widget.ImageButton copyButton
        , android.widget.Button cancelButton
        , com.zhy.android.percent.support.PercentLinearLayout operationMenu
        , android.widget.ImageButton deleteButton
        , com.zhy.android.percent.support.PercentLinearLayout topMenu
        , android.widget.ImageButton searchIcon
        , android.view.View divider
        , com.pelsaza.ui.viewGroup.GifView gifView
        , com.zhy.android.percent.support.PercentRelativeLayout searchBar
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        , com.zhy.android.percent.support.PercentLinearLayout loadingLayout
        , android.widget.Button titleButton
        , com.zhy.android.percent.support.PercentLinearLayout operationView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.ImageButton searchBackButton
        , android.widget.ImageButton searchMenuButton
        , android.widget.Button deleteTextButton
        , android.widget.Button copyTextButton
        , com.zhy.android.percent.support.PercentLinearLayout searchMenu
        , android.widget.EditText searchText
        , android.widget.CheckBox selectAllCheck
        , android.widget.TextView titleText
        , com.zhy.android.percent.support.PercentRelativeLayout contentLayout
    ) {
        // ViewDataBinding sizes its per-slot observer storage from localFieldCount here, so any
        // slot number later passed to updateRegistration must be below this count.
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.bottomMenu = bottomMenu;
        this.copyButton = copyButton;
        this.cancelButton = cancelButton;
        this.operationMenu = operationMenu;
        this.deleteButton = deleteButton;
        this.topMenu = topMenu;
        this.searchIcon = searchIcon;
        this.divider = divider;
        this.gifView = gifView;
        this.searchBar = searchBar;
        this.swipeRefresh = swipeRefresh;
        this.loadingLayout = loadingLayout;
        this.titleButton = titleButton;
        this.operationView = operationView;
        this.recyclerView = recyclerView;
        this.searchBackButton = searchBackButton;
        this.searchMenuButton = searchMenuButton;
        this.deleteTextButton = deleteTextButton;
        this.copyTextButton = copyTextButton;
        this.searchMenu = searchMenu;
        this.searchText = searchText;
        this.selectAllCheck = selectAllCheck;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
    }
    /**
     * FileBrowserBindingImpl's version watches the model, marks every view dirty and schedules a
     * rebind; null is allowed and leaves the views showing default values.
     */
    public abstract void setModel(@Nullable com.pelsaza.viewmodel.ListState model);
}
