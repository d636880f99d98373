/*
 * Finds the images or videos that sit directly in one directory by querying the Android media
 * store, then turns each match into a slide through a subclass hook. The store query matches every
 * path that starts with the directory, so each row is checked again on disk: the file must exist
 * and its parent must equal the directory exactly. Any exception ends the scan, and the list
 * gathered up to that point is returned.
 */
package app.slide.factory;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melrizo.player.view.slide.data.SlideData;

import java.io.File;
import java.util.ArrayList;

/**
 * Base class for scanning files in a directory
 */
public abstract class FileScanner {

    /**
     * Compared as a plain string against File.getParent(), so it must be written the same way,
     * e.g. "/sdcard/Pics" rather than "/sdcard/Pics/", or no file will match.
     */
    public final String directory;

    public FileScanner(String directory) {
        this.directory = directory;
    }

    /**
     * Check if file belongs directly to the scanned directory (not subdirectories)
     */
    protected boolean isInDirectory(File file) {
        // getParent returns null for a bare file name, which counts as outside the directory; a
        // file in /sdcard/Pics/old has parent /sdcard/Pics/old and is rejected.
        String parent = file.getParent();
        return parent != null && parent.equals(directory);
    }

    /**
     * Scans images of the directory through the media store
     */
    public static abstract class ImageScanner extends FileScanner {

        public ImageScanner(String directory) {
            super(directory);
        }

        protected abstract SlideData createImageSlide(File file);

        public ArrayList<SlideData> scanImages(Context context) {
            ArrayList<SlideData> slides = new ArrayList<>();
            String[] projection = { MediaStore.Images.Media.DATA };
            String selection = MediaStore.Images.Media.DATA + " like ?";
            // LIKE with a trailing % is a prefix match, so rows from subdirectories and from
            // sibling folders such as /sdcard/Pics2 come back too and are filtered in the loop.
            String[] selectionArgs = { directory + "%" };

            try {
                Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
                );

                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    while (cursor.moveToNext()) {
                        String path = cursor.getString(columnIndex);
                        File file = new File(path);

                        // exists drops rows whose file is no longer on disk.
                        if (file.exists() && isInDirectory(file)) {
                            slides.add(createImageSlide(file));
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Scan errors are ignored
            }

            return slides;
        }
    }

    /**
     * Scans videos of the directory through the media store
     */
    public static abstract class VideoScanner extends FileScanner {

        public VideoScanner(String directory) {
            super(directory);
        }

        protected abstract SlideData createVideoSlide(File file, long duration);

        public ArrayList<SlideData> scanVideos(Context context) {
            ArrayList<SlideData> videos = new ArrayList<>();
            String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION
            };
            String selection = MediaStore.Video.Media.DATA + " like ?";
            String[] selectionArgs = { directory + "%" };

            try {
                Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
                );

                if (cursor != null) {
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataIndex);
                        // The media store's DURATION column is in milliseconds and is passed
                        // unchanged to createVideoSlide.
                        long duration = cursor.getLong(durationIndex);
                        File file = new File(path);

                        if (file.exists() && isInDirectory(file)) {
                            videos.add(createVideoSlide(file, duration));
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Scan errors are ignored
            }

            return videos;
        }
    }
}
