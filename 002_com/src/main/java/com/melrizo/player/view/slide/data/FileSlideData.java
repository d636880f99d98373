/*
 * Base for slides backed by a downloaded file. The constructor copies the file and download status
 * from a DownloadResult, and that status drives isDownloadFailed and isOutOfSpace.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

public abstract class FileSlideData extends SlideData {
    public String source;
    public File file;
    public int type;

    public FileSlideData(DisplayData displayData, Assets assets, DownloadResult result, String source) {
        super(displayData, assets);

        this.file = result.file;
        this.type = result.status;
        this.source = source;
    }

    @Override
    protected long getDuration() {
        // Falls back to 4000 ms when there is no file or it does not exist on disk, instead of the
        // asset's duration.
        return file != null && file.exists() ? assets.getMiliDuration() : 4000L;
    }

    public boolean isDownloadFailed() {
        return type == DownloadResult.ERROR;
    }

    public boolean fileExists() {
        return file != null && file.exists();
    }

    public boolean isOutOfSpace() {
        return type == DownloadResult.NO_SPACE;
    }

    /**
     * Only file and name change; type keeps the original download status.
     */
    public void setFile(Assets assets, File file) {
        this.file = file;
        this.name = assets.getName();
    }
}
