/*
 * Runs the CacheObject lookup and insert through DBUtil.performBlocking, which gives each lambda a
 * connection from the database and blocks the caller until it returns. The insert adapter is built
 * once and reused for every insert, while the select is prepared and closed per lookup.
 */
package com.melrizo.player.data.local.room;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
    private final RoomDatabase __db;

    private final EntityInsertAdapter<CacheObject> __insertAdapterOfCacheObject;

    public CacheDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Because id is the table's primary key, INSERT OR REPLACE overwrites an existing row with
        // the same id instead of failing.
        this.__insertAdapterOfCacheObject = new EntityInsertAdapter<CacheObject>() {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `CacheObject` (`id`,`type`,`json`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement stmt, CacheObject value) {
                // Placeholders are 1-based and follow the query's column order. json may be NULL,
                // but the id column is NOT NULL, so an object with a null id fails to insert.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, value.id);
                }
                stmt.bindLong(2, value.type);
                if (value.json == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, value.json);
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public CacheObject findCacheObject(final String id, final int type) {
        // The flags ask for a read-only connection with no transaction, and the lambda's return
        // value becomes the method's result.
        return DBUtil.performBlocking(__db, true, false, (SQLiteConnection _connection) -> {
            final String _sql = "SELECT * FROM cacheobject WHERE id = ? AND type = ? LIMIT 1";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null id binds SQL NULL, which '=' never matches, so such a lookup returns
                // null.
                if (id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, id);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, type);
                // SELECT * leaves column order to the table, so indexes are found by name, and a
                // missing column throws.
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _cursorIndexOfJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "json");
                final CacheObject _result;
                // With LIMIT 1, step() runs once; false means no match and the method returns
                // null, which callers must handle.
                if (_stmt.step()) {
                    final String _tmpId;
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _stmt.getText(_cursorIndexOfId);
                    }
                    _result = new CacheObject(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _result.type = _tmpType;
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _result.json = null;
                    } else {
                        _result.json = _stmt.getText(_cursorIndexOfJson);
                    }
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                // Closing in finally releases the statement even if binding or reading throws.
                _stmt.close();
            }
        });
    }

    @Override
    public void insertCacheObjects(final CacheObject... param) {
        // The flags ask for a writable connection inside a transaction, so the varargs batch is
        // written together.
        DBUtil.performBlocking(__db, false, true, (SQLiteConnection _connection) -> {
            __insertAdapterOfCacheObject.insert(_connection, param);
            return null;
        });
    }
}
