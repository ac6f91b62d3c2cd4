/*
 * Callbacks for one ad request; onAdLoaded passes the ad untyped, so receivers cast it or use
 * their own reference.
 */
package com.zalsarex.waterfallAd;

/** What ZalsarexAdManager reports of one ad request to the screen that made it. */
public interface ZalsarexAdListener {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(String error);

    void onAdRequest();

    void onAdImpression();

    void onAdClicked();

    void onAdClosed();
}
