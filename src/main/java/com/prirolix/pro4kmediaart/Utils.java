/*
 * Shows an interstitial when Constant's ad flag is on, without holding up the caller: the load
 * starts now, and the show happens later in the loaded callback.
 */
package com.prirolix.pro4kmediaart;

import android.app.Activity;

import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.zalbetia.togetherad.core.helper.AdHelperInter;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

public class Utils {

    /**
     * With ads on, requests an interstitial and shows it once it has loaded. The caller's own
     * action goes on at once whatever the ad does.
     */
    public static void showInterstitialIfNeed(final Activity activity) {
        if (!Constant.admob)
            return;
        // A one-slot array lets the anonymous listener reach the ad object, which is only assigned
        // after the listener has been created.
        final AdHelperInter[] interAd = new AdHelperInter[1];
        interAd[0] = ZalsarexAdManager.INSTANCE.getInterstitialAd(activity, new ZalsarexAdListener() {
            @Override
            public void onAdLoaded(Object ad) {
                // The ad is skipped if the activity is already closing by the time it loads.
                if (!activity.isFinishing())
                    interAd[0].show();
            }

            @Override
            public void onAdFailedToLoad(String error) {
            }

            @Override
            public void onAdRequest() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        interAd[0].load();
    }
}
