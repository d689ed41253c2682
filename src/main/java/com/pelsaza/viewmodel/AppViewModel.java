/*
 * Holds the state of a screen's operation bar, grid view and select-all control for data binding.
 * Views bind to the getters, and each visibility flag is turned into View.VISIBLE or View.GONE
 * when it is read, so the layout gets a visibility value directly. Each setter stores its value
 * and then calls notifyPropertyChanged with an integer id. Bound views then re-read the getter
 * registered under that id, so a change shows on screen only after its setter has run.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppViewModel extends BaseObservable {
    private boolean isDirectoryVisibility = false;
    private boolean isOperationVisibility = false;
    private boolean isGridViewVisibility = false;
    private boolean isSelectAllVisibility = false;
    private Drawable cameraImage;
    private Drawable pictureImage;
    private Drawable screenshotImage;
    private String cameraTotal;
    private String pictureTotal;
    private String screenshotTotal;
    private String operateText;
    private int operationColor;
    private String title;
    private boolean isSelectAll = false;

    /**
     * The four flags set the starting visibilities. Every other property keeps its default until
     * its setter runs: null for text, 0 for the colour and false for select-all.
     */
    public AppViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility, boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        this.isOperationVisibility = isOperationVisibility;
        this.isGridViewVisibility = isGridViewVisibility;
        this.isSelectAllVisibility = isSelectAllVisibility;
    }

    @Bindable
    public int getIsOperationVisibility() {
        // true maps to View.VISIBLE and false to View.GONE, so a hidden bar takes no layout space
        // instead of just being invisible.
        return isOperationVisibility ? View.VISIBLE : View.GONE;
    }

    public void setIsOperationVisibility(boolean isOperationVisibility) {
        this.isOperationVisibility = isOperationVisibility;
        // The field is written before the notification, so a view that re-reads on notify always
        // sees the new value.
        notifyPropertyChanged(12);
    }

    @Bindable
    public int getIsGridViewVisibility() {
        return isGridViewVisibility ? View.VISIBLE : View.GONE;
    }

    public void setGridViewVisibility(boolean isGridViewVisibility) {
        this.isGridViewVisibility = isGridViewVisibility;
        notifyPropertyChanged(10);
    }


    @Bindable
    public int getIsSelectAllVisibility() {
        return isSelectAllVisibility ? View.VISIBLE : View.GONE;
    }

    public void setIsSelectAllVisibility(boolean isSelectAllVisibility) {
        this.isSelectAllVisibility = isSelectAllVisibility;
        notifyPropertyChanged(17);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(30);
    }

    @Bindable
    public String getOperateText() {
        return operateText;
    }

    public void setOperateText(String operateText) {
        this.operateText = operateText;
        notifyPropertyChanged(19);
    }

    @Bindable
    public boolean getIsSelectAll() {
        // Returned as a plain boolean rather than a visibility value, so the view can bind it to a
        // checked state.
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        notifyPropertyChanged(16);
    }

    @Bindable
    public int getOperationColor() {
        return operationColor;
    }

    public void setOperationColor(int operationColor) {
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }
}
