/*
 * Gives Room the runtime pieces for CacheDatabase: SQL that creates and drops the single
 * CacheObject table, a check that an existing file's table has the expected columns, an
 * invalidation tracker over that table and a lazily built CacheDao. Room uses createOpenDelegate's
 * callbacks when opening the file. The CREATE statement, the expected columns in onValidateSchema
 * and the column names the DAO binds and reads must change together.
 */
package com.melrizo.player.data.local.room;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
    private volatile CacheDao _cacheDao;

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // 1 is the schema version, and the second argument equals the identity value that
        // createAllTables writes to room_master_table.
        final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "fdd34d2e93fd88546816bb21225fcb29", "be6cca8a1857c4597e260654d53cbfbf") {
            @Override
            public void createAllTables(SQLiteConnection db) {
                // id is the NOT NULL primary key that the DAO's INSERT OR REPLACE keys on; type is
                // required and json may be null.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `CacheObject` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `json` TEXT, PRIMARY KEY(`id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdd34d2e93fd88546816bb21225fcb29')");
            }

            @Override
            public void dropAllTables(SQLiteConnection db) {
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `CacheObject`");
            }

            @Override
            public void onCreate(SQLiteConnection db) {
            }

            @Override
            public void onOpen(SQLiteConnection db) {
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SQLiteConnection db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SQLiteConnection db) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
                // Each Column gives name, SQL type, not-null flag and primary-key position, so id
                // is key column 1 and the other two are 0.
                final Map<String, TableInfo.Column> _columnsCacheObject = new HashMap<String, TableInfo.Column>(3);
                _columnsCacheObject.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCacheObject.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCacheObject.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, 1));
                final Set _foreignKeysCacheObject = new HashSet(0);
                final Set _indicesCacheObject = new HashSet(0);
                final TableInfo _infoCacheObject = new TableInfo("CacheObject", _columnsCacheObject, _foreignKeysCacheObject, _indicesCacheObject);
                final TableInfo _existingCacheObject = TableInfo.read(db, "CacheObject");
                // Any difference from the table read from disk, such as a changed type or
                // nullability, yields a failed result whose message shows both descriptions.
                if (!_infoCacheObject.equals(_existingCacheObject)) {
                    return new RoomOpenDelegate.ValidationResult(false, "CacheObject(com.melrizo.player.data.local.room.CacheObject).\n"
                            + " Expected:\n" + _infoCacheObject + "\n"
                            + " Found:\n" + _existingCacheObject);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
        return _openDelegate;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so CacheObject is the only tracked table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CacheObject");
    }

    @Override
    public void clearAllTables() {
        // false means no foreign keys, matching the empty foreign-key set checked during
        // validation.
        super.performClear(false, "CacheObject");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO needs no type converters, so its entry is an empty list.
        _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, and getAutoMigrations below returns none either.
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public CacheDao cacheDao() {
        // This is double-checked locking: the volatile field lets later calls skip the lock, and
        // the recheck inside the lock keeps two threads' first calls from building two DAOs.
        if (_cacheDao != null) {
            return _cacheDao;
        } else {
            synchronized(this) {
                if(_cacheDao == null) {
                    _cacheDao = new CacheDao_Impl(this);
                }
                return _cacheDao;
            }
        }
    }
}
