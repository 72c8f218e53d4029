// Stand-in for the AdMob SDK's video options: kept only so native ad requests can be built.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        /**
         * The flag is ignored.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
