// Stand-in for the in-house ads library's interstitial: there is no ad server here, so no ad or
// app list is ever cached.
package com.inhouse.adslibrary;

import android.content.Context;

public class InhouseInterstitial {

    public InhouseInterstitial(Context context, String packageName, String developerName) {
    }

    public void load() {
        // No ad server: nothing is loaded.
    }

    public static boolean isAdCached() {
        return false;
    }

    public static boolean isAppListCached() {
        return false;
    }

    public static void show(Context context, String packageName, String developerName) {
        // Never cached, so there is nothing to show.
    }
}
