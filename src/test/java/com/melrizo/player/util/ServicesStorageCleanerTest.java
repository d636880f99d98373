package com.melrizo.player.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.vo.FileUsing;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ServicesStorageCleanerTest {

    private static File file(File dir, String name, long ageMs) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    private static void freeMb(long mb) {
        ShadowStatFs.reset();
        ShadowStatFs.registerStats("/", (int) (4 * mb * 256), (int) (mb * 256), (int) (mb * 256));   // 4 KB blocks
    }

    // I7: with ~700 MB free, files older than the 1-day retention go; when below 300 MB, every unused file goes; used files stay
    @Test
    public void freesSpaceByRetentionThenLru() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "media");
        dir.mkdirs();
        long day = 24 * 3600_000L;
        File old = file(dir, "old.mp4", 3 * day);
        File fresh = file(dir, "fresh.mp4", 60_000L);
        File used = file(dir, "used.mp4", 3 * day);
        List<FileUsing> using = Collections.singletonList(new FileUsing("used"));

        freeMb(700);
        assertTrue(StorageCleaner.deleteOldFiles(using, dir, false));
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(used.exists());

        freeMb(700);
        assertTrue(StorageCleaner.cleanUpStorage(using, false, dir, 0));   // enough space: nothing to do
        assertTrue(fresh.exists());

        freeMb(200);
        StorageCleaner.cleanUpStorage(using, false, dir, 0);
        assertFalse(fresh.exists());
        assertTrue(used.exists());
    }
}
