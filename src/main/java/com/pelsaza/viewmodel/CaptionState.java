/*
 * Holds a caption and an enabled flag for data binding; each setter stores its value and then
 * notifies listeners with that property's binding id. The header and footer flags are set only by
 * the constructor.
 */
package com.pelsaza.viewmodel;

import androidx.databinding.BaseObservable;

// notifyPropertyChanged arguments are the generated data binding property ids.
public class CaptionState extends BaseObservable {

    private boolean headerVisible;
    private boolean footerVisible;
    private boolean enabled;
    private String caption;
    public CaptionState(boolean headerVisible, boolean footerVisible){
        this.headerVisible = headerVisible;
        this.footerVisible = footerVisible;
    }
    public void setCaption(String caption) {
        this.caption = caption;
        notifyPropertyChanged(21);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(16);
    }
}
