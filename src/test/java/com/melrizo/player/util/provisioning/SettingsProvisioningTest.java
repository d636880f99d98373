package com.melrizo.player.util.provisioning;

import static com.melrizo.player.view.main.SettingsDrawerTest.deviceUuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.di3.ViewIds;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.view.main.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsProvisioningTest {
    @Rule public MainScreenRule screen = new MainScreenRule();
    private File autoconfig;

    @Before
    public void sdCard() {
        App app = App.getInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        File card = ContextCompat.getExternalCacheDirs(app)[0];
        card.mkdirs();
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        autoconfig = new File(StorageUtils.getStorageRoot(card), "autoconfig");
        autoconfig.mkdirs();
    }

    private void write(String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(new File(autoconfig, name))) {
            w.write(text);
        }
    }

    private static String status() {
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == null ? "" : ((TextView) shown.findViewById(ViewIds.titleText)).getText().toString();
    }

    // on the app's start, the device update (MainViewModel) starts provisioning: the pairing code in row 4, column 2 of the
    // autoconfig CSV pairs the unpaired screen with the server (autoPairAndroid); the screen says so and the used row is removed
    @Test
    public void csvPairingCodePairsScreen() throws Exception {
        write("screens.csv", "Account,acme\nSite,hq\nHeader,code\nScreen 1,PAIR01\nScreen 2,PAIR02\n");
        screen.backend.pins.put("PAIR01", "acme");
        MainActivity a = screen.start();
        String uuid = deviceUuid(screen);
        assertTrue(MainScreenRule.waitFor(() -> status().equals(a.getString(R.string.provisioning_started)), 10));
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.get(uuid).has("accountId"), 10));
        assertEquals("acme", screen.backend.devices.get(uuid).get("accountId").getAsString());
        assertTrue(MainScreenRule.waitFor(() -> status().contains("PAIR01") || status().startsWith("Provisioning summary"), 5));
        assertEquals("PAIR02", ProvisioningFiles.readCsvData(a));
    }

    // two CSV files are refused with a message
    @Test
    public void twoCsvFilesRefused() throws Exception {
        write("a.csv", "a,b\n");
        write("b.csv", "a,b\n");
        MainActivity a = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> status().equals(a.getString(R.string.provisioning_multiple_csv)), 10));
    }
}
