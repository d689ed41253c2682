/*
 * Static helpers for a file manager and cleaner that list, classify, copy, move, paste, delete and
 * open files, and also report memory, storage, SD card mounts, Wi-Fi state and the app version.
 * Listing runs through listFilesSorted and then toFileItem for each entry. Pasting runs through
 * pasteFile into copyFile or copyDirectory, which pick an unused "(n)" name and return a
 * toFileItem result. The static cancelled flag is read by the copy and delete loops, and of these
 * methods only pasteFile and deleteDirCancellable set it back to false. getMimeType is the one
 * extension lookup used for classification, naming and intents.
 */
package com.pelsaza.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelsaza.model.AppInfo;
import com.mobikin.pelsaza.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class FileUtils {

    /**
     * Set to true by a caller to stop a copy, paste or delete in progress. copyFile and
     * copyDirectory return null while it is true but leave it set, so an outer recursion level
     * sees it on its next iteration and stops too.
     */
    public static boolean cancelled = false;

    /**
     * The MIME type comes from the file's extension. When the type is unknown, only the URI is
     * set, so the receiving activity is matched on the data alone.
     */
    public static void applyFileData(final Intent intent, Uri data, File file)
    {
        String mime_type = getMimeType(file);
        if (mime_type == null)
            intent.setData(data);
        else
            intent.setDataAndType(data, mime_type);
    }


    /**
     * Only processes with an importance number above IMPORTANCE_SERVICE are targeted, which means
     * background or cached ones below a running service. Every package hosted by such a process is
     * passed to killBackgroundProcesses.
     */
    public static void killRunningBackgroundApps(Context ctx) {
        ActivityManager am =  (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null)
        {
            for (int i = 0; i < procInfos.size(); i++)
            {
                ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
                String[] pkgList = procInfo.pkgList;
                if (procInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)
                {
                    for (int j = 0; j < pkgList.length; j++)
                    {
                        am.killBackgroundProcesses(pkgList[j]);
                    }
                }
            }
        }
    }

    /**
     * Clears the same three locations on primary external storage and then on the first detected
     * SD card path. Each getSdCardPaths call runs the mount command again.
     */
    public static void clearTempFiles(Context ctx) {

        deleteDir(Environment.getExternalStorageDirectory().getPath()+"/temp");
        deleteDir(Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails");
        deleteAppCaches(Environment.getExternalStorageDirectory().getPath()+"/Android/data");
        if (getSdCardPaths().size()>0){
            deleteDir(getSdCardPaths().get(0)+"/temp");
            deleteDir(getSdCardPaths().get(0)+"/DCIM/.thumbnails");
            deleteAppCaches(getSdCardPaths().get(0)+"/Android/data");
        }

    }


    // Under Android/data only each app's cache folder holds temporary files; the rest is the app's data.
    private static void deleteAppCaches(String dataPath) {
        // listFiles returns null when dataPath is missing or unreadable, and the loop is skipped
        // in that case.
        File[] apps = new File(dataPath).listFiles();
        if (apps != null)
            for (File app : apps)
                deleteDir(app.getPath() + "/cache");
    }

    /**
     * Removes every regular file under path, recursing into subdirectories. Directories themselves
     * are left in place, so a tree keeps its folders but ends up with no files. If path is a plain
     * file it is deleted directly, and a missing path does nothing. Each delete result is only
     * logged.
     */
    public static void deleteDir(String path){


        File file = new File(path);
        if (file.exists()){
            if (file.isDirectory()){
                File[] files = file.listFiles();
                if (files != null)
                {
                    for (File file1:files)
                    {
                        if (file1.isDirectory()){
                            deleteDir(file1.getPath());
                        } else
                        if(file1.delete()){
                            Log.i("===========", "删除" + file1.getName() + " 成功");
                        }
                        else
                        {
                            Log.i("===========", "删除" + file1.getName()+" 失败");
                        }


                    }
                }


            }
            else
            if(file.delete()){
                Log.i("===========","删除"+file.getName()+" 成功");
            }
            else
            {
                Log.i("===========", "删除" + file.getName()+" 失败");
            }

        }

    }
    /**
     * Recursively copies source_dir into a free directory name derived from target_dir. It returns
     * the item for the directory actually created, or null if cancelled was set before or during
     * the copy. Return values from nested copies are ignored.
     */
    public static AppInfo copyDirectory(
            Context ctx,
            String source_dir,
            String target_dir) throws IOException
    {
        String path;
        if(cancelled){
            return null;
        }

        File dest = new File(target_dir);
        // find a target name that does not exist yet: name(1), name(2), ...
        while (dest.exists()){
            path = dest.getName();
            // Example: if "/sdcard/Pics" exists, the name has no brackets, so it becomes
            // "/sdcard/Pics(1)". If that exists too, bracketNumber reads 1 and the result is
            // "/sdcard/Pics(2)".
            if (((path.contains("(")) || (path.contains(")"))) && bracketNumber(dest.getPath()) >= 0){
                int s = dest.getPath().lastIndexOf("(");
                int s1 = dest.getPath().lastIndexOf(")");
                int num = Integer.parseInt(dest.getPath().substring(s+1,s1));
                path = dest.getPath().substring(0,s)+"("+(num+1)+")";
                // target_dir is updated along with dest, because the loop below builds child paths
                // from target_dir and must write into the renamed directory.
                target_dir = path;
                dest = new File(path);

            }
            else
            {
                path = dest.getPath()+"(1)";
                target_dir = path;
                dest = new File(path);
            }
        }



        // A failed mkdirs is only logged, and copying goes on.
        if (!dest.mkdirs()) {
            Log.i("---------","\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
        }

            File src_dir = new File(source_dir);

            File src_list[] = src_dir.listFiles();
            if (src_list!= null){
                // Files and subdirectories are copied in listFiles order. cancelled is checked
                // before each entry, so a cancel stops the copy between entries, not in the middle
                // of a file.
                for (int i = 0; i < src_list.length; i++)
                {
                    if (cancelled) {
                        return null;
                    }
                    if (src_list[i].isFile()){
                        copyFile(ctx, src_list[i], new File(new File(target_dir).getAbsolutePath() + File.separator +
                                src_list[i].getName()));
                    }
                    if (src_list[i].isDirectory()){
                        copyDirectory(ctx, source_dir + "/" + src_list[i].getName(),
                                target_dir + "/" + src_list[i].getName());
                    }
                }
            }

        return toFileItem(ctx, dest);
    }

    /**
     * Returns the number between the last "(" and the last ")" of p, or -1 when there is no such
     * pair in that order or the text is not an integer. Examples: "/sdcard/Pics(3)" gives 3,
     * "/sdcard/Pics(x)" gives -1, and "/a)b(" gives -1 because ")" comes before "(". The whole
     * path is scanned, so brackets in a parent folder name count too.
     */
    private static int bracketNumber(String p)
    {
        int s = p.lastIndexOf("(");
        int s1 = p.lastIndexOf(")");
        if (s < 0 || s1 <= s)
            return -1;
        try {
            return Integer.parseInt(p.substring(s + 1, s1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Copies src_file byte for byte to dest_file, or to the first free "(n)" variant of it, and
     * returns the new file's item. It returns null if cancelled is set on entry.
     */
    public static AppInfo copyFile(Context ctx, File src_file, File dest_file) throws IOException
    {
        File dest;
        String path = null;
        String extension;
        int s;
        if (cancelled)
        {
            return null;
        }

        dest = dest_file;

        // Example: with "/sdcard/a.jpg" taken and no brackets in either path, the first branch
        // inserts "(1)" before the known extension to give "/sdcard/a(1).jpg". On the next pass
        // that name has brackets and a number, so the second branch gives "/sdcard/a(2).jpg".
        // getMimeType only works here because dest exists inside this loop.
        while (dest.exists()){

            s= dest.getPath().lastIndexOf(".");
            // The first branch runs when dest's name has no brackets and the last ")" in the
            // source path is not just before dest's last dot, or when the text between the last
            // brackets is not a number; otherwise that number is parsed and raised by one.
            if (((!dest.getName().contains("(")) && (!dest.getName().contains(")")) && (src_file.getPath().lastIndexOf(")")+1) != s) || bracketNumber(dest.getPath()) < 0){
                if ((getMimeType(dest)) != null){
                    extension = dest.getPath().substring(s);
                    path = dest.getPath().substring(0,s)+"(1)"+extension;
                }
                else
                {
                    // When the extension maps to no MIME type, "(1)" is appended after the whole
                    // name, so "notes.xyz" becomes "notes.xyz(1)".
                    path = dest.getPath()+"(1)";
                }
                dest = new File(path);
            }
            else
            {
                if ((getMimeType(dest))!= null){
                    extension = dest.getPath().substring(s);
                    int s2 = dest.getPath().lastIndexOf("(");
                    int s3 = dest.getPath().lastIndexOf(")");
                    int i = Integer.parseInt(dest.getPath().substring(s2+1,s3));
                    path = dest.getPath().substring(0,s2)+"("+(i+1)+")"+extension;
                    dest = new File(path);
                }
                else
                {
                    int s2 = dest.getPath().lastIndexOf("(");
                    int s3 = dest.getPath().lastIndexOf(")");
                    int i = Integer.parseInt(dest.getPath().substring(s2+1,s3));
                    path = dest.getPath()+"("+(i+1)+")";
                    dest = new File(path);
                }
                // In the bracket-numbered case only, a media scan is requested for the newly
                // chosen path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(dest.getPath())));
                ctx.sendBroadcast(intent);

            }

        }



        FileInputStream fis = new FileInputStream(src_file);
        BufferedInputStream bis = new BufferedInputStream(fis);
        FileOutputStream fos = new FileOutputStream(dest);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        // Copies through a 5 KB buffer. read returns -1 at end of stream, and each chunk writes
        // only the i bytes actually read.
        byte b[] = new byte[1024*5];
        int i;
        while ((i = bis.read(b)) != -1)
        {
            bos.write(b, 0, i);
        }

        // Flushing before close makes sure the last partly filled buffer reaches the file.
        bos.flush();
        bis.close();
        bos.close();
        fos.close();
        fis.close();

        return toFileItem(ctx, dest);
    }

    /**
     * Deletes the directory at path one top-level child at a time and checks cancelled between
     * children. On cancellation it clears the flag and returns false, leaving the children deleted
     * so far removed. It also returns false when path does not exist. Otherwise it returns true,
     * whether or not the final delete of the directory itself succeeds.
     */
    public static boolean deleteDirCancellable(String path)
    {

        File dir = new File(path);
        if (!dir.exists())
            return false;

        if (dir.isDirectory() &&dir.listFiles().length>0 )
        {
            File[] files = dir.listFiles();
            for (File f2 : files)
            {
                if(cancelled)
                {
                    cancelled = false;
                    return false;
                }

                deleteRecursively(f2.getPath());
            }
        }

        if (cancelled)
        {
            cancelled = false;
            return false;
        }
        else
        {
            if(dir.delete())
            Log.i("===============","删除成功");
        }

        return true;
    }

    /**
     * Deletes path and everything under it, depth first. A missing path counts as success. For a
     * non-empty directory the children's results are ignored, and the outcome is decided by
     * deleting the directory itself, which fails if any child is left. An empty directory or a
     * file goes through the else branch.
     */
    public static boolean deleteRecursively(String path)
    {

        File f = new File(path);
        if (!f.exists())
            return true;

        if (f.isDirectory() && f.listFiles()!=null && f.listFiles().length>0 )
        {
            File[] files = f.listFiles();
            for (File f2 : files)
            {
                deleteRecursively(f2.getPath());

            }

            if (!f.delete())
            {
                return false;
            }

            Log.i("++++++++++++",f.getPath()+" 删除成功");


        }
        else
        {
            if (!f.delete()){
                Log.i("-----------",f.getPath()+" 删除失败");
                return false;
            }

        Log.i("++++++++++++",f.getPath()+" 删除成功");

        }

        return true;
    }

    /**
     * availMem is the system-wide memory available, in bytes, as filled in by
     * ActivityManager.getMemoryInfo.
     */
    public static long getAvailableMemory(Context ctx)
    {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Returns {total, free} in bytes for the filesystem holding path. Each is the block size times
     * the block count, and free uses the blocks available to apps. Example: 4096-byte blocks with
     * 1000 available give 4,096,000 free. The long getters are used from API 18 on; older devices
     * use the int ones.
     */
    public static long[] getStorageSpace(String path)
    {

        StatFs stat = new StatFs(path);

        long total = 0;
        long freeSpace = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            long block_count = stat.getBlockCount();
            long available_blocks = stat.getAvailableBlocks();
            long block_size = stat.getBlockSize();
            freeSpace = block_size * available_blocks;
            total = block_size * block_count;

        }
        else
        {
            long block_count = stat.getBlockCountLong();
            long available_blocks = stat.getAvailableBlocksLong();
            long block_size = stat.getBlockSizeLong();
            freeSpace = block_size * available_blocks;
            total = block_size * block_count;
        }

        return new long[]{total, freeSpace};
    }

    /**
     * Finds removable storage mount points by parsing the output of the "mount" command, then
     * removes the primary external storage path. It adds /mnt/extSdCard if that path exists and
     * drops any entry whose total space is zero. If the command fails, the exception is printed
     * and the later steps still run on whatever was collected.
     */
    public static List<String> getSdCardPaths()
    {
        List<String> rst = new Vector<String>();
        String default_path = Environment.getExternalStorageDirectory().getPath();
        BufferedReader buf_reader = null;

        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            buf_reader = new BufferedReader(isr);
            while ((line = buf_reader.readLine()) != null) {
                // The test is a substring test on the whole line, so a line is skipped if any of
                // these words appears anywhere in it, including in device names or options.
                if (line.contains("secure") || line.contains("asec") || line.contains("media") || line.contains("system") || line.contains("cache") || line.contains("sys") || line.contains("data") || line.contains("tmpfs") || line.contains("shell") || line.contains("root") || line.contains("acct") || line.contains("proc") || line.contains("misc") || line.contains("obb"))
                {
                    continue;
                }
                else if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs"))
                {
                    // In mount output the second space-separated field is the mount point.
                    // Example: "/dev/block/vold/179:65 /mnt/sdcard2 vfat rw" yields
                    // "/mnt/sdcard2", which is kept because it contains "sd" and is not already
                    // listed.
                    String[] fields = line.split(" ");
                    if(fields!=null && fields.length>1)
                    {
                        String path = fields[1];
                        if (path != null && !rst.contains(path) && path.contains("sd"))
                            rst.add(fields[1]);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rst.contains(default_path))
            rst.remove(default_path);

        if (new File("/mnt/extSdCard").exists() && !rst.contains("/mnt/extSdCard"))
        {
            rst.add("/mnt/extSdCard");
        }


        // An iterator is used so entries can be removed during the pass without a
        // ConcurrentModificationException.
        Iterator<String> iterator = rst.iterator();
        while (iterator.hasNext()) {
            String candidate = iterator.next();
            File dir = new File(candidate);
            if (dir.getTotalSpace()==0){
                iterator.remove();
            }
        }




        return rst;

    }


    /**
     * Builds a list item from the file's name, an icon, its path and a type string. Directories
     * get the folder icon and the type "folder". Files are classified by MIME type. Any other
     * path, such as a missing one, gets the type null.
     */
    public static AppInfo toFileItem(Context ctx, File f)
    {
        String type = "file";
        Drawable icon = null;
        if (f.isFile())
        {
            String mime_type = FileUtils.getMimeType(f);
            if (mime_type != null)
            {
                if(mime_type.contains("text") || mime_type.contains("application"))
                {
                    String subtype = mime_type.substring(mime_type.lastIndexOf("/")+1,mime_type.length());
                    type = "html";
                    if(subtype.equals("html"))
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.html);
                    }
                    else if (subtype.equals("pdf")){
                        icon = ctx.getResources().getDrawable(R.mipmap.pdf);
                        type = "pdf";
                    }
                    else if (subtype.equals("msword") || subtype.equals("vnd.openxmlformats-officedocument.wordprocessingml.document"))
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.word);
                        type = "doc";
                    }
                    else if (subtype.equals("plain"))
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.txt);
                        type = "txt";
                    }
                    else if (subtype.equals("vnd.android.package-archive"))
                    {
                        // For an APK, the archive's own icon is loaded through PackageManager
                        // after sourceDir and publicSourceDir are pointed at the file, which
                        // loadIcon needs for an archive that is not installed.
                        PackageManager pm = ctx.getPackageManager();
                        PackageInfo pi = pm.getPackageArchiveInfo(f.getPath(), PackageManager.GET_ACTIVITIES);
                        if (pi != null)
                        {
                            ApplicationInfo  appInfo = pi.applicationInfo;
                            appInfo.sourceDir = f.getPath();
                            appInfo.publicSourceDir = f.getPath();
                            Drawable apk_icon = appInfo.loadIcon(pm);
                            icon = apk_icon;
                        }
                        icon = ctx.getResources().getDrawable(R.mipmap.file);
                        type = "apk";
                    }
                    else
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.file);
                        type="file";
                    }
                }
                else
                {
                    // All other MIME types are classified by the part before the "/". Example:
                    // "image/png" gives "image", "audio/mpeg" gives "audio", "video/mp4" gives
                    // "video", and anything else gives "file".
                    String topLevelType = mime_type.substring(0,mime_type.lastIndexOf("/"));
                    type = "image";
                    if(topLevelType.equals("image"))
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.image);
                    }
                    else if (topLevelType.equals("audio")){
                        icon = ctx.getResources().getDrawable(R.mipmap.music);
                        type = "audio";
                    }
                    else if (topLevelType.equals("video"))
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.movie);
                        type = "video";
                    }
                    else
                    {
                        icon = ctx.getResources().getDrawable(R.mipmap.file);
                        type = "file";
                    }
                }

            }
            else{
                // A file whose extension is missing or unknown keeps the type "file" with the
                // generic icon.
                icon = ctx.getResources().getDrawable(R.mipmap.file);
            }
        }
        else
            type = null;

        AppInfo fileItem = new AppInfo(
                f.getName(),
                f.isDirectory()?ctx.getResources().getDrawable(R.mipmap.folder):icon,
                f.getPath(),
                null,
                f.isDirectory()?"folder":type,
                null,false,false,false

        );

        return fileItem;
    }
    /**
     * Returns null, not an empty list, when the directory cannot be listed, so callers can tell an
     * unreadable path from an empty folder. Entries keep the folders-first order from
     * listFilesSorted.
     */
    public static Vector<AppInfo> listFileItems(String path,Context ctx){

        Vector<AppInfo> rst = new Vector<AppInfo>();
        Vector<File> files = listFilesSorted(path);
        if (files == null)
            return null;

        for (File f : files) {


            AppInfo fileItem = toFileItem(ctx,f);
            rst.add(fileItem);
        }

        return rst;
    }
    /**
     * Returns the readable children of path with all directories before all files, each group
     * ordered by name. It returns null when path is missing, is not a directory or cannot be
     * listed.
     */
    public static Vector<File> listFilesSorted(String path)
    {
        Vector<File> files = new Vector<File>();
        Vector<File> dirs = new Vector<File>();
        Vector<File> reg_files = new Vector<File>();
        File dir = new File(path);
        if (dir.listFiles() == null)
            return null;

        for (File child : dir.listFiles())
        {
            // skip files that cannot be read
            if (!child.canRead())
                continue;

            if (child.isDirectory())
                dirs.add(child);
            else
                reg_files.add(child);
        }

        Collections.sort(dirs, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {

                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        Collections.sort(reg_files, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {

                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });



        // Collections.sort is stable, so this pinyin sort decides the final order, and names with
        // equal pinyin keys keep the case-insensitive order from the sort above. Characters with
        // no Chinese reading add nothing to the key, so purely Latin names all compare equal here
        // and stay in case-insensitive order.
        Collections.sort(dirs, new PinyinComparator());
        Collections.sort(reg_files, new PinyinComparator());

        files.addAll(dirs);
        files.addAll(reg_files);

        return files;
    }

    /**
     * Returns null when the file does not exist, is a directory, or has no usable extension, so
     * callers must handle null even for real files.
     */
    public static String getMimeType(File infile) {

        String suffix = getFileExtension(infile);

        if (suffix == null)
            return null;

        MimeTypeMap mtp = MimeTypeMap.getSingleton();

        String rst = mtp.getMimeTypeFromExtension(suffix);
        if (rst == null)
            return null;

        return rst;
    }
    /**
     * Takes the text after the last dot, lowercased with Locale.US. Example: "Photo.JPG" gives
     * "jpg", and ".nomedia" gives "nomedia". A name with no dot, or one that ends with a dot,
     * gives null.
     */
    private static String getFileExtension(File f) {

        String ext = null;
        if (f == null || !f.exists() || f.isDirectory())
            return null;

        String s = f.getName();

        if (s.equals("") || s.endsWith("."))
            return null;

        int i = s.lastIndexOf(".");

        if (i != -1 ) {

            ext = s.substring(i + 1).toLowerCase(Locale.US);
        }

        return ext;
    }
    /**
     * Compares file names by a key built from the Hanyu Pinyin readings of their Chinese
     * characters, in code point order.
     */
    private static class PinyinComparator implements Comparator<File> {

        private String pinyin(String f){
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<f.length();i++){
                // A character with several readings contributes all of them, one after another.
                // Characters that pinyin4j does not map return null and are skipped.
                String[] arrays = PinyinHelper.toHanyuPinyinStringArray(f.charAt(i));
                if(arrays!=null && arrays.length>0){
                    for (String s: arrays) {
                        sb.append(s);
                    }
                }
            }
            return sb.toString();
        }

        @Override
        public int compare(File f1, File f2) {
            String pin1 = pinyin(f1.getName());
            String pin2 = pinyin(f2.getName());
            return pin1.compareTo(pin2);
        }
    }
    /**
     * Reads only the first line of /proc/meminfo, which holds MemTotal in kB. Example: "MemTotal:
     * 3882340 kB" splits on whitespace into ["MemTotal:", "3882340", "kB"], and 3882340 × 1024 =
     * 3,975,516,160 bytes. It returns 0 if the file cannot be read.
     */
    public static long getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] arrayOfString;
        long initial_memory = 0;

        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(firstLine, num + "\t");
            }

            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
        return initial_memory;
    }


    /**
     * Returns null if the package lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersionName = info.versionName; //版本名字
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * True only when an active network exists and its type is Wi-Fi. No active network returns
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns false when the folder already exists or mkdir fails. mkdir creates only the last
     * path element, so location must already exist.
     */
    public static boolean createFolder(String fileName, String location) {
        boolean createSuccessed = false;

        File folder = new File(location + "/" + fileName);
        createSuccessed = !folder.exists() && folder.mkdir();

        return createSuccessed;
    }

    /**
     * Moves a tree by renaming each file into target_dir, creating target_dir if needed, and
     * recursing into subfolders. The source directory is deleted only if it is empty by then. The
     * item for the target is returned only when that delete succeeds, and null otherwise.
     */
    public static AppInfo moveDirectory(Context context,String source_dir, String target_dir) {

        File dir = new File(source_dir);
        if(dir.exists() && dir.isDirectory()) {
            File dest = new File(target_dir);
            if(!dest.exists()) {
                dest.mkdirs();
            }
            for(File file:dir.listFiles()) {
                if(file.isFile()) {
                    moveFile(context,file.getAbsolutePath(),dest.getAbsolutePath());
                }else if(file.isDirectory()) {
                    moveDirectory(context,file.getAbsolutePath(),dest.getAbsolutePath()+File.separator+file.getName());
                }
            }
            if(dir.delete()) {
               return toFileItem(context,dest);
            };
        }

        return null;
    }


    /**
     * target_path is a directory, and the file keeps its name inside it. The move is refused,
     * returning null, if a file with that name is already there. Otherwise it is done by a single
     * renameTo call.
     */
    public static AppInfo moveFile(Context ctx,String source_path, String target_path) {
        File src = new File(source_path);

        if(src.exists() && src.isFile()) {


            File f = new File(target_path);
            if(!f.exists()) {
                f.mkdirs();
            }
            if(!new File(target_path+File.separator+src.getName()).exists() && src.renameTo(new File(target_path+File.separator+src.getName()))) {
                return toFileItem(ctx,new File(target_path+File.separator+src.getName()));
            }else {
                return null;
            }
        }
        return null;
    }
    /**
     * Unlike the two methods above, this one takes the target directory first and the source path
     * second. A directory is moved into a subfolder of target_dir with its own name. A path that
     * is neither a file nor a directory returns null.
     */
    public static AppInfo moveToDirectory(Context ctx,String target_dir,String source_path){
        File f = new File(source_path);
        if(f.isFile()){
           return moveFile(ctx,f.getPath(),target_dir);
        }else if(f.isDirectory()){
            return  moveDirectory(ctx,source_path,target_dir+"/"+f.getName());
        }
        return null;
    }
    /**
     * From Android N on, the file is shared as a content URI from the FileProvider with authority
     * package name plus ".fileProvider", and read permission is granted to the receiver. Earlier
     * versions pass a plain file URI. If no activity can handle the intent, a toast is shown
     * instead.
     */
    public static void openFile(File f,Context ctx) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", f);

            applyFileData(intent, uri, f);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }else{

            applyFileData(intent,Uri.fromFile(f),f);
        }

        // 启动新的activity来处理希望进行的动作
        try {

            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();


            Toast.makeText(ctx, "not found audio player", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Copies path into current_dir under the same name, or under a "(n)" variant if that name is
     * taken, and returns the new item or null. A pending cancel is cleared here and cancels only
     * this call. Copy exceptions are printed, and null is returned.
     */
    public static AppInfo pasteFile(Context ctx,String current_dir, String path) {

        if (cancelled)
        {
            cancelled = false;
            return null;
        }
        AppInfo rst = null;

        File f = new File(path);

        if (f.isFile()){

            try {
                rst = copyFile(ctx,f,new File(current_dir+"/"+f.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

         }else if (f.isDirectory()){

            try {
                path = f.getPath();
                String currentdir = current_dir+"/"+f.getName();
                // This is true exactly when current_dir is the folder being pasted.
                boolean equal = path.equals(new File(currentdir).getParent());
                if (equal){
                    // pasting a folder into itself: copy it aside first, then move the copy in
                    AppInfo s = pasteFile(ctx,Environment.getExternalStorageDirectory().getPath(),f.getPath());
                    AppInfo file = moveToDirectory(ctx,current_dir,s.getSummary());
                    if (file != null) {
                        renameFile(f.getName(),file.getSummary());
                        rst = toFileItem(ctx,new File(currentdir));
                    }

                }else {
                    rst = copyDirectory(ctx, path, currentdir);
                }
            }catch (IOException e){
                e.printStackTrace();
            }

        }
        return rst;
    }

    /**
     * newname is a bare name and name is a full path. The new path keeps everything up to the last
     * "/" of name. Example: ("A", "/sdcard/A/A(1)") renames to "/sdcard/A/A". A name with no "/"
     * becomes just newname. Returns true only if the rename succeeds, and false for a missing
     * source or a failed rename.
     */
    public static boolean renameFile(String newname,String name){
        File f = new File(name);
        String newname1 = name.substring(0,name.lastIndexOf("/")+1)+newname;
        File newName = new File(newname1);
        boolean flag = false;
        String msg = "";
        if (f.exists()){

            if (f.renameTo(newName)){
                flag = true;
                msg = "\ufffd\u07b8\u0133\u0279\ufffd";
                Log.i("+++++++++",msg);

            }else{
                msg = "\ufffd\u07b8\ufffd\u02a7\ufffd\ufffd";
                Log.i("---------",msg);
            }

        }else {
            msg = "\u0534\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
            Log.i("---------",msg);
        }

        return flag;
    }
    /**
     * Broadcasts the scan-directory action with the given URI as data.
     */
    public static void scanDirectory(Context context, Uri uri) {
        Intent intent =  new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
