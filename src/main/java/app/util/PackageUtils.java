/*
 * Returns a package's last install or update time in milliseconds, using lastUpdateTime from
 * Gingerbread on and the modification time of its public APK before that.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;

public class PackageUtils {

    public static long getLastUpdateTime(PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            String sourceDir = packageInfo.applicationInfo.publicSourceDir;
            return new File(sourceDir).lastModified();
        } else {
            return packageInfo.lastUpdateTime;
        }
    }
}
