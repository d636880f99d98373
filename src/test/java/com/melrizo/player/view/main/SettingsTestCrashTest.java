package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.KeyEvent;

import app.di3.ViewIds;

import com.melrizo.player.MainScreenRule;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's test-crash row crashes the app in native code: run in a child JVM, which the crash kills. */
public class SettingsTestCrashTest {

    // with debug mode switched on in the drawer, the drawer lists "Test crash"; tapping it crashes the app in libmelrizo
    // (a fatal signal, with the JVM's crash report naming the library)
    @Test
    public void testCrashRowCrashesTheApp() throws Exception {
        File report = new File("target/e32-crash-report.log");
        report.delete();
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());   // surefire's argLine (java.library.path: target/native)
        command.add("-XX:ErrorFile=" + report.getAbsolutePath());
        command.add("-XX:-CreateCoredumpOnCrash");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("org.junit.runner.JUnitCore");
        command.add(Tap.class.getName());
        Process child = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/e32-child.log")).start();
        assertTrue("child still running", child.waitFor(180, TimeUnit.SECONDS));
        String log = new String(Files.readAllBytes(new File("target/e32-child.log").toPath()));
        // the JVM's fatal-error handler reports the signal, then ends the process (exit 1 without a core dump): JUnit never finishes
        assertTrue(log, child.exitValue() != 0 && log.contains("SIGSEGV") && !log.contains("OK (") && !log.contains("FAILURES!!!"));
        String crash = new String(Files.readAllBytes(report.toPath()));
        assertTrue(crash.contains("(SIGSEGV)") && crash.contains("[libmelrizo.so+") && crash.contains("Java_com_melrizo_player_App_testCrash"));
    }

    /** The child: the app under Robolectric against the backend stand-in, tapped as a user would. */
    @RunWith(RobolectricTestRunner.class)
    public static class Tap {
        @Rule public MainScreenRule screen = new MainScreenRule();

        @Test
        public void tapTestCrash() throws Exception {
            MainActivity a = screen.start();
            assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().getDevice() != null, 15));
            SettingsDrawerTest.key(a, KeyEvent.KEYCODE_MENU);
            assertTrue(SettingsDrawerTest.settleOpen(a));
            assertTrue(SettingsDrawerTest.position(a, ViewIds.menu_test_crash) < 0);
            SettingsDrawerTest.tap(a, ViewIds.menu_debug);
            SettingsDrawerTest.drawer(a).closeDrawer(Gravity.START, false);
            SettingsDrawerTest.key(a, KeyEvent.KEYCODE_MENU);
            assertTrue(SettingsDrawerTest.settleOpen(a));
            SettingsDrawerTest.tap(a, ViewIds.menu_test_crash);
        }
    }
}
