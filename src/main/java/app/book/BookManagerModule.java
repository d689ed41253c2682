/*
 * Serves book commands from a connected device. It counts, lists, saves and deletes files under
 * each storage volume's book, ebook and Documents folders, plus the app's own save folder.
 * RecvCommand dispatches on the task's command type. Each handler parses a UTF-8 JSON header that
 * ends at the first NUL byte of the task's payload, works on the file system, sets task.status and
 * replies through SendMessage or sendQuickCommand. bookDirs is the one root list that counting,
 * listing and the delete guard all walk. Saving runs as steps 0, 1 and 2 handed to an observer
 * through NotifyObserver, and step 2 reads the saved path back from task.data.
 */
package app.book;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.alsaren.util.ZipUtils;
import com.alsaren.util.ByteUtils;
import app.util.FileUtils;
import app.util.StorageInfo;
import app.util.StorageInfo.VolumeInfo;
import com.alsaren.util.StringUtils;

import com.alsaren.AndroidTask;
import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookManagerModule extends DhModule {

    /**
     * For a volume path such as /storage/x, the loop adds /storage/x/book, /storage/x/ebook and
     * /storage/x/Documents. Volumes are read only once, when the module is built.
     */
    public BookManagerModule() {
        super();
        for (VolumeInfo v : StorageInfo.listStorageVolumes()){
            searchDirs.add(v.path + "/book");
            searchDirs.add(v.path + "/ebook");
            searchDirs.add(v.path + "/Documents");
        }
    }

    /**
     * Field initializers run right after super() and before the constructor body, so the list is
     * already non-null when the constructor loop fills it.
     */
    protected ArrayList<String> searchDirs = new ArrayList<String>();

    @Override
    public boolean DoCommand(AndroidTask task) {

        // Every book command arrives through RecvCommand, so this path does nothing and reports
        // false.
        return false;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        CommandType type = CommandType.fromCode(task.commandType);
        boolean result = false;
        // Only five command types are handled; any other type leaves result false, so the command
        // counts as unhandled.
        switch (type) {
            case kCommandTypeGetBookCountAndSize:
                result = getBookCountAndSize(task);
                break;
            case kCommandTypeGetBookList:
                result = getBookList(task);
                break;
            case kCommandTypeDoBookSave:
                result = saveBook(task);
                break;
            case kCommandTypeDoBookSaveNewMode:
                // The payload starts with a decimal request type ending at the first NUL, as in 1
                // then NUL then JSON. Only type 1 is handled. Any parse or decode failure is only
                // logged, returns false and sends no reply.
                try {
                    byte[] data = (byte[]) task.data;
                    int firstZero = ByteUtils.searchByte(data, (byte) 0);
                    String head = new String(data, 0, firstZero, "UTF-8");
                    int requestType = Integer.parseInt(head);
                    switch (requestType) {
                        case 1:
                            result = this.saveBookNewModeCommand(task, data, firstZero);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case kCommandTypeDoDeleteBook:
                result = deleteBook(task);
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Deletes the file named by the filePath field of the JSON header. The file must exist, must
     * not be a directory, and must canonically sit under one of bookDirs; otherwise nothing is
     * touched. Its bytes are overwritten with zeros before removal. On success the media scanner
     * is told about the path. The reply body is always "1", and only task.status says whether the
     * delete worked.
     */
    public boolean deleteBook(AndroidTask task) {

        byte[] data = (byte[]) task.data;

        File f = null;
        String path = null;
        try {
            // searchByte gives the index of the first NUL, so the header is bytes 0 up to that
            // index.
            int firstZero = ByteUtils.searchByte(data, (byte) 0);
            String jsonString = new String(data, 0, firstZero, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonString);
            path = jsonObj.getString("filePath");
        } catch (Exception e) {
            e.printStackTrace();
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("1", task);
            return false;
        }
        f = new File(path);
        boolean deleted = false;
        if (f.exists() && !f.isDirectory() && isInBookDirectories(f)) {
            FileUtils.zeroFillFile(f);
            deleted = f.delete();
        }
        if (deleted) {
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{path}, null, null);
        }
        task.status = (deleted) ? (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal() : (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        SendMessage("1", task);
        return deleted;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. For example,
     * /storage/x/book/../a.txt becomes /storage/x/a.txt and is rejected. The root gets a trailing
     * separator, so /storage/x/book does not match /storage/x/bookmarks/a.epub. An IOException
     * from canonicalizing counts as outside.
     */
    private boolean isInBookDirectories(File file) {
        try {
            String target = file.getCanonicalPath();
            for (String root : bookDirs()) {
                // Null or empty roots are skipped, so they can never act as a prefix that matches
                // every path.
                if (root == null || root.isEmpty()) {
                    continue;
                }
                String base = new File(root).getCanonicalPath();
                if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replies with count and total bytes over all bookDirs; for example, three files of 100, 200
     * and 300 bytes give {"count":3,"size":600}. Status is always Finish, and a JSONException only
     * leaves fields out of the reply.
     */
    public boolean getBookCountAndSize(AndroidTask task) {
        long[] countAndSize = getCountAndSize();
        Log.i("getBookCountAndSize: ", "" + countAndSize[0] + ":" + countAndSize[1]);
        JSONObject json = new JSONObject();
        try {
            json.put("count", countAndSize[0]);
            json.put("size", countAndSize[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        Log.i("ModuleBookManager: ", jsonString);
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        boolean result = SendMessage(jsonString, task);
        return result;
    }

    /**
     * Walks each existing root through listBooks, which streams books to the sender in batches as
     * it recurses; the final "1" marks the end. A single BookCounter spans all roots, so a batch
     * of 20 can mix books from different folders. An Abort status, such as the one set by the
     * cancel command, stops the walk between roots and between entries.
     */
    public boolean getBookList(AndroidTask task) {
        ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
        BookCounter counter = new BookCounter();
        for (String dirPath : bookDirs()) {
            if (task.status == (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                break;
            }
            File dir = new File(dirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                continue;
            }
            listBooks(counter, bookList, dir, task);
        }
        // An Abort status is kept rather than overwritten, so the closing message still reports
        // the cancellation.
        if (task.status != (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }
        SendMessage("1", task);
        return true;
    }

    /**
     * Runs one step of the three-step upload named by the step field; fileName and step must be
     * present in every step's header. An unknown step does nothing and still returns true; only a
     * header parse failure returns false with a Fail reply.
     */
    public boolean saveBook(AndroidTask task) {

        byte[] data = (byte[]) task.data;
        int firstZero = 0;
        String fileName = null;
        String step = null;
        try {
            firstZero = ByteUtils.searchByte(data, (byte) 0);
            String jsonString = new String(data, 0, firstZero, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonString);
            fileName = jsonObj.getString("fileName");
            step = jsonObj.getString("step");
        } catch (Exception e) {
            e.printStackTrace();
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("1", task);
            return false;
        }
        String message = "";
        switch (step) {
            case "0":
                // Step 0 makes sure the save folder exists; mkdir creates only the last path
                // level. It then replaces the payload in task.data with a {fileName, folder} pair
                // for the observer.
                String dir = getBookDirectory();
                File f = new File(dir);
                if (!f.exists()) {
                    f.mkdir();
                }
                String[] filePath = {fileName, dir};
                task.data = filePath;
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileCreate);
                message = "{\"step\":\"0\"}";
                SendMessage(message, task);
                break;
            case "1":
                // dataLength becomes the header length including its NUL; for example, a 40-byte
                // header gives 41.
                task.dataLength = firstZero + 1;
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileWrite);
                message = "{\"step\":\"1\"}";
                SendMessage(message, task);
                break;
            case "2":
                NotifyObserver(task, DhModuleMessage.kModuleMessageFileComplete);
                // The observer runs first. A Fail status it leaves means no file; otherwise
                // task.data must hold the saved file's path as a String, or this cast throws.
                String bookPath = (task.status == (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal()) ? null : (String) task.data;
                finishSaveBook(task, bookPath);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * On success, builds the step-2 reply by hand with every value quoted, so bookSize arrives as
     * a string such as "1024", and passes the new file to the media scanner. A null path sends
     * only {"step":"2"} with Fail status.
     */
    public boolean finishSaveBook(AndroidTask task, String bookPath) {
        if (bookPath != null) {

            BookInfo info = toBookInfo(new File(bookPath));

            StringBuffer sb = new StringBuffer();
            sb.append("{\"bookName\":\"");
            sb.append(info.bookName);
            sb.append("\",");
            sb.append("\"bookPath\":\"");
            sb.append(info.bookPath);
            sb.append("\",");
            sb.append("\"bookSize\":\"");
            sb.append(info.bookSize);
            sb.append("\",");
            sb.append("\"formatStr\":\"");
            sb.append(info.formatStr);
            sb.append("\",");
            sb.append("\"lastUpdateTime\":\"");
            sb.append(info.lastUpdateTime);
            sb.append("\",");
            sb.append("\"step\":\"2\"");
            sb.append("}");

            MediaScannerConnection.scanFile(getContext(),
                    new String[]{info.bookPath}, null, null);
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            SendMessage(sb.toString(), task);
            return true;
        } else {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            SendMessage("{\"step\":\"2\"}", task);
            return false;
        }
    }

    /**
     * Reports a saved book as a quick command to task.deviceId instead of through SendMessage. The
     * JSON has the same five fields as finishSaveBook but no step key. If put throws, the quick
     * command is still sent, with Fail status and no dateStr set.
     */
    public boolean saveBookNewMode(AndroidTask task, String bookPath) {
        BookInfo info = toBookInfo(new File(bookPath));
        AndroidObject quickCommand = new AndroidObject();
        quickCommand.uuid = task.deviceId;
        quickCommand.version = 1;
        quickCommand.type = AndroidObject.kIAUObjectContentTypeString;
        JSONObject obj = new JSONObject();

        try {
            obj.put("bookName", info.bookName);
            obj.put("bookPath", info.bookPath);
            obj.put("bookSize", info.bookSize);
            obj.put("formatStr", info.formatStr);
            obj.put("lastUpdateTime", info.lastUpdateTime);
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            quickCommand.dateStr = obj.toString();

            return sendQuickCommand(task, quickCommand);
        } catch (JSONException e) {
            Log.e("DoSaveBookFinishNewMode", e.getMessage());
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
            return sendQuickCommand(task, quickCommand);
        }
    }

    /**
     * The payload is laid out as type, NUL, a JSON header with uuid, NUL, then compressed bytes to
     * the end. With NULs at 1 and 30, the JSON spans bytes 2 to 29, a length of 30 - 1 - 1 = 28.
     * The tail decompresses to a path string for scanAndSaveBook. Any exception returns false and
     * sends no reply.
     */
    public boolean saveBookNewModeCommand(AndroidTask task, byte[] data, int firstZero) {

        int secondZero = ByteUtils.searchByte(data, (byte) 0, firstZero + 1);
        try {
            String params = new String(data, firstZero + 1, secondZero - firstZero - 1, "UTF-8");
            JSONObject object = new JSONObject(params);
            String uuid = object.getString("uuid");
            String book = ZipUtils.deCompressString(data, secondZero + 1, data.length - secondZero - 1);
            // uuid becomes task.deviceId, so saveBookNewMode addresses its quick command to that
            // device.
            task.deviceId = uuid;
            return scanAndSaveBook(task, book);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits the name at its last dot: "My.Novel.epub" gives bookName "My.Novel" and formatStr
     * "epub". A name without a dot keeps its full name and an empty format, and ".hidden" gives an
     * empty name and format "hidden". A missing file yields length 0 and lastModified 0.
     */
    private BookInfo toBookInfo(File bookFile) {
        BookInfo info = new BookInfo();
        long bookSize = bookFile.length();
        String bookName = bookFile.getName();
        String formatStr = "";
        String lastUpdateTime = "";
        int index = bookName.lastIndexOf(".");
        if (index != -1) {
            bookName = bookName.substring(0, index);
            formatStr = bookFile.getName().substring(index + 1, bookFile.getName().length());
        }
        lastUpdateTime = StringUtils.getDateFormatted(bookFile.lastModified());
        info.bookName = bookName;
        info.bookPath = bookFile.getPath();
        info.bookSize = String.valueOf(bookSize);
        info.formatStr = formatStr;
        info.lastUpdateTime = lastUpdateTime;
        return info;
    }

    /**
     * Sends one batch as a JSON array of the five BookInfo fields per book. The list is only read,
     * so callers clear it after sending. A JSONException leaves that book's object partly filled
     * but still in the array.
     */
    void sendBookList(AndroidTask task, List<BookInfo> bookList) {
        JSONArray array = new JSONArray();
        JSONObject obj;
        int count = bookList.size();
        for (int i = 0; i < count; i++) {
            BookInfo info = bookList.get(i);
            obj = new JSONObject();
            try {
                obj.put("bookName", info.bookName);
                obj.put("bookPath", info.bookPath);
                obj.put("bookSize", info.bookSize);
                obj.put("formatStr", info.formatStr);
                obj.put("lastUpdateTime", info.lastUpdateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        }
        String jsonString = array.toString();
        SendMessage(jsonString, task);
    }

    /**
     * Adds into arr in place, with arr[0] as the file count and arr[1] as the byte total, so
     * callers pass a zeroed array and may share it across roots. list() returns null for an
     * unreadable or non-directory path, which ends that branch. Hidden directories are still
     * descended; only hidden non-directories are skipped.
     */
    public void countFiles(long[] arr, File file) {
        String[] files = file.list();
        if (files == null) {
            return;
        }
        for (String tmp : files) {
            String path = file.getPath() + "/" + tmp;

            File testFile = new File(path);
            if (testFile.isDirectory()) {
                countFiles(arr, testFile);
            } else {
                if (testFile.isHidden()) {
                    continue;
                }
                arr[1] += testFile.length();
                arr[0]++;
            }
        }
    }

    /**
     * Recursively walks a folder in case-insensitive name order, adding a BookInfo for each
     * visible file. A batch is sent each time the shared counter reaches a multiple of 20, so 45
     * books go out as 20, 20, then 5.
     */
    public void listBooks(BookCounter counter, ArrayList<BookInfo> list,
                          File file, AndroidTask task) {
        String[] files = file.list();
        if (files == null) {
            return;
        }
        // Recounted over every root on each call, including recursive ones; it is the total the
        // final partial batch waits for.
        long total = getCountAndSize()[0];
        Arrays.sort(files, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        for (String tmp : files) {
            // Checked before each entry, so an abort takes effect within one file or one subfolder
            // walk.
            if (task.status == (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
                return;
            }
            String path = file.getPath() + "/" + tmp;
            File testFile = new File(path);
            if (testFile.isDirectory()) {
                listBooks(counter, list, testFile, task);
            } else {
                if (testFile.isHidden()) {
                    continue;
                }
                counter.count++;
                list.add(toBookInfo(testFile));
                // send the list in batches of 20
                if (counter.count % 20 == 0) {
                    sendBookList(task, list);
                    list.clear();
                }
            }
        }
        // The leftover partial batch is sent only once the running count equals the overall total.
        // In the 45-book example this happens at 45 with a remainder of 5, after which the counter
        // returns to 0. At an exact multiple of 20, the list is already empty.
        if (counter.count == total && (int) counter.count % 20 > 0) {
            sendBookList(task, list);
            list.clear();
            counter.count = 0;
        }
    }

    /**
     * Returns a fresh {count, bytes} array over the roots that exist as directories, or {0, 0}
     * when none do.
     */
    public long[] getCountAndSize() {
        long[] arr = new long[2];
        for (String path : bookDirs()) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                countFiles(arr, file);
            }
        }
        return arr;
    }

    // the searched folders and the folder that 903 saves into, each once
    private List<String> bookDirs() {
        // Works on a copy, so adding the save folder never changes searchDirs. contains compares
        // exact strings, so the same folder written two ways appears twice.
        List<String> dirs = new ArrayList<String>(searchDirs);
        String saveDir = getBookDirectory();
        if (saveDir != null && !dirs.contains(saveDir)) {
            dirs.add(saveDir);
        }
        return dirs;
    }

    /**
     * This folder is the one step 0 of saveBook creates and hands to the observer, and it is also
     * appended as a root by bookDirs.
     */
    public String getBookDirectory() {
        return FileUtils.getStorageDir(FileUtils.documentsDir, context);
    }

    protected boolean scanAndSaveBook(AndroidTask task, String path) {
        // scanFile returns before the scan finishes, so the report does not wait for indexing.
        MediaScannerConnection.scanFile(getContext(),
                new String[]{path}, null, null);
        return saveBookNewMode(task, path);
    }

    /**
     * Every field, size included, is a String that defaults to empty, so an unset field serializes
     * as "" rather than null.
     */
    public static class BookInfo {
        public String bookName = "";
        public String bookPath = "";
        public String bookSize = "";
        public String formatStr = "";
        public String lastUpdateTime = "";
    }

    /**
     * A mutable holder, so recursive listBooks calls share one running count across every folder
     * of a single listing.
     */
    public static class BookCounter {
        long count = 0;

        BookCounter() {}
    }
}
