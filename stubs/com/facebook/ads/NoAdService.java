// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is reached here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers every load: with no ad service the listener gets an error on the main looper. */
final class NoAdService {
    private NoAdService() {
    }

    static void load(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The SDK calls onAdLoaded when an ad arrives; here every load fails.
                    listener.onError(ad, new AdError("No ad service"));
                }
            }
        });
    }
}
