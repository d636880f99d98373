package download;

import io.reactivex.SingleEmitter;

/** A track whose path is a plain URL. */
public class DirectDownload extends DownloadTask {

    private DirectDownload(String path, SingleEmitter emitter, boolean checkExisting) {
        super(path, emitter, checkExisting);
    }

    @Override
    protected String url() {
        return path;
    }

    public static class Builder {
        private final String path;
        private final SingleEmitter emitter;
        private boolean checkExisting;

        public Builder(String path, SingleEmitter emitter) {
            this.path = path;
            this.emitter = emitter;
        }

        public Builder setCheckExisting(boolean checkExisting) {
            this.checkExisting = checkExisting;
            return this;
        }

        public DirectDownload build() {
            return new DirectDownload(path, emitter, checkExisting);
        }
    }
}
