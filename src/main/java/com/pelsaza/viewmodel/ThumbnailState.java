/*
 * Exposes one bindable thumbnail drawable; no code here assigns it, so getThumbnail returns null.
 */
package com.pelsaza.viewmodel;

import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class ThumbnailState extends BaseObservable {

    private Drawable thumbnail;

    @Bindable
    public Drawable getThumbnail() {
        return thumbnail;
    }
}
