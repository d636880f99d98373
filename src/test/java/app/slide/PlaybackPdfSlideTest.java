package app.slide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.slide.factory.SlideFactory;
import app.slideshow.SlideUtils;
import app.task.CancelSignal;

import backend.ShadowPdfProcessor;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.slide.data.PdfImageSlideData;
import com.melrizo.player.view.slide.data.PdfSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.Size;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A document asset: SlideFactory → PdfSlideProvider → DocumentPageDownloader (signed downloads from the stand-in) → PdfSlideFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class PlaybackPdfSlideTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // A two-page PDF, written by hand.
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n")
            .getBytes(StandardCharsets.US_ASCII);

    private static Assets document(String id, String key) {
        Assets asset = new Assets();
        asset._id = id;
        asset.type = "file";
        asset.fileType = "document";
        asset.aWSS3ID = key;
        asset.bucket = "bucket-c15";
        asset.duration = 10;
        asset.mFileName = key;
        asset.resumeOnNextPlay = true;
        return asset;
    }

    private static DisplayData playlist(Device device, Assets asset) {
        DisplayData data = new DisplayData();
        data.deviceData = DeviceData.fromDevice(device);
        data.percentSize = new Size(100f, 100f);
        data.currentType = "playlist";
        data.playlist = new Playlists();
        data.playlist._id = "pl-c15";
        data.playlist.options = new Options();
        data.playlist.assets = new ArrayList<>(Arrays.asList(asset));
        return data;
    }

    private static long savedPosition(MainActivity activity) {
        return ((PdfSlideFragment) activity.getSupportFragmentManager().findFragmentByTag("pdf")).getSavedPosition();
    }

    private static void show(MainActivity activity, PdfSlideData data) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SlideUtils.createSlideFragment(0, 0, data), "pdf").commitNow();
    }

    // the document comes down and its pages become images (rendered here, or the server's page images); the slide flips pages on
    // its timer, and shown again it resumes on the page it left
    @Test
    public void pagesFlipOnTimerAndResumeOnTheRightPage() throws Exception {
        Device device = new Device();
        device._id = "dev-c15";
        device.secret = "secret-c15";
        App.getInstance().deviceRepository.saveDevice(device).blockingGet();
        screen.backend.files.put("doc.pdf", PDF);
        screen.backend.files.put("doc-p0.png", new byte[1024]);
        screen.backend.files.put("doc-p1.png", new byte[2048]);
        MainActivity activity = screen.start();

        // The PDF is fetched from the signed store and each page rendered to an image beside it.
        Assets pdfOnly = document("d0", "doc.pdf");
        PdfSlideData rendered = (PdfSlideData) new SlideFactory(playlist(device, pdfOnly)).create(pdfOnly, new CancelSignal(), null).createSlideData();
        assertArrayEquals(PDF, Files.readAllBytes(rendered.file.toPath()));
        assertEquals(2, rendered.pageCount);
        assertEquals(new File(rendered.file.getPath() + "_1"), rendered.getPage(1));
        assertTrue(rendered.fileExists());

        // With the page images the server rendered, each page is a file, 5 s of the 10 s each; the pager gets one image per page.
        Assets asset = document("d1", "doc.pdf");
        asset.docPages = Arrays.asList("doc-p0.png", "doc-p1.png");
        PdfSlideData pdf = (PdfSlideData) new SlideFactory(playlist(device, asset)).create(asset, new CancelSignal(), null).createSlideData();
        assertEquals(2, pdf.pageCount);
        assertEquals(2048, pdf.getPage(1).length());
        assertEquals(5000L, pdf.pageDuration);
        assertEquals(2, pdf.getSlides().size());
        assertTrue(pdf.getSlides().get(1) instanceof PdfImageSlideData);

        // Saved 4.6 s into page 0: the slide opens on page 0 and its timer flips to page 1 0.4 s later.
        activity.getPlayerRepository().put("d1", 4600L);
        show(activity, pdf);
        assertTrue(savedPosition(activity) < 5000L);
        assertTrue(MainScreenRule.waitFor(() -> savedPosition(activity) >= 5000L, 3));

        // Taken off screen, it saves its place; shown again it resumes on page 1.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentByTag("pdf")).commitNow();
        assertTrue(activity.getPlayerRepository().get("d1") >= 5000L);
        show(activity, pdf);
        long resumed = savedPosition(activity);
        assertTrue(String.valueOf(resumed), resumed >= 5000L && resumed < 10000L);
    }
}
