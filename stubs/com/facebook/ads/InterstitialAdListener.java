// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is reached here.
package com.facebook.ads;

/** Events of a full-screen ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
