// Stand-in for the AdMob SDK's ad listener: callers override the callbacks they need.
package com.google.android.gms.ads;

/**
 * The SDK's listener also has onAdLoaded and other callbacks.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
