/*
 * Reads available and total storage once, at construction, and keeps both the raw byte counts and
 * formatted text for data binding. Used bytes are derived from those two readings. Later changes
 * come only through the setters, which store a value and notify its property id.
 */
package com.pelsaza.viewmodel;

import android.content.Context;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.SizeFormatter;

// notifyPropertyChanged arguments are the generated data binding property ids.
public class StorageState extends BaseObservable {

    private Context context;
    private long usedBytes;
    private long totalBytes;
    private String freeSpaceText;
    private String totalSpaceText;
    private String title;
    private String statusText;

    public StorageState(Context context) {
        this.context = context;
        loadStorageInfo();
    }

    private void loadStorageInfo() {
        long availableMemory = FileUtils.getAvailableMemory(context);
        freeSpaceText = SizeFormatter.formatSize(availableMemory);
        totalBytes = FileUtils.getTotalMemory(context);
        totalSpaceText = SizeFormatter.formatSize(totalBytes);
        // For example, 64,000,000,000 total and 16,000,000,000 available give 48,000,000,000 used;
        // nothing stops a negative result if available exceeds total.
        usedBytes = totalBytes - availableMemory;
    }

    @Bindable
    public String getFreeSpaceText() {
        return freeSpaceText;
    }

    @Bindable
    public String getStatusText() {
        return statusText;
    }

    @Bindable
    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTotalSpaceText() {
        return totalSpaceText;
    }

    @Bindable
    public long getUsedBytes() {
        return usedBytes;
    }

    public void setUsedBytes(long usedBytes) {
        this.usedBytes = usedBytes;
        notifyPropertyChanged(32);
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        notifyPropertyChanged(4);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(29);
    }
}
