package com.melrizo.player.data.local.room;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import o0.g_2;

import q0.b_2;
import q0.e_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
    private final RoomDatabase __db;

    private final EntityInsertAdapter<CacheObject> __insertAdapterOfCacheObject;

    public CacheDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfCacheObject = new EntityInsertAdapter<CacheObject>() {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `CacheObject` (`id`,`type`,`json`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(e_2 stmt, CacheObject value) {
                if (value.id == null) {
                    stmt.m(1);
                } else {
                    stmt.W(1, value.id);
                }
                stmt.i(2, value.type);
                if (value.json == null) {
                    stmt.m(3);
                } else {
                    stmt.W(3, value.json);
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public CacheObject findCacheObject(final String id, final int type) {
        return DBUtil.performBlocking(__db, true, false, (b_2 _connection) -> {
            final String _sql = "SELECT * FROM cacheobject WHERE id = ? AND type = ? LIMIT 1";
            final e_2 _stmt = _connection.q1(_sql);
            try {
                int _argIndex = 1;
                if (id == null) {
                    _stmt.m(_argIndex);
                } else {
                    _stmt.W(_argIndex, id);
                }
                _argIndex = 2;
                _stmt.i(_argIndex, type);
                final int _cursorIndexOfId = g_2.c(_stmt, "id");
                final int _cursorIndexOfType = g_2.c(_stmt, "type");
                final int _cursorIndexOfJson = g_2.c(_stmt, "json");
                final CacheObject _result;
                if (_stmt.h1()) {
                    final String _tmpId;
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _stmt.v0(_cursorIndexOfId);
                    }
                    _result = new CacheObject(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _result.type = _tmpType;
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _result.json = null;
                    } else {
                        _result.json = _stmt.v0(_cursorIndexOfJson);
                    }
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void insertCacheObjects(final CacheObject... param) {
        DBUtil.performBlocking(__db, false, true, (b_2 _connection) -> {
            __insertAdapterOfCacheObject.insert(_connection, param);
            return null;
        });
    }
}
