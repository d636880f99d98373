/*
 * Folds runs of consecutive slides whose asset uid names a known playlist into SlidePlaylist
 * groups. Each finished group is flattened back into the output through buildSlideList. Slides
 * without such a uid stay in place in the original order. Finished groups are also returned keyed
 * by uid, which singleSubPlaylistItems then inspects for the single-group case.
 */
package app.playback2;

import android.text.TextUtils;

import com.melrizo.player.data.SlidePlaylist;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlaylistMetaData;
import com.melrizo.player.vo.Playlists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideGrouper {

  public static class GroupResult {

    public final List<SlideData> dataList;
    public final Map<String, SlidePlaylist> subPlaylistMap;

    public GroupResult(List<SlideData> results, Map<String, SlidePlaylist> subs) {
      this.dataList = results;
      this.subPlaylistMap = subs;
    }

    @Override
    public String toString() {
      // Prints only the map's size, not its groups.
      return "Result{"
          + "dataList=" + dataList
          + ", subPlaylistMap=" + subPlaylistMap.size()
          + '}';
    }
  }

  private final DisplayData displayData;
  private final Playlists playlists;

  public SlideGrouper(DisplayData display, Playlists meta) {
    this.displayData = display;
    this.playlists = meta;
  }

  /**
   * Example with slides s0(uid A), s1(A), s2(no uid), s3(B), where A and B both have metadata. s0
   * opens group A and s1 is added to it. s2 closes A, so A's built list goes into the results,
   * followed by s2 itself. s3 opens group B, which the isLast check flushes. The result is
   * [A-built…, s2, B-built…] with map {A, B}. An empty list gives an empty list and an empty map.
   */
  public GroupResult groupSlides(List<SlideData> slides) {
    List<SlideData> results = new ArrayList<>();
    SlidePlaylist currentSubPlaylist = null;
    Map<String, SlidePlaylist> subPlaylistMap = new HashMap<>();
    int N = slides.size();

    for (int i = 0; i < N; ++i) {
      final boolean isLast = i == N - 1;
      SlideData slideData = slides.get(i);
      // Every slide must carry non-null assets, since uid is read without a check.
      final Assets asset = slideData.assets;
      SlidePlaylist addToSubPlaylist = null;
      SlidePlaylist newSubPlaylist = null;
      if (!TextUtils.isEmpty(asset.uid)) {
        // Slide data is from a playlist.
        if (currentSubPlaylist != null && asset.uid.equals(currentSubPlaylist.playlistUid)) {
          // Same playlist, add this slide data.
          addToSubPlaylist = currentSubPlaylist;
        }
        // A uid that differs from the open group, or appears with no group open, starts a new
        // group, but only if metadata is found. A uid with no metadata ends up as an independent
        // slide.
        if (addToSubPlaylist == null) {
          // Create a new playlist group.
          PlaylistMetaData playlistMeta = findAssetMeta(playlists, asset);
          if (playlistMeta != null) {
            // The slide that opens a group goes to the SlidePlaylist constructor, not to addSlide.
            newSubPlaylist = new SlidePlaylist(displayData, playlistMeta, slideData);
          }
        }
      }
      if (addToSubPlaylist != null) {
        addToSubPlaylist.addSlide(slideData);
      } else {
        // No slide playlist found.
        if (currentSubPlaylist != null) {
          // Finish prevous slide playlist.
          List<SlideData> playlistSlides = currentSubPlaylist.buildSlideList();
          results.addAll(playlistSlides);
          // If the same uid forms a second, non-adjacent run later on, that run's group overwrites
          // the earlier entry here.
          subPlaylistMap.put(currentSubPlaylist.playlistUid, currentSubPlaylist);
          currentSubPlaylist = null;
        }
        if (newSubPlaylist != null) {
          // Use this sub slide playlist to hold following slides.
          currentSubPlaylist = newSubPlaylist;
        } else {
          // This is an independant slide.
          results.add(slideData);
        }
      }
      // No later slide will close the open group, so the last iteration must flush it.
      if (isLast && currentSubPlaylist != null) {
        List<SlideData> playlistSlides = currentSubPlaylist.buildSlideList();
        results.addAll(playlistSlides);
        subPlaylistMap.put(currentSubPlaylist.playlistUid, currentSubPlaylist);
        currentSubPlaylist = null;
      }
    }

    return new GroupResult(results, subPlaylistMap);
  }

  private PlaylistMetaData findAssetMeta(Playlists meta, Assets asset) {
    if (asset.uid != null) {
      // Requires meta.options to be non-null when a uid is present.
      return meta.options.findMetaData(asset.uid);
    }
    return null;
  }

  /**
   * Returns the single group's slides without control slides, or null. This happens only when the
   * map has exactly one group, control is enabled, sub-playlist data exists, and the slide count
   * is at most min(rotateXItems, group size). Example: rotateXItems 5 and a group of 3 slides give
   * the list for N=3, but null for N=4.
   */
  public static List singleSubPlaylistItems(Map<String, SlidePlaylist> subPlaylistMap,
      List<SlideData> slides) {
    int N = slides.size();
    if (subPlaylistMap.size() == 1 && N > 0) {
      SlidePlaylist playlist = subPlaylistMap.values().iterator().next();
      if (playlist.subPlaylistControlEnabled && playlist.subPlaylistData != null) {
        int rotateItems = playlist.subPlaylistData.rotateXItems;
        if (N <= Math.min(rotateItems, playlist.slides.size())) {
          return new ArrayList(playlist.buildSlidesWithoutControl());
        }
      }
    }
    return null;
  }
}
