package com.alsaren.module.basicinfo;

import android.os.Build;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.StringUtils;
import com.alsaren.util.WifiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.util.FileUtils;
import protocol.CommandType;

public class ModuleDeviceInfo extends DhModule {
	public static final int moduleVersion_ = 9;

	public static final String kCpuMaxFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";
	public static final String kCpuMinFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq";
	public static final String kCpuCurFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";


	@Override
	public boolean DoCommand(AndroidTask task) {
		return super.DoCommand(task);
	}

	@Override
	public boolean RecvCommand(AndroidTask task) {
		boolean result = true;
		// Only the basic-info command produces a reply; others return true without sending.
		CommandType command = CommandType.fromCode(task.commandType);
		switch (command) {
			case kCommandTypeGetBasicInfo: {
				HashMap<String, String> deviceInfo = getDeviceInfo();
				// An empty map sends nothing and still returns true.
				if (deviceInfo != null && deviceInfo.size() > 0) {
					JSONObject jDeviceInfo = new JSONObject(deviceInfo);
					String strDeviceInfo = jDeviceInfo.toString();

					task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
					result = this.SendMessage(strDeviceInfo, task);
				}
			}
			break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 *
	 * @return The number of cores, or 1 if failed to get result
	 */
	public int getNumCores() {
		//Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FilenameFilter {
			@Override
			public boolean accept(File dir, String name) {
				//Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", name)) {
					return true;
				}
				return false;
			}
		}
		// dir.list returns null when the directory can't be read, and the resulting exception
		// falls back to 1.
		try {
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			String[] files = dir.list(new CpuFilter());
			//Return the number of cores (virtual CPU devices)
			return files.length;
		} catch(Exception e) {
			e.printStackTrace();
			//Default to return 1 core
			return 1;
		}
	}

	/**
	 * Returns "N/A" when the file is missing or unreadable; a null first line throws outside the
	 * caught types.
	 */
	public String getCpuFreq(String cpuFreqPath){
		String result = "N/A";
		try{
			FileReader fr = new FileReader(cpuFreqPath);
			BufferedReader br = new BufferedReader(fr);
			result=br.readLine().trim();
			br.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			// The chip name is the value of the first "Processor", "model name" or "Hardware" line
			// that is not a bare processor index ("processor : 0"); any failure yields "N/A".
			while (text != null && !text.matches("(?i)(processor|model name|hardware)\\s*:\\s*[^\\d\\s].*")) {
				text = br.readLine();
			}
			String[] array = text.split(":\\s+", 2);
			br.close();
			return array[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "N/A";
	}

	/**
	 * Returns {MemTotal, MemFree} in the units /proc/meminfo uses (kB); an entry not found stays
	 * 0.
	 */
	public long[] getTotalAndFreeMemory() {
		int linesFound = 0;
		String line = null;
		long[] totalAndFreeMemSize = new long[2];
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// Stops once both lines have been seen, so the rest of the file isn't read.
			while (linesFound < 2 && (line = br.readLine()) != null) {
				if (line.indexOf("MemTotal:") != -1) {
					String[] array = line.split("\\s+");
					totalAndFreeMemSize[0] = Long.parseLong(array[1]);
					++linesFound;
					continue;
				} else if (line.indexOf("MemFree:") != -1) {
					String[] array = line.split("\\s+");
					totalAndFreeMemSize[1] = Long.parseLong(array[1]);
					++linesFound;
					continue;
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalAndFreeMemSize;
	}

	/**
	 * get basic info for device.
	 *
	 * @return HashMap<String, String> HashMap{(key1 = value1),(key2 = value2),(key3 = value3)}.
	 */
	public HashMap<String, String> getDeviceInfo() {
		HashMap<String, String> deviceInfo = new HashMap<String, String>();

		// os version
		deviceInfo.put("ro.build.version.release", Build.VERSION.RELEASE);

		// device model
		deviceInfo.put("ro.product.model", Build.MODEL);
		// device brand
		deviceInfo.put("ro.product.brand", Build.BRAND);
		// device manufacturer
		deviceInfo.put("ro.product.manufacturer", Build.MANUFACTURER);

		/**
		 * android.os.Build.CPU_ABI  字符串类型,表示cpu使用的arm版本
		 */
		deviceInfo.put("ro.product.cpu.abi", Build.CPU_ABI);

		// CPU_ABI2 exists from API 8; older releases report an empty string so the key is always
		// present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			/**
			 * android.os.Build.CPU_ABI2  字符串类型,表示第二版的arm的cpu
			 */
			deviceInfo.put("ro.product.cpu.abi2", Build.CPU_ABI2);
		} else {
			deviceInfo.put("ro.product.cpu.abi2", "");
		}

		// locale, human language
		deviceInfo.put("ro.product.locale.language", Locale.getDefault().getLanguage());
		// locale, human region
		deviceInfo.put("ro.product.locale.region", Locale.getDefault().getCountry());

		//cpu info
		deviceInfo.put("hardware.cpu.number", "" + getNumCores());
		deviceInfo.put("hardware.cpu.model", "" + getCpuName());

		//wifi mac
		deviceInfo.put("hardware.wifi.mac", "" + WifiUtils.getWifiMacAddress(context));
		//memory info
		long[] totalMemnFreeMem = this.getTotalAndFreeMemory();
		deviceInfo.put("hardware.ram.memory.total", "" + totalMemnFreeMem[0]);
		deviceInfo.put("hardware.ram.memory.free", "" + totalMemnFreeMem[1]);

		// A null storage path is sent as an empty string.
		String externalStorageDirPathName = FileUtils.getStorageDir("", context);
		externalStorageDirPathName = StringUtils.NullToEmptyString(externalStorageDirPathName);

		deviceInfo.put("path.external.storage.public.directory", externalStorageDirPathName);

		return deviceInfo;
	}
}
