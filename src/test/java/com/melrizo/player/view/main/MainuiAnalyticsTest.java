package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiAnalyticsTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** Whether a file Crashlytics keeps for its open session (breadcrumbs: userlog; user id: user-data) holds the text. */
    private static boolean recorded(File dir, String name, String text) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) {
            try {
                if (f.isDirectory() ? recorded(f, name, text) : f.getName().equals(name) && f.getPath().contains("crashlytics")
                        && new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains(text)) return true;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return false;
    }

    // the main screen's start records the launch and the foreground through AppDependencies in the real Firebase
    // Crashlytics (breadcrumbs app_launch / app_foreground, user id = the device's UUID at the server); Back records the exit
    @Test
    public void launchForegroundAndExitRecorded() throws Exception {
        MainActivity activity = screen.start();
        File files = App.getInstance().getFilesDir();
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
        String uuid = screen.backend.devices.keySet().iterator().next();
        assertTrue(MainScreenRule.waitFor(() -> recorded(files, "userlog", "app_launch") && recorded(files, "userlog", "app_foreground")
                && recorded(files, "user-data", uuid), 10));
        activity.onBackPressed();
        assertTrue(MainScreenRule.waitFor(() -> recorded(files, "userlog", "app_exit_back_pressed"), 10));
    }
}
