/*
 * Tracks whether a search is running or has finished, and derives the visibility of a loading view
 * and of a results list from those two flags.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

public class SearchViewModel extends BaseObservable {
    private boolean isSearching;
    private boolean isSearchFinish;
    private int LoadingViewVisibility;
    private int RecyclerViewVisibility;
    public SearchViewModel(boolean isSearching, boolean isSearchFinish) {
        this.isSearching = isSearching;
        this.isSearchFinish = isSearchFinish;
    }

    @Bindable
    public boolean getIsSearching() {
        return isSearching;
    }

    /**
     * Only the searching flag is notified here. Call setLoadingViewVisibility afterwards so the
     * loading view re-reads getIsLoadingViewVisibility.
     */
    public void setSearching(boolean searching) {
        isSearching = searching;
        notifyPropertyChanged(15);
    }
    @Bindable
    public boolean getIsSearchFinish() {
        return isSearchFinish;
    }

    public void setSearchFinish(boolean searchFinish) {
        isSearchFinish = searchFinish;
        notifyPropertyChanged(14);
    }

    @Bindable
    public int getIsLoadingViewVisibility(){
        // Recomputed on every read, so isSearching true gives View.VISIBLE. The field only caches
        // the last result.
        LoadingViewVisibility=isSearching?View.VISIBLE:View.GONE;
        return LoadingViewVisibility;
    }

    public void setLoadingViewVisibility() {
        notifyPropertyChanged(11);
    }

    @Bindable
    public int getIsRecyclerViewVisibility(){
        RecyclerViewVisibility=isSearchFinish?View.VISIBLE:View.GONE;
        return RecyclerViewVisibility;
    }

    /**
     * Stores nothing and only notifies, so the list visibility is re-derived from isSearchFinish.
     * That flag must be set first with setSearchFinish.
     */
    public void setRecyclerViewVisibility() {
        notifyPropertyChanged(13);
    }
}
