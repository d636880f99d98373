package bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;


import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.ErrorObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesAdminStatusTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // when the Signboard Admin phone is reported connected, the unpaired offline screen says so; when it leaves,
    // the no-connection screen comes back
    @Test
    public void adminConnectionShownOnOfflineScreen() throws Exception {
        MainActivity activity = screen.start();
        App app = App.getInstance();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().errorObject.get() instanceof ErrorObject
                && ((ErrorObject) activity.getMainViewModel().errorObject.get()).isNetwork(), 10));   // the no-connection screen
        View root = activity.getWindow().getDecorView();

        app.callbackRegistry.notifyVisibility(1, true);    // what the BLE admin side reports (the app's CallbackRegistry)
        assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.shows(root, "Connected to Signboard Admin"), 5));
        assertTrue(MainScreenRule.shows(root, "Please continue on your phone to set up WiFi."));
        app.callbackRegistry.notifyVisibility(1, false);
        assertTrue(MainScreenRule.waitFor(() -> !MainScreenRule.shows(root, "Connected to Signboard Admin"), 5));
    }
}
