/*
 * Shows the about screen: a toolbar with an up arrow, a banner ad placed in bannerContainer, and
 * the app's icon, name and a fixed version string. Four text views act as buttons that hand work
 * to other apps through intents. Rating and browsing the publisher's apps open the Play Store app
 * and fall back to the store website. Sharing opens a chooser with a plain-text recommendation,
 * and contacting opens an email draft with device details. The ad view created in onCreate is
 * destroyed in onDestroy.
 */
package com.valrono.funnyringtones;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FunnyRingtoneAboutUsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public AdView adView;
    public LinearLayout adContainer;

    public ImageView logoImage;
    public TextView contactButton;
    public TextView appNameText;
    public TextView versionText;
    public TextView rateButton;
    public TextView shareButton;
    public TextView moreAppsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_activity_about_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ringtone_about_us));
        setSupportActionBar(toolbar);
        // The up arrow shown here reports its taps to onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The banner is built in code and added into bannerContainer from the layout; it is tied
        // to this activity, so onDestroy has to destroy it.
        adView = new AdView(this, getString(R.string.PlacementID), AdSize.BANNER_HEIGHT_50);
        adContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        adContainer.addView(adView);

        // Create an ad listener to handle events fired by the AdView.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Load failures are only logged; the container stays without an ad and the rest of
                // the screen still works.
                Log.v("TAG","Error: " + adError.getErrorMessage());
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
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();

        // Initiate a request to load an ad.
        adView.loadAd(loadAdConfig);



        logoImage = (ImageView) findViewById(R.id.about_us_app_icon);
        appNameText = (TextView) findViewById(R.id.about_us_app_title);
        versionText = (TextView) findViewById(R.id.about_us_version);
        rateButton = (TextView) findViewById(R.id.about_us_rate_button);
        contactButton = (TextView) findViewById(R.id.about_us_contact_us);
        shareButton = (TextView) findViewById(R.id.about_us_share_button);
        moreAppsButton = (TextView) findViewById(R.id.about_us_more_apps_button);

        logoImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_computer));
        appNameText.setText(getString(R.string.ringtone_app_name));
        // The version is a literal, not read from the package; the contact email body repeats
        // "1.10", so both have to change together.
        versionText.setText("1.10");
        rateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String appPackageName = getPackageName();
                try {
                    // The market: URI opens the Play Store app directly; when no app handles that
                    // scheme, startActivity throws ActivityNotFoundException and the same listing
                    // opens through its https address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                // ACTION_SEND with text/plain lets any app that accepts text receive the message,
                // and the chooser asks the user every time instead of reusing a default app; any
                // exception while building or starting it is caught, and then nothing is shown.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        FunnyRingtoneAboutUsActivity.this.getString(R.string.ringtone_app_name));
                String shareMessage= "Let me recommend you this application called "+ FunnyRingtoneAboutUsActivity.this.getString(R.string.ringtone_app_name);
                // The store link uses a fixed package name, so it has to be edited if the
                // application id changes.
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + " \n\nIn this app you can find funny ringtone for call,alarm and notification\n\nhttps://play.google.com/store/apps/details?id=com.valrono.funnyringtones");
                startActivity(Intent.createChooser(sendIntent, "Choose one"));
                } catch (Exception e) {
                }
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI limits handlers to email apps and fills in the
                // recipient from ringtone_emailid.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                        Uri.parse("mailto:"
                                + getResources().getString(
                                R.string.ringtone_emailid)));
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getString(R.string.ringtone_app_name));
                // The body starts with blank lines for the user's own message, then a diagnostics
                // block that ends with lines such as "SDK: 30", "VERSION:1.10" and "PKG: "
                // followed by this package name.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n"
                        + "\n----------------" + "\nMODEL: " + Build.MODEL
                        + "\nSDK: " + Build.VERSION.SDK_INT + "\nVERSION:"
                        + "1.10" + "\nPKG: "
                        + getPackageName());
                // resolveActivity returns null when no email app is installed; the tap then does
                // nothing instead of throwing ActivityNotFoundException.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user
                    // leaving, so onUserLeaveHint is not called on this activity.
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(emailIntent);
                }

             }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    // Searches the store for the publisher's apps, with the same app-then-website
                    // fallback as the rate button.
                    FunnyRingtoneAboutUsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
                } catch (ActivityNotFoundException anfe) {
                    FunnyRingtoneAboutUsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Publisher")));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy so that its resources and its hold on
        // this activity are released.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button and returns to whichever screen
        // opened this one; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
