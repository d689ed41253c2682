// Stands for the phone around the app, which Robolectric leaves out: Android's content providers (the
// stand-ins of stubs/provider) with the phone's own calendar, one mounted primary storage volume whose
// public folders lie under its root and whose sizes are the host file system's, the sticky battery
// broadcast, the media player's reading of a file's duration from its own header (MP4/M4A, MP3; a
// file it can't read fails with an IOException, as on a phone), the
// app's icon, installed apps with real apk files (made by aapt) and the system installer and
// uninstaller (the installer installs nothing from a file it can't read as a package), the Settings
// pages, the SMS role whose holder is the default SMS app (before it, the phone's own SMS app), the
// runtime permission dialog, the media provider's delete consent, and the radio that answers each SMS
// send with the network's result. Launch plays all of it; tests call the parts they need.
package com.pelsaza.ui.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SmsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

public final class PhoneHost {
    static final String APK = "application/vnd.android.package-archive";
    static final String DETAILS = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
    private static ShadowActivity.IntentSenderRequest consented;
    /** The default SMS app before the app was granted the SMS role. */
    private static String smsBefore;

    private PhoneHost() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers one instance of the provider under all its authorities. */
    public static void provide(Class<? extends ContentProvider> provider, String... authorities) {
        Robolectric.buildContentProvider(provider).create(String.join(";", authorities));
    }

