package app.sync;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.synctime.client.Host;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.PlayerData;

import java.net.InetAddress;

import app.playback.AssetPollingController;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sync-play helper of the main screen: finds the sync-time host by reading the QR code ("address:port")
 * that the host screen shows, through the camera preview.
 */
public class SyncHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_FOUND = 2;
    public static final int STATE_NO_CAMERA = 3;
    public static final int STATE_NO_PERMISSION = 4;

    public interface SyncHostListener {
        void onHostSelected(Host host);
    }

    private final AssetPollingController.Callback callback;
    private Activity activity;
    private View preview;
    private SyncHostListener listener;
    private Device device;
    private Camera camera;
    private boolean enabled = true;
    private int state = STATE_IDLE;

    public SyncHelper(AssetPollingController.Callback callback) {
        this.callback = callback;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Player data chosen by the sync host (none: the device's own content plays). */
    public PlayerData getPlayerData() {
        return null;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /** The menu's camera toggle (MainActivity.toggleCamera while idle): on starts the scan, off stops it. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
            state = STATE_IDLE;
        } else {
            start();
        }
    }

    public int getState() {
        return state;
    }

    public void attach(Activity activity, View preview, SyncHostListener listener) {
        this.activity = activity;
        this.preview = preview;
        this.listener = listener;
    }

    public void start() {
        if (!enabled || activity == null) {
            return;
        }
        if (!hasCameraPermission(activity)) {
            state = STATE_NO_PERMISSION;   // the next menu_camera asks for the CAMERA permission, then starts again
            return;
        }
        stop();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            state = STATE_NO_CAMERA;
            return;
        }
        state = STATE_SCANNING;
        try {
            if (preview instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) preview).getHolder();
                camera.setPreviewDisplay(holder);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback((data, cam) -> onFrame(data, size.width, size.height));
            camera.startPreview();
        } catch (Exception e) {
            AppLog.error("SyncHelper::start " + e.getMessage());
            stop();
        }
    }

    private void onFrame(byte[] data, int width, int height) {
        if (state != STATE_SCANNING || data == null) {
            return;
        }
        Host host = decodeFrame(data, width, height);
        if (host != null) {
            state = STATE_FOUND;
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                stop();
                state = STATE_FOUND;
                if (listener != null) {
                    listener.onHostSelected(host);
                }
            });
        }
    }

    static Host decodeFrame(byte[] yuv, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return parseHost(result.getText());
        } catch (Exception e) {
            return null;
        }
    }

    /** "address:port" of a sync host, or null. */
    public static Host parseHost(String text) {
        if (TextUtils.isEmpty(text) || !text.contains(":")) {
            return null;
        }
        int colon = text.lastIndexOf(':');
        try {
            InetAddress address = InetAddress.getByName(text.substring(0, colon).trim());
            int port = Integer.parseInt(text.substring(colon + 1).trim());
            return new Host(address, port);
        } catch (Exception e) {
            return null;
        }
    }

    public void stop() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException ignore) {
            }
            camera.release();
            camera = null;
        }
        if (state == STATE_SCANNING) {
            state = STATE_IDLE;
        }
    }

    public void release() {
        stop();
        activity = null;
        preview = null;
        listener = null;
    }
}
