package com.melrizo.player.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.StorageUtils;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Registration and pairing as the main screen runs them against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainuiPairingTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** The text view on screen that shows text, or null. */
    private static TextView shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = shown(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A pairing-code file (21-character *.cfg) on a mounted SD card, as AutoPairHelper looks for it. */
    private static void pinOnCard(String pin) throws Exception {
        Application app = App.getInstance();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        File card = ContextCompat.getExternalCacheDirs(app)[0];
        card.mkdirs();
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        try (FileWriter w = new FileWriter(new File(StorageUtils.getStorageRoot(card), "MELRIZO-PAIRCODE1.cfg"))) {
            w.write("{\"pairingCode\":\"" + pin + "\"}");
        }
    }

    private String shownCode(MainActivity activity) throws InterruptedException {
        MainScreenRule.waitFor(() -> screen.backend.devices.size() == 1
                && shown(activity.getWindow().getDecorView(), screen.backend.devices.values().iterator().next().get("pairingCode").getAsString()) != null, 20);
        return screen.backend.devices.values().iterator().next().get("pairingCode").getAsString();
    }

    // the main screen registers the device and shows the pairing code the backend issued, with the QR of its pairing URL
    @Test
    public void pairingCodeAndQrShown() throws Exception {
        MainActivity activity = screen.start();
        String code = shownCode(activity);
        TextView codeView = shown(activity.getWindow().getDecorView(), code);
        assertNotNull("pairing code on screen", codeView);
        ViewGroup pane = (ViewGroup) codeView.getParent();
        ImageView qr = null;
        for (int i = 0; i < pane.getChildCount(); i++) if (pane.getChildAt(i) instanceof ImageView) qr = (ImageView) pane.getChildAt(i);
        assertTrue(qr != null && qr.isShown() && qr.getDrawable() != null);
        assertTrue(qr.getWidth() > 0 && codeView.getWidth() > 0);
        assertTrue(codeView.getTop() >= qr.getBottom() || qr.getTop() >= codeView.getBottom());   // one above the other
    }

    // a UUID held by another device (other secret, other hardware) is replaced by a new one, which gets its own code
    @Test
    public void uuidCollisionRegistersNewUuid() throws Exception {
        String taken = App.getInstance().networkClient.getUuid().toString();
        JsonObject foreign = new JsonObject();
        foreign.addProperty("UUID", taken);
        foreign.addProperty("_id", "foreign");
        foreign.addProperty("secret", "not-ours");
        foreign.addProperty("serialNo", "OTHER-SERIAL");
        foreign.addProperty("manufacturer", "Other");
        screen.backend.devices.put(taken, foreign);
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.size() == 2 && activity.getMainViewModel().pairingCode.get() != null, 20));
        assertNotEquals(taken, App.getInstance().networkClient.getUuid().toString());
        assertEquals(screen.backend.devices.get(App.getInstance().networkClient.getUuid().toString()).get("pairingCode").getAsString(),
                activity.getMainViewModel().pairingCode.get());
    }

    // a known PIN on the SD card pairs the device at once (no pairing code step); the device is paired on the server
    @Test
    public void autoPairWithLocalPin() throws Exception {
        pinOnCard("424242");
        screen.backend.pins.put("424242", "account-5");
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().isPaired.get(), 20));
        assertEquals("account-5", screen.backend.devices.values().iterator().next().get("accountId").getAsString());
        assertTrue(screen.backend.log.contains("REST POST /api/v5.0/autoPairAndroid"));
    }

    // a PIN the server does not know is not retried; the device registers and shows its pairing code
    @Test
    public void unknownPinFallsBackToPairingCode() throws Exception {
        pinOnCard("000000");
        MainActivity activity = screen.start();
        assertNotNull(shown(activity.getWindow().getDecorView(), shownCode(activity)));
        assertEquals(1, screen.backend.log.stream().filter("REST POST /api/v5.0/autoPairAndroid"::equals).count());
    }

    // the server unpairs the screen: the content stops, the pairing code shows again, and pairing with the code shown pairs it again
    @Test
    public void unpairedByServerPairsAgainWithCodeShown() throws Exception {
        MainActivity activity = SettingsDrawerTest.playing(screen);
        String uuid = SettingsDrawerTest.deviceUuid(screen);
        screen.backend.unpair(uuid);
        String code = screen.backend.devices.get(uuid).get("pairingCode").getAsString();
        assertTrue(MainScreenRule.waitFor(() -> !SettingsDrawerTest.playerShown(activity)
                && shown(activity.getWindow().getDecorView(), code) != null, 20));
        screen.backend.pairByCode(code, "demo");
        assertTrue(MainScreenRule.waitFor(() -> SettingsDrawerTest.playerShown(activity), 20));
    }
}
