/*
 * Tracks where cached files live and finds or deletes them by a hashed name. updateDevice stores
 * the device's external-storage flag and path and notifies listeners only when they change.
 * getStorageDirs uses that state to list matching mounted cards first, then the primary and
 * fallback cache dirs. findFile, removeFile and clearCache all iterate that list, while
 * getAllCacheDirs covers every mounted card regardless of the device setting.
 */
package app.playback2;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.DisplayUtils;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageCache {

  public interface StorageListener {
    void onChanged();
  }

  /**
   * Uniqueness is decided by absolute path, not by File identity. A null file is ignored, which
   * lets callers pass possibly-missing dirs directly.
   */
  private static void addUniqueFile(List<File> fileList, File file) {
    if (file == null) {
      return;
    }
    for (File f : fileList) {
      if (f.getAbsolutePath().equals(file.getAbsolutePath())) {
        return;
      }
    }
    fileList.add(file);
  }

  private final List<StorageListener> listeners = new ArrayList<>();
  private String externalStoragePath;
  private boolean externalStorage;

  private void notifyListeners() {
    for (StorageListener l : listeners) {
      l.onChanged();
    }
  }

  public void addListener(StorageListener listener) {
    // Duplicate registrations are ignored, so each listener is notified at most once per change.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void updateDevice(Device device) {
    if (device == null) {
      return;
    }
    // Change means the flag differs, or a feature is present and its path differs according to
    // DisplayUtils.isDifferent. Example: stored flag true and path "/a", with the device flag true
    // and a null feature, gives no notification and keeps "/a".
    if (this.externalStorage != device.externalStorage
        || (device.feature != null
        && DisplayUtils.isDifferent(externalStoragePath, device.feature.externalStoragePath))) {
      this.externalStorage = device.externalStorage;
      // A missing feature clears the stored path, but this only happens when the flag itself
      // changed.
      this.externalStoragePath =
          device.feature != null ? device.feature.externalStoragePath : null;
      notifyListeners();
    }
  }

  public void refreshIfExternal() {
    if (externalStorage) {
      notifyListeners();
    }
  }

  public void clearCache() {
    List<File> fileList = getStorageDirs();
    for (File f : fileList) {
      StorageUtils.deleteRecursively(f, false);
    }
  }

  public void removeFile(String fileName) {
    // A null hash means nothing is deleted.
    String hashedFileName = StorageCleaner.md5Hex(fileName);
    if (hashedFileName == null) {
      return;
    }
    List<File> fileList = getStorageDirs();
    for (File f : fileList) {
      // The file is deleted from every directory that holds it, not just the first one found.
      File bitmapFile = new File(f, hashedFileName);
      if (bitmapFile.exists()) {
        bitmapFile.delete();
      }
    }
  }

  public List<File> getAllCacheDirs() {
    Context context = App.getInstance();
    List<File> fileList = new ArrayList<>();
    List<File> sdCardList = StorageUtils.getMountedStorageDirs(context.getApplicationContext(), false);
    if (sdCardList != null && !sdCardList.isEmpty()) {
      for (File f : sdCardList) {
        File cacheDir = AppUtils2.getCacheDir(f);
        addUniqueFile(fileList, cacheDir);
      }
    }
    File cache = AppUtils2.getPrimaryCacheDir();
    // Unlike getStorageDirs, the fallback dir is added only when the primary cache dir is null.
    addUniqueFile(fileList, cache != null ? cache : AppUtils2.getFallbackCacheDir());
    return fileList;
  }

  public File findFile(String fileName) {
    String hashedFileName = StorageCleaner.md5Hex(fileName);
    // Hashes the plain name first. findFileInCache expects a name that is already hashed.
    return findFileInCache(hashedFileName);
  }

  public File findFileInCache(String hashedFileName) {
    if (hashedFileName == null) {
      return null;
    }
    List<File> fileList = getStorageDirs();
    // The first match wins, in order: external cards, then primary, then fallback.
    for (File f : fileList) {
      File bitmapFile = new File(f, hashedFileName);
      if (bitmapFile.exists()) {
        return bitmapFile;
      }
    }
    return null;
  }

  public List<File> getStorageDirs() {
    Context context = App.getInstance();
    List<File> fileList = new ArrayList<>();
    if (externalStorage) {
      // Use external SDCard
      List<File> sdCardList = StorageUtils.getMountedStorageDirs(context.getApplicationContext(), false);
      if (sdCardList != null && !sdCardList.isEmpty()) {
        for (File f : sdCardList) {
          // An empty stored path accepts every mounted card. Otherwise a card is kept only if its
          // absolute path begins with the stored path as a plain string prefix.
          if (!TextUtils.isEmpty(externalStoragePath)
              && !f.getAbsolutePath().startsWith(externalStoragePath)) {
            // Not external sd card
            continue;
          }
          File cacheDir = AppUtils2.getCacheDir(f);
          addUniqueFile(fileList, cacheDir);
        }
      }
    }
    addUniqueFile(fileList, AppUtils2.getPrimaryCacheDir());
    addUniqueFile(fileList, AppUtils2.getFallbackCacheDir());
    return fileList;
  }

  /**
   * Check whether the file is from app cache dir
   */
  public boolean isAppCacheDir(File file) {
    // A null file counts as belonging to the cache. Only the immediate parent is compared, so a
    // file nested deeper inside either cache dir returns false.
    if (file == null) {
      return true;
    }
    File parentDir = file.getParentFile();
    if (parentDir == null) {
      return false;
    }
    Context context = App.getInstance();
    String parent = parentDir.getAbsolutePath();
    File internal = context.getExternalCacheDir();
    if (internal != null && parent.equals(internal.getAbsolutePath())) {
      return true;
    }
    File systemCache = context.getCacheDir();
    return systemCache != null && parent.equals(systemCache.getAbsolutePath());
  }

  public void removeListener(StorageListener onStorageListener) {
    listeners.remove(onStorageListener);
  }
}
