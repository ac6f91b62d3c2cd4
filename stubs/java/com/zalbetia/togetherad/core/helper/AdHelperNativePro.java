// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalbetia.togetherad.core.custom.native_.BaseNativeTemplate;
import com.zalbetia.togetherad.core.listener.NativeListener;
import com.zalbetia.togetherad.core.listener.NativeViewListener;

public class AdHelperNativePro {

    public AdHelperNativePro(Activity activity, String alias, int maxCount) {
    }

    // Like a real request, the answer ("no ad") comes after this call returns.
    public void getList(final NativeListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedAll("no ad"));
    }

    // getList never hands out an ad, so there is none to show.
    public static void show(Object adObject, ViewGroup container, BaseNativeTemplate template, NativeViewListener listener) {
    }
}
