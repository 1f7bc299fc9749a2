// Stand-in for vn.tungdx mediapicker (not served): what to pick, photos (the default) or videos.
package vn.tungdx.mediapicker;

public class MediaOptions {

    private final boolean mVideo;

    private MediaOptions(boolean video) {
        mVideo = video;
    }

    public boolean canSelectVideo() {
        return mVideo;
    }

    public static class Builder {

        private boolean mVideo;

        public Builder selectVideo() {
            mVideo = true;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(mVideo);
        }
    }
}
