package com.melrizo.player.util.provisioning;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import org.json.JSONObject;

import android.content.Context;

import com.melrizo.player.util.JsonUtils;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.util.WifiConfigHelper;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.ProvisioningWifi;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import com.google.gson.Gson;

/**
 * Reads autoconfig CSV/CFG files and applies Wi-Fi setup helpers.
 *
 * <p>CSV files provide a pairing code, CFG files provide timezone and Wi-Fi data,
 * and only one file of each kind is accepted.
 */
public abstract class ProvisioningFiles {

    /**
     * Applies configured Wi-Fi networks.
     *
     * <p>If {@code replace} is true, existing saved networks are cleared and the
     * first configured network is set as the current one.
     */
    public static void applyWifiList(Context context, List<ProvisioningWifi> list, boolean replace) {
        if (replace) {
            // Clear all saved networks if necessary
            WifiConfigHelper.clearSavedNetworks(context);
        }
        boolean first = false;
        for (ProvisioningWifi wifi : list) {
            // SSID must be enclosed in double quotation marks
            String ssid = String.format("\"%s\"", wifi.ssid);
            // Enclose password in double quotation marks if not null
            String password = (wifi.psk != null ? String.format("\"%s\"", wifi.psk) : null);
            // Build config info
            WifiConfigHelper.WifiConfigInfo configInfo = new WifiConfigHelper.WifiConfigInfo(ssid, wifi.security, wifi.hidden, password);
            // Add Wifi configuration
            // Use 'setCurrent' true only for the first network when replacing
            boolean setCurrent = (replace && !first);
            WifiConfigHelper.connectToNetwork(context, configInfo, setCurrent);
            // first flips after the one network marked current; without replace, setCurrent stays
            // false for every entry.
            if (setCurrent && !first) {
                first = true;
            }
        }
    }

    /**
     * Provisioning dir is the "autoconfig" directory in the root of a storage volume.
     */
    public static File findAutoconfigDir(Context context) {
        List<File> storages = StorageUtils.getMountedStorageDirs(context, false);
        if (storages != null && storages.size() > 0) {
            for (File folder : storages) {
                File[] files = StorageUtils.getStorageRoot(folder).listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // The first match wins, in the order the storage list and the listing
                        // return; only a top-level folder named exactly "autoconfig" matches.
                        if (f != null && f.isDirectory() && "autoconfig".equals(f.getName())) {
                            return f;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads the pairing code from the single autoconfig CSV file.
     */
    public static String readCsvData(Context context) throws ProvisioningController.MoreThanCsvEx {
        File fileDir = findAutoconfigDir(context);
        if (fileDir == null) {
            return null;
        }

        File[] files = fileDir.listFiles();
        String value = null;
        File last = null;
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f != null && !f.isHidden() && !f.isDirectory() && f.getName().endsWith(".csv")) {
                    if (last != null) {
                        // A second .csv throws even if the first held no code; hidden files and
                        // names not ending in lowercase ".csv" are ignored.
                        throw new ProvisioningController.MoreThanCsvEx();
                    }
                    value = readCsvValue(f);
                    last = f;
                }
            }
        }

        return value;
    }

    /**
     * Loads timezone and Wi-Fi settings from the single autoconfig CFG file.
     */
    public static ProvisioningCfg readCfgData(Context context) throws ProvisioningController.MoreThanCfgEx {
        File fileDir = findAutoconfigDir(context);
        if (fileDir == null) {
            return null;
        }

        File[] files = fileDir.listFiles();
        ProvisioningCfg provisioningCfg = null;
        File last = null;
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f != null && !f.isHidden() && !f.isDirectory() && f.getName().endsWith(".cfg")) {
                    if (last != null) {
                        throw new ProvisioningController.MoreThanCfgEx();
                    }
                    // An unparsable CFG still counts toward the one-file limit but yields null, as
                    // if absent.
                    provisioningCfg = parseCfgFile(f);
                    last = f;
                }
            }
        }

        return provisioningCfg;
    }

    private static ProvisioningCfg parseCfgFile(File file) {
        Gson gson = new Gson();
        String content = StorageUtils.readFileContent(file);
        if (content != null) {
            try {
                JSONObject jsonConfig = new JSONObject(content);
                // The file is a JSON object whose "data" string holds the config, unwrapped before
                // Gson parsing; any failure returns null.
                String data = jsonConfig.getString("data");
                return gson.fromJson(JsonUtils.unwrap(data), ProvisioningCfg.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    private static String readCsvValue(File file) {
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            String[] arr;
            int index = 0;
            while ((arr = reader.readNext()) != null) {
                // Data at index 3 (4th row, 2nd column)
                if (index == 3 && arr.length == 2) {
                    return arr[1];
                }
                index++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Removes the used data row (index 3) from the first available CSV file.
     */
    public static void trimFirstCsv(Context context) {
        File fileDir = findAutoconfigDir(context);
        if (fileDir == null) {
            return;
        }

        File[] files = fileDir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Picks the first .csv in listing order; readCsvData rejected directories with
                // more than one.
                if (f != null && !f.isHidden() && !f.isDirectory() && f.getName().endsWith(".csv")) {
                    // Removing row 3 shifts the next row into its place, so the next read yields
                    // the next pairing code; e.g. rows 0 to 5 become 0 to 4 and old row 4 is read.
                    removeCsvRow(f);
                    return;
                }
            }
        }
    }

    private static void removeCsvRow(File file) {
        CSVReader reader = null;
        CSVWriter writer = null;
        try {
            reader = new CSVReader(new FileReader(file));

            List<String[]> data = reader.readAll();
            if (data.size() > 3) {
                // The writer is opened only after readAll, since FileWriter truncates the file;
                // files with three rows or fewer are left untouched.
                writer = new CSVWriter(new FileWriter(file));

                // Remove the data in the first used row (index: 3)
                data.remove(3);

                writer.writeAll(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
