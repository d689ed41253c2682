package com.alsaren.test.book;

import android.util.Log;

import app.book.BookManagerModule;
import protocol.CommandType;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class ModuleBookManagerTest {

    public void testGetBookList() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetBookList);

        AndroidTask recv = new AndroidTask();
        recv.commandType = CommandType.kCommandTypeGetBookList.code;
        module.RecvCommand(recv);
    }

    public void testGetBookDir() {

        // The cast holds only while the book-list command maps to a BookManagerModule.
        BookManagerModule module = (BookManagerModule) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetBookList);
        String str = module.getBookDirectory();
        Log.i("str: ",str);
    }

    public void testDoBookSave() throws IOException {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoBookSave);

        AndroidTask recv = new AndroidTask();
        recv.commandType = CommandType.kCommandTypeDoBookSave.code;
        // Step 0 opens the save for this file name before any content is sent.
        String json = "{\"step\":\"" + 0 + "\",\"fileName\":\"" + "关于下载_7.pdf" + "\"}";

        byte[] temp = json.getBytes("UTF-8");
        // Copying to one byte past the UTF-8 length appends a zero byte, which ends the JSON
        // header inside the payload.
        byte[] buf = Arrays.copyOf(temp, json.getBytes("UTF-8").length+1);
        recv.data = buf;
        recv.dataLength = buf.length;
        module.RecvCommand(recv);

        // The file read back is the one named in the step 0 header, so the two names must match.
        File file = new File("mnt/sdcard/ebook/关于下载_7.pdf");

        FileInputStream is;
        is = new FileInputStream(file);
        int len;
        byte[] tempbuffer = new byte[1024 * 1024];
        //准备json
        int step = 1;

        String fileName = file.getName();
        json = "{\"step\":\"" + step + "\",\"fileName\":\"" + fileName + "\"}";

        temp = json.getBytes("UTF-8");
        byte[] jsonBuffer = Arrays.copyOf(temp, json.getBytes("UTF-8").length+1);

        // Each chunk of up to 1 MiB is sent as its own step 1 packet; a 2.5 MiB file gives three
        // packets.
        while ((len = is.read(tempbuffer)) != -1&&len!=0) {
            //把包头放进buf
            int size =  len+jsonBuffer.length;

            buf = new byte[size];
            System.arraycopy(jsonBuffer, 0, buf, 0, jsonBuffer.length);
            System.arraycopy(tempbuffer, 0, buf, jsonBuffer.length, len);

            recv.data = buf;
            recv.dataLength = buf.length;
            module.RecvCommand(recv);
        }

        // Step 2 carries only the header and ends the transfer; the stream is not closed
        // afterwards.
        step = 2;
        json = "{\"step\":\"" + step + "\",\"fileName\":\"" + fileName + "\"}";
        temp = json.getBytes("UTF-8");
        jsonBuffer = Arrays.copyOf(temp, json.getBytes("UTF-8").length+1);

        recv.data = jsonBuffer;
        recv.dataLength = jsonBuffer.length;

        module.RecvCommand(recv);
    }
}
