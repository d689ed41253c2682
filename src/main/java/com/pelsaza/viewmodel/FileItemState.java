package com.pelsaza.viewmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.pelsaza.model.AppInfo;

import java.io.File;

/**
 * visible, summary and icon are never assigned here, so getVisibility returns View.GONE and
 * getSummary returns null unless set elsewhere.
 */
public class FileItemState extends BaseObservable {

    private boolean visible;
    private AppInfo entry;
    private boolean selected;
    private Drawable icon;
    private String label;
    private String summary;

    public FileItemState(AppInfo entry) {
        this.entry = entry;
    }

    public int getVisibility(){
        return visible ? View.VISIBLE : View.GONE;
    }
    @Bindable
    public Drawable getIcon(){
        icon = entry.getIcon();
        return icon;
    }

    @Bindable
    public boolean getSelected(){
        selected = entry.selected;
        return selected;

    }

    @Bindable
    public String getLabel(){
        // Folders show the number of entries they contain
        if(entry.getVersion().equals("folder")){
            File file = new File(entry.getSummary());
            File[] children = file.listFiles();
            if (file.exists() && children != null) {
                // listFiles() returns null when the path is not a readable directory, so the
                // count is only shown when a listing is available.
                label = entry.getTitle() + "(" + children.length + ")";
            }
        }else{
            label = entry.getTitle();
        }
        return label;
    }

    @Bindable
    public String getSummary(){
        return summary;
    }


}
