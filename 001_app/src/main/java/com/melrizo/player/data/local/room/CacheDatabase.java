/*
 * Abstract Room database; CacheDatabase_Impl provides its schema and CacheDao instance.
 */
package com.melrizo.player.data.local.room;

import androidx.room.RoomDatabase;

public abstract class CacheDatabase extends RoomDatabase {
    public abstract CacheDao cacheDao();
}
