package com.melrizo.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melrizo.player.App;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainuiStableUuidTest {

    @Before
    public void mountPrimaryStorage() {
        // a box with a real (not emulated) primary storage, as the id file needs
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        for (File dir : RuntimeEnvironment.getApplication().getExternalCacheDirs()) {
            if (dir != null) {
                ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
            }
        }
    }

    // the app's UUID is kept in the id file on primary storage (melrizo.txt) and read back after a reinstall
    @Test
    public void uuidSurvivesInIdFile() {
        App app = (App) RuntimeEnvironment.getApplication();
        String uuid = app.networkClient.getUuid().toString();
        AutoPairHelper.saveDeviceInfo(app, uuid, true);
        AutoPairHelper.saveUuid(app, "another-uuid");   // an existing file is not overwritten
        assertEquals(uuid, AutoPairHelper.getStoredUuid(app));
    }

    // the id file counts only on the box it was written on (serial number + MAC)
    @Test
    public void idFileOfAnotherBoxIsIgnored() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File root = StorageUtils.getPrimaryStorageRoot(app);
        assertNotNull(java.util.Arrays.toString(app.getExternalCacheDirs()), root);
        try (FileWriter w = new FileWriter(new File(root, "melrizo.txt"))) {
            w.write(TextCodec.encode("{\"uuid\":\"u-1\",\"serialNo\":\"OTHER\",\"macAddress\":\"00:00:00:00:00:01\"}"));
        }
        assertEquals("", AutoPairHelper.getStoredUuid(app));
    }
}
