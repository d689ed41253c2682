/*
 * Wraps one FileInfo entry as a bindable list row. The name, icon and checked state are read from
 * that FileInfo each time a getter runs, so the row reflects the entry as it is when the binding
 * reads it.
 */
package com.pelsaza.viewModel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelsaza.model.FileInfo;

import java.io.File;

public class FileListViewModel extends BaseObservable {
    private Context context;
    private Drawable icon;
    private String name;
    private boolean isChecked;
    private String position;
    private FileInfo fileInfo;
    private boolean isCheckBoxVisibility;

    public FileListViewModel(Context context, FileInfo fileInfo, int position, boolean isCheckBoxVisibility) {
        this.context = context;
        this.fileInfo = fileInfo;
        // The index is kept as a string, so 3 becomes "3" and can be bound straight to text.
        this.position = position + "";
        this.isCheckBoxVisibility = isCheckBoxVisibility;
    }

    @Bindable
    public String getName() {
        // A folder gets its child count appended, so a folder "Music" with 12 entries shows
        // "Music(12)". If the folder path no longer exists, name keeps its previous value, which
        // is null on the first call.
        if (fileInfo.getType().equals("folder")) {
            File file = new File(fileInfo.getPath());
            if (file.exists()) {
                // listFiles returns null when the path cannot be listed; the plain name is shown then.
                File[] children = file.listFiles();
                name = children != null ? fileInfo.getName() + "(" + children.length + ")" : fileInfo.getName();
            }
        } else {
            name = fileInfo.getName();
        }
        return name;

    }

    @Bindable
    public Drawable getIcon() {
        icon = fileInfo.getImageId();
        return icon;
    }

    @Bindable
    public boolean getIsChecked() {
        // Read from the shared FileInfo on each call, so a change to fileInfo.isChecked shows up
        // once the view re-reads this property.
        isChecked = fileInfo.isChecked;
        return isChecked;
    }

    @Bindable
    public String getPosition() {

        return position;
    }

    public int getCheckBoxVisibility() {
        return isCheckBoxVisibility ? View.VISIBLE : View.GONE;
    }


}
