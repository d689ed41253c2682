/*
 * Holds the state of an image browsing screen for data binding. This covers a directory area with
 * camera, picture and screenshot entries, each with an image and a total string, plus the grid,
 * the operation bar and the select-all control. Boolean flags become View.VISIBLE or View.GONE
 * when read. Each setter stores the new value and calls notifyPropertyChanged with that property's
 * id, so only views bound to that one property refresh. Unlike the movie and music screen models,
 * this one also exposes the directory visibility and the three entries.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageViewModel extends BaseObservable {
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
     * The four flags fix the starting visibilities. Images, totals, title, text and colour start
     * as null or 0, and select-all starts as false, until their setters run.
     */
    public ImageViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility, boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isDirectoryVisibility =isDirectoryVisibility;
        this.isOperationVisibility = isOperationVisibility;
        this.isGridViewVisibility = isGridViewVisibility;
        this.isSelectAllVisibility=isSelectAllVisibility;
    }


    @Bindable
    public int getIsDirectoryVisibility() {
        // Hiding the directory area uses View.GONE, so other content can take its space.
        return isDirectoryVisibility ? View.VISIBLE : View.GONE;
    }

    public void setIsDirectoryVisibility(boolean isDirectoryVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        notifyPropertyChanged(9);
    }

    @Bindable
    public int getIsOperationVisibility() {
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
    public String getCameraTotal() {
        return cameraTotal;
    }

    /**
     * Totals are kept as ready-to-show strings; this class does no counting or formatting.
     */
    public void setCameraTotal(String cameraTotal) {
        this.cameraTotal = cameraTotal;
        notifyPropertyChanged(3);
    }

    @Bindable
    public String getPictureTotal() {
        return pictureTotal;
    }

    public void setPictureTotal(String pictureTotal) {
        this.pictureTotal = pictureTotal;
        notifyPropertyChanged(23);
    }

    @Bindable
    public String getScreenshotTotal() {
        return screenshotTotal;
    }

    public void setScreenshotTotal(String screenshotTotal) {
        this.screenshotTotal = screenshotTotal;
        notifyPropertyChanged(27);
    }

    @Bindable
    public Drawable getCameraImage() {
        return cameraImage;
    }

    /**
     * The drawable is kept as the reference passed in and returned unchanged by getCameraImage.
     */
    public void setCameraImage(Drawable cameraImage) {
        this.cameraImage = cameraImage;
        notifyPropertyChanged(2);
    }

    @Bindable
    public Drawable getPictureImage() {
        return pictureImage;
    }

    public void setPictureImage(Drawable pictureImage) {
        this.pictureImage = pictureImage;
        notifyPropertyChanged(22);
    }

    @Bindable
    public Drawable getScreenshotImage() {
        return screenshotImage;
    }

    public void setScreenshotImage(Drawable screenshotImage) {
        this.screenshotImage = screenshotImage;
        notifyPropertyChanged(26);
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
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        // Stores only the state of the select-all control and notifies it; this class changes no
        // per-item checked state.
        isSelectAll = selectAll;
        notifyPropertyChanged(16);
    }

    @Bindable
    public int getOperationColor() {
        // Returned as the int passed to setOperationColor, so the bound view applies it as given.
        return operationColor;
    }

    public void setOperationColor(int operationColor) {
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }
}
