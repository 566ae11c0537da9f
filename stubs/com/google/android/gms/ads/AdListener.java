/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the activities call.
 * It serves no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
    public void onAdLoaded() {}
}
