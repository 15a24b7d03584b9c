/*
 * Implements the ad SDK's listener so a screen can hand it to its banner; load, click and
 * impression callbacks do nothing.
 */
package app.ringtone.main;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Listens to the banner of a list screen. Ad failures are only logged, so the list works without
 * an ad.
 */
public class RingtoneAdListener implements AdListener {

    /**
     * Kept from the constructor; none of the callbacks shown here reads it.
     */
    public Activity activity;

    public RingtoneAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Logged at verbose level under the tag TAG, with the SDK's error message.
        Log.v("TAG", "Error: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
