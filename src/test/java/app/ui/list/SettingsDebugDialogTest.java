package app.ui.list;

import static com.melrizo.player.view.main.SettingsDrawerTest.key;
import static com.melrizo.player.view.main.SettingsDrawerTest.tap;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.di3.ViewIds;

import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsDebugDialogTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** Whether the log list shows a row with the message (as the list binds its rows). */
    private static boolean shows(RecyclerView list, String message) {
        ItemListAdapter adapter = (ItemListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ItemListAdapter.ItemViewHolder row = adapter.createViewHolder(list, 0);
            adapter.onBindViewHolder(row, i);
            if (row.getSixthText().getText().toString().startsWith(message)) return true;
        }
        return false;
    }

    // the console log row shows the app's own device log as logcat reads it (pid, tag, message)
    @Test
    public void consoleLogShowsAppLog() throws Exception {
        MainActivity a = screen.start();
        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_console_log);
        DebugDialog dialog = (DebugDialog) a.getSupportFragmentManager().findFragmentByTag("DebugDialog");
        RecyclerView list = dialog.getView().findViewById(ViewIds.recyclerView);
        assertTrue(MainScreenRule.waitFor(() -> shows(list, "MainActivity::onStart "), 10));
    }
}
