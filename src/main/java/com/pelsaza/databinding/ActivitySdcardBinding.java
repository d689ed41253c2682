/*
 * Declares the abstract binding for the SD-card screen layout, with a final reference to each of
 * 29 views and to the SDCardViewModel. The inflate overloads build the tree from
 * R.layout.activity_sdcard, and the bind overloads attach to an existing tree. Both go through
 * ViewDataBinding, which returns an instance of a concrete subclass; that subclass finds the views
 * and hands them to this constructor. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelsaza.viewModel.SDCardViewModel;

public abstract class ActivitySdcardBinding extends ViewDataBinding {

    @Bindable
    protected SDCardViewModel mViewModel;

    /**
     * Receives views the subclass has already found, in this exact parameter order, and stores
     * them. _localFieldCount is the number of observable fields the base class tracks. Because the
     * fields are final, the views stay fixed for the binding's lifetime.
     */
    protected ActivitySdcardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.zhy.android.percent.support.PercentLinearLayout bottomMenu
        , android.view.View devistion
        , com.pelsaza.ui.viewGroup.GifView gifview
        , com.zhy.android.percent.support.PercentRelativeLayout idRecyclerview
        , android.support.v4.widget.SwipeRefreshLayout layoutSwipeRefresh
        , com.zhy.android.percent.support.PercentLinearLayout loading
        , android.widget.Button operation
        , android.widget.Button operation2
        , android.support.v7.widget.RecyclerView recyclerview
        , com.zhy.android.percent.support.PercentLinearLayout sdcardAdd
        , android.widget.ImageButton sdcardAddbutton
        , android.widget.ImageButton sdcardBack
        , android.widget.ImageButton sdcardCancel
        , android.widget.Button sdcardCancle
        , com.zhy.android.percent.support.PercentLinearLayout sdcardCopy
        , android.widget.ImageButton sdcardCopybutton
        , com.zhy.android.percent.support.PercentLinearLayout sdcardCut
        , android.widget.ImageButton sdcardCutbutton
        , com.zhy.android.percent.support.PercentLinearLayout sdcardDelete
        , android.widget.ImageButton sdcardDeletebutton
        , android.widget.ImageButton sdcardSearch
        , android.widget.TextView sdcardTitle
        , android.widget.Button search
        , android.widget.ImageButton searchBack
        , android.widget.Button searchCancel
        , com.zhy.android.percent.support.PercentLinearLayout searchMenu
        , android.widget.EditText searchText
        , android.widget.CheckBox selectAll
        , com.zhy.android.percent.support.PercentRelativeLayout topMenu
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomMenu = bottomMenu;
        this.devistion = devistion;
        this.gifview = gifview;
        this.idRecyclerview = idRecyclerview;
        this.layoutSwipeRefresh = layoutSwipeRefresh;
        this.loading = loading;
        this.operation = operation;
        this.operation2 = operation2;
        this.recyclerview = recyclerview;
        this.sdcardAdd = sdcardAdd;
        this.sdcardAddbutton = sdcardAddbutton;
        this.sdcardBack = sdcardBack;
        this.sdcardCancel = sdcardCancel;
        this.sdcardCancle = sdcardCancle;
        this.sdcardCopy = sdcardCopy;
        this.sdcardCopybutton = sdcardCopybutton;
        this.sdcardCut = sdcardCut;
        this.sdcardCutbutton = sdcardCutbutton;
        this.sdcardDelete = sdcardDelete;
        this.sdcardDeletebutton = sdcardDeletebutton;
        this.sdcardSearch = sdcardSearch;
        this.sdcardTitle = sdcardTitle;
        this.search = search;
        this.searchBack = searchBack;
        this.searchCancel = searchCancel;
        this.searchMenu = searchMenu;
        this.searchText = searchText;
        this.selectAll = selectAll;
        this.topMenu = topMenu;
    }
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout bottomMenu;
    @NonNull
    public final android.view.View devistion;
    @NonNull
    public final com.pelsaza.ui.viewGroup.GifView gifview;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout idRecyclerview;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout layoutSwipeRefresh;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout loading;
    @NonNull
    public final android.widget.Button operation;
    @NonNull
    public final android.widget.Button operation2;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerview;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardAdd;
    @NonNull
    public final android.widget.ImageButton sdcardAddbutton;
    @NonNull
    public final android.widget.ImageButton sdcardBack;
    /**
     * sdcardCancel is an ImageButton, distinct from sdcardCancle below, which is a Button; the two
     * names differ only in spelling.
     */
    @NonNull
    public final android.widget.ImageButton sdcardCancel;
    @NonNull
    public final android.widget.Button sdcardCancle;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardCopy;
    @NonNull
    public final android.widget.ImageButton sdcardCopybutton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardCut;
    @NonNull
    public final android.widget.ImageButton sdcardCutbutton;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardDelete;
    @NonNull
    public final android.widget.ImageButton sdcardDeletebutton;
    @NonNull
    public final android.widget.ImageButton sdcardSearch;
    @NonNull
    public final android.widget.TextView sdcardTitle;
    /**
     * search is a Button, while sdcardSearch above is an ImageButton.
     */
    @NonNull
    public final android.widget.Button search;
    @NonNull
    public final android.widget.ImageButton searchBack;
    @NonNull
    public final android.widget.Button searchCancel;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout searchMenu;
    @NonNull
    public final android.widget.EditText searchText;
    @NonNull
    public final android.widget.CheckBox selectAll;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout topMenu;
    /**
     * The subclass supplies the body; the declared contract is only that null is accepted.
     */
    public abstract void setViewModel(@Nullable com.pelsaza.viewModel.SDCardViewModel ViewModel);

    /**
     * Returns the stored model, or null if none has been set.
     */
    @Nullable
    public com.pelsaza.viewModel.SDCardViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates under root with the default component. When attachToRoot is false, root only
     * supplies layout parameters and the new tree is not added to it.
     */
    @NonNull
    public static ActivitySdcardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The explicit component is typed as Object. inflateInternal performs the inflation, and the
     * cast relies on activity_sdcard mapping to this binding class.
     */
    @NonNull
    @Deprecated
    public static ActivitySdcardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivitySdcardBinding)ViewDataBinding.inflateInternal(inflater, com.pelsaza.R.layout.activity_sdcard, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the returned root belongs to no view group and uses no parent
     * layout parameters.
     */
    @NonNull
    public static ActivitySdcardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySdcardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivitySdcardBinding)ViewDataBinding.inflateInternal(inflater, com.pelsaza.R.layout.activity_sdcard, null, false, bindingComponent);
    }
    /**
     * The view must be the root of an activity_sdcard layout, because that layout id is what the
     * base bind receives.
     */
    @NonNull
    public static ActivitySdcardBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The other bind overload delegates here with the default component.
     */
    @NonNull
    @Deprecated
    public static ActivitySdcardBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ActivitySdcardBinding)bind(bindingComponent, view, com.pelsaza.R.layout.activity_sdcard);
    }
}
