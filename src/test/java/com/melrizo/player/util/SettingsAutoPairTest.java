package com.melrizo.player.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SettingsAutoPairTest {
    // E23: a 21-character *.cfg on the USB stick/SD card pre-fills the pairing code once
    @Test
    public void pairingCodeFromUsbStickUsedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        File card = ContextCompat.getExternalCacheDirs(app)[0];
        card.mkdirs();
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        File root = StorageUtils.getStorageRoot(card);
        try (FileWriter w = new FileWriter(new File(root, "MELRIZO-PAIRCODE1.cfg"))) {
            w.write("{\"pairingCode\":\"PAIR77\"}");
        }
        assertEquals("PAIR77", AutoPairHelper.getPairingCode());
        assertEquals("", AutoPairHelper.getPairingCode());
    }
}
