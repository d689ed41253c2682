/*
 * Holds typed references to the home layout's views, among them several image buttons, a memory
 * area with a RoundProgressBar and text views, and a group of manager entry views, plus one
 * bindable StorageState model field. A subclass finds the views and passes them to the
 * constructor, which stores each in a final public field. Unlike FileBrowserBinding and
 * ManagerListBinding, this class declares no setModel. Code holding only a HomeBinding must
 * therefore set the model through setVariable or cast to HomeBindingImpl.
 */
package com.pelsaza.binding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class HomeBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageButton settingButton;
    @NonNull
    public final android.widget.ImageButton qrScanButton;
    @NonNull
    public final android.widget.ImageView appIconView;
    @NonNull
    public final android.widget.ImageButton cleanMemoryButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout memoryLayout;
    @NonNull
    public final android.widget.TextView availableMemoryText;
    @NonNull
    public final android.widget.TextView totalMemoryText;
    @NonNull
    public final com.pelsaza.ui.viewGroup.RoundProgressBar memoryProgress;
    @NonNull
    public final android.widget.TextView memoryCleanedText;
    @NonNull
    public final android.widget.ImageButton appManagerButton;
    @NonNull
    public final android.widget.ImageButton fileManagerButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout appManagerView;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout wifiManagerView;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout memoryDetailsLayout;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout functionModuleLayout;
    @NonNull
    public final com.zhy.android.percent.support.PercentLinearLayout memoryCleanedLayout;
    @NonNull
    public final android.widget.ImageButton exitButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout fileManagerView;
    @NonNull
    public final android.widget.TextView wifiConnectionText;
    @NonNull
    public final android.widget.ImageButton wifiConnectionButton;
    @NonNull
    public final com.zhy.android.percent.support.PercentRelativeLayout topLayout;
    // variables
    @Bindable
    protected com.pelsaza.viewmodel.StorageState model;

    /**
     * localFieldCount is the number of objects the subclass will observe; the 21 views follow in
     * field order and each is stored unchanged.
     */
    protected HomeBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageButton settingButton
        , android.widget.ImageButton qrScanButton
        , android.widget.ImageView appIconView
        , android.widget.ImageButton cleanMemoryButton
        , com.zhy.android.percent.support.PercentRelativeLayout memoryLayout
        , android.widget.TextView availableMemoryText
        , android.widget.TextView totalMemoryText
        , com.pelsaza.ui.viewGroup.RoundProgressBar memoryProgress
        , android.widget.TextView memoryCleanedText
        , android.widget.ImageButton appManagerButton
        , android.widget.ImageButton fileManagerButton
        , com.zhy.android.percent.support.PercentRelativeLayout appManagerView
        , com.zhy.android.percent.support.PercentRelativeLayout wifiManagerView
        , com.zhy.android.percent.support.PercentLinearLayout memoryDetailsLayout
        , com.zhy.android.percent.support.PercentLinearLayout functionModuleLayout
        , com.zhy.android.percent.support.PercentLinearLayout memoryCleanedLayout
        , android.widget.ImageButton exitButton
        , com.zhy.android.percent.support.PercentRelativeLayout fileManagerView
        , android.widget.TextView wifiConnectionText
        , android.widget.ImageButton wifiConnectionButton
        , com.zhy.android.percent.support.PercentRelativeLayout topLayout
    ) {
        // ViewDataBinding sizes its observer slots from localFieldCount, so slot numbers later
        // used with updateRegistration must stay below it.
        super(bindingComponent, root, localFieldCount);
        // Which view lands in each field depends only on the argument position the subclass uses,
        // not on the view's id.
        this.settingButton = settingButton;
        this.qrScanButton = qrScanButton;
        this.appIconView = appIconView;
        this.cleanMemoryButton = cleanMemoryButton;
        this.memoryLayout = memoryLayout;
        this.availableMemoryText = availableMemoryText;
        this.totalMemoryText = totalMemoryText;
        this.memoryProgress = memoryProgress;
        this.memoryCleanedText = memoryCleanedText;
        this.appManagerButton = appManagerButton;
        this.fileManagerButton = fileManagerButton;
        this.appManagerView = appManagerView;
        this.wifiManagerView = wifiManagerView;
        this.memoryDetailsLayout = memoryDetailsLayout;
        this.functionModuleLayout = functionModuleLayout;
        this.memoryCleanedLayout = memoryCleanedLayout;
        this.exitButton = exitButton;
        this.fileManagerView = fileManagerView;
        this.wifiConnectionText = wifiConnectionText;
        this.wifiConnectionButton = wifiConnectionButton;
        this.topLayout = topLayout;
    }
}
