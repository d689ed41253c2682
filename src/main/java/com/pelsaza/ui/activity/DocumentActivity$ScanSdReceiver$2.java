/*
 * Ignores its string input and returns the documents that the outer activity's DocumentManager
 * finds through the application context.
 */
package com.pelsaza.ui.activity;

import com.pelsaza.model.AppInfo;

import java.util.Vector;

import rx.functions.Func1;

class DocumentActivity$ScanSdReceiver$2 implements Func1<String, Vector<AppInfo>> {
    final DocumentActivity.ScanSdReceiver receiver;

    DocumentActivity$ScanSdReceiver$2(DocumentActivity.ScanSdReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public Vector<AppInfo> call(String s) {
        return this.receiver.activity.documentData.getDocuments(this.receiver.activity.getApplicationContext());
    }
}
