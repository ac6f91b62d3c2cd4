// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.ks;

import android.content.Context;

import java.util.Map;

public class TogetherAdKs {
    public static Map<String, Long> idMapKs;

    public static void init(Context context, String providerType, String appId) {
    }
}
