// Stand-in for the in-app billing library, which no open registry serves. It answers unpaid:
// nothing is ever purchased, and every purchase is reported cancelled (error 1).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, final IBillingHandler handler) {
        this.handler = handler;
        // Reported once the caller has stored this processor, as the store connects later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    public boolean isPurchased(String productId) {
        // Always false here, whereas the library answers from the purchases it has stored.
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(1, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here: no result is handled, whereas the library takes the result of its own
        // purchase request.
        return false;
    }
}
