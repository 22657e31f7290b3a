/*
 * Splash screen base that shows a progress view until any unconsumed purchases are settled, then
 * opens StartActivity. onCreate either goes straight to onPurchasesCkecked when storeHelper has no
 * billingClient, or starts a Checkout whose ready callback lists every "inapp" purchase and
 * consumes each one. pendingPurchaseCount is the shared state: it rises once per consume request
 * and falls once per consume callback. Every callback then calls onPurchasesCkecked, which opens
 * the next screen only when the count is back at zero. Migrations run on an IO thread alongside
 * all of this, and nothing here waits for them.
 */
package com.belmelor.android.crossword

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.belmelor.android.crossword.ui.start.StartActivity
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.MigrationRunner
import com.belmelor.android.crossword.analytics.TrackerHub
import com.belmelor.android.crossword.billing.BillingManager
import com.belmelor.android.crossword.billing.RemoteConfigManager
import com.orium.english.crosswords.R
import timber.log.Timber
import javax.inject.Inject
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.Purchases
import org.solovyev.android.checkout.RequestListener

/**
 * Runs migrations
 * Checks if purchases are supported
 * Checks for pending purchases and consumes them
 */
@SuppressLint("Registered")
abstract class BaseSplashActivity : android.support.v7.app.AppCompatActivity() {

    private var progressView: View? = null
    /**
     * Supplies the billingClient, the SKU list and the hint amount per SKU, and also receives the
     * inventory load result.
     */
    @Inject lateinit var storeHelper: BillingManager
    @Inject lateinit var prefs: AppPreferences
    @Inject lateinit var analyticReporter: TrackerHub
    @Inject lateinit var remoteConfigManager: RemoteConfigManager
    /**
     * Set only in startCheckout, so the no-billing path leaves it unassigned; onDestroy checks
     * isInitialized for that reason.
     */
    lateinit var checkout: Checkout
    /**
     * Set by the Checkout ready callback and null until then, which is why the calls on it use ?.
     */
    private var billingRequests: BillingRequests? = null

    /**
     * Consume requests started but not yet answered. The next screen opens only once this is back
     * to zero.
     */
    private var pendingPurchaseCount = 0

    /**
     * The steps run in this order: layout, then injection, then the progress view. The billing
     * branch and onPurchasesCkecked need storeHelper, prefs and progressView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animation ids turn off the transition animation.
        overridePendingTransition(0,0)
        setContentView(R.layout.activity_splash)
        (applicationContext as App).appComponent.inject(this)
        progressView = findViewById(R.id.progress)

        Timber.d("onCreate")
        // Without a Billing (BillingManager found billing unsupported) there is no purchase to check.
        if (storeHelper.billingClient == null) onPurchasesCkecked(false) else startCheckout()
        // Started on both paths and never awaited before the next screen opens.
        remoteConfigManager.fetch()
        // Migrations run only on first creation, not when the activity is recreated from saved
        // state. Errors are only logged.
        if (savedInstanceState == null) {
            // The subscription is not kept, so the migrations carry on after the splash finishes.
            io.reactivex.Completable.fromAction(io.reactivex.functions.Action { MigrationRunner(this).runMigrations() })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(EmptyAction, ErrorConsumer)
        }
    }

    /**
     * Only reached when billingClient is non-null. It builds and starts the Checkout, registers
     * the ready listener and requests the inventory.
     */
    private fun startCheckout() {
        // Needs storeHelper, so injection above must happen first.
        checkout = Checkout.forActivity(this, storeHelper.billingClient) as Checkout
        checkout.start()
        // The first callback runs once billing requests are available and starts the pending
        // purchase check.
        checkout.whenReady(object : Checkout.Listener {
            override fun onReady(requests: BillingRequests) {
                billingRequests = requests
                checkPendingPurchases()
            }

            // This per-product callback only logs support. The purchase check is driven by the
            // requests callback above.
            override fun onReady(
                    requests: BillingRequests,
                    product: String,
                    supported: Boolean
            ) {
                Timber.tag("checkout").d("onReady: %s, supported: %s", product, supported)
            }
        })

        // The SKU details go to storeHelper as the inventory callback, not to this activity.
        val producer = Inventory.Request.create()
        producer.loadSkus("inapp", storeHelper.getAllSkus())
        // Product details are requested for every SKU from storeHelper, as "inapp" products.
        checkout.loadInventory(producer, storeHelper)
    }

