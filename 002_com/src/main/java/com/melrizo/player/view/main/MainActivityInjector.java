package com.melrizo.player.view.main;

import app.api.NetworkMonitor;
import app.di3.AppStateManager;
import app.settings.AppSettings;

import app.repository.BedSink;
import app.cache.PageCache;

public abstract class MainActivityInjector {

    public static void setEventHandler(MainActivity inst, AppStateManager eventHandler) {
        inst.analytics = eventHandler;
    }

    public static void setPlayerController(MainActivity inst, NetworkMonitor playerController) {
        inst.deviceRepository = playerController;
    }

    public static void setScheduler(MainActivity inst, BedSink scheduler) {
        inst.appService = scheduler;
    }

    public static void setDownloader(MainActivity inst, AppSettings downloader) {
        inst.settings = downloader;
    }

    public static void setViewModel(MainActivity inst, MainViewModel viewModel) {
        inst.mainViewModel = viewModel;
    }

    public static void setRepository(MainActivity inst, PageCache repository) {
        inst.scheduler = repository;
    }
}
