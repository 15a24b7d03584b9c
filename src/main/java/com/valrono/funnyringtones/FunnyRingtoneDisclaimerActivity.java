/*
 * Shows a disclaimer text under a toolbar with an up arrow, with a banner ad below it. onCreate
 * sets up the toolbar, makes the text scroll inside its own view, and then creates the banner,
 * adds it to bannerContainer and starts loading it. onDestroy destroys the banner.
 */
package com.valrono.funnyringtones;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FunnyRingtoneDisclaimerActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView  contentText;

    public AdView adView;
    public LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_activity_disclaimer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ringtone_disclaimer));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        contentText = (TextView) findViewById(R.id.disclaimer_content);
        // ScrollingMovementMethod lets the TextView scroll its own text, so a long disclaimer
        // stays readable without a surrounding ScrollView.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        // Uses the PlacementID_2 placement, the same one as the privacy policy screen.
        adView = new AdView(this, getString(R.string.PlacementID_2), AdSize.BANNER_HEIGHT_50);
        adContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        adContainer.addView(adView);

        // Create an ad listener to handle events fired by the AdView.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // An ad error is only logged; the screen works without the banner.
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
        };

        // Add the ad listener to the ad view.
        AdView.AdViewLoadConfig loadAdConfig =
                adView.buildLoadAdConfig().withAdListener(adListener).build();

        // Initiate a request to load an ad.
        adView.loadAd(loadAdConfig);

    }

    @Override
    public void onDestroy() {
        Log.v("TAG",  "onDestroy");
        // Destroying the banner before super.onDestroy releases its resources while the activity
        // is still being torn down.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as back; true tells the support library that the navigation
        // was handled.
        onBackPressed();
        return true;
    }
}
