// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.custom.native_;

public abstract class BaseNativeTemplate {
}
