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
import d.a.a_2
import javax.inject.Inject
import org.b.a.a.am
import org.b.a.a.ap
import org.b.a.a.h
import org.b.a.a.n
import org.b.a.a.y

/**
 * Runs migrations
 * Checks if purchases are supported
 * Checks for pending purchases and consumes them
 */
@SuppressLint("Registered")
abstract class SplashActivity2 : android.support.v7.app.e() {

    private var progressView: View? = null
    @Inject lateinit var storeHelper: BillingManager
    @Inject lateinit var prefs: AppPreferences
    @Inject lateinit var analyticReporter: TrackerHub
    @Inject lateinit var remoteConfigManager: RemoteConfigManager
    lateinit var checkout: n
    private var billingRequests: h? = null

    /**
     * Consume requests started but not yet answered. The next screen opens only once this is back
     * to zero.
     */
    private var pendingPurchaseCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animation ids turn off the transition animation.
        overridePendingTransition(0,0)
        setContentView(R.layout.activity_splash)
        (applicationContext as App).appComponent.inject(this)
        progressView = findViewById(R.id.progress)

        a_2.d("onCreate")
        // Needs storeHelper, so injection above must happen first.
        checkout = n.a(this, storeHelper.billing) as n
        checkout.start()
        // The first callback runs once billing requests are available and starts the pending
        // purchase check.
        checkout.b(object : n.b_2 {
            override fun a(requests: h) {
                billingRequests = requests
                checkPendingPurchases()
            }

            override fun a(
                    requests: h,
                    product: String,
                    supported: Boolean
            ) {
                a_2.cN("checkout").d("onReady: %s, supported: %s", product, supported)
            }
        })

        val producer = y.d_2.AQ()
        producer.d("inapp", storeHelper.getAllSkus())
        // Product details are requested for every SKU from storeHelper, as "inapp" products.
        checkout.b(producer, storeHelper)
        remoteConfigManager.fetch()
        // Migrations run only on first creation, not when the activity is recreated from saved
        // state. Errors are only logged.
        if (savedInstanceState == null) {
            b.b.b_2.a(b.b.d.a_2 { MigrationRunner(this).runMigrations() })
                    .b(b.b.h.a_2.zQ())
                    .a(EmptyAction, ErrorConsumer)
        }
    }

    private fun checkPendingPurchases() {
        val logger = a_2.cN("checkout")
        logger.d("checkIfPendingPurchases, isSupporeted - %s", storeHelper.getIsInAppSupported())
        // billingRequests is assigned just before this is called.
        billingRequests?.b("inapp",
                object : ap<am> {
                    override fun a(
                            code: Int,
                            e: Exception
                    ) {
                        a_2.cN("checkout").d(e, "getAllPurchases")
                        // If purchases cannot be listed, the app is still started.
                        onPurchasesCkecked(false)
                    }

                    override fun onSuccess(purchases: am) {
                        for (purchase in purchases.aQg) {
                            a_2.cN("checkout")
                                    .d("checkIfPendingPurchases: sku to consume - %s", purchase.aPO)
                            // Counted before the consume request is sent, so each callback's
                            // decrement pairs with it.
                            ++pendingPurchaseCount

                            billingRequests?.c(purchase.aPR,
                                    object : ap<Any> {
                                        override fun a(
                                                code: Int,
                                                e: Exception
                                        ) {
                                            a_2.cN("checkout").d(e, "Consume")
                                            // A failed consume still counts as finished, so it
                                            // never blocks the start.
                                            --pendingPurchaseCount
                                            onPurchasesCkecked(false)
                                        }

                                        override fun onSuccess(result: Any) {
                                            val sku = purchase.aPO
                                            val hints = storeHelper.getSkuAmount(sku)
                                            a_2.cN("checkout")
                                                    .d("sku consumed: %s, hints to add: %s",
                                                            purchase.aPO,
                                                            hints)
                                            // Hints are credited only for SKUs with a known
                                            // amount. Other purchases are consumed without a
                                            // reward.
                                            if (hints != null) {
                                                analyticReporter.reportHintsBought(purchase.aPO)
                                                prefs.setBuyer(true)
                                                prefs.addHints(hints)
                                                App.showToast(getString(R.string.toast_hints_added))
                                            }
                                            --pendingPurchaseCount
                                            onPurchasesCkecked(false)
                                        }
                                    })
                        }
                        setProgressVisible(pendingPurchaseCount > 0)
                        onPurchasesCkecked(false)
                    }
                })
    }

    /**
     * Opens the next screen when no consume is pending, or always when force is true.
     */
    private fun onPurchasesCkecked(force: Boolean) {
        setProgressVisible(false)
        if (pendingPurchaseCount <= 0 || force) {
            a_2.d("starting app")
            if (prefs.isFirstPlay) {
                // On first play the start is delayed by 2000 ms.
                Handler().postDelayed({ startMainActivity() }, 2000)
            } else {
                startMainActivity()
            }
        }
    }

    open fun startMainActivity() {
        // Finishing the splash keeps it out of the back stack.
        finish()
        startActivity(Intent(this, StartActivity::class.java))

    }

    private fun setProgressVisible(visible: Boolean) {
        progressView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0,0)
    }

    override fun onDestroy() {
        // checkout is assigned in onCreate, and is stopped before the activity is torn down.
        checkout.stop()
        super.onDestroy()
    }
}
