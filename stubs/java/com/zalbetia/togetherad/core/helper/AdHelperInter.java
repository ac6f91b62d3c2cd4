// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zalbetia.togetherad.core.listener.InterListener;

public class AdHelperInter {
    private final InterListener listener;

    public AdHelperInter(Activity activity, String alias, InterListener listener) {
        this.listener = listener;
    }

    // Like a real request, the answer ("no ad") comes after this call returns.
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedAll("no ad"));
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
