/*
 * Download result carrying a list of files besides the result code and single file.
 */
package app.download;

import java.io.File;
import java.util.List;

public class DownloadBatchResult extends DownloadResult {

    public final List files;

    public DownloadBatchResult(int resultCode, List files, File file) {
        super(resultCode, file);
        this.files = files;
    }
}
