/*
 * Shows a dialog-styled store where the user buys hint packs through the Checkout billing library.
 * onCreate injects dependencies, takes the SKU ids from BillingManager, starts an ActivityCheckout
 * over the manager's Billing and loads the inventory with BillingManager as the callback.
 * BillingManager passes the result back through an inventory listener, which stores the in-app
 * product and fills the three buy buttons. When Checkout is ready, purchases still owned are
 * consumed and credited as hints if in-app is supported. A click starts a purchase flow whose
 * result is consumed and credited to preferences the same way, and the subtitle follows the hint
 * count between onStart and onStop.
 */
package com.belmelor.android.crossword.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.AppUtils
import com.belmelor.android.crossword.analytics.TrackerHub
import com.belmelor.android.crossword.billing.BillingManager
import com.belmelor.android.crossword.billing.RemoteConfigManager
import com.orium.english.crosswords.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.ProductTypes
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.Purchases
import org.solovyev.android.checkout.RequestListener
import timber.log.Timber

class StoreActivity : Activity() {

    @Inject lateinit var storeHelper: BillingManager
    @Inject lateinit var prefs: AppPreferences
    @Inject lateinit var remoteConfigManager: RemoteConfigManager
    @Inject lateinit var analyticsWrapper: TrackerHub

    private lateinit var checkout: ActivityCheckout

    private lateinit var skus: List<String>
    /**
     * Starts as an empty in-app product, so updateStoreView can run before loading finishes and
     * show the spinner instead of the buttons.
     */
    private var inventory: Inventory.Product = Inventory.Products.empty().get(ProductTypes.IN_APP)

    /**
     * Starts empty and is replaced on every onStart, so onStop always has something to dispose.
     */
    private var hintsSubscription = Disposables.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        (applicationContext as App).getAppComponent().inject(this)

        // The order matters: index 0 feeds button 1, index 1 feeds button 2 and index 2 feeds
        // button 3, both when filling text and when buying.
        skus = storeHelper.getSellItems()

        // the dialog takes 85% of the shorter screen side
        val size = AppUtils.getDisplayMetrics(this)
        val width = Math.min(size.widthPixels, size.heightPixels)
        val dialog = this.findViewById<LinearLayout>(R.id.dialog)
        val params = dialog.layoutParams
        // For example, a 1080x1920 screen gives min 1080 and a dialog width of (1080 *
        // 0.85).toInt() = 918 px.
        params.width = (width * 0.85).toInt()

        findViewById<View>(R.id.btn_close).setOnClickListener { finish() }
        // Tapping the dimmed area around the dialog closes the store just like the close button.
        findViewById<View>(R.id.root).setOnClickListener { finish() }

        findViewById<View>(R.id.btn_store_1).setOnClickListener { v -> onBuyClicked(v) }
        findViewById<View>(R.id.btn_store_2).setOnClickListener { v -> onBuyClicked(v) }
        findViewById<View>(R.id.btn_store_3).setOnClickListener { v -> onBuyClicked(v) }

        // Remote config picks the colour: when it reports green, the layout's own button
        // background is kept.
        if (!remoteConfigManager.isBtnBuyGreen()) {
            findViewById<View>(R.id.btn_store_1).setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
            findViewById<View>(R.id.btn_store_2).setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
            findViewById<View>(R.id.btn_store_3).setBackgroundResource(R.drawable.bg_btn_buy_hints_blue)
        }

        // Registered before the inventory request below, so BillingManager has somewhere to
        // deliver the loaded products.
        storeHelper.setInventoryListener(object : BillingManager.InventoryListener {
            override fun onInventoryLoaded(products: Inventory.Products) {
                Timber.tag("checkout").d("onLoaded")
                val productInApp = products.get(ProductTypes.IN_APP)
                // If in-app billing is unsupported, the store shows a toast and closes instead of
                // waiting forever on the spinner.
                if (productInApp.supported) {
                    inventory = productInApp
                    updateStoreView()
                } else {
                    App.showToast(getString(R.string.sell_not_supported))
                    finish()
                }
            }
        })

