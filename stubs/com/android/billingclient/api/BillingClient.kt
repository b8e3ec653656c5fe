// Stand-in for Google Play Billing. It answers UNPAID: no purchase is owned and a billing flow ends
// USER_CANCELED, unless a test sets BillingClient.ownedPurchases / BillingClient.nextPurchase (test hooks).
// Product details are made from the ids queried (title = id, price 0). Answers come on the main looper.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class Purchase(
    val products: List<String>, val orderId: String?, val purchaseToken: String,
    val purchaseState: Int = PurchaseState.PURCHASED, val isAcknowledged: Boolean = false
) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class ProductDetails(val productId: String, val productType: String, val title: String, val description: String) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? =
        if (productType == BillingClient.ProductType.INAPP) OneTimePurchaseOfferDetails("0", 0, "USD") else null
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS)
            listOf(SubscriptionOfferDetails(productId, PricingPhases(listOf(PricingPhase("0", 0, "USD"))))) else null
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder(private var id: String = "", private var type: String = "") {
            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Product(id, type)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder(private var list: List<Product> = listOf()) {
        fun setProductList(list: List<Product>) = apply { this.list = list }
        fun build() = QueryProductDetailsParams(list)
    }
    companion object { fun newBuilder() = Builder() }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder(private var type: String = "") {
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }
    companion object { fun newBuilder() = Builder() }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails?, val offerToken: String?) {
        class Builder(private var details: ProductDetails? = null, private var token: String? = null) {
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun setOfferToken(token: String) = apply { this.token = token }
            fun build() = ProductDetailsParams(details, token)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder(private var list: List<ProductDetailsParams> = listOf()) {
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun build() = BillingFlowParams(list)
    }
    companion object { fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder(private var token: String = "") {
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }
    companion object { fun newBuilder() = Builder() }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder(private var token: String = "") {
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }
    companion object { fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) }
interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}
fun interface ProductDetailsResponseListener { fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) }
fun interface PurchasesResponseListener { fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) }
fun interface AcknowledgePurchaseResponseListener { fun onAcknowledgePurchaseResponse(result: BillingResult) }
fun interface ConsumeResponseListener { fun onConsumeResponse(result: BillingResult, purchaseToken: String) }

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder(private var listener: PurchasesUpdatedListener? = null) {
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * A no-op here; the real Play Billing builder throws on build when pending purchases were
         * not enabled.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    private val main = Handler(Looper.getMainLooper())
    private val ok = BillingResult(BillingResponseCode.OK)
    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Always succeeds, with no Play service behind it; the real client can report a setup
        // error or disconnect later.
        main.post { isReady = true; listener.onBillingSetupFinished(ok) }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val list = params.productList.map {
            productTypes[it.productId] = it.productType
            ProductDetails(it.productId, it.productType, it.productId, it.productId)
        }
        main.post { listener.onProductDetailsResponse(ok, list) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val list = ownedPurchases.filter { (productTypes[it.products.firstOrNull()] ?: ProductType.INAPP) == params.productType }
        main.post { listener.onQueryPurchasesResponse(ok, list) }
    }

    /**
     * Answers OK whether or not the client is ready, where the real client returns an error code
     * while not connected.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val purchase = nextPurchase
        nextPurchase = null
        main.post {
            if (purchase == null) listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "canceled"), null)
            else {
                ownedPurchases = ownedPurchases + purchase
                listener?.onPurchasesUpdated(ok, mutableListOf(purchase))
            }
        }
        return ok
    }

    /**
     * The token is ignored, so owned purchases keep isAcknowledged false; the real store reports
     * them as acknowledged on later queries.
     */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        main.post { listener.onAcknowledgePurchaseResponse(ok) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // Any token is consumed with OK, even one that is not owned, which the real store would
        // reject.
        ownedPurchases = ownedPurchases.filter { it.purchaseToken != params.purchaseToken }
        main.post { listener.onConsumeResponse(ok, params.purchaseToken) }
    }

    companion object {
        /**
         * Product types are remembered from earlier product-details queries and shared by all
         * clients, so a purchase whose product was never queried counts as inapp; the real store
         * knows each product's type itself.
         */
        private val productTypes = HashMap<String, String>()

        /** Test hook: purchases the store reports as owned (none unless a test sets some). */
        @JvmStatic
        var ownedPurchases: List<Purchase> = emptyList()

        /** Test hook: the purchase the next billing flow returns; null (default) ends the flow USER_CANCELED. */
        @JvmStatic
        var nextPurchase: Purchase? = null

        fun newBuilder(context: Context) = Builder()
    }
}
