/*
 * Splits the view into rectangular zones, each hosting its own player fragment, and passes
 * playback, configuration and page commands on to the zones' players. load() clears the previous
 * layout. For each zone with player data, it then reuses or creates percent guidelines for the
 * four edges, adds a frame constrained between them, and attaches a fragment that is recorded in
 * zonePlayers under the zone id. The guideline caches, the growing ConstraintSet and zonePlayers
 * are shared state, reset by clearZones() and onDetachedFromWindow(). The fan-out methods reach
 * only the players registered by the latest load().
 */
package com.melrizo.player.view.splitscreen;

import app.fragment.FragmentHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;

import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.ScheduleItem;
import com.melrizo.player.vo.SplitScreenAsset;
import com.melrizo.player.vo.Zone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SplitScreenView extends ConstraintLayout {
  /**
   * Zones from the last load(), used by the primary-zone methods and the log; null when the asset
   * has none.
   */
  private List zones;
  /**
   * Guidelines keyed by their boxed float percent, so zones sharing a left or right edge reuse one
   * guideline; a lookup matches only an exactly equal float.
   */
  private HashMap verticalGuidelines;
  private HashMap horizontalGuidelines;
  /**
   * Collects every frame connection made since the last reset; each applyTo re-applies all of
   * them, not only the newest frame's.
   */
  private ConstraintSet constraintSet;
  private boolean kioskMode;
  /**
   * Maps a zone id to its player fragment; zones whose fragment could not be created have no
   * entry.
   */
  private Map zonePlayers;

  public SplitScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initState();
  }

  /**
   * Resolves the four edge percents to guidelines, creating any that are missing: orientation 1
   * (vertical) for left and right, 0 (horizontal) for top and bottom. The frame is added before
   * the fragment is made, so when createFor returns null the zone keeps an empty frame and the
   * method returns null.
   */
  private BasePlayerFragment createZonePlayer(FragmentManager fragmentManager, PlayerData playerData, float left, float top, float right, float bottom) {
    /*left*/
    Guideline leftElement = findVerticalGuideline(left);
    if (leftElement == null) {
      leftElement = createGuideline(1, left);
    }
    /*top*/
    Guideline topElement = findHorizontalGuideline(top);
    if (topElement == null) {
      topElement = createGuideline(0, top);
    }

    /*right*/
    Guideline rightElement = findVerticalGuideline(right);
    if (rightElement == null) {
      rightElement = createGuideline(1, right);
    }
    /*bottom*/
    Guideline bottomElement = findHorizontalGuideline(bottom);
    if (bottomElement == null) {
      bottomElement = createGuideline(0, bottom);
    }

    FrameLayout layout = addZoneFrame(leftElement, topElement, rightElement, bottomElement);
    BasePlayerFragment zonePlayer = BasePlayerFragment.createFor(playerData, false, kioskMode);
    if (zonePlayer != null) {
      FragmentHelper.addFragment(fragmentManager, zonePlayer, layout.getId());
    }
    return zonePlayer;
  }

  /**
   * A later zone with the same id replaces the earlier map entry, so only the last such player is
   * reached by the fan-out methods.
   */
  private void startZone(FragmentManager fragmentManager, PlayerData playerData, Zone zone) {
    BasePlayerFragment zonePlayer = createZonePlayer(fragmentManager, playerData, zone.left, zone.top, zone.getRight(), zone.getBottom());
    if (zonePlayer != null) {
      zonePlayers.put(zone.id, zonePlayer);
    }
  }

  private FrameLayout addZoneFrame(Guideline left, Guideline top, Guideline right, Guideline bottom) {
    FrameLayout frameLayout = new FrameLayout(getContext());

    // A generated id is needed both for the ConstraintSet connections and as the fragment
    // container id.
    frameLayout.setId(View.generateViewId());
    // 0 x 0 = match constraints
    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
    frameLayout.setLayoutParams(layoutParams);

    addView(frameLayout);

    // sides: 3 = top, 4 = bottom, 6 = start, 7 = end
    constraintSet.connect(frameLayout.getId(), 6, left.getId(), 6);
    constraintSet.connect(frameLayout.getId(), 3, top.getId(), 3);
    constraintSet.connect(frameLayout.getId(), 7, right.getId(), 6);
    constraintSet.connect(frameLayout.getId(), 4, bottom.getId(), 3);

    // Applied after every frame so each new frame is laid out as soon as it is added.
    constraintSet.applyTo(this);
    return frameLayout;
  }

  /**
   * Orientation uses LinearLayout's constants (VERTICAL is 1, HORIZONTAL is 0) and picks which
   * cache receives the guideline; any other value throws IllegalArgumentException.
   */
  private Guideline createGuideline(int orientation, float percent) {
    Guideline guideline = new Guideline(getContext());
    guideline.setId(View.generateViewId());
    // -2 = wrap content
    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.orientation = orientation;
    // guidePercent places the line at that fraction of the layout; 0.5 puts it in the middle.
    layoutParams.guidePercent = percent;
    guideline.setLayoutParams(layoutParams);
    addView(guideline);
    if (orientation == LinearLayout.VERTICAL) {
      verticalGuidelines.put(percent, guideline);
    } else if (orientation == LinearLayout.HORIZONTAL) {
      horizontalGuidelines.put(percent, guideline);
    } else {
      throw new IllegalArgumentException("Orientation not support " + orientation);
    }
    return guideline;
  }

  private Guideline findHorizontalGuideline(float percent) {
    return (Guideline) horizontalGuidelines.get(percent);
  }

  private Guideline findVerticalGuideline(float percent) {
    return (Guideline) verticalGuidelines.get(percent);
  }

  private void initState() {
    verticalGuidelines = new HashMap();
    horizontalGuidelines = new HashMap();
    constraintSet = new ConstraintSet();
    // Cloning copies the constraints of the children present now, before any zone is added.
    constraintSet.clone(this);
    zonePlayers = new HashMap();
  }

  /**
   * Views are removed before the new ConstraintSet clones this layout, so the fresh set starts
   * without stale frame connections.
   */
  public void clearZones(FragmentManager fragmentManager) {
    FragmentHelper.removeAllFragments(fragmentManager);
    removeAllViews();
    verticalGuidelines.clear();
    horizontalGuidelines.clear();
    constraintSet = new ConstraintSet();
    constraintSet.clone(this);
    zonePlayers.clear();
  }

  public BasePlayerFragment getZonePlayer(String zoneId) {
    return (BasePlayerFragment) zonePlayers.get(zoneId);
  }

  /**
   * Calls setActive on every player without stopping early and returns true if any of them asked
   * for an update; for results false, true, false the answer is true.
   */
  public boolean handleZoneEvent(boolean active, boolean foreground) {
    boolean shouldUpdate = false;
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      boolean shouldUpdate1 = playerFragment.setActive(active, foreground);
      shouldUpdate =  shouldUpdate ? true : shouldUpdate1;
    }
    return shouldUpdate;
  }

  /**
   * Same pattern with handleKey: every player gets the page, and the result is true if any of them
   * jumped.
   */
  public boolean jumpZonesToPage(int currentPage) {
    boolean jumped = false;
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      boolean jumped1 = playerFragment.handleKey(currentPage);
      jumped = jumped ? jumped : jumped1;
    }
    return jumped;
  }

  /**
   * Returns at the first player that is not ready; with no players it reports false.
   */
  public boolean anyPlayerPending() {
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      if (!playerFragment.isReady()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True as soon as one player reports kiosk activity; false when there are none.
   */
  public boolean anyPlayerActive() {
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      if (playerFragment.isKioskActive()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only zones flagged usePrimaryZoneTiming whose player is a DisplayFragment receive the
   * playlist; instanceof is also false for a zone without a player.
   */
  public void applyPrimaryZoneTiming(int screenIndex, int scheduleId, List pages) {
    if (zones == null || zones.isEmpty()) {
      return;
    }
    int count = zones.size();
    for (int i = 0; i < count; i++) {
      Zone zone = (Zone) zones.get(i);
      if (!zone.usePrimaryZoneTiming) {
        continue;
      }
      BasePlayerFragment fragment = getZonePlayer(zone.id);
      if (fragment instanceof DisplayFragment) {
        ((DisplayFragment) fragment).setPlaylistItems(screenIndex, scheduleId, pages);
      }
    }
  }

  /**
   * Same zone selection as applyPrimaryZoneTiming, but the pages go to updateSlideList with no
   * screen index.
   */
  public void applyPrimaryZoneData(int scheduleId, List pages) {
    if (zones == null || zones.isEmpty()) {
      return;
    }
    int count = zones.size();
    for (int i = 0; i < count; i++) {
      Zone zone = (Zone) zones.get(i);
      if (!zone.usePrimaryZoneTiming) {
        continue;
      }
      BasePlayerFragment fragment = getZonePlayer(zone.id);
      if (fragment instanceof DisplayFragment) {
        ((DisplayFragment) fragment).updateSlideList(scheduleId, pages);
      }
    }
  }

  public void resetAllZones() {
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      playerFragment.reset();
    }
  }

  /**
   * zones and kioskMode are set before clearZones because createZonePlayer reads kioskMode; zones
   * without player data get no frame and no fragment.
   */
  public void load(FragmentManager fragmentManager, SplitScreenAsset splitScreenAsset, boolean kioskMode) {
    this.zones = splitScreenAsset.screenZones;
    this.kioskMode = kioskMode;
    clearZones(fragmentManager);
    if (zones == null || zones.isEmpty()) {
      return;
    }
    int count = zones.size();
    for (int i = 0; i < count; i++) {
      Zone zone = (Zone) zones.get(i);
      PlayerData playerData = zone.getPlayerData();
      if (playerData != null) {
        // Copies the asset-wide kiosk and resume settings into each zone's PlayerData before the
        // player is built from it.
        playerData.kioskPlayer = splitScreenAsset.kioskPlayer;
        playerData.isSubResumeOnNext = splitScreenAsset.isSubResumeOnNext;
        startZone(fragmentManager, playerData, zone);
      }
    }
  }

  public void applyConfig(AppConfig config) {
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      playerFragment.applyConfig(config);
    }
  }

  public void updatePlayback(boolean active, boolean videoEnabled) {
    Iterator it = zonePlayers.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      BasePlayerFragment playerFragment = (BasePlayerFragment) entry.getValue();
      playerFragment.setPaused(active, videoEnabled);
    }
  }

  /**
   * Builds one line per zone, joined by newlines with none after the last, e.g. "Zone Name: A;
   * Type: schedule; Schedule Name: S; 42". The schedule name appears only for schedule zones that
   * have a current schedule, and the asset id only when the zone has a player.
   */
  public String getSplitScreenLog() {
    StringBuilder sb = new StringBuilder();
    if (zones == null) {
      return sb.toString();
    }
    int count = zones.size();
    for (int i = 0; i < count; i++) {
      Zone zone = (Zone) zones.get(i);
      sb.append("Zone Name: ").append(zone.name).append("; Type: ").append(zone.currentType);
      if ("schedule".equals(zone.currentType)) {
        ScheduleItem scheduleItem = zone.findCurrentSchedule();
        if (scheduleItem != null) {
          sb.append("; Schedule Name: ").append(scheduleItem.name);
        }
      }
      BasePlayerFragment playerFragment = (BasePlayerFragment) zonePlayers.get(zone.id);
      if (playerFragment != null) {
        sb.append("; ");
        sb.append(playerFragment.getAssetId());
      }
      if (i < count - 1) {
        sb.append("\n");
      }
    }
    return sb.toString();
  }

  /**
   * Drops the caches and the player map but keeps the child views, zones and ConstraintSet;
   * getZonePlayer then returns null until load() runs again.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    verticalGuidelines.clear();
    horizontalGuidelines.clear();
    zonePlayers.clear();
  }
}
