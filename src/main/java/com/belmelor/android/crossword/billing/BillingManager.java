/*
 * Wraps the Checkout library's Billing client and keeps track of whether in-app purchases can be
 * used. The constructor builds the client with a public key from Encryption; if that throws,
 * in-app billing is marked unsupported and the client stays null. As an Inventory.Callback,
 * onLoaded first passes the loaded products to an optional listener and then logs the "inapp" SKUs
 * and purchases. If that product type is unsupported, the supported flag is cleared. The SKU lists
 * and hint amounts come from static data in CategoryRepository, and the remote-config items
 * variant picks which SKU list is offered.
 */
package com.belmelor.android.crossword.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

import com.belmelor.android.crossword.util.CategoryRepository;

import org.json.JSONException;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Inventory;

public final class BillingManager implements Inventory.Callback {

    public interface InventoryListener {
        void onInventoryLoaded(Inventory.Products inventory);
    }

    private final RemoteConfigManager remoteConfig;

    private InventoryListener inventoryListener;

    /**
     * Starts true and can only become false: when building the client fails, or when the loaded
     * inventory marks "inapp" unsupported.
     */
    private boolean inAppSupported = true;

    private final Billing billingClient;

    /**
     * Returns null when building the Billing client failed in the constructor.
     */
    public Billing getBillingClient() {
        return billingClient;
    }

    public boolean isInAppSupported() {
        return inAppSupported;
    }

    public BillingManager(Context ctx, RemoteConfigManager remoteConfigManager) {
        remoteConfig = remoteConfigManager;
        Billing billing = null;
        try {
            billing = new Billing(ctx, new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return Encryption.decrypt(
                            "",
                            "");
                }
            });
        } catch (RuntimeException e) {
            // Checkout refuses an empty public key: no purchase could be verified, so in-app
            // billing counts as unsupported and billingClient stays null.
            Timber.w(e, "billing unavailable");
            inAppSupported = false;
        }
        billingClient = billing;
    }

    public void setInventoryListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    public List<String> getAllSkus() {
        // Copies the keys of hintAmounts into a new list, so callers can change the result without
        // touching the map.
        ArrayList<String> l = new ArrayList<>(CategoryRepository.hintAmounts.keySet());
        return l;
    }

    public List<String> getSellItems() {
        List<String> skus = null;

        // Variant 1 gives hintSkus and anything else gives hintSkuIds. RemoteConfigManager only
        // ever reports 1 or 2. The shared list is returned itself, not a copy.
        if(remoteConfig.getItemsVariant() == 1) {
            skus = CategoryRepository.hintSkus;
        } else {
            skus = CategoryRepository.hintSkuIds;
        }

        return skus;
    }

    @Override
    public void onLoaded(Inventory.Products products) {
        Timber.d("onLoaded");

        // The listener is called before the logging and the support check below, so it runs even
        // if inAppSupported is about to turn false.
        if(inventoryListener != null) {
            inventoryListener.onInventoryLoaded(products);
        } else {
            Timber.d("onLoaded, null inventoryListener");
        }

        Inventory.Product inAppList = products.get("inapp");
        if(inAppList.supported) {
            for(Sku sku : inAppList.getSkus()) {
                try {
                    Timber.d("sku - %s, %s, isPurchased: %s, %s", sku.id.code, sku.getDisplayTitle(), inAppList.isPurchased(sku), sku.toJson());
                } catch (JSONException e) {
                    Timber.w(e);
                }
            }

            for(Purchase purchase : inAppList.getPurchases()) {
                Timber.d("Purchase %s, %s, %s", purchase.sku, purchase.orderId, new Date(purchase.time));
            }
        } else {
            inAppSupported = false;
        }
    }

    public Integer getSkuAmount(String sku) {
        // Returns an Integer, which is null for a SKU that is not a key in hintAmounts.
        return CategoryRepository.hintAmounts.get(sku);
    }

}
