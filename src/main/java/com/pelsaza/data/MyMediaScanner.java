/*
 * Scans one path with the system media scanner and reports through ScanListener when done. The
 * constructor connects at once, the connect callback starts the scan, and completion disconnects
 * and notifies, so each instance serves a single scan.
 */
package com.pelsaza.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MyMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    
	private MediaScannerConnection mMs;
	private String scanPath = "";
	private ScanListener listener;

	public MyMediaScanner(Context context, String scanPath, ScanListener listener) {
	
		this.scanPath = scanPath;
		this.listener = listener;
		
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();

	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		mMs.scanFile(scanPath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMs.disconnect();
		mMs = null;
		listener.onScanFinish();
	}
	
	public interface ScanListener{
		void onScanFinish();
	}

}
