package app.kiosk;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragment.FragmentHelper;

import java.util.HashMap;
import java.util.Map;

import com.melrizo.player.util.AppLog;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

/**
 * Puts the players of an interactive kiosk session (PlayerEventBus.KioskListener) over the main player:
 * one KioskSessionFragment per session in the player container.
 */
public class KioskController {
    public static final String SESSION_TAG = "KioskSessionTag";

    private final KioskState state;
    private final FragmentManager fragmentManager;
    private final ViewGroup container;
    // session id -> id of the player last opened in it
    private final Map<String, String> currentPlayerIds = new HashMap<>();

    public KioskController(KioskState state, FragmentManager fragmentManager, ViewGroup container) {
        this.state = state;
        this.fragmentManager = fragmentManager;
        this.container = container;
    }

    private KioskSessionFragment findSessionFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(SESSION_TAG);
        return fragment instanceof KioskSessionFragment ? (KioskSessionFragment) fragment : null;
    }

    /** A new session (or new data for the current one): its preloaded players are created hidden. */
    public void updateSession(KioskSession session) {
        if (session == null || session.sid == null) {
            return;
        }
        KioskSessionFragment current = findSessionFragment();
        if (current != null && current.getSession() != null && session.sid.equals(current.getSession().sid)) {
            if (session.args != null) {
                for (KioskPlayer player : session.args) {
                    current.updatePlayerSession(player, session);
                }
            }
            return;
        }
        AppLog.log("KioskController::updateSession " + session.sid);
        if (current != null) {
            release();
        }
        FragmentHelper.addFragment(fragmentManager, KioskSessionFragment.newInstance(session), SESSION_TAG, container.getId());
        fragmentManager.executePendingTransactions();
    }

    /** The page asked to play one player of session {@code sid}. */
    public void assignPlayer(String sid, KioskPlayer player) {
        KioskSessionFragment current = findSessionFragment();
        if (current == null || current.getSession() == null || sid == null || !sid.equals(current.getSession().sid)) {
            AppLog.log("KioskController::assignPlayer no session " + sid);
            return;
        }
        LaunchResult result = current.playKioskPlayer(player);
        if (result.resultCode != LaunchResult.LAUNCH_INVALID && current.getSession().id != null) {
            currentPlayerIds.put(current.getSession().id, player.id);
        }
        if (result.resultCode == LaunchResult.LAUNCH_SUCCESS) {
            state.setKioskActive(true);
            current.scheduleClose(player);
        }
    }

    /** The session moved on from {@code oldPlayer}: hide it and close what is no longer used. */
    public void changeSessionPlayer(KioskPlayer oldPlayer, KioskSession session) {
        KioskSessionFragment current = findSessionFragment();
        if (current == null) {
            return;
        }
        if (oldPlayer != null) {
            current.hidePlayer(oldPlayer);
        }
        current.closeUnusedPlayers();
        if (session == null) {
            release();
        }
    }

    public void release() {
        KioskSessionFragment current = findSessionFragment();
        if (current != null) {
            FragmentHelper.removeFragment(fragmentManager, current);
        }
        state.setKioskActive(false);
    }

    /** The id of the player last opened in session {@code sessionId}, or null. */
    public String findPlayerId(String sessionId) {
        return sessionId == null ? null : currentPlayerIds.get(sessionId);
    }

    /** Opens {@code player} of session {@code sid} (navigation inside a Melrizo kiosk app). */
    public void openContent(String sid, KioskPlayer player) {
        assignPlayer(sid, player);
    }

    /** Leaves {@code player} (home/back or a failed load): it is hidden and the main player comes back when none is left. */
    public void openPlayer(String sid, KioskPlayer player, KioskSession session) {
        KioskSessionFragment current = findSessionFragment();
        if (current == null) {
            state.setKioskActive(false);
            return;
        }
        current.hidePlayer(player);
        boolean anyShowing = false;
        KioskSession active = current.getSession();
        if (active != null && active.args != null) {
            for (KioskPlayer p : active.args) {
                anyShowing |= current.isPlayerShowing(p);
            }
        }
        if (!anyShowing) {
            state.setKioskActive(false);
        }
    }

    /** Closes every player of the session. */
    public void closeAll() {
        release();
    }
}
