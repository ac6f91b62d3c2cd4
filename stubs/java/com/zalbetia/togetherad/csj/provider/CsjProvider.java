// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.csj.provider;

public class CsjProvider {
    public static class Banner {
        public static int slideIntervalTime;

        public static void setExpressViewAcceptedSize(float widthDp, float heightDp) {
        }
    }

    public static class Splash {
        public static void setImageAcceptedSize(int width, int height) {
        }
    }

    public static class Native {
        public static int nativeAdType;
    }
}
