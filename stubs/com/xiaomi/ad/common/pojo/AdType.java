// Stand-in for the Xiaomi Mimo ad SDK's ad kinds (com.xiaomi.ad.common.pojo.AdType).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH,
    AD_INTERSTITIAL,
    AD_STANDARD_NEWSFEED
}
