/*
 * Provisions the device from files found in the root of mounted storage volumes.
 * scanStorageDirectories looks for 21-character names ending in .stp, .cfg or .xml.
 * applyAutoPairConfig imports a Wi-Fi store and a time zone from them, and getPairingCode reads a
 * pairing code. A JSON flag file, auto_pair.txt, sits in the writable external storage root;
 * hasFlag and markConfigUsed use it to record the "config", "timezone" and "autoPair" steps so
 * each runs once. Separately, a uuid is kept in an encoded melrizo.txt and is tied to the device's
 * serial number and MAC address.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.di3.BoolResourceIds;
import com.melrizo.player.App;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FlashDataX96;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import json.JsonConfig;
import org.json.JSONException;

public abstract class AutoPairHelper {

    /**
     * Returns true if any of the given keys is flagged in auto_pair.txt. A missing file, an empty
     * file (treated as an empty config) and any exception, such as having no usable storage root,
     * all give false.
     */
    private static boolean hasFlag(Context context, String... array) {
        try {
            File file = findAutoPairFile(context);
            if (file.exists()) {
                JsonConfig jsonConfig = null;
                String content = readFileText(file);
                if (!TextUtils.isEmpty(content)) {
                    jsonConfig = new JsonConfig(content);
                }

                if (jsonConfig == null) {
                    jsonConfig = new JsonConfig();
                }

                for (String key : array) {
                    if (jsonConfig.hasFlag(key)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs the checks in this order: the resource switch, the permission check, the "config" flag
     * and then the paired device. Only after those does it scan storage. The Wi-Fi import happens
     * first, then the time zone, and the Wi-Fi changes are applied last, only if the import
     * succeeded.
     */
    public static void applyAutoPairConfig() {
        try {
            Context context = App.getInstance().getApplicationContext();
            if (!context.getResources().getBoolean(BoolResourceIds.autoPairEnabled)) {
                return;
            }

            if (hasStoragePermission()) {
                return;
            }

            // Once "config" is set, the method returns here. The time zone step below then never
            // runs again, even if its own flag was never set.
            if (hasFlag(context, new String[]{"config"})) {
                return;
            }

            Device device = App.getInstance().deviceRepository.getDevice();
            // A null device does not stop provisioning; only a device that reports itself paired
            // does.
            if (device != null && device.isPaired()) {
                return;
            }

            FlashDataX96 flashData = scanStorageDirectories(App.getInstance().getApplicationContext());
            // sdcardPath is empty when no volume held a matching file, so nothing is applied.
            if (!TextUtils.isEmpty(flashData.getSdcardPath())) {
                boolean windConfig = false;
                if (!TextUtils.isEmpty(flashData.getWifiPath())) {
                    String wifiPath = flashData.getWifiPath();
                    if (new File(wifiPath).exists()) {
                        // An empty result from writeDecryptedConfig means no decrypted XML was
                        // produced, so the import is skipped and "config" stays unset.
                        String xmlPath = ConfigFileCrypto.writeDecryptedConfig(wifiPath);
                        if (!TextUtils.isEmpty(xmlPath)
                                && WifiConfigHelper.importWifiConfig(context, xmlPath)) {
                            markConfigUsed(context, new String[]{"config"});
                            windConfig = true;
                        }
                    }
                }

                // loadJsonConfig returns null for an empty or missing path, so this step is
                // skipped without setting its flag and will be retried on the next call.
                if (!hasFlag(context, new String[]{"timezone"})) {
                    JsonConfig timeConfig =
                            loadJsonConfig(flashData.getTimeZonePath());
                    if (timeConfig != null && timeConfig.hasKey("timezone")) {
                        SystemSettings.setTimeZone(
                                context, timeConfig.getString("timezone"));
                        markConfigUsed(context, new String[]{"timezone"});
                    }
                }

                if (windConfig) {
                    SystemSettings.applyWifiChanges(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at the app's external files directory and climbs two levels, from files to the
     * package directory to its parent. From there it keeps climbing while the directory is not
     * writable. It returns null when there is no external files directory; a result that is not a
     * directory is passed on unchanged, and findAutoPairFile rejects it.
     */
    private static File getStorageRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null && dir.isDirectory()) {
            dir = dir.getParentFile();
            if (dir != null) {
                dir = dir.getParentFile();
            }

            while (dir != null && dir.isDirectory() && !dir.canWrite()) {
                dir = dir.getParentFile();
            }
        }

        return dir;
    }

    /**
     * Returns the existing regular file named auto_pair.txt in the root, or else a File for that
     * path that may not exist yet; markConfigUsed creates it on its first write. It throws when no
     * root directory is found, and every caller catches that.
     */
    private static File findAutoPairFile(Context context) throws Exception {
        File root = getStorageRoot(context);
        if (root == null || !root.isDirectory()) {
            throw new Exception("Can't find external dir");
        }

        File file = null;

        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().equals("auto_pair.txt")) {
                    file = f;
                }
            }
        }

        if (file != null) {
            return file;
        }

        return new File(root, "auto_pair.txt");
    }

    /**
     * Returns null for an empty path, a missing file or content that fails JSON parsing. The text
     * is decrypted first when the encryptedFlashConfig resource is true. Exceptions other than
     * JSONException reach the caller's catch.
     */
    private static JsonConfig loadJsonConfig(String jsonPath) {
        if (!TextUtils.isEmpty(jsonPath)) {
            File jsonFile = new File(jsonPath);

            if (!jsonFile.exists()) {
                return null;
            }

            try {
                String content = ConfigFileCrypto.readFileText(jsonPath);

                Context context = App.getInstance().getApplicationContext();
                if (context.getResources().getBoolean(BoolResourceIds.encryptedFlashConfig)) {
                    content = ConfigFileCrypto.decryptString(content);
                }

                return new JsonConfig(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns "" when the feature is disabled, a permission is missing, "autoPair" is already
     * flagged, no matching files exist, or the .cfg content lacks pairingCode. Unlike
     * applyAutoPairConfig, it does not look at the paired state of the device.
     */
    public static String getPairingCode() {
        try {
            Context context = App.getInstance().getApplicationContext();
            if (!context.getResources().getBoolean(BoolResourceIds.autoPairEnabled)) {
                return "";
            } else {
                if (hasStoragePermission()) {
                    return "";
                }

                if (hasFlag(context, new String[]{"autoPair"})) {
                    return "";
                }

                FlashDataX96 flashData = scanStorageDirectories(App.getInstance().getApplicationContext());
                if (!TextUtils.isEmpty(flashData.getSdcardPath())) {
                    JsonConfig pairingConfig = loadJsonConfig(flashData.getPairingCodePath());

                    if (pairingConfig != null && pairingConfig.hasKey("pairingCode")) {
                        // The flag is written before the code is returned, so later calls return
                        // "" even if this code is never used.
                        markConfigUsed(context, new String[]{"autoPair"});
                        return pairingConfig.getString("pairingCode");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Maps each mounted directory to its storage root and scans only that root's top-level names,
     * skipping hidden names. When several files share an extension, the last one seen wins, across
     * volumes as well.
     */
    private static FlashDataX96 scanStorageDirectories(Context context) {
        FlashDataX96 flashData = new FlashDataX96();

        List<File> mounted = StorageUtils.getMountedStorageDirs(context.getApplicationContext(), false);
        if (mounted != null) {
            for (File f : mounted) {
                File root = StorageUtils.getStorageRoot(f);

                boolean foundAny = false;
                String rootPath = root.getAbsolutePath();
                if (root.isDirectory()) {
                    String[] files = root.list();
                    if (files != null && files.length > 0) {
                        for (String name : files) {
                            if (!name.startsWith(".")) {
                                // The length of 21 includes the 4-character extension, so the base
                                // name has 17 characters; for example, 17 characters plus ".cfg"
                                // matches.
                                if (!TextUtils.isEmpty(name) && name.length() == 21 && name.endsWith(".stp")) {
                                    flashData.setTimeZonePath(rootPath + File.separator + name);
                                    foundAny = true;
                                } else if (!TextUtils.isEmpty(name) && name.length() == 21 && name.endsWith(".cfg")) {
                                    flashData.setPairingCodePath(rootPath + File.separator + name);
                                    foundAny = true;
                                } else if (!TextUtils.isEmpty(name) && name.length() == 21 && name.endsWith(".xml")) {
                                    flashData.setWifiPath(rootPath + File.separator + name);
                                    foundAny = true;
                                }
                            }
                        }

                        // sdcardPath becomes the last volume that had any match, while each path
                        // field keeps the last match of its own type. They can therefore point at
                        // different volumes.
                        if (foundAny) {
                            flashData.setSdcardPath(rootPath);
                        }
                    }
                }
            }
        }

        return flashData;
    }

    /**
     * Decodes melrizo.txt from the primary storage root and returns the uuid only when the stored
     * serialNo and macAddress equal the current device's values. Otherwise, and on any error, it
     * returns "", so a file copied from another device gives "".
     */
    public static String getStoredUuid(Context context) {
        try {
            File root = StorageUtils.getPrimaryStorageRoot(context);
            if (root != null) {
                File file = new File(root, "melrizo.txt");
                if (file.exists()) {
                    String content = readFileText(file);
                    if (!TextUtils.isEmpty(content)) {
                        String decodedContent = TextCodec.decode(content);
                        JsonConfig jsonConfig = new JsonConfig(decodedContent);
                        if (jsonConfig.hasKey("uuid")) {
                            String uuid = jsonConfig.getString("uuid");
                            String serialNo = jsonConfig.getString("serialNo");
                            String mac = jsonConfig.getString("macAddress");

                            if (DeviceInfoUtils.getSerialNo().equals(serialNo)
                                    && EnvironmentUtils.getMacAddress().equals(mac)) {
                                return uuid;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // True when either storage permission is not granted.
    private static boolean hasStoragePermission() {
        int read =
                ContextCompat.checkSelfPermission(
                        App.getInstance().getApplicationContext(),
                        "android.permission.READ_EXTERNAL_STORAGE");
        int write =
                ContextCompat.checkSelfPermission(
                        App.getInstance().getApplicationContext(),
                        "android.permission.WRITE_EXTERNAL_STORAGE");

        if (read != PackageManager.PERMISSION_GRANTED
                || write != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Reads the current flags, or an empty config when the file is missing or malformed, sets each
     * key to true and rewrites the whole file. Existing flags are kept, but malformed content is
     * replaced by only the new flags.
     */
    private static void markConfigUsed(Context context, String... array) {
        try {
            File file = findAutoPairFile(context);

            String content = null;
            if (file.exists()) {
                content = readFileText(file);
            }

            JsonConfig jsonConfig = parseJsonOrEmpty(content);

            for (String key : array) {
                jsonConfig.setFlag(key, true);
            }

            writeFile(file, jsonConfig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines with no separators, which drops line breaks. On an IOException it returns
     * whatever was read before the error.
     */
    private static String readFileText(File file) {
        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader bin = new BufferedReader(new FileReader(file));

            while (true) {
                String line = bin.readLine();
                if (line == null) {
                    break;
                }

                sb.append(line);
            }

            bin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Never replaces an existing melrizo.txt.
     */
    public static void saveUuid(Context context, String uuid) {
        saveDeviceInfo(context, uuid, false);
    }

    /**
     * Writes the uuid together with the current serial number and MAC address, encoded with
     * TextCodec. These are the three values getStoredUuid checks. When overwrite is false, an
     * existing file is left as it is.
     */
    public static void saveDeviceInfo(Context context, String uuid, boolean overwrite) {
        try {
            File root = StorageUtils.getPrimaryStorageRoot(context);
            if (root != null) {
                File file = new File(root, "melrizo.txt");
                if (file.exists() && !overwrite) {
                    return;
                }

                JsonConfig jsonConfig = new JsonConfig();

                jsonConfig.putString("uuid", uuid);

                jsonConfig.putString("serialNo", DeviceInfoUtils.getSerialNo());
                jsonConfig.putString("macAddress", EnvironmentUtils.getMacAddress());

                String encodedContent = TextCodec.encode(jsonConfig.toString());
                writeFile(file, encodedContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty config for null, empty or unparseable input, so callers never receive
     * null.
     */
    private static JsonConfig parseJsonOrEmpty(String json) {
        JsonConfig jsonConfig = new JsonConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonConfig = new JsonConfig(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonConfig;
    }

    /**
     * Replaces the file's whole content; a failure is only printed.
     */
    private static void writeFile(File file, String content) {
        try {
            FileWriter out = new FileWriter(file);
            out.write(content);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
