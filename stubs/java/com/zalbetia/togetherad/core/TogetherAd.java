// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core;

import java.util.LinkedHashMap;

public class TogetherAd {
    public static LinkedHashMap<String, Integer> publicProviderRatio;
    public static boolean printLogEnable;
    public static long maxFetchDelay;
}
