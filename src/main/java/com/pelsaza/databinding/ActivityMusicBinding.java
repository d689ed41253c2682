/*
 * Declares the views of the activity_music layout, field for field the same set as
 * ActivityMovieBinding, together with a MusicViewModel slot. A concrete subclass maps the views
 * and hands them to the constructor in a fixed order, and this class keeps them as public final
 * fields. Callers create a binding through inflate, which builds a new tree from
 * R.layout.activity_music, or through bind, which wraps a tree that already exists. The overloads
 * without a component argument fill in DataBindingUtil's default component and then delegate to
 * the deprecated forms.
 */
package com.pelsaza.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewModel.MusicViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public abstract class ActivityMusicBinding extends ViewDataBinding {
    /**
     * Final fields: a binding keeps the same view objects for its whole life and never swaps them.
     */
    public final ImageButton back;
    public final PercentLinearLayout bottomMenu;
    public final ImageButton cancel;
    public final Button cancle;
    public final PercentLinearLayout copy;
    public final ImageButton copybutton;
    public final PercentLinearLayout delete;
    public final ImageButton deletebutton;
    public final View devistion;
    public final GifView gifview;
    public final PercentRelativeLayout idRecyclerview;
    public final SwipeRefreshLayout layoutSwipeRefresh;
    public final PercentLinearLayout loading;
    public final Button operation;
    public final PercentLinearLayout operationView;
    public final RecyclerView recyclerview;
    public final ImageButton search;
    public final ImageButton searchBack;
    public final Button searchButton;
    public final Button searchCancel;
    public final PercentLinearLayout searchMenu;
    public final EditText searchText;
    public final CheckBox selectAll;
    public final TextView title;
    public final PercentRelativeLayout topMenu;
    /**
     * Protected, so subclasses can read it directly; callers go through getViewModel and the
     * abstract setViewModel.
     */
    @Bindable
    protected MusicViewModel mViewModel;

    /**
     * The constructor only records the views it is given. Observing the model and rebinding are
     * left to the subclass, which must match this parameter order exactly.
     */
    protected ActivityMusicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton back
        , PercentLinearLayout bottomMenu
        , ImageButton cancel
        , Button cancle
        , PercentLinearLayout copy
        , ImageButton copybutton
        , PercentLinearLayout delete
        , ImageButton deletebutton
        , View devistion
        , GifView gifview
        , PercentRelativeLayout idRecyclerview
        , SwipeRefreshLayout layoutSwipeRefresh
        , PercentLinearLayout loading
        , Button operation
        , PercentLinearLayout operationView
        , RecyclerView recyclerview
        , ImageButton search
        , ImageButton searchBack
        , Button searchButton
        , Button searchCancel
        , PercentLinearLayout searchMenu
        , EditText searchText
        , CheckBox selectAll
        , TextView title
        , PercentRelativeLayout topMenu
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.bottomMenu = bottomMenu;
        this.cancel = cancel;
        this.cancle = cancle;
        this.copy = copy;
        this.copybutton = copybutton;
        this.delete = delete;
        this.deletebutton = deletebutton;
        this.devistion = devistion;
        this.gifview = gifview;
        this.idRecyclerview = idRecyclerview;
        this.layoutSwipeRefresh = layoutSwipeRefresh;
        this.loading = loading;
        this.operation = operation;
        this.operationView = operationView;
        this.recyclerview = recyclerview;
        this.search = search;
        this.searchBack = searchBack;
        this.searchButton = searchButton;
        this.searchCancel = searchCancel;
        this.searchMenu = searchMenu;
        this.searchText = searchText;
        this.selectAll = selectAll;
        this.title = title;
        this.topMenu = topMenu;
    }
    /**
     * Implementations are expected to register the model for change events and request a rebind,
     * not just store it.
     */
    public abstract void setViewModel(MusicViewModel viewModel);
    /**
     * Returns whatever was last stored, which is null before any model is set.
     */
    public MusicViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Delegates with the default binding component.
     */
    public static ActivityMusicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMusicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Passes R.layout.activity_music so the base class builds this layout's binding before the
        // cast.
        return (ActivityMusicBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_music, root, attachToRoot, bindingComponent);
    }
    public static ActivityMusicBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMusicBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // No parent: the tree is returned unattached, and the root element's layout parameters are
        // not resolved against a container.
        return (ActivityMusicBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_music, null, false, bindingComponent);
    }
    public static ActivityMusicBinding bind(View view) {
        // Wraps an already-inflated activity_music root with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMusicBinding bind(View view, Object bindingComponent) {
        // The cast succeeds only if the layout id yields an ActivityMusicBinding, so the view
        // passed in must be the root of activity_music.
        return (ActivityMusicBinding)bind(bindingComponent, view, R.layout.activity_music);
    }
}
