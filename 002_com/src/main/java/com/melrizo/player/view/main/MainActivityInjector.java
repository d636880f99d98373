/*
 * Static setters that write collaborators straight into MainActivity's fields; each one only
 * assigns its argument. They must run before the activity reads those fields, since nothing here
 * checks for null or enforces an order.
 */
package com.melrizo.player.view.main;

import app.api.NetworkMonitor;
import app.di3.AppStateManager;
import app.settings.AppSettings;

import app.repository.BedSink;
import app.cache.PageCache;

public abstract class MainActivityInjector {

    public static void setAppStateManager(MainActivity inst, AppStateManager appStateManager) {
        inst.appStateManager = appStateManager;
    }

    public static void setNetworkMonitor(MainActivity inst, NetworkMonitor networkMonitor) {
        inst.networkMonitor = networkMonitor;
    }

    public static void setDeviceRepository(MainActivity inst, BedSink deviceRepository) {
        inst.deviceRepository = deviceRepository;
    }

    public static void setSettings(MainActivity inst, AppSettings settings) {
        inst.settings = settings;
    }

    public static void setViewModel(MainActivity inst, MainViewModel viewModel) {
        inst.mainViewModel = viewModel;
    }

    /**
     * The PageCache argument is stored in the field named scheduler.
     */
    public static void setScheduler(MainActivity inst, PageCache scheduler) {
        inst.scheduler = scheduler;
    }
}
