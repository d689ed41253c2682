/*
 * Exposes device memory figures for a home screen through data binding. The constructor reads
 * available and total memory once, formats both as strings and derives used memory from them.
 * Later changes arrive only through the setters, and each setter notifies bound views with its own
 * id.
 */
package com.pelsaza.viewModel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.util.Log;
import android.view.View;

import com.pelsaza.data.DataManager;
import com.pelsaza.data.FileSize;

public class HomeViewModel extends BaseObservable {

    private Context context;
    private String text;
    private String availableMemoryStr;
    private String totalMemoryStr;
    private String cleanMemory;
    private long usedMemory;
    private long totalMemory;


    public HomeViewModel(Context context) {
        this.context = context;
        Init();
    }

    private void Init() {
        // The available memory is kept as a long before it is formatted, so values above the
        // int range are preserved.
        long availableMemory = (long) DataManager.getAvailMemory(context);
        availableMemoryStr = FileSize.FormetFileSize(availableMemory);
        totalMemory = DataManager.getTotalMemory(context);
        totalMemoryStr = FileSize.FormetFileSize(totalMemory);
        // Used memory is the difference, so a total of 4,000,000 and 1,500,000 available give
        // 2,500,000.
        usedMemory = totalMemory - availableMemory;
    }

    @Bindable
    public String getText() {
        return this.text;
    }


    public void setText(String text) {
        this.text = text;
        notifyPropertyChanged(29);
    }

    /**
     * Each call builds a new listener that only writes a log line when the view is clicked.
     */
    public View.OnClickListener onClickTest() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("==========", "hello");
            }
        };
    }

    @Bindable
    public String getCleanMemory() {
        return cleanMemory;
    }

    public void setCleanMemory(String cleanMemory) {
        this.cleanMemory = cleanMemory;
        notifyPropertyChanged(4);
    }

    @Bindable
    public long getUsedMemory() {
        return usedMemory;
    }

    /**
     * Only the raw number changes here; the formatted strings set up in the constructor are not
     * recomputed.
     */
    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
        notifyPropertyChanged(32);
    }

    @Bindable
    public long getTotalMemory() {
        return totalMemory;
    }

    /**
     * The Integer is unboxed into the long field, so passing null throws a NullPointerException.
     */
    public void setTotalMemory(Integer totalMemory) {
        this.totalMemory = totalMemory;
        notifyPropertyChanged(31);
    }

    @Bindable
    public String getAvailableMemoryStr() {
        return availableMemoryStr;
    }

    public void setAvailableMemoryStr(String availableMemoryStr) {
        this.availableMemoryStr = availableMemoryStr;
        notifyPropertyChanged(1);
    }

    public String getTotalMemoryStr() {
        return totalMemoryStr;
    }

}
