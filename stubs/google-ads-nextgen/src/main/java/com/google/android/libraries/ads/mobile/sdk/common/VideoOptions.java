// Stand-in for the Google next-gen mobile ads SDK (not the real library): video settings of a request;
// the stand-in plays no video, so they are accepted and kept nowhere.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
