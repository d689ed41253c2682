/*
 * Holds state for a data-bound view: a content visibility flag, title, subtitle, count and enabled
 * flag, each with a @Bindable getter and a setter that notifies. The header, footer and body flags
 * are stored, but only footerVisible has a setter and none of the three has a getter here.
 */
package com.pelsaza.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

// notifyPropertyChanged arguments are the generated data binding property ids.
public class ListState extends BaseObservable {

    private boolean headerVisible;
    private boolean footerVisible;
    private boolean bodyVisible;
    private boolean contentVisible;
    private boolean enabled;
    private String subtitle;
    private String title;
    private int count;
    /**
     * Stores all four flags; title and subtitle stay null until set.
     */
    public ListState(boolean headerVisible, boolean footerVisible, boolean bodyVisible, boolean contentVisible){
        this.headerVisible = headerVisible;
        this.footerVisible = footerVisible;
        this.bodyVisible = bodyVisible;
        this.contentVisible = contentVisible;
    }
    @Bindable
    public int getContentVisible() {
        // Converts the flag on each read: true gives View.VISIBLE and false gives View.GONE.
        return contentVisible ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getCount(){
        return count;
    }

    @Bindable
    public boolean getEnabled(){
        return enabled;
    }

    @Bindable
    public String getSubtitle(){
        return subtitle;
    }

    @Bindable
    public String getTitle(){
        return title;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        // Id 12 matches the one DetailState.setFooterVisible sends.
        notifyPropertyChanged(12);
    }

    public void setContentVisible(boolean contentVisible) {
        this.contentVisible = contentVisible;
        notifyPropertyChanged(17);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(19);
    }

    public void setCount(int count) {
        this.count = count;
        notifyPropertyChanged(20);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(16);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // A null subtitle is stored as given, like any other value.
        notifyPropertyChanged(30);
    }
}
