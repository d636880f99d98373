package com.melrizo.player.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** An interactive kiosk session sent by the kiosk web page: its players and how many of them to preload. */
public class KioskSession implements Serializable {
    public String id;
    public String sid;
    public int preloadLevel;
    public List<KioskPlayer> args;

    public KioskPlayer getKioskPlayerById(String playerId) {
        if (args != null && playerId != null) {
            for (KioskPlayer player : args) {
                if (playerId.equals(player.id)) {
                    return player;
                }
            }
        }
        return null;
    }

    /** The session's own player matching a requested one (same id and type). */
    public KioskPlayer getKioskPlayer(KioskPlayer request) {
        if (request == null || args == null) {
            return null;
        }
        for (KioskPlayer player : args) {
            if (TextUtils.equals(player.id, request.id)
                    && (TextUtils.isEmpty(request.type) || TextUtils.equals(player.type, request.type))) {
                return player;
            }
        }
        return null;
    }
}
