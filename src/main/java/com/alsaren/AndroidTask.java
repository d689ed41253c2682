/*
 * Carries one command exchanged with a device: its id, command code, status, payload and progress.
 * It also holds the socket or channel the command uses and the connection key that DhModuleManager
 * files tasks under. Cancelling is delegated to the module given to setModule.
 */
package com.alsaren;

import com.alsaren.module.DhModule;

import java.net.Socket;
import java.nio.channels.SelectableChannel;

public class AndroidTask {
	public static class ProgressData {
		public int step;
		public int total;
	}

	public long taskId ;
	public int commandType ;
	public short status ;

	public int dataLength ;
	private DhModule module;

	public Object data;
	/**
	 * Defaults to false in the constructor.
	 */
	public boolean dataOwner ;
	public String deviceId ;
	public ProgressData pd ;

	public Socket socket = null;
	public SelectableChannel channel = null;
	public Object connectObject = null;;// according to connection change

	public AndroidTask() {
		super();
		socket = null;
		data = null;
		dataLength = 0;
		deviceId = null;
		pd = null;
		module = null;
		socket = null;
		channel = null;
		dataOwner = false;
	}

	public void setModule(DhModule module) {
		this.module = module;
	}

	/**
	 * Requires an earlier setModule call with a non-null module; otherwise this throws
	 * NullPointerException.
	 */
	public void cancel() {
		module.cancelTask(this);
	}

	public enum TaskStatus {
		kTaskStatusUnDo // such as upload file before app accept upload
		, kTaskStatusFinish, kTaskStatusDoing, kTaskStatusClientParseError, kTaskStatusServerParseError, kTaskStatusAbort, kTaskStatusFail
	}
}
