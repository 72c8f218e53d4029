// Stand-in for the in-house ads library's house ad: there is no ad server here, so nothing is ever
// loaded or shown.
package com.inhouse.adslibrary;

import android.content.Context;

public class HouseAd {

    public HouseAd(Context context, String packageName, String developerName) {
    }

    public void load() {
        // No ad server: nothing is loaded.
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void show(Context context, String packageName, String developerName) {
        // Never loaded, so there is nothing to show.
    }
}
