// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.listener;

public interface InterListener {
    void onAdStartRequest(String providerType);

    void onAdLoaded(String providerType);

    void onAdFailed(String providerType, String failedMsg);

    void onAdFailedAll(String failedMsg);

    void onAdClicked(String providerType);

    void onAdExpose(String providerType);

    void onAdClose(String providerType);
}
