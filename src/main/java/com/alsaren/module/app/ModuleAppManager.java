/*
 * Answers app-management commands by reading the device's package list and replying through the
 * DhModule messaging methods. RecvCommand routes each command code to a Do* handler. The list and
 * info handlers build AppInfo records with createAppInfo, send them as JSON batches via
 * SendAppList and as per-app icon payloads via SendAppLogoList, then send a "1" completion
 * message. Manual install is a three-step exchange that passes file creation, writing and
 * completion to observers and then opens the system installer. init must run first, and destroy
 * unregisters the receiver that init registered.
 */
package com.alsaren.module.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleMessage;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.CommandBytesStream;
import app.util.PackageUtils;
import com.alsaren.util.StringUtils;
import com.alsaren.util.WifiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleAppManager extends DhModule {
	public static final int moduleVersion_ = 9;

	/**
	 * Kept so that destroy can unregister the same instance that init registered.
	 */
	private AppReceiver appReceiver = null;

	/**
	 * Describes one installed app as reported to the peer: the text fields become JSON list
	 * entries and appBitmapByte becomes the logo payload, which stays null when the icon is not a
	 * BitmapDrawable.
	 */
	public static class AppInfo {
		public String appName = "";
		public String packageName = "";
		public String versionName = "";
		public String lastUpdateTime = "";
		public String appSize = "";
		public String apkPath = "";
		public int versionCode = 0;
		public int isInstalledExternalCard = 0;
		public Drawable appIcon = null;
		public Bitmap appBitmap = null;
		public byte[] appBitmapByte = null;
	}

	public void init(Context ctx) {
		super.init(ctx);
		appReceiver = new AppReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI as their data, so without this scheme the filter
		// would match none of the three actions.
		intentFilter.addDataScheme("package");
		ctx.registerReceiver(appReceiver, intentFilter);
	}

	public void destroy() {
		context.unregisterReceiver(appReceiver);
	}

	@Override
	public boolean DoCommand(AndroidTask task) {
		return super.DoCommand(task);
	}

	/**
	 * Dispatches on the task's command code; GetAppInfo and ApkInstall share one handler, and any
	 * code not listed returns false.
	 */
	public boolean RecvCommand(AndroidTask task) {
		CommandType ac = CommandType.fromCode(task.commandType);
		switch (ac) {

		// 获取软件版本号
		case kCommandTypeGetAppVersionCode:
			return this.DoGetAppVersionCode(task);
			// 得到当前用户的app数量
		case kCommandTypeGetAppCount:
			return this.DoGetAppCount(task);
			// 得到用户当前安裝的app列表和app對應的logo；
		case kCommandTypeGetAppList:
			return this.DoGetAppList(task);
		case kCommandTypeGetAppInfo:
		case kCommandTypeApkInstall:
			return this.DoGetAppInfo(task);
		case kCommandTypeApkManualUninstall:
			return this.DoManualUninstallApp(task);
		case kCommandTypeApkManualInstall:
			return this.DoManualInstallApp(task);
		}
		return false;
	}

	public boolean DoGetAppVersionCode(AndroidTask task) {
		try {
			// Reads this app's own version code, and on success the reply text is "versionCode:"
			// followed by the number, for example "versionCode:42".
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			SendMessage("versionCode:" + versionCode, task);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the lookup threw, so the peer gets "0" with a failed status.
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0", task);
		return false;
	}

	public boolean DoGetAppCount(AndroidTask task) {
		// An already-aborted task gets no reply, and the same check before sending skips the reply
		// if the status became Abort during the scan.
		if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
			return false;
		}
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		int appNum = 0;
		long appTotalSize = 0;
		for (int i = 0; i < packages.size(); i++) {
			// An app counts when it lacks FLAG_SYSTEM and is not this app itself. Its size is the
			// length of its public apk file, which File.length reports as 0 when the file cannot
			// be read.
			PackageInfo packageInfo = packages.get(i);

			// 只显示用户的app
			if ((android.content.pm.ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0
					&& !context.getPackageName().equalsIgnoreCase(packageInfo.packageName)) {
				++appNum;
				File f = new File(packageInfo.applicationInfo.publicSourceDir);
				long apkLength = f.length();

				appTotalSize += apkLength;
			}
		}

		// The reply looks like {"count":3,"size":1048576}, where size is the byte total over the
		// counted apks.
		JSONObject object = new JSONObject();
		try {
			object.put("count", appNum);
			object.put("size", appTotalSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String appInfoJson = object.toString();

		if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			SendMessage(appInfoJson, task);
		}

		return true;
	}

	private AppInfo createAppInfo(PackageInfo packageInfo) {
		AppInfo appInfo = new AppInfo();
		// Label and icon are loaded through the PackageManager on each call, and the list handlers
		// call this once per user app.
		appInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		appInfo.packageName = packageInfo.packageName;
		appInfo.versionName = packageInfo.versionName;
		appInfo.versionCode = packageInfo.versionCode;
		appInfo.lastUpdateTime = StringUtils
				.getDateFormatted(PackageUtils.getLastUpdateTime(packageInfo));
		// 外部安裝標誌；
		if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			appInfo.isInstalledExternalCard = 1;
		}

		// appSize is the apk file length in bytes, written as a decimal string such as "2048".
		appInfo.apkPath = packageInfo.applicationInfo.publicSourceDir;
		File f = new File(appInfo.apkPath);
		long apkLength = f.length();
		appInfo.appSize = apkLength + "";

		// 封装app的icon；
		appInfo.appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
		// Only BitmapDrawable icons are converted to bytes; any other drawable type leaves
		// appBitmap and appBitmapByte null.
		if (appInfo.appIcon instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) appInfo.appIcon;
			appInfo.appBitmap = bd.getBitmap();
			appInfo.appBitmapByte = BitmapUtil.convertBitmap2Bytes(appInfo.appBitmap);
		}
		return appInfo;
	}

	/**
	 * Handles one step of a manual apk upload. The task data starts with a UTF-8 JSON object that
	 * ends at the first zero byte and holds "fileName" and "step". Any parse failure or missing
	 * key replies "0" with a failed status. Step "0" creates the target file, step "1" writes a
	 * chunk, and step "2" completes the file and launches the installer. An unrecognized step
	 * sends nothing and still returns true.
	 */
	public boolean DoManualInstallApp(AndroidTask task) {
		byte[] data = (byte[]) task.data;
		String fileName;
		String step;
		int zeroPos;
		try {
			zeroPos = ByteUtils.searchByte(data, (byte) 0);
			String argData = new String(data, 0, zeroPos, "UTF-8");
			JSONObject jsonObject = new JSONObject(argData);

			fileName = jsonObject.getString("fileName");
			step = jsonObject.getString("step");
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("0", task);
			return false;
		}

		switch (step) {
		case "0":
			String storageDir = getFileStorageDir(fileName);
			// Rejects names that resolve outside the download directory, such as "../x.apk",
			// before any file is created.
			if (!isInsideDir(storageDir, fileName)) {
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("0", task);
				return false;
			}
			// From here on, task.data holds the name and directory instead of the raw bytes, for
			// the file-create observer.
			String[] param = { fileName, storageDir };
			task.data = param;
			NotifyObserver(task, DhModuleMessage.kModuleMessageFileCreate);
			SendMessage("{\"step\":\"0\"}", task);
			break;
		case "1":
			// dataLength is the size of the JSON prefix plus its zero terminator, for example 31
			// for a 30-byte prefix, and it travels with the unchanged raw bytes in the task.
			task.dataLength = zeroPos + 1;
			NotifyObserver(task, DhModuleMessage.kModuleMessageFileWrite);
			SendMessage("{\"step\":\"1\"}", task);
			break;
		case "2":
			NotifyObserver(task, DhModuleMessage.kModuleMessageFileComplete);
			// The completion observer may leave the task marked failed; the peer then still gets
			// the step-2 reply, but no installer starts.
			if (task.status == AndroidTask.TaskStatus.kTaskStatusFail.ordinal()) {
				SendMessage("{\"step\":\"2\"}", task);
			} else {
				// This branch reads task.data as the finished file's path String, so the complete
				// notification must leave it in that form.
				String pathOfFile = (String) task.data;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				setInstallData(intent, new File(pathOfFile));
				// Android requires NEW_TASK when an activity is started from a context that is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				SendMessage("{\"step\":\"2\"}", task);
			}
			break;
		}
		return true;
	}

	/**
	 * Points the installer intent at the apk; ApkInstaller (SDK 24 on) hands it out through the
	 * FileProvider instead of a file:// URI.
	 */
	protected void setInstallData(Intent intent, File apk) {
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. Appending a separator keeps a
	 * sibling such as /d/Download2 from passing as inside /d/Download. Returns false if
	 * canonicalization throws.
	 */
	private boolean isInsideDir(String baseDir, String fileName) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses the public Downloads folder when external storage is mounted, and otherwise the
	 * Download folder under the system data directory. Below FROYO, both branches leave pathName
	 * null, so it falls back to Download under this app's files directory.
	 */
	public String getFileStorageDir(String fileName) {
		String pathName = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				pathName = Environment.getDataDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
			}
		}

		if (pathName == null) {
			pathName = context.getFilesDir().getPath() + "/Download";
		}

		return pathName;
	}

	/**
	 * Reads the package name from task.data and opens the system uninstall screen. The "1" reply
	 * means the screen was launched, not that the app is gone, since the user still confirms. The
	 * removal itself arrives later through AppReceiver.
	 */
	public boolean DoManualUninstallApp(AndroidTask task) {
		Object dataObject = task.data;
		try {
			String packageName = new String((byte[]) dataObject, "UTF-8");
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(
					Intent.ACTION_DELETE, packageUri);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(uninstallIntent);
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
			SendMessage("1", task);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
		SendMessage("0", task);
		return false;
	}

	/**
	 * Looks up one package by the UTF-8 name in task.data and sends it as a one-entry list, then
	 * its logo, then "1". An unknown package makes getPackageInfo throw, which yields "0" and a
	 * failed status.
	 */
	public boolean DoGetAppInfo(AndroidTask task) {
		Object dataObject = task.data;
		try {
			String packageName = new String((byte[]) dataObject, "UTF-8");
			AppInfo appInfo = this.createAppInfo(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES));
			List<AppInfo> appList = new ArrayList<>();
			appList.add(appInfo);
			SendAppList(task, appList, 0, 0);
			SendAppLogoList(task, appList);
			appList.clear();
		} catch (Exception e) {
			e.printStackTrace();
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("0", task);
			return false;
		}

		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		SendMessage("1", task);

		return true;
	}

	/**
	 * Scans installed packages, keeps user apps other than this one, and streams them in JSON
	 * batches of sendSize entries.
	 */
	public boolean DoGetAppList(AndroidTask task) {

		final int sendSize = 20;
		List<AppInfo> appList = new ArrayList<AppInfo>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		int appNum = 0;
		int i = 0;

		for (; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			// The status is checked for each package, so an abort set during the scan stops it;
			// batches already sent stay sent.
			if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
				break;
			}

			// 只显示用户的app
			if ((android.content.pm.ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0
					&& !context.getPackageName().equalsIgnoreCase(packageInfo.packageName)) {
				++appNum;
				AppInfo appInfo = this.createAppInfo(packageInfo);

				appList.add(appInfo);
				// Every 20th kept app flushes the last 20 entries. With 45 apps, batches cover
				// indexes 0-19 and 20-39, and the leftover block below sends 40-44.
				if ((appNum % sendSize) == 0) {
					int start = appNum - sendSize;
					int end = appNum - 1;
					SendAppList(task, appList, start, end);
				}
			}

		}

		if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
			int left = ((appNum % sendSize));
			if (left > 0) {
				int start = appNum - left;
				int end = appNum - 1;
				SendAppList(task, appList, start, end);
			}
		}

		// Logos go out only after all list batches, using appList, which still holds every kept
		// app. An aborted task skips them and keeps its Abort status.
		if (task.status != AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
			SendAppLogoList(task, appList);
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		}

		// The completion message "1" that follows is sent whether or not the task was aborted.
		appList.clear();

		// 发送完成命令
		SendMessage("1", task);

		return true;
	}

	/**
	 * Sends one message per app. Each starts with a 128-byte zero-filled header holding JSON with
	 * the icon byte count (as both currentSize and totalSize) and the byte lengths of the id and
	 * MAC fields. It is followed by the package name bytes, the MAC bytes and the icon bytes, in
	 * that order.
	 */
	void SendAppLogoList(AndroidTask task, List<AppInfo> appList) {
		int dataHeaderSize = 128;
		byte[] appLogoList = new byte[dataHeaderSize];
		int size = appList.size();
		for (int i = 0; i < size; i++) {

			// Checked per app, so an abort stops the remaining logos.
			if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
				break;
			}

			AppInfo appInfo = appList.get(i);

			// The header buffer is reused, so it is cleared each time to keep a shorter header
			// from carrying bytes of the previous one.
			Arrays.fill(appLogoList, (byte) 0);
			try {
				byte[] dataBody = appInfo.packageName.getBytes("UTF-8");
				byte[] idData = dataBody;
				byte[] macData = WifiUtils.getWifiMacAddress(context).getBytes("UTF-8");

				JSONObject object = new JSONObject();
				object.put("type", "1");
				object.put("status", "1");
				// An app with null appBitmapByte throws here, and the catch below skips just that
				// app while the loop continues.
				object.put("currentSize", "" + appInfo.appBitmapByte.length);
				object.put("totalSize", "" + appInfo.appBitmapByte.length);
				object.put("idSize", "" + idData.length);
				object.put("macAddressSize", "" + macData.length);
				String dataString = object.toString();
				byte[] dataStringBody = dataString.getBytes("UTF-8");
				System.arraycopy(dataStringBody, 0, appLogoList, 0, dataStringBody.length);

				dataBody = idData;
				dataBody = CommandBytesStream.combByte(dataBody, macData);

				byte[] bitampByte = appInfo.appBitmapByte;
				dataBody = CommandBytesStream.combByte(dataBody, bitampByte);
				dataBody = CommandBytesStream.combByte(appLogoList, dataBody);
				Log.i("SendAppLogoList data", "" + dataBody.length);
				SendMessageByteArray(dataBody, task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends appList[start..end], both ends inclusive, as one message: a 128-byte zero-padded
	 * header with JSON giving type "0" and currentSize N, where N is the UTF-8 byte length of the
	 * JSON array that follows.
	 */
	void SendAppList(AndroidTask task, List<AppInfo> appList, int start, int end) {
		int dataHeaderSize = 128;
		byte[] dataHeader = new byte[dataHeaderSize];
		Arrays.fill(dataHeader, (byte) 0);

		JSONArray array = new JSONArray();
		int size = appList.size();
		// The MAC string is read once and copied into every entry.
		String strMac = WifiUtils.getWifiMacAddress(context);

		for (int i = start; i <= end; i++) {
			AppInfo appInfo = appList.get(i);

			JSONObject object = new JSONObject();
			try {
				object.put("appName", appInfo.appName);
				object.put("packageName", appInfo.packageName);
				object.put("versionName", appInfo.versionName);
				object.put("lastUpdateTime", appInfo.lastUpdateTime);
				object.put("appSize", appInfo.appSize);
				object.put("apkPath", appInfo.apkPath);
				object.put("versionCode", "" + appInfo.versionCode);
				object.put("macAddress", strMac);
				object.put("isInstalledExternalCard", "" + appInfo.isInstalledExternalCard);
			} catch (JSONException e) {
				// A failed put leaves a partial object, which is still added to the array.
				e.printStackTrace();
			}

			array.put(object);
		}
		String dataString = array.toString();
		Log.i("SendAppList: ", dataString);
		try {
			byte[] listBody = dataString.getBytes("UTF-8");
			String headerString = "";
			headerString = "{\"type\":\"0\",\"currentSize\" :\"" + listBody.length + "\"}";
			Log.i("SendAppList header: ", headerString);
			byte[] headerBody = headerString.getBytes("UTF-8");
			System.arraycopy(headerBody, 0, dataHeader, 0, headerBody.length);
			byte[] dataBody = dataHeader;
			dataBody = CommandBytesStream.combByte(dataBody, listBody);
			Log.i("SendAppList data", "" + dataBody.length);
			SendMessageByteArray(dataBody, task);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
