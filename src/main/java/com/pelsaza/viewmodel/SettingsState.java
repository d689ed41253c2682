/*
 * Holds content visibility, title, subtitle, count and an enabled flag for data binding, using the
 * same property ids as the matching setters in ListState and DetailState. The header, footer and
 * body flags are set only in the constructor. Only contentVisible is exposed, as a View visibility
 * constant.
 */
package com.pelsaza.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

// notifyPropertyChanged arguments are the generated data binding property ids.
public class SettingsState extends BaseObservable {

    private boolean headerVisible;
    private boolean footerVisible;
    private boolean bodyVisible;
    private boolean contentVisible;
    private boolean enabled;
    private String subtitle;
    private String title;
    private int count;

    public SettingsState(boolean headerVisible, boolean footerVisible, boolean bodyVisible, boolean contentVisible){
        this.headerVisible = headerVisible;
        this.footerVisible = footerVisible;
        this.bodyVisible = bodyVisible;
        this.contentVisible = contentVisible;
    }
    @Bindable
    public int getContentVisible() {
        // A false flag yields View.GONE, which removes the content from layout rather than just
        // hiding it.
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

    public void setContentVisible(boolean contentVisible) {
        this.contentVisible = contentVisible;
        // Assigns before notifying, so a re-read of getContentVisible returns the new flag.
        notifyPropertyChanged(17);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(19);
    }

    public void setCount(int count) {
        this.count = count;
        // Stores the value as given; for example, setCount(0) notifies with id 20 and getCount
        // then returns 0.
        notifyPropertyChanged(20);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(16);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(30);
    }
}
