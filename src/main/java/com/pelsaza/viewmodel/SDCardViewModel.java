/*
 * Holds the checkbox, operation bar and select-all state of a storage browsing screen for data
 * binding. The constructor sets the two visibilities, while the operation text, colour and
 * select-all state start as null, 0 and false until they are set. Each setter writes its field and
 * then notifies with its id, so bound views re-read it.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

public class SDCardViewModel extends BaseObservable {
    private boolean isCheckBoxVisibility;
    private boolean isOperationVisibility;
    private boolean isSelectAll;
    private int operationColor;
    private String operationText;


    public SDCardViewModel(boolean isCheckBoxVisibility, boolean isOperationVisibility) {
        this.isCheckBoxVisibility = isCheckBoxVisibility;
        this.isOperationVisibility = isOperationVisibility;
    }


    @Bindable
    public int getIsCheckBoxVisibility() {
        // true gives View.VISIBLE and false gives View.GONE, so hidden checkboxes take no space.
        return isCheckBoxVisibility ? View.VISIBLE : View.GONE;
    }

    public void setCheckBoxVisibility(boolean isCheckBoxVisibility) {
        this.isCheckBoxVisibility = isCheckBoxVisibility;
        notifyPropertyChanged(7);
    }

    @Bindable
    public int getIsOperationVisibility() {
        return isOperationVisibility ? View.VISIBLE : View.GONE;
    }

    public void setOperationVisibility(boolean isOperationVisibility) {
        this.isOperationVisibility = isOperationVisibility;
        notifyPropertyChanged(12);
    }

    @Bindable
    public String getOperationText() {
        return operationText;
    }

    /**
     * Here the text property is operationText, notified with its own id, while the other screen
     * models use operateText.
     */
    public void setOperationText(String operationText) {
        this.operationText = operationText;
        notifyPropertyChanged(21);
    }

    @Bindable
    public int getOperationColor() {
        return operationColor;
    }


    public void setOperationColor(int operationColor) {
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }

    @Bindable
    public boolean getIsSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean isSelectAll) {
        // The field is written before the notification, so the view reads the new state.
        this.isSelectAll = isSelectAll;
        notifyPropertyChanged(16);
    }
}
