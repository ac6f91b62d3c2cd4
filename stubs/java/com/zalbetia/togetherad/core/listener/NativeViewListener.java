// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.listener;

public interface NativeViewListener {
    void onAdExposed(String providerType);

    void onAdClicked(String providerType);
}
