/*
 * Scans one file path through the media scanner and reports when it is done. The constructor
 * connects at once, the connect callback starts the scan, and the completion callback disconnects
 * and notifies the listener exactly once.
 */
package com.pelsaza.clean;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner;
	private String path;
	private ScanFinishListener listener;

	public MediaScanClient(Context context, String path, ScanFinishListener listener) { 
		this.path = path;
		this.listener = listener;
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The connection is dropped and nulled here, so each instance handles a single scan.
		scanner.disconnect();
		scanner = null;
		listener.onScanFinish();
	}
	
	public interface ScanFinishListener {
		abstract public void onScanFinish();
	}
}
