/*
 * Holds one BillingClient set up by initConfig from GpConfig, along with the product details,
 * product list, owned ids and purchase records it fills. Once connected it queries details and
 * owned purchases for in-app and subscription products. Purchases from those queries and from the
 * purchase flow both pass through handlePurchase, which consumes consumables and acknowledges the
 * rest, then reports through onPurchased or onFailed to analytics and AdSdkManager's callback.
 * purchase and subscribe share one launch path, and purchasingProductId ties a failed flow to its
 * product. After onDestroy every launch fails at once.
 */
package billing

import ad.manager.AdSdkManager
import analytics.AdLogger
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * Google Play Billing: product details, owned purchases, purchase and subscribe flows.
 */
object PriceRegistry : PurchasesUpdatedListener {

    /**
     * Null before initConfig connects a client and after onDestroy; launch then fails at once.
     */
    private var billingClient: BillingClient? = null
    private var gpConfig: GpConfig? = null
    /**
     * Filled by queryProducts; launch can only sell products found here.
     */
    private val productDetailsMap = HashMap<String, ProductDetails>()
    /**
     * Ids of non-consumable and subscription purchases seen as PURCHASED; entries are only ever
     * added.
     */
    private val ownedProductIds = HashSet<String>()
    /**
     * Product of the latest launch, used when onPurchasesUpdated fails without a purchase list.
     */
    private var purchasingProductId = ""

    /**
     * One ProductInfo per product id; a repeated query replaces the entry.
     */
    val productList = ArrayList<ProductInfo>()
    /**
     * One PurchaseInfo per distinct purchase token.
     */
    val purchaseInfoList = ArrayList<PurchaseInfo>()

    /** productId -> configured dollar price */
    val mPriceHashMap = hashMapOf<String, String>()

    /**
     * A null list gives no ids.
     */
    private fun ids(list: List<ProduceBean>?) = list?.map { it.productId } ?: emptyList()

    /**
     * Recomputed from gpConfig on every call; with no config nothing counts as consumable.
     */
    private fun isConsumable(productId: String) = productId in ids(gpConfig?.consumableIds)

