package download;

import com.melrizo.player.util.SignatureUtil;

import io.reactivex.SingleEmitter;

/** A track stored as an S3 object: its path is the AWSS3ID, signed with the track's source key. */
public class TrackDownload extends DownloadTask {

    private final String source;

    private TrackDownload(String path, SingleEmitter emitter, boolean checkExisting, String source) {
        super(path, emitter, checkExisting);
        this.source = source;
    }

    @Override
    protected String url() throws Exception {
        return SignatureUtil.signUrl(path, false, false, source);
    }

    public static class Builder {
        private final String path;
        private final SingleEmitter emitter;
        private boolean checkExisting;
        private String source;

        public Builder(String path, SingleEmitter emitter) {
            this.path = path;
            this.emitter = emitter;
        }

        public Builder setCheckExisting(boolean checkExisting) {
            this.checkExisting = checkExisting;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public TrackDownload build() {
            return new TrackDownload(path, emitter, checkExisting, source);
        }
    }
}
