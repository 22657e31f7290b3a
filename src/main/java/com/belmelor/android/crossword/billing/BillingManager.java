package com.belmelor.android.crossword.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import d.a.a_2;

import com.belmelor.android.crossword.util.AppSpecificConstants;

import org.b.a.a.ah;
import org.b.a.a.ax;
import org.b.a.a.f;
import org.b.a.a.y;

public final class BillingManager implements y.a_2 {

    public interface InventoryListener {
        void onInventoryLoaded(y.c_2 inventory);
    }

    private final RemoteConfigManager remoteConfig;

    private InventoryListener inventoryListener;

    private boolean inAppSupported = true;

    private final f billingClient;

    public f getBillingClient() {
        return billingClient;
    }

    public boolean isInAppSupported() {
        return inAppSupported;
    }

    public BillingManager(Context ctx, RemoteConfigManager remoteConfigManager) {
        remoteConfig = remoteConfigManager;
        billingClient = new f(ctx, new f.c_2() {
            @Override
            public String sN() {
                return Encryption.decrypt(
                        "",
                        "");
            }
        });
    }

    public void setInventoryListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    public List<String> getAllSkus() {
        ArrayList<String> l = new ArrayList<>(AppSpecificConstants.hintAmounts.keySet());
        return l;
    }

    public List<String> getSellItems() {
        List<String> skus = null;

        if(remoteConfig.getItemsVariant() == 1) {
            skus = AppSpecificConstants.SELL_ITEMS_A;
        } else {
            skus = AppSpecificConstants.SELL_ITEMS_B;
        }

        return skus;
    }

    @Override
    public void a(y.c_2 products) {
        a_2.d("onLoaded");

        if(inventoryListener != null) {
            inventoryListener.onInventoryLoaded(products);
        } else {
            a_2.d("onLoaded, null inventoryListener");
        }

        y.b_2 inAppList = products.get("inapp");
        if(inAppList.aPB) {
            for(ax sku : inAppList.AN()) {
                a_2.d("sku - %s, %s, isPurchased: %s, %s", sku.aQy.agD, sku.Bb(), inAppList.a(sku), sku.toJson());
            }

            for(ah purchase : inAppList.AM()) {
                a_2.d("Purchase %s, %s, %s", purchase.aPO, purchase.aPQ, new Date(purchase.time));
            }
        } else {
            inAppSupported = false;
        }
    }

    public Integer getSkuAmount(String sku) {
        return AppSpecificConstants.hintAmounts.get(sku);
    }

}