    /**
     * Lists every owned "inapp" purchase and consumes all of them, whatever the SKU. Example:
     * purchases A and B raise the count to 2 and the progress shows. A's callback brings it to 1
     * and nothing opens. B's callback brings it to 0 and StartActivity opens.
     */
    private fun checkPendingPurchases() {
        val logger = Timber.tag("checkout")
        // isInAppSupported is only logged; the listing runs whatever its value.
        logger.d("checkIfPendingPurchases, isSupporeted - %s", storeHelper.isInAppSupported)
        // billingRequests is assigned just before this is called.
        billingRequests?.getAllPurchases("inapp",
                object : RequestListener<Purchases> {
                    override fun onError(
                            code: Int,
                            e: Exception
                    ) {
                        Timber.tag("checkout").d(e, "getAllPurchases")
                        // If purchases cannot be listed, the app is still started.
                        onPurchasesCkecked(false)
                    }

                    override fun onSuccess(purchases: Purchases) {
                        for (purchase in purchases.list) {
                            Timber.tag("checkout")
                                    .d("checkIfPendingPurchases: sku to consume - %s", purchase.sku)
                            // Counted before the consume request is sent, so each callback's
                            // decrement pairs with it.
                            ++pendingPurchaseCount

                            // Each consume gets its own listener that captures its purchase, so
                            // the SKU credited is the one consumed.
                            billingRequests?.consume(purchase.token,
                                    object : RequestListener<Any> {
                                        override fun onError(
                                                code: Int,
                                                e: Exception
                                        ) {
                                            Timber.tag("checkout").d(e, "Consume")
                                            // A failed consume still counts as finished, so it
                                            // never blocks the start.
                                            --pendingPurchaseCount
                                            onPurchasesCkecked(false)
                                        }

                                        override fun onSuccess(result: Any) {
                                            val sku = purchase.sku
                                            val hints = storeHelper.getSkuAmount(sku)
                                            Timber.tag("checkout")
                                                    .d("sku consumed: %s, hints to add: %s",
                                                            purchase.sku,
                                                            hints)
                                            // Hints are credited only for SKUs with a known
                                            // amount. Other purchases are consumed without a
                                            // reward.
                                            if (hints != null) {
                                                // Reported only for credited SKUs. The buyer flag
                                                // and hint count are stored before the toast.
                                                analyticReporter.reportHintsBought(purchase.sku)
                                                prefs.setBuyer(true)
                                                prefs.addHints(hints)
                                                App.showToast(getString(R.string.toast_hints_added))
                                            }
                                            // Decremented only after the hints are stored, so the
                                            // next screen opens with the new total already in
                                            // prefs.
                                            --pendingPurchaseCount
                                            onPurchasesCkecked(false)
                                        }
                                    })
                        }
                        setProgressVisible(pendingPurchaseCount > 0)
                        // With an empty list the count is 0, so this call opens the next screen at
                        // once. With consumes pending it only keeps the progress visible, and the
                        // last consume callback opens the screen.
                        onPurchasesCkecked(false)
                    }
                })
    }

    /**
     * Opens the next screen when no consume is pending, or always when force is true; the progress
     * view shows while a consume is pending.
     */
    private fun onPurchasesCkecked(force: Boolean) {
        setProgressVisible(pendingPurchaseCount > 0)
        // Every call in this class passes force as false, so the start depends only on the count.
        if (pendingPurchaseCount <= 0 || force) {
            Timber.d("starting app")
            if (prefs.isFirstPlay) {
                // On first play the start is delayed by 2000 ms.
                Handler().postDelayed({ startMainActivity() }, 2000)
            } else {
                startMainActivity()
            }
        }
    }

    /**
     * Open, so a subclass can send the player to another screen.
     */
    open fun startMainActivity() {
        // Finishing the splash keeps it out of the back stack.
        finish()
        startActivity(Intent(this, StartActivity::class.java))

    }

    /**
     * INVISIBLE rather than GONE keeps the view's space in the layout. The ?. skips the call when
     * progressView is null.
     */
    private fun setProgressVisible(visible: Boolean) {
        progressView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Repeats the zero-animation override so that leaving the splash has no transition either.
        overridePendingTransition(0,0)
    }

    override fun onDestroy() {
        // checkout is assigned in onCreate when there is a Billing, and is stopped before the
        // activity is torn down.
        if (this::checkout.isInitialized) checkout.stop()
        super.onDestroy()
    }
}
