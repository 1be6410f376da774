/*
 * Supplies ad unit and placement ID strings as read-only properties of a single object, each
 * computed once when the object is first accessed. Every property is chosen by a when whose
 * subject is the literal "Release", so its "Release" branch gives the value.
 */
package com.callarel.acehl.a

/**
 * Callers read these values directly, and nothing can reassign them after initialization because
 * each is a val.
 */
object AdUnitIds {

    val bannerAdUnit: String = when ("Release") {
        "Release" -> "YOUR_ADMOB_AD_UNIT_ID_1"
        else -> "ca-app-pub-3940256099942544/5224354917"
    }
    val interstitialAdUnit: String = when ("Release") {
        "Release" -> "YOUR_ADMOB_AD_UNIT_ID_2"
        else -> "ca-app-pub-3940256099942544/2247696110"
    }
    val nativeAdUnit: String = when ("Release") {
        "Release" -> "YOUR_ADMOB_AD_UNIT_ID_3"
        else -> "ca-app-pub-3940256099942544/2247696110"
    }
    val rewardAdUnit: String = when ("Release") {
        "Release" -> "YOUR_ADMOB_AD_UNIT_ID_4"
        else -> "ca-app-pub-3940256099942544/6300978111"
    }

    val rewardVideoAdUnit: String = when ("Release") {
        "Release" -> "YOUR_ADMOB_AD_UNIT_ID_5"
        else -> "ca-app-pub-3940256099942544/6300978111"
    }

    val splashAdUnit: String = when ("Release") {
        "Release" -> "YOUR_ADMOB_AD_UNIT_ID_6"
        else -> "ca-app-pub-3940256099942544/1033173712"
    }

    /**
     * Unlike the ad unit IDs above, these four hold placement IDs, grouped as A and B pairs that
     * each keep their own value.
     */
    val videoInstallAdIdA: String = when ("Release") {
        "Release" -> "YOUR_FAN_PLACEMENT_ID_1"
        else -> "VID_HD_16_9_15S_APP_INSTALL#YOUR_FAN_PLACEMENT_ID_1"
    }

    val videoInstallAdIdB: String = when ("Release") {
        "Release" -> "YOUR_FAN_PLACEMENT_ID_2"
        else -> "VID_HD_16_9_15S_APP_INSTALL#YOUR_FAN_PLACEMENT_ID_2"
    }

    val linkImageAdIdA: String = when ("Release") {
        "Release" -> "YOUR_FAN_PLACEMENT_ID_3"
        else -> "IMG_16_9_LINK#YOUR_FAN_PLACEMENT_ID_3"
    }

    val linkImageAdIdB: String = when ("Release") {
        "Release" -> "YOUR_FAN_PLACEMENT_ID_4"
        else -> "IMG_16_9_LINK#YOUR_FAN_PLACEMENT_ID_4"
    }
}
