/*
 * Builds a task's outgoing payload from an AndroidObject: a text header made of the version
 * number, a NUL, a JSON object and another NUL, followed by the object's data, which is compressed
 * string content for string-typed objects.
 */
package com.alsaren.test;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.util.CommandBytesStream;
import com.alsaren.util.ZipUtils;

import java.io.UnsupportedEncodingException;

public class TestUtils {

	public static boolean addNewModeMessage(AndroidTask fTask,
			AndroidObject androidObject) {

		StringBuffer sbJson = new StringBuffer();
		sbJson.append(androidObject.version);
		sbJson.append('\0');

		// Only info is inserted without quotes, so it must already be JSON text; empty info
		// becomes "" and null info omits the key. With version 1, stage 0, code 5, uuid "u1", type
		// 2 and null info the header reads 1, NUL, {"stage":0,"code":5,"uuid":"u1","type":2}, NUL.
		sbJson.append("{\"stage\":" + androidObject.stage);
		sbJson.append(",\"code\":" + androidObject.code);
		sbJson.append(",\"uuid\":\"" + androidObject.uuid + "\"");
		sbJson.append(",\"type\":" + androidObject.type);
		if (androidObject.info != null) {
			sbJson.append(",\"info\":");
			if (androidObject.info.length() > 0) {
				sbJson.append(androidObject.info);
			} else {
				sbJson.append("\"\"");
			}
		}
		sbJson.append("}").append('\0');


		// For string-typed objects a non-empty dateStr replaces data with its compressed form, and
		// data_length is reset to match.
		if ((androidObject.type == AndroidObject.kIAUObjectContentTypeString)
				&& (androidObject.dateStr != null)
				&& (androidObject.dateStr.length() > 0)) {
			androidObject.data = ZipUtils.compressString(androidObject.dateStr);
			androidObject.data_length = androidObject.data.length;
		}
		String string = null;
		string = sbJson.toString();
		try {
			// The header is UTF-8 encoded and passed with data and data_length to
			// combByteWithLength; the method returns false only if that encoding is unsupported.
			byte[] header = string.getBytes("UTF-8");
			byte[] bs = CommandBytesStream.combByteWithLength(header, androidObject.data,
					(int) androidObject.data_length);
			fTask.data = bs;
			fTask.dataLength = bs.length;
			return true;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return false;
	}

}
