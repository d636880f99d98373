package app.bgmusic;

import static com.melrizo.player.view.main.SettingsDrawerTest.item;
import static com.melrizo.player.view.main.SettingsDrawerTest.key;
import static com.melrizo.player.view.main.SettingsDrawerTest.tap;
import static com.melrizo.player.view.main.SettingsDrawerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRouter;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.di3.ViewIds;
import app.dialog.OptionDialog;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesAudioOutputTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // the audio output row lists the outputs (MediaRouter routes); the one picked is applied, kept in the settings and shown in
    // the drawer's row of the current output (which opens the same list)
    @Test
    public void chooseAudioOutput() {
        shadowOf((MediaRouter) App.getInstance().getSystemService(Context.MEDIA_ROUTER_SERVICE)).addBluetoothRoute();
        MainActivity a = screen.start();
        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_app_version);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptionDialog);
        ShadowDialog.getLatestDialog().dismiss();
        tap(a, ViewIds.menu_options);
        RadioGroup outputs = ShadowDialog.getLatestDialog().findViewById(R.id.optionGroup);
        RadioButton pick = (RadioButton) outputs.getChildAt(0);
        for (int i = 0; pick.isChecked(); i++) pick = (RadioButton) outputs.getChildAt(i);
        pick.performClick();
        AudioOutput chosen = (AudioOutput) pick.getTag();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(chosen.getId(), App.getInstance().settings.getAudioOutputId());
        assertEquals(chosen.getLabel(), text(item(a, ViewIds.menu_app_version), ViewIds.info));
    }
}
