// Stand-in for vn.tungdx mediapicker (not served): what to pick. The app picks videos only, which is
// all that the picker stand-in offers.
package vn.tungdx.mediapicker;

public class MediaOptions {

    public static class Builder {

        public Builder selectVideo() {
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions();
        }
    }
}
