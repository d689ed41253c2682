/*
 * Holds one message for sendQuickCommand: header fields that are serialized as text, plus an
 * optional payload in data or, for string content, in dateStr.
 */
package com.alsaren;

public class AndroidObject {
	public static final int kIAUObjectContentTypeString = 0;
	public static final int kIAUObjectContentTypeBinary = 1;

	public int version = 0;
	public int stage = 0;
	public long code = 0;
	public int type = kIAUObjectContentTypeString;
	public String info = null;
	public String uuid = null;
	public byte[] data = null;
	public String dateStr = null;
	public long data_length = 0;
}
