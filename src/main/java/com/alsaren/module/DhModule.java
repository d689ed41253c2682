/*
 * Base class for modules that handle commands and pass messages to one another. Modules form an
 * observer chain: Connect registers a receiver, and NotifyObserver hands each message to every
 * receiver's ReceiveMessage. Outgoing bytes get a 36-byte header built from the task and are
 * stored back into the task. Observers then receive kModuleMessageCommunicateSend with the task as
 * the connection object. The base versions of DoCommand, RecvCommand, cancelTask and
 * ReceiveMessage do nothing.
 */
package com.alsaren.module;

import android.content.Context;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.util.CommandBytesStream;
import com.alsaren.util.ZipUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DhModule {
	public final int moduleVersion_ = 0;
	protected Context context = null;

	public Context getContext() {
		return context;
	}

	/**
	 * Keeps only the first context: once one is set, later calls are ignored, so a module shared
	 * by several commands is initialised once.
	 */
	public void init(Context ctx) {
		if (context != null) {
			return;
		}
		this.context = ctx;
	}

	public void destroy() {

	}

	// Connect to another module to get message from this module;
	public DhModule Connect(DhModule another) {
		modules_.add(another);
		return this;
	}

	// Disconnect to another module
	public DhModule DisConnect(DhModule another) {
		modules_.remove(another);
		return this;
	}

	protected ArrayList<DhModule> modules_ = new ArrayList<DhModule>();

	/**
	 * Receivers are notified in the order they were connected, and a module connected twice is
	 * notified twice. Calling Connect or DisConnect from inside ReceiveMessage changes the list
	 * during this loop and makes it throw ConcurrentModificationException.
	 */
	public void NotifyObserver(Object connectObject, DhModuleMessage message) {
		for (DhModule module : modules_) {
			module.ReceiveMessage(connectObject, message);
		}
	}

	public void ReceiveMessage(Object connectObject, DhModuleMessage message) {

	}

	public boolean DoCommand(AndroidTask task) {
		return false;
	}

	public boolean RecvCommand(AndroidTask task) {
		return false;
	}

	public boolean cancelTask(AndroidTask whichTask) {
		return false;
	}

	/**
	 * Writes version, a NUL, a JSON-like object and another NUL. info is inserted unquoted, so it
	 * must already be JSON text. An empty info becomes an empty string literal, and a null info
	 * leaves the key out. A null uuid is written as the word null inside quotes. For string
	 * content, dateStr is compressed into ao.data, replacing any earlier payload.
	 */
	public boolean sendQuickCommand(AndroidTask task, AndroidObject ao) {
		StringBuffer sb = new StringBuffer();
		sb.append(ao.version).append('\0');
		sb.append("{\"stage\":" + ao.stage);
		sb.append(",\"code\":" + ao.code);
		sb.append(",\"uuid\":\"" + ao.uuid + "\"");
		sb.append(",\"type\":" + ao.type);
		if (ao.info != null) {
			sb.append(",\"info\":");
			if (ao.info.length() > 0) {
				sb.append(ao.info);
			} else {
				sb.append("\"\"");
			}
		}
		sb.append("}").append('\0');
		if (ao.type == AndroidObject.kIAUObjectContentTypeString && ao.dateStr != null && ao.dateStr.length() > 0) {
			ao.data = ZipUtils.compressString(ao.dateStr);
			ao.data_length = ao.data.length;
		}
		String resultStr = sb.toString();

		try {
			byte[] dataBytes = resultStr.getBytes("UTF-8");
			if (ao.data != null && ao.data.length > 0) {
				dataBytes = CommandBytesStream.combByteWithLength(dataBytes, ao.data, (int) ao.data_length);
			}
			return SendMessageByteArrayWithLength(dataBytes, dataBytes.length, task);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean SendMessageByteArrayWithLength(byte[] byteArray, int length, AndroidTask task) {
		try {
			byte[] taskData = AddCommandDataToTaskStatus(task);

			byte[] dataLengthByte = CommandBytesStream.longToBytes(length);
			// Fills bytes 28 to 35 of the header, which AddCommandDataToTaskStatus leaves zero,
			// with the payload length.
			System.arraycopy(dataLengthByte, 0, taskData, 28, 8);
			byte[] newByteArray = CommandBytesStream.combByteWithLength(taskData, byteArray, length);

			task.dataLength = newByteArray.length;
			task.data = newByteArray;

			DhModuleMessage message = DhModuleMessage.kModuleMessageCommunicateSend;
			NotifyObserver(task, message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean SendMessageByteArray(byte[] byteArray, AndroidTask task) {
		return SendMessageByteArrayWithLength(byteArray, byteArray.length, task);
	}

	public boolean SendMessage(String string, AndroidTask task) {
		byte[] byteArray = null;
		try {
			byteArray = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			return false;
		}
		return SendMessageByteArray(byteArray, task);
	}

	/**
	 * Header layout: bytes 0 to 7 hold the text kCommand, 8 to 13 the values 1 to 6, 14 to 21
	 * taskId, 22 to 25 commandType, 26 and 27 status, and 28 to 35 stay zero for the caller to
	 * fill.
	 */
	protected byte[] AddCommandDataToTaskStatus(AndroidTask task) {
		byte[] taskData = new byte[36];
		int idx = 0;

		byte[] headstr = null;
		try {
			headstr = "kCommand".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		System.arraycopy(headstr, 0, taskData, idx, 8);
		idx += 8;

		taskData[idx++] = 1;
		taskData[idx++] = 2;
		taskData[idx++] = 3;
		taskData[idx++] = 4;
		taskData[idx++] = 5;
		taskData[idx++] = 6;

		byte[] taskIDByte = CommandBytesStream.longToBytes(task.taskId);
		System.arraycopy(taskIDByte, 0, taskData, idx, 8);
		idx += 8;

		byte[] taskCommandType = CommandBytesStream.intToBytes(task.commandType);
		System.arraycopy(taskCommandType, 0, taskData, idx, 4);
		idx += 4;

		byte[] taskStatusByte = CommandBytesStream.shortToBytes(task.status);
		System.arraycopy(taskStatusByte, 0, taskData, idx, 2);
		idx += 2;

		return taskData;
	}

}
