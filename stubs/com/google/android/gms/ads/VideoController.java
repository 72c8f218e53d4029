// Stand-in for the AdMob SDK's video controller: no ad is ever loaded here, so there is no video.
package com.google.android.gms.ads;

public class VideoController {

    /**
     * The callbacks are dropped, so onVideoEnd is never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
