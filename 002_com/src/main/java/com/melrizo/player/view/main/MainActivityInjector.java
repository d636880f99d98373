package com.melrizo.player.view.main;

import app.api.DataSource2;
import app.di3.PlaybackService;
import app.settings.AppSettings;

import media.BedSink;
import component.AppComponent;

public abstract class MainActivityInjector {

    public static void setEventHandler(MainActivity inst, PlaybackService eventHandler) {
        inst.analytics = eventHandler;
    }

    public static void setPlayerController(MainActivity inst, DataSource2 playerController) {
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

    public static void setRepository(MainActivity inst, AppComponent repository) {
        inst.scheduler = repository;
    }
}
