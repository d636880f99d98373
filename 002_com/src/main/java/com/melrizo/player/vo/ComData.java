package com.melrizo.player.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** Serial port of an external / sensor device and its commands. */
public class ComData implements Serializable {
    public ComConnection connection;
    public List<ComItem> commands;

    public ComItem findCommandById(String id) {
        if (commands != null && id != null) {
            for (ComItem item : commands) {
                if (id.equals(item.id)) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean isConnectionChange(ComData other) {
        String path = connection != null ? connection.path : null;
        String otherPath = other != null && other.connection != null ? other.connection.path : null;
        return !TextUtils.equals(path, otherPath);
    }
}
