// Stand-in for the AdMob SDK's rewarded video ad: there is no ad server here, so it never loads.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();

    void destroy(Context context);

    void pause(Context context);

    void resume(Context context);
}
