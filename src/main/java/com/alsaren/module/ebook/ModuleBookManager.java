package com.alsaren.module.ebook;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleMessage;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.FileUtil;
import com.alsaren.util.StorageUtils;
import com.alsaren.util.StringUtils;
import com.alsaren.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleBookManager extends DhModule {
    public static final int moduleVersion_ = 9;
    public static class BookInfo {
        public String bookName="";
        public String bookPath="";
        public String bookSize="";
        public String formatStr="";
        public String lastUpdateTime="";
    }

    protected ArrayList<String> bookPaths_ = new ArrayList<String>();

    public ModuleBookManager() {
        List<StorageUtils.StorageInfo> paths = StorageUtils.getStorageList();
        for(StorageUtils.StorageInfo info : paths) {
            bookPaths_.add(info.path + "/book");
            bookPaths_.add(info.path + "/ebook");
            bookPaths_.add(info.path + "/Documents");
        }
    }

    @Override
    public boolean DoCommand(AndroidTask task) {

        return false;
    }
    @Override
    public boolean RecvCommand(AndroidTask task) {
        boolean bRet = false;
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        switch (command) {
            case kCommandTypeGetBookCountAndSize:
                bRet = DoGetBookCount(task);
                break;
            case kCommandTypeGetBookList:
                bRet = DoGetBookList(task);
                break;
            case kCommandTypeDoDeleteBook:
                bRet = DoDeleteBook(task);
                break;
            case kCommandTypeDoBookSave:
                bRet = DoSaveBook(task);
                break;
            case kCommandTypeDoBookSaveNewMode:
            {
                try {
                    byte[] bytes_ = (byte[])task.data;
                    int nIndex_ = ByteUtils.searchByte(bytes_,(byte)'\0');
                    int version = Integer.parseInt(new String(bytes_,0,nIndex_,"UTF-8"));
                    if (version == 1) {
                        bRet = DoSaveBookNewMode(task, bytes_, nIndex_);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
             break;
        }

        return bRet;
    }

    //----------kCommandTypeGetBookCountAndSize------------
    // 取得 书记的数量
    //发送:kCommandTypeGetBookCountAndSize
    //回复:{"count":...,"size":...}
    public boolean DoGetBookCount(AndroidTask task) {
        boolean bRet = false;

        //取得 Book的数量
        long[] obj = getBookCountAndSize();
        Log.i("getBookCountAndSize: ",obj[0]+":"+obj[1]);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("count",obj[0]);
            jsonObj.put("size", obj[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strToSend = jsonObj.toString();
        Log.i("ModuleBookManager: ",strToSend);
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        bRet = SendMessage(strToSend, task);

        return bRet;
    }
    public void _getBookCountAndSize(long[] obj, File parentObj) {
        String[] list = parentObj.list();

        for(String name : list) {
            String path = parentObj.getPath() + "/" + name;
            File filePath = new File(path);
            if(filePath.isDirectory()) {
                _getBookCountAndSize(obj, filePath);
            } else {
                if(!filePath.isHidden()){ //取消隐藏文件
                   obj[1] = obj[1] + filePath.length();
                   obj[0] = obj[0] + 1;
                }
            }
        }
    }
    public long[] getBookCountAndSize() {
        long[] obj = new long[2];

        for(String bookPath : bookPaths_) {
            File directory = new File(bookPath);

            if(directory.exists() && directory.isDirectory()) {
                _getBookCountAndSize(obj, directory);
            }
        }
        return obj;
    }
    //----------kCommandTypeGetBookList-------------------
    //获取辅助盘书列表，期间会回复多个包，每个包中最多含20个书的信息
    //发送:kCommandTypeGetBookList
    //回复: JSON数组 [{bookName,bookPath,bookSize,formatStr,lastUpdateTime}, ……]
    public static class BookCount{
        long id = 0;

        BookCount() {}
    }
    public void _getBookList(BookCount count, ArrayList<BookInfo> bookInfos, File parentObj,  AndroidTask task) {
        String[] list = parentObj.list();
        long filesNumber = getBookCountAndSize()[0];
        Arrays.sort(list, new Comparator<String>(){
            public int compare(String file1, String file2) {
                return file1.compareToIgnoreCase(file2);
            }
        });
        for(String name : list) {
            if(task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                return;
            }
            String path = parentObj.getPath() + "/" + name;
            File filePath = new File(path);
            if(filePath.isDirectory()) {
                _getBookList(count, bookInfos, filePath, task);
            } else {
                if(!filePath.isHidden()){ //取消隐藏文件
                    count.id = count.id + 1;

                    bookInfos.add(CreateBookInfo(filePath));

                    if(count.id % 20 == 0) {
                        this.SendBookList(task, bookInfos);
                        bookInfos.clear();
                    }
                }

            }
        }
        //最后一包少于20的
        if((count.id == filesNumber) && ((int)count.id % 20 > 0)) {
            SendBookList(task, bookInfos);
            bookInfos.clear();
            count.id = 0;
        }
    }
    public boolean DoGetBookList(AndroidTask task) {
        ArrayList<BookInfo> bookInfos_ = new ArrayList<BookInfo>();
        BookCount count = new BookCount();
        for(String bookPath : bookPaths_) {
            if(task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                break;
            }
            File directory = new File(bookPath);
            if(!directory.exists() || !directory.isDirectory()) {
                continue;
            }
            this._getBookList(count, bookInfos_, directory, task);
        }
        if(task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }
        SendMessage("1", task);
        return true;
    }

    private BookInfo CreateBookInfo(File file) {
        BookInfo info = new BookInfo();
        long fileSize = file.length();
        String s = file.getName();
        int nIndex = s.lastIndexOf(".");
        String fileName = "";
        String formatStr = "";
        if(nIndex!=-1){
            fileName = s.substring(0,nIndex);
            formatStr = s.substring(nIndex+1,s.length());
        }else{
            fileName = s;
        }
        String dateStr = StringUtils.getDateFormatted(file.lastModified());
        info.bookName = fileName;
        info.bookPath = file.getPath();
        info.bookSize = String.valueOf(fileSize);
        info.formatStr = formatStr;
        info.lastUpdateTime = dateStr;

        return info;
    }

    void SendBookList(AndroidTask task, List<BookInfo> bookInfos){
        JSONArray jsonArray = new JSONArray();
        for(int i=0,j=bookInfos.size();i<j;i++){
            BookInfo m = bookInfos.get(i);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("bookName", m.bookName);
                jsonObj.put("bookPath", m.bookPath);
                jsonObj.put("bookSize", m.bookSize);
                jsonObj.put("formatStr", m.formatStr);
                jsonObj.put("lastUpdateTime", m.lastUpdateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(jsonObj);
        }

       this.SendMessage(jsonArray.toString(), task);
    }
    //---------kCommandTypeDoDeleteBook------------------
    //删除辅助盘上的书籍
    //发送:kCommandTypeDoDeleteBook	book_path
    //回复:1
    public boolean DoDeleteBook(AndroidTask task) {
         boolean bRet = false;
         byte[] bytes = (byte[])task.data;
         String path = "";
        try {
            int nIndex = ByteUtils.searchByte(bytes,(byte)'\0');
            String strJson = new String(bytes,0,nIndex,"UTF-8");
            JSONObject jsonObj  = new JSONObject(strJson);
            path = jsonObj.getString("filePath");
        } catch (Exception e) {
            e.printStackTrace();
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("1", task);
            return false;
        }

        File file = new File(path);
        boolean success = false;
        if(file.exists() && !file.isDirectory() && isInBookDirectory(file)) {
            success = file.delete();
        }
        if(success) {
            // Tell the media scanner about the deleted file so that
            // it is removed from the media store.
            MediaScannerConnection.scanFile(this.getContext(), new String[]{path}, null, null);

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        } else {
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        }
        SendMessage("1", task);
        return success;
    }
    private boolean isInBookDirectory(File file) {
        List<String> bases = new ArrayList<String>(bookPaths_);
        bases.add(getFileStorageDir());
        try {
            String target = file.getCanonicalPath();
            for (String base : bases) {
                if (base == null || base.isEmpty()) {
                    continue;
                }
                String basePath = new File(base).getCanonicalPath();
                if (target.startsWith(basePath + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    //----------kCommandTypeDoBookSave--------------
    public boolean DoSaveBookFinish(AndroidTask task,String path) {
        if(path!=null){
            BookInfo bookInfo = CreateBookInfo(new File(path));
            StringBuffer stringBuffer = new StringBuffer()
                    .append("{\"bookName\":\"").append(bookInfo.bookName)
                    .append("\",\"bookPath\":\"").append(bookInfo.bookPath)
                    .append("\",\"bookSize\":\"").append(bookInfo.bookSize)
                    .append("\",\"formatStr\":\"").append(bookInfo.formatStr)
                    .append("\",\"lastUpdateTime\":\"").append(bookInfo.lastUpdateTime)
                    .append("\",\"step\":\"2\"")
                    .append("}");
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(this.getContext(), new String[]{bookInfo.bookPath}, null, null);

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            SendMessage(stringBuffer.toString(), task);
        }else{
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("{\"step\":\"2\"}", task);
            return false;
        }
        return true;
    }
    protected boolean scanPathIntoMediaStore(AndroidTask task, String path){
        MediaScannerConnection.scanFile(this.getContext(), new String[]{path}, null, null);
        return DoSaveBookFinishNewMode(task, path);
    }
    public boolean DoSaveBookFinishNewMode(AndroidTask task,String path) {
        BookInfo bookInfo = CreateBookInfo(new File(path));
        AndroidObject androidObject = new AndroidObject();
        androidObject.uuid   = task.deviceId;
        androidObject.version = 1;
        androidObject.type   = AndroidObject.kIAUObjectContentTypeString;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookName",bookInfo.bookName);
            jsonObject.put("bookPath",bookInfo.bookPath);
            jsonObject.put("bookSize",bookInfo.bookSize);
            jsonObject.put("formatStr",bookInfo.formatStr);
            jsonObject.put("lastUpdateTime",bookInfo.lastUpdateTime);

            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            androidObject.dateStr  = jsonObject.toString();

            return sendQuickCommand(task,androidObject);
        } catch (JSONException e) {
            Log.e("DoSaveBookFinishNewMode",e.getMessage());
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            return sendQuickCommand(task,androidObject);
        }
    }
    public boolean DoSaveBookNewMode(AndroidTask task, byte[] bytes , int nIndex) {
      int nIndex2 = ByteUtils.searchByte(bytes,(byte)'\0', nIndex+1);
      String uuid="";
      try {
        String strJson = new String(bytes, nIndex+1, nIndex2-nIndex-1, "UTF-8");
        JSONObject jsonObject = new JSONObject(strJson);
        uuid = jsonObject.getString("uuid");
        String str = ZipUtils.deCompressString(bytes,nIndex2+1, bytes.length-1-nIndex2);
        task.deviceId = uuid;
        return scanPathIntoMediaStore(task, str);
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    public boolean DoSaveBook(AndroidTask task) {
        String fileName = "book.epub";
        byte[] bytes = (byte[])task.data;
        String stepString ="";
        int nIndex = -1;
        try {
            nIndex = ByteUtils.searchByte(bytes,(byte)'\0');
            String strJson = new String(bytes,0,nIndex,"UTF-8");
            JSONObject jsonObj  = new JSONObject(strJson);
            fileName = jsonObj.getString("fileName");
            stepString = jsonObj.getString("step");

        } catch (Exception e) {
            e.printStackTrace();
            task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("1", task);
            return false;
        }

        switch(stepString) {
            case "0"://create
            {
                String path = getFileStorageDir();
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                task.data = new String[]{fileName,path};
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileCreate);
                SendMessage("{\"step\":\"0\"}", task);
            }
            break;
            case "1"://saved info
            {
                task.dataLength = nIndex+1;
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileWrite);
                SendMessage("{\"step\":\"1\"}", task);
            }
            break;
            case "2"://saved finish
            {
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileComplete);

                if (task.status == (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal()) {
                    DoSaveBookFinish(task, null);

                } else {
                    DoSaveBookFinish(task,(String)task.data);
                }
            }
            break;

        }
        return true;
    }
    //---------------------------------

    public String getFileStorageDir() {

       return FileUtil.getFileStorageDir(FileUtil.DIRECTORY_DOCUMENTS, context);
    }
}
