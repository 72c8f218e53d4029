// Stand-in for the AdMob SDK's reward item: no rewarded ad plays here, so none is ever handed out.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
