package com.melrizo.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAutoPairTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    // setup files on a USB stick are applied when the main screen starts: the .stp sets the time zone, the .xml Wi-Fi
    // configuration is copied in through the root shell and Wi-Fi is restarted
    @Test
    public void usbStickSetupFilesApplied() throws Exception {
        App app = App.getInstance();
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        File card = ContextCompat.getExternalCacheDirs(app)[0];
        card.mkdirs();
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        File stick = StorageUtils.getStorageRoot(card);
        write(new File(stick, "MELRIZO-TZONE0001.stp"), "{\"timezone\":\"Asia/Tokyo\"}");
        write(new File(stick, "MELRIZO-WIFI00001.xml"), "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<WifiConfigStoreData><NetworkList><Network><WifiConfiguration>"
                + "<string name=\"SSID\">&quot;Shop&quot;</string><string name=\"PreSharedKey\">&quot;secret&quot;</string>"
                + "</WifiConfiguration></Network></NetworkList></WifiConfigStoreData>");
        int before = MainScreenRule.rootShellLines().size();

        screen.start();
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        List<String> shell = MainScreenRule.rootShellLines();
        shell = shell.subList(before, shell.size());
        assertTrue(shell.toString(), shell.stream().anyMatch(l -> l.startsWith("cp ") && l.endsWith(" /data/misc/wifi/WifiConfigStore.xml")));
        assertTrue(shell.toString(), shell.contains("svc wifi enable"));
    }
}
