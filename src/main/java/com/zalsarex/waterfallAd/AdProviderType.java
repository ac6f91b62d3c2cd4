/*
 * Each constant carries a fixed lowercase string, which getType returns unchanged.
 */
package com.zalsarex.waterfallAd;

/** The ad providers of the waterfall; type is the key of each in the SDK's maps. */
public enum AdProviderType {
    GDT("gdt"),
    CSJ("csj"),
    KS("ks"),
    BAIDU("baidu");

    private final String type;

    AdProviderType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
