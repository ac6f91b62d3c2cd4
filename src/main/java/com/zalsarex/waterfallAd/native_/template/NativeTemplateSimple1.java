package com.zalsarex.waterfallAd.native_.template;

import com.zalbetia.togetherad.core.custom.native_.BaseNativeTemplate;

/** The simple template a loaded native ad is shown with. */
public class NativeTemplateSimple1 extends BaseNativeTemplate {
}