        // Without a Billing (BillingManager found billing unsupported) the store answers as above.
        val billing = storeHelper.billingClient ?: run {
            App.showToast(getString(R.string.sell_not_supported))
            finish()
            return
        }
        // The checkout is bound to this activity, must be started before whenReady or
        // loadInventory, and is stopped in onDestroy.
        checkout = Checkout.forActivity(this, billing)
        checkout.start()
        // Only the overall ready callback acts; the per-product callback is deliberately left
        // empty.
        checkout.whenReady(object : Checkout.Listener {
            override fun onReady(requests: BillingRequests) {
                checkPendingPurchases(requests)
            }

            override fun onReady(requests: BillingRequests, product: String, billingSupported: Boolean) {

            }
        })
        // Asks for all owned purchases plus details of the configured in-app SKUs.
        val request = Inventory.Request.create()
        request.loadAllPurchases()
        request.loadSkus(ProductTypes.IN_APP, skus)

        // storeHelper is the inventory callback here and forwards the result to the listener set
        // above.
        checkout.loadInventory(request, storeHelper)

        // At this point the inventory is still empty, so this call shows the spinner and hides the
        // buttons.
        updateStoreView()
    }

    private fun updateStoreView() {
        // INVISIBLE in the else branch keeps the buttons' space, so the dialog does not resize
        // when prices arrive.
        if (AppUtils.isNotEmptyCollection(inventory.skus)) {
            val skuList: List<String> = skus

            findViewById<View>(R.id.progress).visibility = View.GONE
            findViewById<View>(R.id.btn_store_1).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_store_2).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_store_3).visibility = View.VISIBLE

            val tvTitles = arrayOf<TextView>(findViewById(R.id.tv_title_buy_1),
                                             findViewById(R.id.tv_title_buy_2),
                                             findViewById(R.id.tv_title_buy_3))
            val tvDescriptions = arrayOf<TextView>(findViewById(R.id.tv_price_1_desc),
                                                   findViewById(R.id.tv_price_2_desc),
                                                   findViewById(R.id.tv_price_3_desc))
            val tvPrices = arrayOf<TextView>(findViewById(R.id.tv_price_1),
                                             findViewById(R.id.tv_price_2),
                                             findViewById(R.id.tv_price_3))

            // The index advances even when a SKU is missing from the inventory, so every slot
            // stays aligned with its position in skus, and a missing SKU leaves that slot's text
            // unchanged.
            var i = 0
            for (id in skuList) {
                val sku = inventory.getSku(id)
                if (sku != null) {
                    tvTitles[i].text = sku.displayTitle
                    tvPrices[i].text = sku.price
                    tvDescriptions[i].text = sku.description
                    // the first item never shows a description
                    tvDescriptions[i].visibility = if (i > 0 && AppUtils.hasText(sku.description)) View.VISIBLE else View.GONE
                }
                ++i
            }
        } else {
            findViewById<View>(R.id.progress).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_store_1).visibility = View.INVISIBLE
            findViewById<View>(R.id.btn_store_2).visibility = View.INVISIBLE
            findViewById<View>(R.id.btn_store_3).visibility = View.INVISIBLE
        }
    }

    /**
     * Consumes purchases left over from earlier sessions, so they credit hints and the item can be
     * bought again.
     */
    private fun checkPendingPurchases(requests: BillingRequests) {
        Timber.tag("checkout").d("checkIfPendingPurchases, isSupporeted - %s", storeHelper.isInAppSupported())
        if (!storeHelper.isInAppSupported()) {
            return
        }
        requests.getAllPurchases(ProductTypes.IN_APP, object : RequestListener<Purchases> {
            override fun onSuccess(purchases: Purchases) {
                for (p in purchases.list) {
                    Timber.tag("checkout").d("checkIfPendingPurchases: sku to consume - %s", p.sku)
                    // Hints are added only after a successful consume, so a failed consume leaves
                    // the purchase owned and it is retried the next time the store opens.
                    requests.consume(p.token, object : RequestListener<Any> {
                        override fun onSuccess(result: Any) {
                            // Unlike consumePurchase, the amount is looked up by the raw SKU
                            // string, with no inventory check, buyer flag or analytics event; a
                            // null amount means it is consumed without any hints.
                            val amount = storeHelper.getSkuAmount(p.sku)
                            Timber.tag("checkout").d("sku consumed: %s, hints to add: %s", p.sku, amount)
                            if (amount !=null) {
                                prefs.addHints(amount)
                                App.showToast(getString(R.string.toast_hints_added))
                            }
                        }

                        override fun onError(response: Int, e: Exception) {
                            Timber.tag("checkout").d(e, "Consume")
                        }
                    })
                }
            }

            override fun onError(response: Int, e: Exception) {
                Timber.tag("checkout").d(e, "getAllPurchases")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding is required so that the purchase flow result reaches the listener given to
        // startPurchaseFlow.
        checkout.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // The updates arrive on the main thread because the subtitle view is changed inside the
        // subscriber.
        hintsSubscription = prefs.hintsCountObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { count ->
                val text = findViewById<TextView>(R.id.sub_title)
                text.text = getString(R.string.sub_title_buy_hints, count)
            }
    }

    override fun onStop() {
        super.onStop()
        hintsSubscription.dispose()
    }

    /**
     * Maps the clicked button to its SKU by position; any other view id is ignored.
     */
    private fun onBuyClicked(v: View) {
        val sku: String
        when (v.id) {
            R.id.btn_store_1 -> sku = skus[0]
            R.id.btn_store_2 -> sku = skus[1]
            R.id.btn_store_3 -> sku = skus[2]
            else -> return
        }
        // The click is reported even when the SKU has not loaded yet and no flow starts.
        analyticsWrapper.reportBuyClick(sku)

        val skuItem = inventory.getSku(sku)
        if (skuItem != null) {
            // No developer payload is passed; a success hands the purchase on to be consumed at
            // once.
            checkout.startPurchaseFlow(skuItem, null, object : RequestListener<Purchase> {
                override fun onSuccess(result: Purchase) {
                    Timber.tag("checkout").d("startPurchaseFlow: success")
                    consumePurchase(result)
                }

                override fun onError(response: Int, e: Exception) {
                    App.showToast(getString(R.string.sell_fail))
                    Timber.tag("checkout").d(e, "startPurchaseFlow: %s", response)
                }
            })
        }
    }

    private fun consumePurchase(purchase: Purchase) {
        // whenReady runs the listener once Checkout is ready, and EmptyListener lets only the
        // overall callback be overridden.
        checkout.whenReady(object : Checkout.EmptyListener() {
            override fun onReady(requests: BillingRequests) {
                requests.consume(purchase.token, object : RequestListener<Any> {
                    override fun onSuccess(result: Any) {
                        val skuItem = inventory.getSku(purchase.sku)
                        Timber.tag("checkout").d("sku consumed: %s", purchase.sku)
                        if (skuItem != null) {
                            // skuItem.id.code is the same SKU string used for the amount lookup
                            // and for analytics.
                            val hintsCount = storeHelper.getSkuAmount(skuItem.id.code)
                            if (hintsCount != null) {
                                analyticsWrapper.reportHintsBought(skuItem.id.code)
                                prefs.setBuyer(true)
                                prefs.addHints(hintsCount)
                                App.showToast(getString(R.string.toast_hints_added))
                                // The store closes only after hints are credited; if no amount is
                                // known, it stays open.
                                finish()
                            }
                        }
                    }

                    override fun onError(response: Int, e: Exception) {
                        Timber.tag("checkout").d(e, "consume: %s", response)
                        App.showToast(getString(R.string.error_connection))
                    }
                })
            }
        })
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the close transition.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // The checkout may never have been initialized when billing was unavailable and onCreate
        // returned early.
        if (this::checkout.isInitialized) checkout.stop()
        // Clearing the listener stops BillingManager from calling updateStoreView on this
        // destroyed activity.
        storeHelper.setInventoryListener(null)
        super.onDestroy()
    }
}
