package app.ui.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.di3.ViewIds;
import app.logs.LogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsDebugDialogTest {
    // E22: the logcat viewer lists the entries the reader hands it
    @Test
    public void showsLogEntries() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DebugDialog dialog = DebugDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "DialogTag");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.showItems(Arrays.asList(
                LogEntry.parse("12-10 22:47:01.123  4242  4250 I MelriZo : playing slide 1"),
                LogEntry.parse("12-10 22:47:02.456  4242  4250 E MelriZo : download failed")));
        RecyclerView list = dialog.getView().findViewById(ViewIds.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
