/*
 * Tracks header and footer visibility for data binding and exposes each as View.VISIBLE or
 * View.GONE. The setters change a flag and notify one id; the refresh methods notify a different
 * id without changing any state.
 */
package com.pelsaza.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

// notifyPropertyChanged arguments are the generated data binding property ids.
public class HeaderFooterState extends BaseObservable {

    private boolean headerVisible;
    private boolean footerVisible;

    private int headerVisibility;
    private int footerVisibility;

    public HeaderFooterState(boolean headerVisible, boolean footerVisible){
        this.headerVisible = headerVisible;
        this.footerVisible = footerVisible;

    }

    @Bindable
    public int getHeaderVisibility(){
        // The cached int is recomputed on every read, so it matches the flag as of the last getter
        // call.
        headerVisibility = headerVisible ? View.VISIBLE : View.GONE;
        return headerVisibility;
    }

    @Bindable
    public int getFooterVisibility(){
        footerVisibility = footerVisible ? View.VISIBLE : View.GONE;
        return footerVisibility;
    }

    public void refreshHeader(){
        // Id 11 differs from the 15 used by setHeaderVisible.
        notifyPropertyChanged(11);
    }

    public void refreshFooter(){
        notifyPropertyChanged(13);
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        notifyPropertyChanged(14);
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
        notifyPropertyChanged(15);
    }
}
