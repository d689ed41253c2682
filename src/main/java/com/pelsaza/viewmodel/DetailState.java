/*
 * Backs a data-bound view with four section visibility flags plus a title, subtitle, count and
 * enabled flag. The flags are stored as booleans and turned into View visibility constants only
 * when a @Bindable getter is read. Each setter stores its value and then notifies with a fixed
 * property id, so the binding re-reads the matching getter. The constructor sets only the four
 * flags.
 */
package com.pelsaza.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

// notifyPropertyChanged arguments are the generated data binding property ids.
public class DetailState extends BaseObservable {

    private boolean headerVisible;
    private boolean footerVisible;
    private boolean bodyVisible;
    private boolean contentVisible;
    private boolean enabled;
    private String subtitle;
    private String title;
    private int count;
    /**
     * Title and subtitle start null, count starts at 0 and enabled starts false until their
     * setters run.
     */
    public DetailState(boolean headerVisible, boolean footerVisible, boolean bodyVisible, boolean contentVisible){
        this.headerVisible = headerVisible;
        this.footerVisible = footerVisible;
        this.bodyVisible = bodyVisible;
        this.contentVisible = contentVisible;
    }

    @Bindable
    public int getHeaderVisible() {
        // Returns View.GONE rather than View.INVISIBLE, so a hidden header takes no layout space.
        return headerVisible ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getFooterVisible() {
        return footerVisible ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getBodyVisible() {
        return bodyVisible ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getContentVisible() {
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


    public void setBodyVisible(boolean bodyVisible) {
        this.bodyVisible = bodyVisible;
        // The field is assigned before notifying, so a listener that re-reads getBodyVisible sees
        // the new value.
        notifyPropertyChanged(10);
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
        notifyPropertyChanged(9);
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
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
        // Any int is accepted, negatives included; no range check is made.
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
