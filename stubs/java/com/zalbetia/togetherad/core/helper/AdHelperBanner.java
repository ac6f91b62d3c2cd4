// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalbetia.togetherad.core.listener.BannerListener;

public class AdHelperBanner {
    // Like a real request, the answer ("no ad") comes after this call returns.
    public static void show(Activity activity, String alias, ViewGroup container, final BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedAll("no ad"));
    }
}
