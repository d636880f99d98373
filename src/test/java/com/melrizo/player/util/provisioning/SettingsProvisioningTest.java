package com.melrizo.player.util.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.melrizo.player.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsProvisioningTest {
    private Context context;
    private File autoconfig;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        File card = ContextCompat.getExternalCacheDirs(context)[0];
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

    // E24: the pairing code is row 4, column 2 of the one autoconfig CSV; it is used once (row removed after pairing)
    @Test
    public void pairingCodeFromCsv() throws Exception {
        write("screens.csv", "Account,acme\nSite,hq\nHeader,code\nScreen 1,PAIR01\nScreen 2,PAIR02\n");
        assertEquals("PAIR01", ProvisioningFiles.readCsvData(context));
        ProvisioningFiles.trimFirstCsv(context);
        assertEquals("PAIR02", ProvisioningFiles.readCsvData(context));
    }

    // two CSV files are refused (the controller shows provisioning_multiple_csv)
    @Test
    public void twoCsvFilesRefused() throws Exception {
        write("a.csv", "a,b\n");
        write("b.csv", "a,b\n");
        try {
            ProvisioningFiles.readCsvData(context);
            fail();
        } catch (ProvisioningController.MoreThanCsvEx expected) {
        }
    }

    // no autoconfig CFG → nothing to apply
    @Test
    public void noCfgFile() throws Exception {
        assertNull(ProvisioningFiles.readCfgData(context));
    }
}
