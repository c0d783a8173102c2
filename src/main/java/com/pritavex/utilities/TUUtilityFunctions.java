package com.pritavex.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Helpers shared by the SDK: time, permissions, async tasks, strict mode and zip files.
 */
public class TUUtilityFunctions {
    private static final String TEMPZIP = "TEMPZIP.zip";

    public static long getCurrentTimeSecondsRounded(long timeInMillis) {
        return Math.round(timeInMillis / 1000.0);
    }

    public static boolean advancedCheckforPermission(Context cont, String permission) {
        return cont != null && cont.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionRequested(Context cont, String permission) {
        try {
            PackageInfo info = cont.getPackageManager().getPackageInfo(cont.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkLocationAvailability(Context cont) {
        if (!advancedCheckforPermission(cont, Manifest.permission.ACCESS_FINE_LOCATION)
                && !advancedCheckforPermission(cont, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        LocationManager lm = (LocationManager) cont.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SafeVarargs
    public static <T> void executeConcurrentAsync(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public static <T> void executeConcurrentAsyncSerial(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }

    public static String convertArrayToString(double[] values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.append(']').toString();
    }

    public static StrictMode.ThreadPolicy turnOffNetworkPolicyStrictMode() {
        StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitNetwork().build());
        return old;
    }

    public static void turnStrictModeBackToDefaults(StrictMode.ThreadPolicy oldPolicy) {
        if (oldPolicy != null) {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static String getScreenResolution(Context cont) {
        DisplayMetrics dm = cont.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Offset of the device's time zone from UTC now, in minutes. */
    public static int getCurrentTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    public static boolean deleteAllZipFilesInFilesFolder(Context cont) {
        return deleteAllZipFilesInFilesFolderWithException(cont, null);
    }

    public static boolean deleteAllZipFilesInFilesFolderWithException(Context cont, String keepPath) {
        boolean allDeleted = true;
        for (File f : findFilesWithExtension(cont.getFilesDir(), "zip")) {
            if (keepPath == null || !f.getAbsolutePath().equals(keepPath)) {
                allDeleted &= f.delete();
            }
        }
        return allDeleted;
    }

    public static long getTotalZipFileSizes(Context cont) {
        long total = 0;
        for (File f : findFilesWithExtension(cont.getFilesDir(), "zip")) {
            total += f.length();
        }
        return total;
    }

    /**
     * Zips the database file (with its journal files) into files/TEMPZIP.zip; a TEMPZIP.zip left
     * by an earlier archive keeps its entries and gains this one.
     */
    public static boolean archiveExistingDBFile(Context cont, String dbName) {
        File db = cont.getDatabasePath(dbName);
        if (!db.isFile()) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        ArrayList<File> parts = new ArrayList<>();
        for (String suffix : new String[]{"", "-wal", "-journal"}) {
            File part = new File(db.getPath() + suffix);
            if (part.isFile()) {
                parts.add(part);
            }
        }
        File zip = new File(cont.getFilesDir(), TEMPZIP);
        try {
            ArrayList<String> names = new ArrayList<>();
            for (File part : parts) {
                names.add(part.getName().replace(dbName, dbName + "_" + now));
            }
            writeZip(zip, parts.toArray(new File[0]), names.toArray(new String[0]), zip.isFile());
            return zip.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void zipDirectory(File dir, File zipFile) throws IOException {
        ArrayList<File> files = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isFile() && !f.getName().endsWith(".zip")) {
                    files.add(f);
                }
            }
        }
        writeZip(zipFile, files.toArray(new File[0]), null, false);
    }

    public static void addFilesToExistingZip(File zipFile, File[] files) throws IOException {
        ArrayList<File> present = new ArrayList<>();
        for (File f : files) {
            if (f != null && f.isFile()) {
                present.add(f);
            }
        }
        writeZip(zipFile, present.toArray(new File[0]), null, true);
    }

    public static ArrayList<File> findFilesWithExtension(File dir, String extension) {
        ArrayList<File> found = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isFile() && f.getName().endsWith("." + extension)) {
                    found.add(f);
                }
            }
        }
        found.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return found;
    }

    private static void writeZip(File zipFile, File[] files, String[] names, boolean keepOld) throws IOException {
        File out = new File(zipFile.getPath() + ".tmp");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out));
        byte[] buffer = new byte[8192];
        try {
            if (keepOld && zipFile.isFile()) {
                ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
                try {
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        zos.putNextEntry(new ZipEntry(entry.getName()));
                        copy(zis, zos, buffer);
                        zos.closeEntry();
                    }
                } finally {
                    zis.close();
                }
            }
            for (int i = 0; i < files.length; i++) {
                zos.putNextEntry(new ZipEntry(names == null ? files[i].getName() : names[i]));
                InputStream in = new FileInputStream(files[i]);
                try {
                    copy(in, zos, buffer);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
        if (!out.renameTo(zipFile)) {
            out.delete();
            throw new IOException("Could not write " + zipFile);
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
