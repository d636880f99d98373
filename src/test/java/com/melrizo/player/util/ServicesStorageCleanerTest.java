package com.melrizo.player.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesStorageCleanerTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static File file(File dir, String name, long ageMs) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    // with 200 MB free, a download the device update asks for first frees the storage: files no assignment uses go
    // (old and recent), the ones the playlist uses stay; when that is still not enough the low-storage message shows
    @Test
    public void downloadFreesStorageThenWarns() throws Exception {
        screen.backend.files.put("two.png", new byte[2048]);
        screen.start();
        File dir = App.getInstance().storageCache.getStorageDirs().get(0);
        dir.mkdirs();
        long day = 24 * 3600_000L;
        File old = file(dir, "old.mp4", 3 * day), recent = file(dir, "recent.mp4", 60_000L), used = file(dir, HashUtils.md5Hex("one.png"), 3 * day);
        ShadowStatFs.reset();
        ShadowStatFs.registerStats("/", 200 * 256 * 4, 200 * 256, 200 * 256);   // 4 KB blocks: 200 MB free
        ShadowToast.reset();

        screen.updateDevice("{accountId:'demo',currentType:'playlist',currentPlaylistId:'pl-i7',playlist:{_id:'pl-i7',name:'S',options:{},"
                + "assets:[{_id:'one',type:'file',fileType:'image',AWSS3ID:'one.png',bucket:'b',filename:'one',duration:5},"
                + "{_id:'two',type:'file',fileType:'image',AWSS3ID:'two.png',bucket:'b',filename:'two',duration:5}]}}");
        String warning = App.getInstance().getString(R.string.lowStorageMessage);
        assertTrue(MainScreenRule.waitFor(() -> ShadowToast.showedToast(warning), 20));
        assertFalse(old.exists());
        assertFalse(recent.exists());
        assertTrue(used.exists());
    }
}
