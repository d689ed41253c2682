/*
 * Lists the installed non-system apps, leaving out this app, and gathers details for each one:
 * label, icon, version name, formatted size, the date of its APK file, memory use and foreground
 * status. getInstalledApps calls getProcessMemory and isAppInForeground for each package.
 * isAppInForeground checks the list that getRunningProcesses builds from running services, while
 * getProcessMemory reads the platform's list of app processes. Two further helpers open the
 * uninstall screen and ask the system to kill a package's background processes.
 */
package com.pelsaza.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Debug;

import com.pelsaza.model.FileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class AppProcessUtils {

  /**
   * 检查应用程序是否在前台运行
   *
   * @param context     上下文对象
   * @param packageName 应用程序的包名
   * @return 如果在前台运行则返回true，否则返回false
   */
  public static boolean isAppInForeground(Context context, String packageName) {
    // 获取系统服务ActivityManager
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Entries come from getRunningProcesses, so only processes that host a running service are
    // examined.
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningProcesses(context);
    // 遍历运行中的应用程序进程列表
    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

      // 检查当前进程是否与给定的包名匹配
      if (processInfo.processName.equals(packageName)) {
        // 如果进程的重要性为前台，则说明应用程序在前台运行
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 卸载指定包名的应用程序
   *
   * @param packageName 应用程序的包名
   * @param context     上下文对象
   * @return 启动卸载界面后始终返回true
   */
  public static Boolean uninstallApp(String packageName, Context context) {
    // ACTION_DELETE only opens the system uninstall screen, and the user still confirms there, so
    // the true result means only that the screen was started.
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_DELETE);
    // NEW_TASK lets this start from a non-Activity context, such as a service or the application
    // context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse("package:" + packageName));
    context.startActivity(intent);
    return true;
  }
  //获取应用信息
  public static Vector<FileInfo> getInstalledApps(boolean isShowSysApps, Context context) {
    Vector<FileInfo> mApps = new Vector<FileInfo>();
    PackageManager packageManager = context.getPackageManager();
    List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
    int position = -1;
    for (int i = 0; i < packageInfoList.size(); i++) {
      PackageInfo packageInfo = packageInfoList.get(i);
      // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag itself, and this
      // keeps only apps without the system bit.
      if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
        // 非系统应用
        String appName = (String) packageManager.getApplicationLabel(packageInfo.applicationInfo);
        String packageName = packageInfo.applicationInfo.packageName;
        // Skips the calling app itself so it never appears in its own list.
        if (new String(context.getPackageName()).equals(packageName))
        {
          continue;
        }
        String versionCode = packageInfo.versionName;
        Drawable appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
        String appSize = SizeFormatter.formatFileSize(packageInfo.applicationInfo.publicSourceDir);
        File file = new File(packageInfo.applicationInfo.sourceDir);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // File.lastModified returns 0 for a missing file, which would format as 1970/01/01.
        String appTime = simpleDateFormat.format(new Date(file.lastModified()));
        // This is null when no running app process has exactly this package name.
        String mem = getProcessMemory(context, packageName);
        String status = isAppInForeground(context, packageName) ? "Foreground" : "Background";
        // Position starts at -1, so the first included app gets 0 and skipped packages leave no
        // gaps in the numbering.
        position++;
        FileInfo app = new FileInfo(appName, appIcon, packageName, versionCode, appTime, mem, appSize, false, status.equals("Foreground") ? true : false);
        app.setPosition(position);
        mApps.add(app);
      }
    }

    return mApps;
  }


  public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
    List<ActivityManager.RunningAppProcessInfo> processList = new ArrayList<>();
    PackageManager pm = context.getPackageManager();

    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for as many running services as the system will return.
    List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
    for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {

      String allName = "";
      // For process "com.example:sync", names[0] is "com.example", which goes into pkgList while
      // processName keeps the full string.
      String[] names = runningServiceInfo.process.split(":");
      allName = names[0];
      try {


        // One entry is added per service, so a process that hosts several services appears several
        // times.
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();

        appProcess.pkgList = new String[]{allName};


        appProcess.pid = runningServiceInfo.pid;
        appProcess.processName = runningServiceInfo.process;
        appProcess.uid = runningServiceInfo.uid;
        processList.add(appProcess);


      } catch (Exception e) {
        // Handle exceptions or log errors as needed
      }
    }

    return processList;
  }


  public static String getProcessMemory(Context context,String PackageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo rpi : infoList) {
      int pId = rpi.pid;
      // Only the main process matches, because its name equals the package name; processes with a
      // ":" suffix are ignored.
      if(rpi.processName.equals(PackageName)) {
        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{pId});
        // dalvikPrivateDirty is reported in kB, so 2048 becomes 2,097,152 bytes before formatting.
        return SizeFormatter.formatSize(memoryInfo[0].dalvikPrivateDirty * 1024);


      }
    }
   // Returned when no process with this name is running.
   return null;
  }

  public static void killBackgroundProcess(String processName, Context context) {

      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

      // The platform call takes a package name, needs the KILL_BACKGROUND_PROCESSES permission,
      // and only affects processes the system considers in the background.
      activityManager.killBackgroundProcesses(processName);
  }
  }
