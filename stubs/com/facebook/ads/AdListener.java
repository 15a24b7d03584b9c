// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is reached here.
package com.facebook.ads;

/** Events of an ad. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
