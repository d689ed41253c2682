/*
 * Gathers facts about apps through PackageManager and ActivityManager, and starts the system
 * screens that install or uninstall a package. getInstalledApps is the main path: it walks every
 * installed package, keeps user apps other than this one, and for each calls getRunningAppMemory
 * for a memory figure and JudgeRunning for a running flag. JudgeRunning reads its process list
 * from getRunningApp, which builds that list from running services rather than from running
 * processes. Sizes and memory amounts are turned into text by FileSize.
 */
package com.pelsaza.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pelsaza.model.AppInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class AppData {
	
	private static Process process;

	/**
	 * Returns the formatted private Dalvik memory of the first running process whose name equals
	 * packagename, or null when no process matches.
	 */
	public static String getRunningAppMemory(Context context,String packagename){
		String MemorySize = null;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();  
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {  
		    int pid = processInfo.pid;
		    int uid = processInfo.uid;                         
		    if(processInfo.processName.equals(packagename)) {  
		    	int pids[] = new int[1];  
		        pids[0] = pid;  
		        android.os.Debug.MemoryInfo[]memoryInfo = am.getProcessMemoryInfo(pids);  
		        // dalvikPrivateDirty is in kilobytes, so multiplying by 1024 gives bytes before
		        // formatting; for example 2048 KB becomes 2097152 bytes.
		        MemorySize = memoryInfo[0].dalvikPrivateDirty*1024+"";  
		        MemorySize = FileSize.FormetFileSize(Long.parseLong(MemorySize));
		        break;  
		    } 
		}
		return MemorySize;
	}
	
	/**
	 * Builds process records from running services, so only processes that host a service appear,
	 * and a process with several services appears once per service.
	 */
	public static List<ActivityManager.RunningAppProcessInfo> getRunningApp(Context context) {  
	    List<ActivityManager.RunningAppProcessInfo> procList = new  ArrayList<ActivityManager.RunningAppProcessInfo>();  
	    PackageManager pm = context.getPackageManager(); 
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE as the limit asks for every running service.
	    List<ActivityManager.RunningServiceInfo> serviceList=manager.getRunningServices(Integer.MAX_VALUE);  
	    for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList)  
	    {  
	        // The text before the first ":" is taken as the package, so "com.example:remote" gives
	        // "com.example"; a name without ":" is kept whole.
	        String appname = runningServiceInfo.process.split(":")[0];  
	        try {  
	               ActivityManager.RunningAppProcessInfo appinfo = new ActivityManager.RunningAppProcessInfo();  
	               appinfo.pkgList = new String[]{appname};  
	               appinfo.pid = runningServiceInfo.pid;  
	               appinfo.processName = runningServiceInfo.process;  
	               appinfo.uid = runningServiceInfo.uid;  
	               procList.add(appinfo);  
	            } catch(Exception e) { 
	                } 
	    }  
	    return procList;  
	}
	
	/**
	 * Looks for a record from getRunningApp whose process name equals the package and whose
	 * importance is foreground; returns false when none matches.
	 */
	public static boolean JudgeRunning(Context context,String packageName){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningApp(context);  
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {  
            if(processInfo.processName.equals(packageName)){
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }
            }
        }
		return false;
	}
	
	/**
	 * Each kept entry carries label, icon, package name, version name, APK size, install-file
	 * date, memory text and running flag.
	 */
	public static Vector<AppInfo> getInstalledApps(boolean getSysPackages,Context context) {
		Vector<AppInfo> apps = new Vector<AppInfo>();  
        PackageManager pManager = context.getPackageManager();  
        List<PackageInfo> packs = pManager.getInstalledPackages(0);  
        // i counts kept apps only, so positions stay contiguous: of five packages with two system
        // ones, the three kept get positions 0, 1 and 2.
        int i = -1;
        for (int j = 0; j < packs.size(); j++) {  
            PackageInfo p = packs.get(j);  
            // A masked flag of zero means the package is not a system app; this app's own package
            // is also left out.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
            		&& !(context.getPackageName().equals(p.applicationInfo.packageName)) ){  
            	String name = (String)pManager.getApplicationLabel(p.applicationInfo);
        		String packagename = p.applicationInfo.packageName;
        		String versionname = p.versionName;
        		Drawable delete = p.applicationInfo.loadIcon(pManager);
        		// Size comes from the public APK path, and the date on the next lines from the
        		// last-modified time of sourceDir.
        		String size = FileSize.getAutoFileOrFilesSize(p.applicationInfo.publicSourceDir);
        		File file = new File(p.applicationInfo.sourceDir);
        		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        		String date = dateFormat.format(new Date(file.lastModified()));
        		String datesize = getRunningAppMemory(context, packagename);
        		boolean isrunning = JudgeRunning(context, packagename);
            	i = i+1;
            	AppInfo appInfo = new AppInfo(name, delete, packagename, versionname, date, datesize, size, isrunning, false);
            	appInfo.setPosition(i);
            	apps.add(appInfo);
            }  
        }  
        return apps; 
	}
	
	public static void InstallApp(String path,Context context){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
    	context.startActivity(i);
	}
	
	/**
	 * Returns true as soon as the uninstall screen is started, whatever the user then chooses
	 * there.
	 */
	public static Boolean UninstallApp(String packagename,Context context){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_DELETE);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.setData(Uri.parse("package:" + packagename));
	    context.startActivity(i);
    	return true;
	}
	
	/**
	 * Asks the system to kill the package's background processes.
	 */
	public static void kill(String packagename,Context context){
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.killBackgroundProcesses(packagename);
	}
	
	private static void initProcess() {
		if(process==null){
			try {
				process = Runtime.getRuntime().exec("");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void killProcess(String packagename){
		OutputStream os = process.getOutputStream();
		String command = "am force-stop "+packagename +" \n";
		try {
			os.write(command.getBytes());
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	private static void close(){
		if(process!=null){
			try {
				process.getOutputStream().close();
				process = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
