/*
 * Builds slides for standalone playback from exactly one mounted storage device. It reads an
 * optional JSON settings file in that device's root and scans images and videos through scanner
 * subclasses that turn each file into a standalone slide. All slides are then sorted by name.
 * createTask wraps the load in a Single that emits either the slides or an error marker for no
 * device, several devices, or no media files.
 */
package app.playback2;

import app.task.CancelSignal;
import io.reactivex.Single;

import android.content.Context;
import android.text.TextUtils;

import app.settings.AppSettings;
import app.slide.factory.FileScanner.ImageScanner;
import app.slide.factory.FileScanner.VideoScanner;

import com.melrizo.player.App;
import com.melrizo.player.util.DisplayUtils;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.view.displaystandalone.DisplayStandaloneSlideData;
import com.melrizo.player.view.main.Rotation;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.StandaloneImageSlideData;
import com.melrizo.player.view.slide.data.StandaloneVideoSlideData;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Size;
import com.melrizo.player.vo.StandaloneConfig;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandaloneSlideLoader {

  /**
   * Turns each scanned image into a slide using the config's image scaling, per-image duration and
   * maximum duration.
   */
  private static class ImageSlideLoader extends ImageScanner {

    protected final DisplayData displayData;
    protected final StandaloneConfig config;

    protected ImageSlideLoader(String parent, DisplayData displayData, StandaloneConfig config) {
      super(parent);
      this.displayData = displayData;
      this.config = config;
    }

    @Override
    protected SlideData createImageSlide(File imageFile) {
      return new StandaloneImageSlideData(displayData,
          imageFile, config.scaleImage, config.getImageDuration(),
          config.getMaxDuration());
    }
  }

  /**
   * Turns each scanned video into a slide using the config's video scaling and maximum duration,
   * plus an inside-scaling flag derived from app settings.
   */
  private static class VideoSlideLoader extends VideoScanner {

    protected final DisplayData displayData;
    protected final StandaloneConfig config;

    protected VideoSlideLoader(String parent, DisplayData displayData, StandaloneConfig config) {
      super(parent);
      this.displayData = displayData;
      this.config = config;
    }

    @Override
    protected SlideData createVideoSlide(File videoFile, long duration) {
      AppSettings prefs = App.getInstance().settings;
      String rotation = prefs.getRotation();
      // scaleInside is true only when the video-type setting is on and the rotation is unset or
      // equals the landscape value. Any other rotation value gives false.
      boolean scaleInside = prefs.isVideoType()
          && (TextUtils.isEmpty(rotation) || Rotation.LANDSCAPE.value.equals(rotation));
      return new StandaloneVideoSlideData(displayData, videoFile, config.scaleVideo, scaleInside,
          config.getMaxDuration());
    }
  }

  private DisplayStandaloneSlideData loadStandaloneSlides() {
    Context context = App.getInstance().getApplicationContext();
    List<File> externalStorages = StorageUtils.getMountedStorageDirs(context, false);
    if (externalStorages == null || externalStorages.isEmpty()) {
      return DisplayStandaloneSlideData.ofError(new DisplayStandaloneSlideData.NoSDCard());
    }

    // Having more than one mounted device is treated as an error, so the storage root below is
    // never ambiguous.
    if (externalStorages.size() > 1) {
      return DisplayStandaloneSlideData.ofError(new DisplayStandaloneSlideData.MultipleSDCard());
    }

    DisplayData displayData = createDisplayData();
    File appPath = StorageUtils.getStorageRoot(externalStorages.get(0));
    String parent = appPath.getAbsolutePath();
    // Falls back to a default config, so a missing or unreadable settings file never stops the
    // scan.
    StandaloneConfig config = readConfigOrDefault(appPath);

    // Scan images
    ImageScanner imageScanner = new ImageSlideLoader(parent, displayData, config);
    // Copies the results into a new ArrayList so that the video slides can be appended to the same
    // list.
    List<SlideData> imageSlides = new ArrayList<>(imageScanner.scanImages(context));
    // Scan videos
    VideoScanner videoScanner = new VideoSlideLoader(parent, displayData, config);
    imageSlides.addAll(videoScanner.scanVideos(context));

    // The error is reported only when neither scan found anything.
    if (imageSlides.isEmpty()) {
      return DisplayStandaloneSlideData.ofError(new DisplayStandaloneSlideData.FileNotFound());
    }

    // Sort slide data
    Collections.sort(imageSlides, StandaloneSlideLoader::compareSlides);
    return DisplayStandaloneSlideData.ofData(imageSlides);
  }

  /**
   * If either name is null the pair compares equal. Otherwise String.compareTo orders by UTF-16
   * code units, so "B.jpg" sorts before "a.jpg".
   */
  private static int compareSlides(SlideData f1, SlideData f2) {
    String name1 = f1.getName();
    String name2 = f2.getName();
    if (name1 == null || name2 == null) {
      return 0;
    }
    return name1.compareTo(name2);
  }

  /**
   * Describes a full-screen display (100% by 100% of the device size) with audio on and both
   * background image and background music off.
   */
  private DisplayData createDisplayData() {
    DisplayData displayData = new DisplayData();
    displayData.deviceData = DeviceData.fromLocal();
    displayData.isSupportAudio = true;

    displayData.percentSize = new Size(100.0F, 100.0F);
    displayData.size = DisplayUtils.getDisplaySize();
    // No background music or background
    displayData.isSupportBackgroundMusic = false;
    displayData.isSupportBackground = false;
    return displayData;
  }

  private void runStandaloneLoad(CancelSignal cs) {
    DisplayStandaloneSlideData data = loadStandaloneSlides();
    // The load always runs to completion. Cancellation only suppresses the emit.
    if (cs.isCancelled()) {
      return;
    }
    cs.emit(data);
  }

  public Single createTask() {
    return Single.create(e -> runStandaloneLoad(new CancelSignal(e)));
  }

  private static boolean isStandaloneConfig(File dir) {
    // The match is exact and case-sensitive on the file name.
    return dir.getName().equals("melrizo-setting-standalone.json");
  }

  /**
   * Returns null when the directory cannot be listed, when no file matches, when the content is
   * null, or when any exception occurs while reading or parsing. Callers wanting a usable value
   * should use readConfigOrDefault.
   */
  public static StandaloneConfig readStandaloneConfig(File appDir) {
    try {
      File[] files = appDir.listFiles(file -> isStandaloneConfig(file));
      if (files == null || files.length <= 0) {
        return null;
      }
      String content = StorageUtils.readFileContent(files[0]);
      if (content == null) {
        return null;
      }
      Gson jsonMapper = new Gson();
      return (StandaloneConfig) jsonMapper.fromJson(content, StandaloneConfig.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static StandaloneConfig readConfigOrDefault(File appDir) {
    StandaloneConfig config = readStandaloneConfig(appDir);
    if (config == null) {
      return new StandaloneConfig();
    }
    return config;
  }
}
