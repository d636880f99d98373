/*
 * Static setters that write the package-private dependency fields of KioskPlayerFragment.
 * KioskPlayerComponent calls each one once per fragment while injecting. The fragment later reads
 * the fields in onCreate to build its view model factory.
 */
package com.melrizo.player.view.kioskplayer;

import android.content.Context;

import app.repository.BedSink;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;

import app.cache.PageCache;

/**
 * Every member is static, and the class is abstract so it cannot be instantiated.
 */
public abstract class KioskPlayerFragmentInjector {
    public static void injectContext(KioskPlayerFragment kioskPlayerFragment, Context context) {
        kioskPlayerFragment.context = context;
    }

    public static void injectCacheDatabase(KioskPlayerFragment kioskPlayerFragment, CacheDatabase cacheDatabase) {
        kioskPlayerFragment.cacheDatabase = cacheDatabase;
    }

    public static void injectDeviceSource(KioskPlayerFragment kioskPlayerFragment, BedSink deviceSource) {
        kioskPlayerFragment.deviceSource = deviceSource;
    }

    public static void injectRequestProxy(KioskPlayerFragment kioskPlayerFragment, RequestProxy requestProxy) {
        kioskPlayerFragment.requestProxy = requestProxy;
    }

    public static void injectDataStore(KioskPlayerFragment kioskPlayerFragment, PageCache dataStore) {
        kioskPlayerFragment.dataStore = dataStore;
    }
}
