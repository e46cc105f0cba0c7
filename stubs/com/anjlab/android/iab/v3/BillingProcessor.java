// Stand-in for anjlab billing v3's BillingProcessor (one-letter names as the app calls them): no store is reached,
// so nothing is ever bought. Initialisation is reported to the handler on the main thread, every product answers
// unpaid and a purchase attempt is reported as a billing error. Only tests mark products bought (setPurchasedForTest).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    /** Google Play's BILLING_UNAVAILABLE response code. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final Set<String> purchased = new HashSet<>();
    private final IBillingHandler handler;
    private boolean initialized;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                BillingProcessor.this.handler.b();
            }
        });
    }

    /** For tests only (the app never calls it): marks a product as bought or not. */
    public static void setPurchasedForTest(String productId, boolean bought) {
        if (bought) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }

    public static boolean isIabServiceAvailable(Context context) {
        // Always true here, unlike the library, which checks that the Play billing service can be
        // reached.
        return true;
    }

    /** isInitialized */
    public boolean f() {
        return initialized;
    }

    /** isPurchased */
    public boolean a(String productId) {
        return purchased.contains(productId);
    }

    /** loadOwnedPurchasesFromGoogle: the owned list is the one above, loaded once initialised. */
    public boolean e() {
        return initialized;
    }

    /** purchase: no store to buy from, so the attempt fails and the product stays unpaid. */
    public boolean a(Activity activity, String productId, String developerPayload) {
        handler.onBillingError(BILLING_UNAVAILABLE, null);
        return false;
    }

    /** No purchase flow is ever started, so no activity result is the processor's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** release */
    public void c() {
        initialized = false;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        /** onBillingInitialized */
        void b();

        /** onPurchaseHistoryRestored */
        void k_();
    }
}
