/*
 * Gson-mapped, serializable value object for one playable content item: a plain file, a web page
 * or widget, a split-screen layout of zones, or an interactive kiosk that wraps either one nested
 * asset or a playlist. Most query methods branch the same three ways: split-screen items combine
 * results over screenZones, kiosk items pass the call to kioskAsset or kioskPlaylist according to
 * kioskPlayBackType, and any other item answers from its own type, fileType and mAppType strings.
 * isUpdated and updateScreenCapture compare or merge a freshly received copy into this one.
 * getSplitScreenAsset and createKioskAsset copy fields into runtime player objects, and
 * getFileUsingList and getAwss3Id decide which stored files the item refers to.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Assets extends MeteorSource implements Serializable {

    public String uid;

    public String playlistId;

    @SerializedName("type")
    public String type;

    public int width;

    public int height;

    @SerializedName("orientation")
    public String orientation;

    @SerializedName("fileType")
    public String fileType;

    @SerializedName("refreshInterval")
    public int refreshInterval = 0;

    @SerializedName("lastUpdatedDate")
    public String lastUpdatedDate = "1970-01-01T00:00:00.000Z";

    @SerializedName("_id")
    public String _id;

    /**
     * Held in seconds; getMiliDuration multiplies by 1000 and applies a floor.
     */
    @SerializedName("duration")
    public double duration;

    @SerializedName("durationImage")
    public long durationImage;

    @SerializedName("durationVideo")
    public long durationVideo;

    @SerializedName("preload")
    public int preload;

    @SerializedName("webLink")
    public String webLink;

    @SerializedName("webType")
    public String webType;

    @SerializedName("AWSS3ID")
    public String aWSS3ID;

    @SerializedName("video_1080p")
    public String video_1080p;

    @SerializedName("video_status")
    public String mVideoStatus;

    @SerializedName("converted_S3ID")
    public String mConvertedS3ID;

    /**
     * Each kiosk setting accepts either of two JSON spellings through the alternate names; if one
     * object holds both, Gson keeps the one it reads last.
     */
    @SerializedName(value = "kioskTimeout", alternate = "timeout")
    public int kioskTimeout;

    @SerializedName(value = "kioskReturnedUrl", alternate = "returnedUrl")
    public String kioskReturnedUrl;

    @SerializedName(value = "kioskTouchScreenIcon", alternate = "touchScreenIconUrl")
    public String kioskTouchScreenIcon;

    @SerializedName(value = "kioskShowTouchIcon", alternate = "showTouchHereIcon")
    public boolean kioskShowTouchIcon;

    @SerializedName(value = "kioskURL", alternate = "kioskUrl")
    public String kioskURL;

    @SerializedName(value = "kioskPreloadKioskURL", alternate = "preloadKioskUrl")
    public boolean kioskPreloadKioskURL;

    @SerializedName(value = "kioskTouchScreenIconSize", alternate = "touchScreenIconSize")
    public int kioskTouchScreenIconSize;

    @SerializedName(value = "kioskPlayBackType", alternate = "playbackType")
    public String kioskPlayBackType;

    @SerializedName(value = "bucket", alternate = "kioskBucket")
    public String bucket;

    /**
     * Nested asset used by every kiosk branch when kioskPlayBackType is "asset"; the recursion
     * ends at an item that is not a kiosk.
     */
    @SerializedName("asset")
    public Assets kioskAsset;

    /**
     * Used by the kiosk branches only when kioskPlayBackType is "playlist".
     */
    @SerializedName("playlist")
    public Playlists kioskPlaylist;

    @SerializedName(value = "kioskTouchScreenBlinkingRate", alternate = "touchIconBlinkingRate")
    public int kioskTouchScreenBlinkingRate;

    @SerializedName(value = "kioskTouchScreenIconUrlDefault", alternate = "touchScreenIconUrlDefault")
    public String kioskTouchScreenIconUrlDefault;

    @SerializedName(value = "kioskTouchIconLocation", alternate = "touchScreenIconLocation")
    public String kioskTouchIconLocation;

    @SerializedName("newWebView")
    public boolean newWebView;

    public boolean transparent;

    public boolean lifecycleRequired;

    public boolean signatureRequired;

    public boolean messagingRequired;

    @SerializedName("disable3rdPartyCookies")
    public boolean disable3rdPartyCookies;

    @SerializedName("newRequestDesktopSite")
    public boolean newRequestDesktopSite;

    @SerializedName("requestDesktopSite")
    public boolean requestDesktopSite;

    @SerializedName("normalDuration")
    public int normalDuration;

    @SerializedName("slideDuration")
    public int slideDuration;

    @SerializedName("transition")
    public String mTransitionType;

    @SerializedName("isSendDataOnly")
    public boolean isSendDataOnly;

    @SerializedName("isPasswordMaster")
    public boolean isPasswordMaster;

    public String secretTwoFA;

    public String recordTwoFA;

    public int digitsTwoFA;

    public String algorithmTwoFA;

    public int javascriptDelayExecute;

    public int javascriptDelay2FAExecute;

    @SerializedName("javascriptMaxRetries")
    public int javascriptMaxRetries;

    @SerializedName("javascriptRun")
    public String javascriptRun;

    @SerializedName("canOffline")
    public boolean canOffline;

    @SerializedName("youtubeId")
    public String youtubeId;

    @SerializedName("youtubeType")
    public String youtubeType;

    @SerializedName("embedLink")
    public String embedLink;

    @SerializedName("directory")
    public String directory;

    @SerializedName("appType")
    public String mAppType;

    @SerializedName("filename")
    public String mFileName;

    @SerializedName("originalFileName")
    public String originalFileName;

    @SerializedName("screenZones")
    public List<Zone> screenZones;

    @SerializedName("nextPreload")
    public int nextPreload = -1;

    @SerializedName("backGroundMusicZone")
    public int backGroundMusicZone = -1;

    @SerializedName("scale")
    public String scale;

    @SerializedName("isCaption")
    public boolean isCaption;

    @SerializedName("srcDuration")
    public double srcDuration;

    @SerializedName("options")
    public Options options;

    @SerializedName("changeContent")
    public String triggerChangeContent;

    @SerializedName("delay")
    public int triggerChangeDelay;

    @SerializedName("faceSize")
    public float triggerFaceSize;

    @SerializedName("confidentLevel")
    public float triggerConfidentLevel;

    @SerializedName("leastDuration")
    public int triggerLeastDuration;

    @SerializedName("restDuration")
    public int triggerRestDuration;

    @SerializedName("rules")
    public List<TriggerRule> triggerRules;

    public PlaylistItemSchedule schedule;

    @SerializedName("doc_pages")
    public List<String> docPages;

    public String primaryZone;

    /**
     * Boxed, so a missing value (null) stays distinct from an explicit false; it is separate from
     * the primitive canResumeOnNextPlay declared at the end of the class.
     */
    public Boolean resumeOnNextPlay;

    public boolean dashboard;

    public int playEvery;
    public AdvancedOptions advancedOptions;

    @SerializedName("currentPlaylistId")
    public String currentPlaylistId;

    @SerializedName("currentAssetId")
    public String currentAssetId;

    public boolean respectPrimaryZoneTiming;

    public long documentDuration;
    /**
     * Boxed so it can be null when the JSON omits it; getSplitScreenAsset passes it on unchanged.
     */
    @SerializedName("audioZone")
    public Integer audioZone;

    public List<String> targetTags;
    public ApplyToData applyToData;

    public KioskAsset parentKiosk;

    public Assets() {
    }

    /**
     * Returns an instance holding only field defaults; with type null it is not split-screen, so
     * zoneCount gives 1 and getName gives "".
     */
    public static Assets empty() {
        return new Assets();
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setSlideDuration(int slideDuration) {
        this.slideDuration = slideDuration;
    }

    public void setNormalDuration(int normalDuration) {
        this.normalDuration = normalDuration;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Converts seconds to milliseconds and never returns less than 4000; for example duration 2.5
     * gives 2500, raised to 4000, while 10.2 gives 10200. The cast drops any fraction of a
     * millisecond.
     */
    public long getMiliDuration() {
        return Math.max(4 * 1000, (long) (duration * 1000));
    }

    /**
     * Vimeo pages and the streaming and RTSP app types have type "web" but are treated as remote
     * video, so they are not reported as web.
     */
    public boolean isWeb() {
        return "web".equals(type) && !isVideoRemote();
    }

    public boolean isVideoRemote() {
        return "vimeo".equals(webType) || AppType.VIDEO_STREAMING.getName().equals(mAppType) || AppType.RTSP_STREAM.getName().equals(mAppType);
    }

    /**
     * Checks run in order: a local non-empty date against an empty incoming date counts as an
     * update; otherwise a strictly newer incoming timestamp does. Only when neither holds do
     * split-screen items go on to compare zone layout, so equal timestamps with changed zones
     * still report an update. newAssets must be non-null.
     */
    public boolean isUpdated(final Assets newAssets) {
        if (!TextUtils.isEmpty(lastUpdatedDate) && TextUtils.isEmpty(newAssets.lastUpdatedDate)) {
            return true;
        }

        if (DateUtils.toMillis(lastUpdatedDate) < DateUtils.toMillis(newAssets.lastUpdatedDate)) {
            return true;
        }

        if (isSplitScreen()) {
            return isDiffSplitScreen(newAssets);
        } else
            return false;
    }

    /**
     * Both zone lists must be non-null. Zones are matched by list index, so reordering identical
     * zones counts as a change. An empty old id against a non-empty new id is a change, two empty
     * ids are not, and a non-empty old id against a null new id is a change. Every pair's layout
     * is checked before any pair's assignment.
     */
    private boolean isDiffSplitScreen(final Assets newAssets) {
        // Check zone config change
        if (screenZones.size() != newAssets.screenZones.size())
            return true;

        int size = screenZones.size();
        for (int i = 0; i < size; i++) {
            Zone zone = screenZones.get(i);
            Zone newZone = newAssets.screenZones.get(i);
            if (TextUtils.isEmpty(zone.id) && !TextUtils.isEmpty(newZone.id))
                return true;
            if (!TextUtils.isEmpty(zone.id) && !zone.id.equals(newZone.id))
                return true;
            if (zone.isDiffPosition(newZone))
                return true;
        }
        // Check zone assignment change
        size = screenZones.size();
        for (int i = 0; i < size; i++) {
            Zone zone = screenZones.get(i);
            Zone newZone = newAssets.screenZones.get(i);
            if (zone.isAssignmentChange(newZone))
                return true;
            if (zone.isDiffAssignment(newZone))
                return true;
        }
        return false;
    }

    /**
     * Split-screen items hand newAssets to every zone; a kiosk with a nested asset updates it only
     * when the nested _id matches, and then returns without touching the playlist; otherwise a
     * kiosk passes the call to its playlist. Any other item copies aWSS3ID only when its own _id
     * equals the incoming one.
     */
    public void updateScreenCapture(Assets newAssets) {
        if (isSplitScreen()) {
            if (screenZones == null)
                return;
            int size = screenZones.size();
            for (int i = 0; i < size; i++) {
                Zone zone = screenZones.get(i);
                zone.updateScreenCapture(newAssets);
            }
        } else if ("interactiveKiosk".equals(getAppType())) {
            if ("asset".equals(kioskPlayBackType) && kioskAsset != null && kioskAsset._id.equals(newAssets._id)) {
                kioskAsset.updateScreenCapture(newAssets);
                return;
            }
            if ("playlist".equals(kioskPlayBackType) && kioskPlaylist != null) {
                kioskPlaylist.updateScreenCapture(newAssets);
            }
        } else if (_id.equals(newAssets._id)) {
            aWSS3ID = newAssets.aWSS3ID;
        }
    }

    /**
     * Returns false when there is no local id; otherwise any difference, including an incoming
     * null, counts as a change.
     */
    public boolean isScreenCaptureChange(Assets newAssets) {
        return aWSS3ID != null && !aWSS3ID.equals(newAssets.aWSS3ID);
    }

    public boolean isSplitScreen() {
        return "splitScreen".equals(type);
    }

    /**
     * The duration parameter hides the field of the same name, so scheduleDuration receives the
     * caller's value, not this item's duration. The screenZones list is handed over by reference,
     * not copied. updateZoneProperties is called last so it sees every field set above. Throws
     * RuntimeException for any item that is not split-screen.
     */
    public SplitScreenAsset getSplitScreenAsset(DeviceData deviceData, boolean isSupportAudio, KioskPlayer kioskPlayer, Size viewSize, long duration) {
        if (isSplitScreen()) {
            SplitScreenAsset splitScreenAsset = new SplitScreenAsset();
            splitScreenAsset.deviceData = deviceData;
            splitScreenAsset.id = _id;
            splitScreenAsset.type = type;
            splitScreenAsset.orientation = orientation;
            splitScreenAsset.screenZones = screenZones;
            splitScreenAsset.lastUpdatedDate = lastUpdatedDate;
            splitScreenAsset.originalFileName = originalFileName;
            splitScreenAsset.backGroundMusicZone = backGroundMusicZone;
            splitScreenAsset.isSupportAudio = isSupportAudio;
            splitScreenAsset.audioZone = audioZone;
            splitScreenAsset.respectPrimaryZoneTiming = respectPrimaryZoneTiming;
            splitScreenAsset.primaryZone = primaryZone;
            splitScreenAsset.kioskPlayer = kioskPlayer;
            splitScreenAsset.parentSize = viewSize;
            splitScreenAsset.scheduleDuration = duration;
            splitScreenAsset.updateZoneProperties();
            return splitScreenAsset;
        } else {
            throw new RuntimeException("not is split screen asset");
        }
    }

    /**
     * Sums over zones for split screens and passes the call on for kiosks; a kiosk with neither a
     * matching asset nor a playlist returns 0. Any other item counts 1 only if isHeavyContent is
     * true: an image file gives 0, a video file gives 1.
     */
    public int zoneHeavyCount() {
        int sum = 0;
        if (isSplitScreen()) {
            if (screenZones == null) return 0;
            for (Zone zone : screenZones) {
                sum += zone.zoneHeavyCount();
            }
        } else if ("interactiveKiosk".equals(getAppType())) {
            if ("asset".equals(kioskPlayBackType) && kioskAsset != null) {
                return kioskAsset.zoneHeavyCount();
            }
            if ("playlist".equals(kioskPlayBackType) && kioskPlaylist != null) {
                return kioskPlaylist.zoneHeavyCount();
            }
        } else {
            if (isHeavyContent())
                sum = 1;
        }
        return sum;
    }

    /**
     * Same traversal as zoneHeavyCount, but any other item always counts 1, and a kiosk with
     * nothing to delegate to still gives 0.
     */
    public int zoneCount() {
        int sum = 0;
        if (isSplitScreen()) {
            if (screenZones == null) return 0;
            for (Zone zone : screenZones) {
                sum += zone.zoneCount();
            }
        } else if ("interactiveKiosk".equals(getAppType())) {
            if ("asset".equals(kioskPlayBackType) && kioskAsset != null) {
                return kioskAsset.zoneCount();
            }
            if ("playlist".equals(kioskPlayBackType) && kioskPlaylist != null) {
                return kioskPlaylist.zoneCount();
            }
        } else {
            sum = 1;
        }
        return sum;
    }

    /**
     * For a single item, YouTube pages count as video here although isVideoRemote does not list
     * them, so a YouTube web item reports both isWeb and isHaveVideo as true.
     */
    public boolean isHaveVideo() {
        if (isSplitScreen()) {
            if (screenZones == null) return false;
            int size = screenZones.size();
            for (int i = 0; i < size; i++) {
                Zone zone = screenZones.get(i);
                if (zone.isHaveVideo())
                    return true;
            }
        } else if ("interactiveKiosk".equals(getAppType())) {
            if ("asset".equals(kioskPlayBackType) && kioskAsset != null) {
                return kioskAsset.isHaveVideo();
            }
            if ("playlist".equals(kioskPlayBackType) && kioskPlaylist != null) {
                return kioskPlaylist.isHaveVideo();
            }
        } else
            return (("file".equals(type) && "video".equals(fileType))
                    || ("web".equals(type) && ("vimeo".equals(webType) || "youtube".equals(webType)
                    || AppType.VIDEO_STREAMING.getName().equals(mAppType)
                    || AppType.RTSP_STREAM.getName().equals(mAppType))));
        // Reached by split screens with no video zone and by kiosks with no matching nested asset
        // or playlist.
        return false;
    }

    /**
     * A single item qualifies only as a video file whose width is at least 3840 and height at
     * least 2160, so a portrait 2160 by 3840 video does not count.
     */
    public boolean hasVideo4K() {
        if (isSplitScreen()) {
            if (screenZones == null) return false;
            int size = screenZones.size();
            for (int i = 0; i < size; i++) {
                Zone zone = screenZones.get(i);
                if (zone.hasVideo4K())
                    return true;
            }
        } else if ("interactiveKiosk".equals(getAppType())) {
            if ("asset".equals(kioskPlayBackType) && kioskAsset != null) {
                return kioskAsset.hasVideo4K();
            }
            if ("playlist".equals(kioskPlayBackType) && kioskPlaylist != null) {
                return kioskPlaylist.hasVideo4K();
            }
        } else
            return ("file".equals(type) && "video".equals(fileType)) && (width >= 3840 && height >= 2160);
        return false;
    }

    /**
     * Only image files and the six listed embed widgets are light; every other item, including web
     * pages of other app types and non-file, non-web types, counts as heavy.
     */
    public boolean isHeavyContent() {
        if ("file".equals(type) && "image".equals(fileType)) {
            return false;
        } else if ("web".equals(type)) {
            if ("embedWidget".equals(mAppType)) {
                return !"giphy".equals(originalFileName)
                        && !"time".equals(originalFileName)
                        && !"weather".equals(originalFileName)
                        && !"date".equals(originalFileName)
                        && !"scrollingText".equals(originalFileName)
                        && !"scrollingVertical".equals(originalFileName);
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists only identifiers and type fields, enough to tell items apart in logs.
        return "_id:" +
                _id +
                " - AWSS3ID:" +
                aWSS3ID +
                " - mConvertedS3ID:" +
                mConvertedS3ID +
                " - type:" +
                type +
                " - fileType:" +
                fileType;
    }

    /**
     * Copies the kiosk settings under the KioskAsset field names (for example bucket becomes
     * kioskBucket) and records the parent view size. Navigation config and private mode are set
     * only when advancedOptions exists; otherwise KioskAsset keeps its own defaults.
     */
    public KioskAsset createKioskAsset(int parentW, int parentH) {
        KioskAsset kioskAsset = new KioskAsset();

        kioskAsset.kioskPlayBackType = this.kioskPlayBackType;
        kioskAsset.kioskPreloadUrl = this.kioskPreloadKioskURL;
        kioskAsset.kioskShowTouchIcon = this.kioskShowTouchIcon;
        kioskAsset.kioskTimeout = this.kioskTimeout;
        kioskAsset.kioskTouchIconLocation = this.kioskTouchIconLocation;
        kioskAsset.kioskTouchScreenBlinkingRate = this.kioskTouchScreenBlinkingRate;
        kioskAsset.kioskTouchScreenIcon = this.kioskTouchScreenIcon;
        kioskAsset.kioskTouchScreenIconDefault = this.kioskTouchScreenIconUrlDefault;
        kioskAsset.kioskTouchScreenIconSize = this.kioskTouchScreenIconSize;
        kioskAsset.kioskUrl = this.kioskURL;
        kioskAsset.returnedUrl = this.kioskReturnedUrl;
        kioskAsset.kioskBucket = this.bucket;

        kioskAsset.viewWidth = parentW;
        kioskAsset.viewHeight = parentH;

        if (advancedOptions != null) {
            kioskAsset.navigationConfig = advancedOptions.navigationConfig;
            kioskAsset.isPrivateMode = advancedOptions.privateMode;
        }

        return kioskAsset;
    }

    /**
     * Tries, in order: mFileName, originalFileName, the part of aWSS3ID after the first
     * underscore, then webLink, falling back to "". For example "abc_clip.mp4" yields "clip.mp4",
     * while "abc_" has nothing after the underscore and falls through to webLink.
     */
    public String getName() {
        String filename = null;
        if (!TextUtils.isEmpty(mFileName)) {
            filename = mFileName;
        } else if (!TextUtils.isEmpty(originalFileName)) {
            filename = originalFileName;
        } else {
            if (!TextUtils.isEmpty(aWSS3ID)) {
                int idx = aWSS3ID.indexOf('_');
                if (idx >= 0 && idx + 1 < aWSS3ID.length()) {
                    filename = aWSS3ID.substring(idx + 1);
                }
            }
            if (filename == null && !TextUtils.isEmpty(webLink)) {
                filename = webLink;
            }
        }
        return (filename == null) ? "" : filename;
    }

    public String getAppType() {
       return mAppType;
    }

    /**
     * Split screens collect their zones' entries, and any item that is neither split-screen nor a
     * file, kiosks included, yields an empty list. A document with pages gives one MD5-keyed entry
     * per page URL with the flag false; any other file gives one entry keyed by the MD5 of
     * getAwss3Id, with the flag true only for a document that has no pages.
     */
    public List<FileUsing> getFileUsingList() {
        List<FileUsing> lstFileUsing = new ArrayList<>();
        if (isSplitScreen()) {
            if (screenZones == null) return lstFileUsing;
            for (Zone zone : screenZones) {
                lstFileUsing.addAll(zone.getFileUsingList());
            }
        } else if ("file".equals(type)) {
            if ("document".equalsIgnoreCase(fileType) && docPages != null && !docPages.isEmpty()) {
                for (String url : docPages) {
                    String path = HashUtils.md5Hex(url);
                    if (!TextUtils.isEmpty(path)) {
                        lstFileUsing.add(new FileUsing(path, false));
                    }
                }
            } else {
                String path = HashUtils.md5Hex(getAwss3Id());
                if (!TextUtils.isEmpty(path)) {
                    lstFileUsing.add(new FileUsing(path, "document".equalsIgnoreCase(fileType)));
                }
            }
        }
        return lstFileUsing;
    }

    /**
     * Non-video items always use aWSS3ID. For video, video_1080p is taken when it is set and
     * either isPreNougatRestricted is true or isScreenLessThan(3840, 2160) is false; otherwise the
     * converted id is taken once the status matches finished (case ignored), else the raw aWSS3ID.
     * getFileUsingList hashes this result, so changing the choice changes which cached file the
     * item claims.
     */
    public String getAwss3Id() {
        String result = null;
        if ("video".equalsIgnoreCase(fileType)) {
            //4K
            if (!TextUtils.isEmpty(video_1080p) && (AppUtils.isPreNougatRestricted() || !DeviceInfoUtils.isScreenLessThan(3840, 2160))) {
                result = video_1080p;
            } else {
                if (!TextUtils.isEmpty(mConvertedS3ID) && VideoStatusType.finished.getName().equalsIgnoreCase(mVideoStatus)) {
                    result = mConvertedS3ID;
                } else {
                    result = aWSS3ID;
                }
            }
        } else {
            result = aWSS3ID;
        }
        return result;
    }

    /**
     * Only split screens and kiosks in "asset" mode contribute; kiosks in playlist mode and all
     * single items return an empty list.
     */
    public List<Schedule> getSchedules() {
        List<Schedule> schedules = new ArrayList<>();
        if (isSplitScreen()) {
            if (screenZones == null) return schedules;
            int size = screenZones.size();
            for (int i = 0; i < size; i++) {
                Zone zone = screenZones.get(i);
                schedules.addAll(zone.getSchedules());
            }
        } else if ("interactiveKiosk".equals(getAppType()) && "asset".equals(kioskPlayBackType) && kioskAsset != null) {
            schedules.addAll(kioskAsset.getSchedules());
        }
        return schedules;
    }

    /**
     * The level getters return the raw strings exactly as received, null when the JSON omits them.
     */
    public String getLevel22renderEngine() {
        return level22renderEngine;
    }

    public String getLevel22requireUserGesture() {
        return level22requireUserGesture;
    }

    public String getLevel22simulateTouch() {
        return level22simulateTouch;
    }

    public String getLevel25renderEngine() {
        return level25renderEngine;
    }

    public String getLevel25requireUserGesture() {
        return level25requireUserGesture;
    }

    public String getLevel25simulateTouch() {
        return level25simulateTouch;
    }

    public String getLevelOtherrenderEngine() {
        return levelOtherrenderEngine;
    }

    public String getLevelOtherrequireUserGesture() {
        return levelOtherrequireUserGesture;
    }

    public String getLevelOthersimulateTouch() {
        return levelOthersimulateTouch;
    }

    @SerializedName("level22renderEngine")
    public String level22renderEngine;

    @SerializedName("level22requireUserGesture")
    public String level22requireUserGesture;

    @SerializedName("level22simulateTouch")
    public String level22simulateTouch;

    @SerializedName("level25renderEngine")
    public String level25renderEngine;

    @SerializedName("level25requireUserGesture")
    public String level25requireUserGesture;

    @SerializedName("level25simulateTouch")
    public String level25simulateTouch;

    @SerializedName("levelOtherrenderEngine")
    public String levelOtherrenderEngine;

    @SerializedName("levelOtherrequireUserGesture")
    public String levelOtherrequireUserGesture;

    @SerializedName("levelOthersimulateTouch")
    public String levelOthersimulateTouch;

    public boolean canResumeOnNextPlay;
}
