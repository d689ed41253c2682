/*
 * Lists mounted storage volumes and holds small storage helpers. listStorageVolumes puts the
 * primary external storage first when it is mounted, then scans /proc/mounts for vold-backed
 * mounts, and gives each a VolumeInfo with a running id. A mount point already seen is skipped.
 * joinPaths nests File paths and toCoarseUnit scales an int down.
 */
package app.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageInfo {

    public static class VolumeInfo {
        public final String path;
        public final boolean readOnly;
        public final boolean removable;
        public final int id;

        VolumeInfo(String path, boolean readOnly, boolean removable, int id) {
            this.path = path;
            this.readOnly = readOnly;
            this.removable = removable;
            this.id = id;
        }
    }

    public static List<VolumeInfo> listStorageVolumes() {
        List<VolumeInfo> list = new ArrayList<VolumeInfo>();
        BufferedReader reader = null;

        String primaryDir = Environment.getExternalStorageDirectory().getPath();
        boolean removablePrimary = Environment.isExternalStorageRemovable();
        String primaryState = Environment.getExternalStorageState();
        // Read-only media still counts as mounted here, and readOnlyPrimary records the
        // difference.
        boolean mounted = primaryState.equals(Environment.MEDIA_MOUNTED) || primaryState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean readOnlyPrimary = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

        // With no mounted primary, no entry is added and the first card found gets id 1.
        int id = 1;
        HashSet<String> mountPoints = new HashSet<>();
        if (mounted) {
            mountPoints.add(primaryDir);
            // primary is 1 when removable and -1 when internal;
            // further volumes are numbered after it.
            int primaryId = (removablePrimary ? 1 : -1);
            id = (removablePrimary ? 2 : 1);
            list.add(0, new VolumeInfo(primaryDir, readOnlyPrimary, removablePrimary, primaryId));
        }

        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));

            String line;
            while ((line = reader.readLine()) != null) {
                // Each /proc/mounts line holds the device, mount point, filesystem type and
                // options, in that order. This test is only a coarse filter.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); // "device" part, skip.
                    String path = tokens.nextToken(); // mount point path.
                    if (mountPoints.contains(path)) { // already probed for this mount point.
                        continue;
                    }

                    tokens.nextToken(); // filesystem type, skip too.
                    String options = tokens.nextToken(); // options, 'ro' means read-only, 'rw' means rw.
                    // Options are matched as whole items, so ro,nosuid is read-only but
                    // rw,errors=remount-ro is not.
                    boolean readOnly = Arrays.asList(options.split(
                            ",")).contains("ro");

                    // Each kept mount is marked removable and takes the next id. For example, with
                    // an internal primary the cards get 1, then 2.
                    if (line.contains("/dev/block/vold") && !line.contains("/mnt/secure") &&
                            !line.contains("/mnt/asec") && !line.contains("/mnt/obb") &&
                            !line.contains("/dev/mapper") && !line.contains("tmpfs")) {

                        mountPoints.add(path);
                        list.add(new VolumeInfo(path, readOnly, true, id));
                        ++id;
                        continue;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return list;
    }

    /**
     * A null prefix starts from the first piece, so joinPaths(null, "a", "b") gives a/b. With no
     * pieces the prefix comes back unchanged.
     */
    public static File joinPaths(File prefix, String... pieces) {
        for (String piece : pieces) {
            prefix = (prefix == null) ? new File(piece) : new File(prefix, piece);
        }
        return prefix;
    }

    /**
     * Integer division truncates toward zero: 250000 gives 2, 99999 gives 0 and -150000 gives -1.
     */
    public static final int toCoarseUnit(int level) {
        return  (level / 100000);
    }

    public static class FileEntry {
        public String location;
        public String label;
        public long blockSize = 0L;
        public long totalBytes = 0L;
        public boolean removable = false;
        public boolean readOnly = false;
        public long freeBytes = 0L;
    }
}
