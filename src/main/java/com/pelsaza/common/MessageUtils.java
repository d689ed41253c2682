/*
 * Builds an AndroidTask's payload from an AndroidObject: the version, a NUL, a JSON header of
 * stage, code, uuid, type and optional info, another NUL, then the object's data joined by
 * CommandBytesStream.combByteWithLength. With version 1, stage 2, code 0, uuid "a", type 3 and
 * null info, the header text is 1\0{"stage":2,"code":0,"uuid":"a","type":3}\0.
 */
package com.pelsaza.common;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.util.CommandBytesStream;
import com.alsaren.util.ZipUtils;

import java.io.UnsupportedEncodingException;

public class MessageUtils {

    public static boolean addNewModeMessage(AndroidTask task, AndroidObject androidObject) {
        StringBuffer messageMeta = new StringBuffer();
        messageMeta.append(androidObject.version);
        messageMeta.append('\0');
        messageMeta.append("{\"stage\":" + androidObject.stage);
        messageMeta.append(",\"code\":" + androidObject.code);
        messageMeta.append(",\"uuid\":\"" + androidObject.uuid + "\"");
        messageMeta.append(",\"type\":" + androidObject.type);
        // info is appended without quotes, so it must already be JSON; an empty string becomes ""
        // and null leaves out the key.
        if (androidObject.info != null) {
            messageMeta.append(",\"info\":");
            if (androidObject.info.length() > 0)
                messageMeta.append(androidObject.info);
            else
                messageMeta.append("\"\"");
        }
        messageMeta.append("}");
        messageMeta.append('\0');
        // For string content the compressed dateStr replaces the object's data and data_length, so
        // the object itself is changed.
        if (androidObject.type == AndroidObject.kIAUObjectContentTypeString && androidObject.dateStr != null && androidObject.dateStr.length() > 0) {
            byte[] compressed = ZipUtils.compressString(androidObject.dateStr);
            androidObject.data = compressed;
            androidObject.data_length = compressed.length;
        }
        String meta = messageMeta.toString();
        try {
            byte[] bytes = CommandBytesStream.combByteWithLength(meta.getBytes("UTF-8"), androidObject.data,
                    (int) androidObject.data_length);
            task.data = bytes;
            task.dataLength = bytes.length;
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

}
