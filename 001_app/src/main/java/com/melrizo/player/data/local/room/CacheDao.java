/*
 * Contract for one cached-row lookup by id and type and a varargs insert.
 */
package com.melrizo.player.data.local.room;

public interface CacheDao {
    CacheObject findCacheObject(String id, int type);

    void insertCacheObjects(CacheObject... param);
}
