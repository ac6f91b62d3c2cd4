// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.gdt;

import android.content.Context;

import java.util.Map;

public class TogetherAdGdt {
    public static Map<String, String> idMapGDT;

    public static void init(Context context, String providerType, String appId) {
    }
}
