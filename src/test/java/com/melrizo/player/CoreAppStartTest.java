package com.melrizo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.di3.DimenIds;

import com.melrizo.player.util.AppUtils2;

import java.lang.reflect.Field;
import java.util.List;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreAppStartTest {

    // the manifest's App is created, onCreate runs to its end with the real graph
    @Test
    public void appStartsWithItsDependencyGraph() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertNotNull(app.getAppComponent());
        for (Field field : App.class.getFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                assertNotNull("@Inject " + field.getName(), field.get(app));
            }
        }
        // one graph: App's fields are the component's singletons
        assertSame(app.deviceRepository, app.getAppComponent().getRepository());
        assertSame(app.settings, app.getAppComponent().getStorage());
        assertSame(app.deviceSocket, app.getAppComponent().getSyncService());
        // keys come from the native library
        assertEquals("stub-access-key-id-v5", app.preferences.accessKeyId);
        assertEquals(app.preferences.accessKey, app.preferences.accessKeyId);

        // crash handler and update work are in place as the bools say
        boolean crashHandler = app.getResources().getBoolean(DimenIds.defaultCrashHandler);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals(crashHandler, handler != null && handler.getClass().getName().startsWith(AppUtils2.class.getName()));
        if (app.getResources().getBoolean(DimenIds.enableUpdateWorker)) {
            List<WorkInfo> work = null;
            for (int i = 0; i < 50 && (work == null || work.isEmpty()); i++) {
                Thread.sleep(100);
                work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdateAppWorker").get();
            }
            assertFalse(work.isEmpty());
            assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        }
    }
}
