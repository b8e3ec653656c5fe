/*
 * The host implements this set of callbacks, one for each outcome the SDK reports: attribution,
 * push clicks, each ad format's show failure or close, sharing, FCM tokens and purchases. The
 * rewarded close carries whether a reward was earned.
 */
package com.example.ad_lib.sdk

import io.odeeo.sdk.AdUnit

/** What the SDK tells the host app; the host implements it and registers it with AdSdkManager.registerSDKCallBack. */
interface WCommercialSDKCallBack {
    fun onAdjustCallBack(isSuccess: Boolean)
    fun onPushMessageClick(message: String)
    fun onInterstitialShowFail(msg: String)
    fun onInterstitialClose()
    fun onRewardVideoShowFail(msg: String)
    fun onRewardVideoClose(isRewarded: Boolean)
    fun onBannerShowFail(msg: String)
    fun onNativeShowFail(msg: String)
    fun onAudioShowFail(placementType: AdUnit.PlacementType, msg: String)
    fun onShareCallBack(isSuccess: Boolean, msg: String?)
    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, msg: String?)
    fun onPurchaseCallBack(productId: String, isSuccess: Boolean, msg: String?)
}
