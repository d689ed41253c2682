package engine.command.module.apk.nougat;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.alsaren.module.app.ModuleAppManager;

import java.io.File;

/**
 * The app module from SDK 24 (Nougat) on, where a file:// URI in an intent throws
 * FileUriExposedException: the installer gets the uploaded apk as a content:// URI of the app's
 * FileProvider (authority "<package>.fileProvider") with read permission granted.
 */
public class ApkInstaller extends ModuleAppManager {
	public static final int moduleVersion_ = 24;

	@Override
	protected void setInstallData(Intent intent, File apk) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
