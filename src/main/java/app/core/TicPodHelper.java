/*
 * Collects static helpers for earbud devices: firmware cache folders under the app cache,
 * per-model flags and version strings in shared preferences, device-name tests, Bluetooth adapter
 * checks and zip extraction. Folder paths are built once when the class loads, and resetDevice
 * removes one model's folder with deleteRecursively. The preference helpers go through
 * PreferenceUtil, using one preference group for the flags and versions and another for the
 * fast-pair values.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TicPodHelper {

    /**
     * Built from AppContext.get() when the class is first used, so the application context must be
     * available by then; the other folders are subfolders of this one.
     */
    public static final String otaDir = AppContext.get().getCacheDir() + File.separator + "ota_ticpods";
    public static final String beDir = otaDir + File.separator + "ticpod_bes";
    public static final String csrDir = otaDir + File.separator + "ticpod_csr_2_gen";
    public static final String csrProDir = otaDir + File.separator + "ticpod_csr_2_gen_pro";
    public static final String csrProPlusDir = otaDir + File.separator + "ticpod_csr_2_gen_pro_plus";

    /** Model keys of the second-generation earbuds: the names of their firmware folders. */
    public static final String STANDARD = "ticpod_csr_2_gen";
    /**
     * Each key equals the last part of one folder path above, so resetDevice(PRO) removes the
     * folder at csrProDir.
     */
    public static final String PRO = "ticpod_csr_2_gen_pro";
    public static final String PRO_PLUS = "ticpod_csr_2_gen_pro_plus";

    /** Drops the firmware downloaded for that model, so the next try fetches it again. */
    public static void resetDevice(String typeKey) {
        // A missing folder is left alone, as deleteRecursively returns at once.
        deleteRecursively(otaDir + File.separator + typeKey);
    }

    public static void clearAncAdded(Context context) {
        // Each flag has a mark, clear and is method sharing one key, and a flag that was never
        // written reads as false.
        PreferenceUtil.putBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod_anc", false);
    }

    public static void clearTicpodPlusAdded(Context context) {
        PreferenceUtil.putBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod_plus", false);
    }

    public static void clearTicpodAdded(Context context) {
        PreferenceUtil.putBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod", false);
    }

    /**
     * Deletes depth first: each subdirectory is emptied by the recursive call before its own
     * delete, since a non-empty directory cannot be removed, and the starting folder goes last.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.listFiles().length > 0) {
            File[] listFiles = file.listFiles();
            int length = listFiles.length;
            for (int i = 0; i < length; i++) {
                File child = listFiles[i];
                if (child.isDirectory()) {
                    deleteRecursively(child.getPath());
                }
                child.delete();
            }
        }
        file.delete();
    }

    /**
     * Returns false when there is no adapter or it is already on; otherwise it returns what
     * adapter.enable() reports for the request.
     */
    public static boolean enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.isEnabled()) {
            return false;
        }
        return adapter.enable();
    }

    public static String getFastPairValue(Context context, String key) {
        // A key with no stored value reads as the string 1.
        return PreferenceUtil.getString(context, "ticpod_service_fastpair", key, "1");
    }

    public static String getIgnoredFirmwareVersion(Context context) {
        // Reads as the string 0 when no value has been stored.
        return PreferenceUtil.getString(context, "sp_ticpod_commonly_helper", "key_ignored_firmware_version", "0");
    }

    public static boolean isAncAdded(Context context) {
        return PreferenceUtil.getBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod_anc", false);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isTorsazoEarbudsAnc(String name) {
        // A prefix test only, with no length check, unlike the three tests below.
        return !TextUtils.isEmpty(name) && name.startsWith("Torsazo Earbuds ANC");
    }

    public static boolean isTicPods2Pro(String name) {
        // Each of these three tests needs the exact prefix followed by exactly five more
        // characters: the prefixes are 13, 14 and 12 characters long against required lengths of
        // 18, 19 and 17. Null or empty names fail.
        return !TextUtils.isEmpty(name) && name.startsWith("TicPods 2 Pro") && name.length() == 18;
    }

    public static boolean isTicPods2ProPlus(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("TicPods 2 Pro+") && name.length() == 19;
    }

    public static boolean isTicPodsPlus(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("TicPods Plus") && name.length() == 17;
    }

    public static boolean isTicpodAdded(Context context) {
        return PreferenceUtil.getBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod", false);
    }

    public static boolean isTicpodPlusAdded(Context context) {
        return PreferenceUtil.getBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod_plus", false);
    }

    public static void markAncAdded(Context context) {
        PreferenceUtil.putBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod_anc", true);
    }

    public static void markTicpodAdded(Context context) {
        PreferenceUtil.putBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod", true);
    }

    public static void markTicpodPlusAdded(Context context) {
        PreferenceUtil.putBoolean(context, "sp_ticpod_commonly_helper", "key_add_ticpod_plus", true);
    }

    public static void putFastPairValue(Context context, String key, String value) {
        PreferenceUtil.putString(context, "ticpod_service_fastpair", key, value);
    }

    public static void setIgnoredFirmwareVersion(Context context, String version) {
        PreferenceUtil.putString(context, "sp_ticpod_commonly_helper", "key_ignored_firmware_version", version);
    }

    public static void setIgnoredTouchVersion(Context context, String version) {
        PreferenceUtil.putString(context, "sp_ticpod_commonly_helper", "key_ignored_touch_version", version);
    }

    public static void unzip(File zipFile, File targetDir) throws IOException {
        File dir;
        // The stream is closed by the outer finally on every path, including thrown exceptions.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // The canonical form resolves .. segments and symbolic links, so the prefix test below
            // compares real locations.
            String targetPath = targetDir.getCanonicalPath();
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    File outFile = new File(targetDir, nextEntry.getName());
                    // entries must stay inside the target directory
                    String entryPath = outFile.getCanonicalPath();
                    // Appending the separator stops a sibling folder whose name merely starts with
                    // the target's name from passing; an entry that resolves to the target itself
                    // is allowed.
                    if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                        throw new IOException("Entry is outside of the target directory: " + nextEntry.getName());
                    }
                    // Directory entries are created themselves, while file entries need their
                    // parent, which may not exist yet when the zip has no separate directory
                    // entry.
                    if (nextEntry.isDirectory()) {
                        dir = outFile;
                    } else {
                        dir = outFile.getParentFile();
                    }
                    // A directory that is missing and cannot be created stops the extraction with
                    // FileNotFoundException; entries already written stay on disk.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    } else if (!nextEntry.isDirectory()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                        try {
                            while (true) {
                                // read returns -1 at the end of the current entry, so each file
                                // receives only its own bytes; the 8192-byte buffer is shared by
                                // all entries.
                                int read = zipInputStream.read(buffer);
                                if (read != -1) {
                                    fileOutputStream.write(buffer, 0, read);
                                } else {
                                    break;
                                }
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                } else {
                    // getNextEntry returns null after the last entry, which ends the extraction.
                    return;
                }
            }
        } finally {
            zipInputStream.close();
        }
    }
}
