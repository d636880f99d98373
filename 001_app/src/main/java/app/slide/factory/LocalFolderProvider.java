/*
 * Turns a folder on the device into one slide that lists its images and videos, found through the
 * media store scanners from FileScanner. createSlideData checks that the folder exists, then scans
 * images and then videos. The scanners are inner classes that read scale settings from the
 * enclosing provider. Both lists are merged and sorted by name. A missing folder, or a path that
 * is a plain file, yields an ErrorSlideData whose localized message names the path.
 */
package app.slide.factory;
import app.res.StringIds;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.view.main.Rotation;
import com.melrizo.player.view.slide.data.ErrorSlideData;
import com.melrizo.player.view.slide.data.LocalFolderData;
import com.melrizo.player.view.slide.data.LocalImageSlideData;
import com.melrizo.player.view.slide.data.LocalVideoSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import app.settings.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LocalFolderProvider extends SlideProvider {

    protected LocalFolderProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    @Override
    public SlideData createSlideData() {
        String dir = asset.directory;
        File directory = new File(dir);
        if (directory.exists() && directory.isDirectory()) {
            Context context = App.getInstance();

            // Scan for images and videos
            FileScanner.ImageScanner imageScanner = new LocalImageScanner(dir);
            ArrayList<SlideData> images = imageScanner.scanImages(context);
            FileScanner.VideoScanner videoScanner = new LocalVideoScanner(dir);
            ArrayList<SlideData> videos = videoScanner.scanVideos(context);

            // Combine and sort files by name after scanning
            ArrayList<SlideData> slides = new ArrayList<>(images);
            // Images come first, and Collections.sort is stable, so slides with equal names keep
            // images ahead of videos.
            slides.addAll(videos);

            // Sort all files alphabetically by name
            if (!slides.isEmpty()) {
                Collections.sort(slides, (o1, o2) -> compareByName(o1, o2));
            }

            // An empty folder still produces a LocalFolderData, with an empty slide list.
            return new LocalFolderData(displayData, asset, slides);
        }

        return new ErrorSlideData(displayData,
                asset,
                App.getInstance()
                        .getString(StringIds.localFolderError, dir));
    }

    private class LocalImageScanner extends FileScanner.ImageScanner {
        protected LocalImageScanner(String directory) {
            super(directory);
        }

        /**
         * Precedence from lowest to highest is displayData.scale, then a non-empty asset image
         * scale option, then playlist options. For example, an asset option "fit" is replaced by
         * the playlist value whenever the playlist has options.
         */
        private String getScale() {
            String scaleImage = displayData.scale;
            if (asset.options != null && !TextUtils.isEmpty(asset.options.scaleImage)) {
                scaleImage = asset.options.scaleImage;
            }
            if (displayData.playlist != null && displayData.playlist.options != null) {
                scaleImage = displayData.playlist.options.getScaleImage();
            }
            return scaleImage;
        }

        @Override
        protected SlideData createImageSlide(File file) {
            return new LocalImageSlideData(displayData,
                    asset,
                    file,
                    getScale());
        }
    }

    private class LocalVideoScanner extends FileScanner.VideoScanner {
        protected LocalVideoScanner(String directory) {
            super(directory);
        }

        /**
         * Same precedence as the image scanner, using the video scale fields.
         */
        private String getScale() {
            String scaleVideo = displayData.scale;
            if (asset.options != null && !TextUtils.isEmpty(asset.options.scaleVideo)) {
                scaleVideo = asset.options.scaleVideo;
            }
            if (displayData.playlist != null && displayData.playlist.options != null) {
                scaleVideo = displayData.playlist.options.getScaleVideo();
            }
            return scaleVideo;
        }

        @Override
        protected SlideData createVideoSlide(File file, long duration) {
            AppSettings preferences = App.getInstance().settings;
            String rotation = preferences.getRotation();
            // Software mode needs the video-type preference and a rotation that is empty or equal
            // to the Rotation.LANDSCAPE value; any other rotation gives false.
            boolean isSoftware = preferences.isVideoType()
                                 && (TextUtils.isEmpty(rotation)
                                     || Rotation.LANDSCAPE.value.equals(rotation));

            return new LocalVideoSlideData(displayData,
                    asset,
                    file,
                    getScale(),
                    duration,
                    isSoftware);
        }
    }

    /**
     * Uses plain String.compareTo, so ordering is case-sensitive ("Zoo" sorts before "apple"); if
     * either name is null, the pair counts as equal.
     */
    private static int compareByName(SlideData o1, SlideData o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        if (name1 != null && name2 != null) {
            return name1.compareTo(name2);
        }
        return 0;
    }
}