    /** The primary volume, mounted, with its public folders and the host file system's sizes (4096-byte blocks). */
    public static void storage() {
        // in this run's own directory (addExternalDir's base is kept from the first test of the JVM)
        Path storage = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage");
        File root = ShadowEnvironment.addExternalDir(storage.resolve("emulated/0").toString());
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES}) {
            new File(root, folder).mkdirs();
        }
        ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (root.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        // Environment.isExternalStorageManager asks which packages the caller's uid holds
        shadowOf(app().getPackageManager()).setPackagesForUid(Binder.getCallingUid(), app().getPackageName());
    }

    public static void battery(int level, int scale) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    /** The installed app has the manifest's icon. */
    public static void icon() {
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).setApplicationIcon(app().getPackageName(), app().getApplicationInfo().loadIcon(pm));
    }

    /**
     * The media player knows each file's duration from the file itself; on a file it can't read (none
     * there, or in no format it knows) setDataSource fails with an IOException, as a phone's does.
     */
    public static void mediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int duration = duration(new File((String) ReflectionHelpers.getField(source, "dataSource")));
            return duration < 0 ? PhoneHost.<RuntimeException>fail(new IOException("setDataSource failed.: status=0x80000000"))
                    : new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    /** Throws the player's IOException out of the provider, which declares none, to setDataSource, which does. */
    @SuppressWarnings("unchecked")
    private static <T extends Exception> ShadowMediaPlayer.MediaInfo fail(Exception e) throws T {
        throw (T) e;
    }

    /** Milliseconds from an MP4 (M4A, 3GP) movie header or an MP3's frames; -1 when neither is read. */
    public static int duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0, end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = box(in);
                int header = size == 1 ? 16 : 8;
                size = size == 1 ? in.readLong() : size == 0 ? end - pos : size;
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += header;
                } else if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long scale = in.readInt() & 0xffffffffL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return (int) (length * 1000 / scale);
                } else if (pos == 0 && !type.equals("ftyp")) {
                    return mp3(in);
                } else {
                    pos += size < header ? end : size;
                }
            }
        } catch (Exception e) {
            // unreadable: the player does not know the file
        }
        return -1;
    }

    private static String box(RandomAccessFile in) throws Exception {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, StandardCharsets.ISO_8859_1);
    }

    /** MPEG audio layer III: the Xing/Info frame count, or the first frame's constant bit rate. */
    private static int mp3(RandomAccessFile in) throws Exception {
        in.seek(0);
        long start = 0;
        if (box(in).startsWith("ID3")) {
            in.seek(6);
            for (int i = 0; i < 4; i++) {
                start = start << 7 | in.readUnsignedByte() & 0x7f;
            }
            start += 10;
        }
        in.seek(start);
        int frame = in.readInt();
        int version = frame >>> 19 & 3, bitrate = frame >>> 12 & 15, rate = frame >>> 10 & 3;
        if (frame >>> 21 != 0x7ff || (frame >>> 17 & 3) != 1 || version == 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
            return -1;
        }
        boolean mpeg1 = version == 3, mono = (frame >>> 6 & 3) == 3;
        int sampleRate = new int[]{44100, 48000, 32000}[rate] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        in.seek(start + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17)));
        String tag = box(in);
        if ((tag.equals("Xing") || tag.equals("Info")) && (in.readInt() & 1) != 0) {
            return (int) ((in.readInt() & 0xffffffffL) * (mpeg1 ? 1152 : 576) * 1000 / sampleRate);
        }
        int kbps = (mpeg1 ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160})[bitrate];
        return (int) ((in.length() - start) * 8 / kbps);
    }

    /** A real apk (a manifest with label and version, a one-colour icon) made by aapt. */
    public static File apk(String packageName, String label, int rgb) throws Exception {
        File dir = RuntimeEnvironment.getTempDirectory().create(packageName).toFile();
        File manifest = new File(dir, "AndroidManifest.xml"), icon = new File(dir, "res/drawable/icon.png");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"1\" android:versionName=\"1.0\"><application android:label=\""
                + label + "\" android:icon=\"@drawable/icon\"/></manifest>");
        icon.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, 48, 48);
        ImageIO.write(image, "png", icon);
        File apk = new File(dir, packageName + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S", icon.getParentFile().getParent(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed for " + packageName);
        }
        return apk;
    }

    /**
     * The system installer: the apk goes to data/app/&lt;package&gt;/base.apk, the package is installed
     * with the label and icon of its manifest, and PACKAGE_ADDED is sent. A file that is not a package
     * is refused and not kept.
     */
    public static void install(InputStream apk) throws Exception {
        File copy = File.createTempFile("install", ".apk", RuntimeEnvironment.getTempDirectory().createIfNotExists("data-app").toFile());
        Files.copy(apk, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageManager pm = app().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(copy.getPath(), 0);
        if (info == null) {
            Files.delete(copy.toPath());
            throw new IOException("There was a problem parsing the package.");
        }
        File base = new File(copy.getParentFile(), info.packageName + "/base.apk");
        base.getParentFile().mkdirs();
        Files.move(copy.toPath(), base.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ApplicationInfo ai = info.applicationInfo;
        ai.sourceDir = ai.publicSourceDir = base.getPath();
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
        ai.nonLocalizedLabel = ai.loadLabel(pm);
        Drawable icon = ai.loadIcon(pm);
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(info.packageName, icon);
        shadowOf(pm).addDrawableResolution(info.packageName, ai.icon, icon);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
    }

    /**
     * The Settings app (a system app) with its main page, app-details page and default-apps page, and
     * the permission controller's role request; the SMS role is there to be held, and the phone's own
     * SMS app (a system app) is the default SMS app.
     */
    public static void settings() {
        PackageManager pm = app().getPackageManager();
        String[][] pages = {{"com.android.settings", "Settings", Settings.ACTION_SETTINGS},
                {"com.android.settings", "applications.InstalledAppDetails", DETAILS},
                {"com.android.settings", "applications.DefaultAppsSettings", Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS},
                {pm.getPermissionControllerPackageName(), "role.RequestRoleActivity", RoleManager.ACTION_REQUEST_ROLE}};
        for (String[] page : pages) {
            ComponentName component = new ComponentName(page[0], page[0] + "." + page[1]);
            IntentFilter filter = new IntentFilter(page[2]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (page[2].equals(DETAILS)) {
                filter.addDataScheme("package");
            }
            shadowOf(pm).addActivityIfNotPresent(component).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            shadowOf(pm).addIntentFilterForActivity(component, filter);
        }
        shadowOf(app().getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
        ComponentName messaging = new ComponentName("com.android.messaging", "com.android.messaging.ui.conversationlist.ConversationListActivity");
        shadowOf(pm).addActivityIfNotPresent(messaging).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(messaging.getPackageName());
    }

    /** The whole phone, as Launch starts it. */
    public static void setUp() throws Exception {
        provide(provider.MediaStoreStandIn.class, "media");
        provide(provider.ContactsStandIn.class, "com.android.contacts");
        provide(provider.ContactsStandIn.class, "call_log");
        provide(provider.TelephonyStandIn.class, "sms", "mms", "mms-sms");
        provide(provider.CalendarStandIn.class, "com.android.calendar");
        // the phone's own calendar, which 1130 lists and 1132 saves into (calendar id 1)
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        app().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        storage();
        battery(100, 100);
        icon();
        mediaPlayer();
        settings();
        String[][] apps = {{"com.example.notes", "Notes", "f0c020"}, {"com.example.maps", "Maps", "20a050"},
                {"com.example.radio", "Radio", "3060e0"}};
        for (String[] each : apps) {
            try (InputStream apk = Files.newInputStream(apk(each[0], each[1], Integer.parseInt(each[2], 16)).toPath())) {
                install(apk);
            }
        }
    }

    /**
     * One turn of what the phone's own apps do with what the app started: the installer, the
     * uninstaller, the role request (granted: the app is the default SMS app), the permission dialog
     * (the user allows what was asked), the Settings pages (which return as a phone's do when the user
     * goes back: RESULT_CANCELED; on the default-apps page the user has given the SMS role back to the
     * app that was default before), the delete consent and the radio, whose network sends every SMS.
     */
    public static void play(Activity home) throws Exception {
        system();
        ShadowRoleManager roles = shadowOf(app().getSystemService(RoleManager.class));
        for (ShadowActivity.IntentForResult page; (page = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            String action = String.valueOf(page.intent.getAction());
            if (action.equals(RoleManager.ACTION_REQUEST_ROLE)) {
                // the user grants the role: its holder is the default SMS app
                roles.addHeldRole(page.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
                smsBefore = Telephony.Sms.getDefaultSmsPackage(app());
                ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().getPackageName());
                shadowOf(home).receiveResult(page.intent, Activity.RESULT_OK, null);
            } else if (action.equals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)) {
                // the user gives the SMS role back to the app that was default before, then goes back
                roles.removeHeldRole(RoleManager.ROLE_SMS);
                ShadowTelephony.ShadowSms.setDefaultSmsPackage(smsBefore);
                shadowOf(home).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
            } else if (action.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
                // the permission controller's dialog (Activity.requestPermissions): the user allows all
                // that was asked (PERMISSION_GRANTED is 0)
                String[] asked = page.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app()).grantPermissions(asked);
                shadowOf(home).receiveResult(page.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
            } else if (action.equals(Settings.ACTION_SETTINGS) || action.equals(DETAILS)) {
                shadowOf(home).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
            }
        }
        // the media provider's delete consent (MediaStore.createDeleteRequest), which the user allows
        ShadowActivity.IntentSenderRequest delete = shadowOf(home).getLastIntentSenderRequest();
        if (delete != null && delete != consented) {
            consented = delete;
            Intent consent = shadowOf(((RoboIntentSender) delete.intentSender).getPendingIntent()).getSavedIntent();
            Activity allowed = Robolectric.buildActivity(provider.MediaStoreStandIn.DeleteConsent.class, consent).setup().get();
            shadowOf(home).receiveResult(consent, shadowOf(allowed).getResultCode(), null);
        }
        radio(Activity.RESULT_OK);
    }

    /** The system installer (an apk shown to it) and uninstaller (PACKAGE_REMOVED) for the activities started. */
    public static void system() throws Exception {
        Application app = app();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction()) && APK.equals(started.getType())) {
                try (InputStream apk = app.getContentResolver().openInputStream(started.getData())) {
                    install(apk);
                } catch (Exception e) {
                    // the installer shows the error and installs nothing
                    System.err.println("App not installed: " + e);
                }
            } else if (Intent.ACTION_DELETE.equals(started.getAction())) {
                String packageName = started.getData().getSchemeSpecificPart();
                shadowOf(app.getPackageManager()).deletePackage(packageName);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
            }
        }
    }

    /** The radio hands the last SMS send's sent intent the network's result (Activity.RESULT_OK: sent). */
    public static void radio(int networkResult) throws Exception {
        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = radio.getLastSentTextMessageParams();
        if (sent != null) {
            radio.clearLastSentTextMessageParams();
            if (sent.getSentIntent() != null) {
                sent.getSentIntent().send(app(), networkResult, null);
            }
        }
    }
}
