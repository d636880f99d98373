package com.melrizo.player.data.local.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Playlists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreCacheDatabaseTest {
    private CacheDatabase db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        // as app.di.AppModule.provideDatabase builds it
        db = Room.databaseBuilder(context, CacheDatabase.class, "cache-database").allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    private static Assets asset(String id, String name) {
        Assets a = new Assets();
        a._id = id;
        a.mFileName = name;
        return a;
    }

    // a kiosk asset fetched once is found again offline (type 2), through the real SQLite file "cache-database"
    @Test
    public void assetCachedAndFoundOffline() {
        db.cacheDao().insertCacheObjects(CacheObject.fromAsset(asset("a1", "Lobby menu")));
        CacheObject found = db.cacheDao().findCacheObject("a1", CacheObject.TYPE_ASSET);
        assertNotNull(found);
        assertEquals("Lobby menu", found.toAsset().getName());
        assertNull(found.toPlaylist());
    }

    // the row is (id, type): an asset id is not found as a playlist; a newer copy replaces the old one
    @Test
    public void typeIsPartOfTheLookupAndInsertReplaces() {
        db.cacheDao().insertCacheObjects(CacheObject.fromAsset(asset("x", "old")));
        assertNull(db.cacheDao().findCacheObject("x", CacheObject.TYPE_PLAYLIST));
        db.cacheDao().insertCacheObjects(CacheObject.fromAsset(asset("x", "new")));
        assertEquals("new", db.cacheDao().findCacheObject("x", CacheObject.TYPE_ASSET).toAsset().getName());

        Playlists p = new Playlists();
        p._id = "p1";
        p.name = "Morning";
        db.cacheDao().insertCacheObjects(CacheObject.fromPlaylist(p));
        assertEquals("Morning", db.cacheDao().findCacheObject("p1", CacheObject.TYPE_PLAYLIST).toPlaylist().name);
        assertNull(db.cacheDao().findCacheObject("missing", CacheObject.TYPE_ASSET));
    }
}
