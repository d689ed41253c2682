/*
 * Applies a freshly loaded document list to the outer activity for ScanSdReceiver. The list
 * becomes the adapter's data and fileList, the subtitle shows its count, and the loading view and
 * refresh spinner are turned off.
 */
package com.pelsaza.ui.activity;

import android.view.View;

import com.pelsaza.model.AppInfo;
import com.mobikin.pelsaza.R;

import java.util.Vector;

import rx.functions.Action1;

class DocumentActivity$ScanSdReceiver$1 implements Action1<Vector<AppInfo>> {
    final DocumentActivity.ScanSdReceiver receiver;

    DocumentActivity$ScanSdReceiver$1(DocumentActivity.ScanSdReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void call(Vector<AppInfo> files) {
        this.receiver.activity.mAdapter.setData(files);
        // The activity's item handlers index fileList by adapter position, so it must hold the
        // same new entries.
        this.receiver.activity.fileList = files;
        this.receiver.activity.musicViewModel.setSubtitle(this.receiver.activity.getResources().getString(R.string.document) + " ( " + files.size() + " )");
        this.receiver.activity.loadView.setVisibility(View.GONE);
        this.receiver.activity.mRefreshLayout.setRefreshing(false);
    }
}
