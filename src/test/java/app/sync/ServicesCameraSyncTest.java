package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.KeyEvent;

import app.di3.ViewIds;
import app.synctime.SyncServer;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;
import com.melrizo.player.view.main.SettingsDrawerTest;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesCameraSyncTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** A camera preview frame (NV21; only its luminance plane matters) showing the QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) frame[y * width + x] = 0;
            }
        }
        return frame;
    }

    // the drawer's camera row starts the camera (CAMERA granted); the host read from a preview frame becomes the LAN time-sync host
    @Test
    public void cameraPicksTheSyncHost() throws Exception {
        SyncServer master = new SyncServer(System::currentTimeMillis, 0);   // the other screen's time master on the LAN
        try {
            App app = App.getInstance();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            app.settings.setCameraEnabled(false);
            MainActivity activity = screen.start();
            MainViewModel model = activity.getMainViewModel();
            assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
            screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(),
                    JsonParser.parseString("{\"accountId\":\"demo\",\"syncPlay\":true}").getAsJsonObject());
            assertTrue(MainScreenRule.waitFor(() -> model.getDevice() != null && model.getDevice().syncPlay, 20));

            SettingsDrawerTest.key(activity, KeyEvent.KEYCODE_MENU);
            SettingsDrawerTest.tap(activity, ViewIds.menu_camera);
            SyncHelper helper = model.syncHelper;
            assertEquals(SyncHelper.STATE_SCANNING, helper.getState());
            Field field = SyncHelper.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(helper);
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadowOf(camera).invokePreviewCallback(qrFrame("127.0.0.1:" + master.getPort(), size.width, size.height));

            assertTrue(MainScreenRule.waitFor(() -> app.clock.getConnectedHost() != null
                    && app.clock.getConnectedHost().port == master.getPort(), 10));
            assertEquals(SyncHelper.STATE_FOUND, helper.getState());
        } finally {
            master.close();
        }
    }
}