    /**
     * Stores the config even when billing is off. Otherwise it fills mPriceHashMap from all three
     * lists, where a repeated id keeps the last list's price so subscriptions win, then connects.
     * Product and owned-purchase queries start only after setup returns OK; a failed setup or a
     * disconnect is only logged.
     */
    fun initConfig(context: Context, gpConfig: GpConfig?) {
        this.gpConfig = gpConfig
        if (gpConfig == null || !gpConfig.isNeedPurchase) {
            AdLogger.log("billing not needed")
            return
        }
        // Cleared only when billing is needed; a config without purchases keeps the earlier
        // prices.
        mPriceHashMap.clear()
        listOf(gpConfig.consumableIds, gpConfig.nonConsumableIds, gpConfig.subscribeIds).forEach { list ->
            list?.forEach { mPriceHashMap[it.productId] = it.dollar_price }
        }
        // This object is the client's listener, so flow results arrive at onPurchasesUpdated.
        val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingResponseCode.OK) {
                    AdLogger.log("billing setup failed: " + result.debugMessage)
                    return
                }
                // Consumables and non-consumables are queried together as INAPP; subscriptions
                // separately as SUBS.
                queryProducts(client, ProductType.INAPP, ids(gpConfig.consumableIds) + ids(gpConfig.nonConsumableIds))
                queryProducts(client, ProductType.SUBS, ids(gpConfig.subscribeIds))
                queryOwned(client, ProductType.INAPP)
                queryOwned(client, ProductType.SUBS)
            }

            override fun onBillingServiceDisconnected() {
                AdLogger.log("billing disconnected")
            }
        })
    }

    private fun queryProducts(client: BillingClient, type: String, productIds: List<String>) {
        // An empty id list sends no query.
        if (productIds.isEmpty()) return
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, list ->
            if (result.responseCode != BillingResponseCode.OK) {
                AdLogger.log("product query failed: " + result.debugMessage)
                return@queryProductDetailsAsync
            }
            for (details in list) {
                productDetailsMap[details.productId] = details
                // Removing before adding keeps one entry per id when queries run again.
                productList.removeAll { it.productId == details.productId }
                productList.add(ProductInfo(details.productId, details.title, details.description, priceOf(details).first))
            }
        }
    }

    private fun queryOwned(client: BillingClient, type: String) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) {
                AdLogger.log("purchase query failed: " + result.debugMessage)
                return@queryPurchasesAsync
            }
            // Start-up purchases pass fromFlow false, so pending ones are skipped without a
            // failure, while consumables not yet consumed are consumed now and reported.
            purchases.forEach { handlePurchase(client, it, false) }
        }
    }

    /** formatted price, amount, currency code */
    private fun priceOf(details: ProductDetails?): Triple<String, Double, String> {
        details?.oneTimePurchaseOfferDetails?.let {
            return Triple(it.formattedPrice, it.priceAmountMicros / 1_000_000.0, it.priceCurrencyCode)
        }
        details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let {
            return Triple(it.formattedPrice, it.priceAmountMicros / 1_000_000.0, it.priceCurrencyCode)
        }
        return Triple("", 0.0, "")
    }

    /**
     * Same path as purchase; the offer comes from the product's queried details, not from which
     * entry point was used.
     */
    fun subscribe(activity: Activity, productId: String) = launch(activity, productId)

    fun purchase(activity: Activity, productId: String) = launch(activity, productId)

    private fun launch(activity: Activity, productId: String) {
        AnalyticsTracker.trackBillingPurchaseRequest(productId)
        // Set before the checks, so any later failed flow is reported under this id.
        purchasingProductId = productId
        val client = billingClient
        val details = productDetailsMap[productId]
        // Fails with code -1 when no ready client exists or queryProducts never found the product.
        if (client == null || !client.isReady || details == null) {
            onFailed(productId, "-1", "billing not ready or unknown product")
            return
        }
        val builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Subscriptions use the first offer's token; one-time products have no subscription offers
        // and set none.
        details.subscriptionOfferDetails?.firstOrNull()?.let { builder.setOfferToken(it.offerToken) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(builder.build())).build()
        val result = client.launchBillingFlow(activity, params)
        // Only a flow that fails to start is reported here; the purchase result itself arrives in
        // onPurchasesUpdated.
        if (result.responseCode != BillingResponseCode.OK) {
            onFailed(productId, result.responseCode.toString(), result.debugMessage)
        }
    }

    /**
     * With no client the result is dropped. A non-OK code, such as a user cancel, or an OK result
     * with a null list is reported as a failure under purchasingProductId.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val client = billingClient ?: return
        if (result.responseCode == BillingResponseCode.OK && purchases != null) {
            purchases.forEach { handlePurchase(client, it, true) }
        } else {
            onFailed(purchasingProductId, result.responseCode.toString(), result.debugMessage)
        }
    }

    /** Consumes a consumable, keeps and acknowledges the others; the host hears of each purchase not yet delivered. */
    private fun handlePurchase(client: BillingClient, purchase: Purchase, fromFlow: Boolean) {
        // Only the first product of a purchase is handled; one with no products is ignored.
        val productId = purchase.products.firstOrNull() ?: return
        // A pending purchase fails the flow only when it came from it; queried pending ones are
        // skipped.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            if (fromFlow) onFailed(productId, "pending", "purchase pending")
            return
        }
        val token = purchase.purchaseToken
        // Consumables are reported only after consumption succeeds and never enter ownedProductIds
        // or purchaseInfoList.
        if (isConsumable(productId)) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { r, _ ->
                if (r.responseCode == BillingResponseCode.OK) onPurchased(purchase, productId)
                else onFailed(productId, r.responseCode.toString(), r.debugMessage)
            }
            return
        }
        // Recorded, and ad removal switched on, before acknowledging, so both hold even if
        // acknowledgement then fails.
        ownedProductIds.add(productId)
        if (purchaseInfoList.none { it.purchaseToken == token }) {
            purchaseInfoList.add(PurchaseInfo(productId, purchase.orderId, token))
        }
        AdSdkManager.isRemoveAd = true
        // Already acknowledged purchases, such as ones found by queryOwned, are recorded without
        // telling the host again.
        if (purchase.isAcknowledged) return
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { r ->
            if (r.responseCode == BillingResponseCode.OK) onPurchased(purchase, productId)
            else onFailed(productId, r.responseCode.toString(), r.debugMessage)
        }
    }

    /**
     * Amount and currency come from priceOf, so they are 0.0 and empty when details were never
     * loaded; the product id goes in twice and the quantity is 1.
     */
    private fun onPurchased(purchase: Purchase, productId: String) {
        AdLogger.log("purchase success: $productId")
        val (_, amount, currency) = priceOf(productDetailsMap[productId])
        AnalyticsTracker.trackBillingPurchaseSuccess(productId)
        AnalyticsTracker.trackBillingPurchaseRevenue(productId, productId, purchase.purchaseToken, 1, amount, currency)
        AdSdkManager.hideLoadingDialog()
        AdSdkManager.mWCommercialAdCallBack?.onPurchaseCallBack(productId, true, null)
    }

    /**
     * Every failure ends here: logged, tracked, loading dialog hidden, host told false with the
     * message.
     */
    private fun onFailed(productId: String, errorCode: String, errorMsg: String) {
        AdLogger.log("purchase failed: $productId $errorCode $errorMsg")
        AnalyticsTracker.trackBillingPurchaseFailed(productId, errorCode, errorMsg)
        AdSdkManager.hideLoadingDialog()
        AdSdkManager.mWCommercialAdCallBack?.onPurchaseCallBack(productId, false, errorMsg)
    }

    /**
     * Reads the same set as isSubscribeValid, so both answer alike for any id; consumable ids
     * never appear.
     */
    fun isNonConsumablePurchased(productId: String): Boolean = productId in ownedProductIds

    fun isSubscribeValid(productId: String): Boolean = productId in ownedProductIds

    /**
     * Clears the client so later launches fail and flow results are dropped; cached products,
     * prices and owned ids remain.
     */
    fun onDestroy() {
        billingClient?.endConnection()
        billingClient = null
    }
}
