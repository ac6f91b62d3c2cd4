// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.csj;

import android.content.Context;

import java.util.Map;

public class TogetherAdCsj {
    public static Map<String, String> idMapCsj;

    public static void init(Context context, String providerType, String appId, String appName) {
    }
}
