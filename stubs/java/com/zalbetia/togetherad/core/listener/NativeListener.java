// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.listener;

import java.util.List;

public interface NativeListener {
    void onAdLoaded(String providerType, List<Object> adList);

    void onAdStartRequest(String providerType);

    void onAdFailedAll(String failedMsg);

    void onAdFailed(String providerType, String failedMsg);
}
