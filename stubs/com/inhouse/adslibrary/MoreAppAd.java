// Stand-in for the in-house ads library's "more apps" list: a header with no items, as there is no
// ad server here to list apps from.
package com.inhouse.adslibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {

    // The header of the last inflated list.
    public static TextView headerText;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerText = new TextView(context);
        headerText.setText("More Apps");
        addView(headerText);
    }

    public static void setItemTypeface(Typeface typeface, int style) {
        // No items: nothing to style.
    }

    public void showApps(String developerName) {
        // No cached app list: nothing to show.
    }

    public void loadApps(String packageName, String developerName) {
        // No ad server: nothing is loaded.
    }
}
