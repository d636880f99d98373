/*
 * Static setters that each assign one package-visible dependency field on a DisplayFragment. They
 * store whatever value they receive, null included, without any checks.
 */
package com.melrizo.player.view.display;

import android.content.Context;

import app.cache.PageCache;
import app.repository.BedSink;
import app.settings.AppSettings;

import com.melrizo.player.view.main.MainViewModel;

public abstract class DisplayFragmentInjector {
    public static void setContext(DisplayFragment host, Context value) {
        host.context = value;
    }

    public static void setDeviceRepository(DisplayFragment host, BedSink value) {
        host.deviceRepository = value;
    }

    public static void setContentRepository(DisplayFragment host, BedSink value) {
        host.contentRepository = value;
    }

    public static void setMainViewModel(DisplayFragment host, MainViewModel value) {
        host.mainViewModel = value;
    }

    public static void setSchedulers(DisplayFragment host, PageCache value) {
        // DisplayFragment later uses this value's io() and mainThread() schedulers for background
        // loading and kiosk delays.
        host.schedulers = value;
    }

    public static void setAppRepository(DisplayFragment host, AppSettings value) {
        host.appRepository = value;
    }
}
