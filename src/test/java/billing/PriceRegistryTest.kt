/*
 * Drives PriceRegistry through AdSdkManager's purchase API. BillingClient.nextPurchase decides
 * whether a launched flow succeeds: with none set the flow fails, and once one is set the next
 * flow succeeds and its token is recorded.
 */
package billing

import ad.manager.AdSdkManager
import ad.manager.RecordingCallBack
import ad.manager.TestSdk
import analytics.PreferenceStore
import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PriceRegistryTest {

    @Test
    fun purchasesAnswerUnpaidUntilTheStoreSellsOne() {
        val app = TestSdk.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callBack = RecordingCallBack()
        AdSdkManager.registerSDKCallBack(activity, callBack)
        PreferenceStore.save("", false)
        // One product in each list: coins, no_ads and vip. The product list checked below must
        // hold all three ids, whichever list they came from.
        PriceRegistry.initConfig(app, GpConfig(true, listOf(ProduceBean("coins", "0.99")),
            listOf(ProduceBean("no_ads", "2.99")), listOf(ProduceBean("vip", "4.99")), null))
        // Product setup finishes only once the main looper is idled, so the looper runs before
        // productList is read.
        ShadowLooper.idleMainLooper()
        assertEquals(setOf("coins", "no_ads", "vip"), AdSdkManager.productList.map { it.productId }.toSet())
        assertFalse(AdSdkManager.isNonConsumablePurchased("no_ads") || AdSdkManager.isSubscribeValid("vip"))
        assertFalse(AdSdkManager.isRemoveAd)

        // No nextPurchase is set, so this flow fails: it records purchase:no_ads:false and leaves
        // no_ads unowned.
        AdSdkManager.purchase(activity, "no_ads")
        ShadowLooper.idleMainLooper()
        assertFalse(AdSdkManager.isNonConsumablePurchased("no_ads"))

        BillingClient.nextPurchase = Purchase(listOf("vip"), "order-1", "token-1")
        AdSdkManager.subscribe(activity, "vip")
        ShadowLooper.idleMainLooper()
        // Two callbacks, in order: the failed no_ads flow, then the successful vip subscription.
        assertEquals(listOf("purchase:no_ads:false", "purchase:vip:true"), callBack.calls)
        assertTrue(AdSdkManager.isSubscribeValid("vip"))
        // Having only the vip subscription is enough for isRemoveAd to be true here.
        assertTrue(AdSdkManager.isRemoveAd)
        assertEquals(listOf("token-1"), AdSdkManager.purchaseInfoList.map { it.purchaseToken })
    }
}
