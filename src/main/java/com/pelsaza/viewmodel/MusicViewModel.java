/*
 * Holds the state of a music screen's operation bar, grid view and select-all control for data
 * binding. Reading a visibility getter turns its boolean into View.VISIBLE or View.GONE, so the
 * layout receives a visibility directly. Each setter writes its field and then notifies with a
 * fixed integer id. A bound view refreshes only for the id it listens on, so a setter with a
 * different id would leave the screen unchanged.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MusicViewModel extends BaseObservable {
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
     * The constructor sets only the four visibilities; text, title and colour start as null or 0
     * and select-all starts as false.
     */
    public MusicViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility, boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        this.isOperationVisibility = isOperationVisibility;
        this.isGridViewVisibility = isGridViewVisibility;
        this.isSelectAllVisibility = isSelectAllVisibility;
    }

    @Bindable
    public int getIsOperationVisibility() {
        // true gives View.VISIBLE and false gives View.GONE.
        return isOperationVisibility ? View.VISIBLE : View.GONE;
    }

    public void setIsOperationVisibility(boolean isOperationVisibility) {
        this.isOperationVisibility = isOperationVisibility;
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
        // The text is stored as given, and an empty or null string is passed on to the view
        // unchanged.
        this.operateText = operateText;
        notifyPropertyChanged(19);
    }

    @Bindable
    public boolean getIsSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        // Only the select-all flag is stored and notified; no per-item state is touched here.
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
