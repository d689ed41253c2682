/*
 * Holds the image, checkbox visibility and checked state for one grid cell. There are no setters,
 * so changing a cell means building a new instance.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageGridViewModel  extends BaseObservable {
    private boolean isCheckBoxVisibility;
    private boolean isChecked;
    private Drawable image;

    public ImageGridViewModel(Drawable image, boolean isCheckBoxVisibility, boolean isChecked) {
        this.image=image;
        this.isCheckBoxVisibility = isCheckBoxVisibility;
        this.isChecked = isChecked;
    }

    @Bindable
    public Drawable getImage() {
        return image;
    }

    @Bindable
    public int getIsCheckBoxVisibility() {
        // true gives View.VISIBLE and false gives View.GONE, so a hidden checkbox takes no space.
        return isCheckBoxVisibility ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean getIsChecked() {
        return isChecked;
    }
}
