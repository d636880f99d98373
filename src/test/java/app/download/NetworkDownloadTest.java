package app.download;

import static org.junit.Assert.*;

import app.task.CancelSignal;

import backend.Backend;
import backend.Launcher;

import com.melrizo.player.App;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed asset downloads (SignedAssetDownloader → DeviceSignedDownloadTask → SignatureChecker) from the stand-in's storage. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDownloadTest {
    private Backend backend;
    private final byte[] data = new byte[20000];

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        App app = App.getInstance();
        app.settings.setServerUrl(backend.url());
        Device device = new Device();
        device._id = "dev-c2";
        device.secret = "secret-c2";
        app.deviceRepository.saveDevice(device).blockingGet();
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        backend.files.put("photo-c2.jpg", data);
        Launcher.online(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private DownloadResult download(String key) {
        return new SignedAssetDownloader.SignedBuilder(key, new CancelSignal()).setSecret("bucket-c2").build().download();
    }

    // HEAD for the size, ranged GET into "_temp", renamed; the next request is served from the local file
    @Test
    public void downloadsSignedAssetThenUsesCache() throws Exception {
        DownloadResult first = download("photo-c2.jpg");
        assertEquals(DownloadResult.SUCCESS, first.status);
        assertArrayEquals(data, Files.readAllBytes(first.file.toPath()));
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("REST HEAD /")));
        assertEquals(DownloadResult.CACHED, download("photo-c2.jpg").status);
    }

    // a partial "_temp" file is resumed with a Range request, not downloaded again
    @Test
    public void resumesPartialDownload() throws Exception {
        DownloadResult first = download("photo-c2.jpg");
        File file = first.file;
        File temp = new File(file.getAbsolutePath() + "_temp");
        assertTrue(file.delete());
        Files.write(temp.toPath(), Arrays.copyOf(data, 5000));
        DownloadResult again = download("photo-c2.jpg");
        assertEquals(DownloadResult.SUCCESS, again.status);
        assertTrue(backend.log.toString(), backend.log.stream().anyMatch(l -> l.startsWith("RANGE ") && l.endsWith(" from 5000")));
        assertArrayEquals(data, Files.readAllBytes(again.file.toPath()));
    }

    // an object the storage doesn't have is an error, reported as such
    @Test
    public void missingObjectIsError() {
        assertTrue(download("missing.jpg").isFailed());
    }
}
