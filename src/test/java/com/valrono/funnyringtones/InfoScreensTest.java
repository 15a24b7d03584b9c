/*
 * Checks the About, Privacy Policy and Disclaimer screens that are reached from the main screen.
 * setUp turns on checkActivities, so starting an intent that nothing resolves throws
 * ActivityNotFoundException instead of being recorded. Each test therefore registers a fake
 * external app with handler before a tap whose intent should go through. tap returns the intent a
 * click started, or null if it started none.
 */
package com.valrono.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    FunnyRingtoneMainActivity main;

    @Before
    public void setUp() {
        Host.install();
        main = Host.<FunnyRingtoneMainActivity>launch().get();
        // Turned on after the launch; the app's own screens resolve from its manifest, but outside
        // intents need handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Installs an app on the device that handles the intent. */
    static void handler(Intent intent) {
        // The package and class names are arbitrary: they only let resolution find a match.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * getNextStartedActivity gives null when the click started nothing, for example when the app
     * caught a failed start.
     */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheAppAndItsActionsOpenStoreShareAndMail() {
        Activity about = Host.openFromDrawer(main, R.id.drawer_about_us).get();
        assertEquals(R.mipmap.ic_launcher_computer, Host.drawableId(about.findViewById(R.id.about_us_app_icon)));
        assertEquals("Funny Ringtones", ((TextView) about.findViewById(R.id.about_us_app_title)).getText());
        assertEquals("1.10", ((TextView) about.findViewById(R.id.about_us_version)).getText());
        assertEquals("About Us", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());

        String web = "https://play.google.com/store/";
        // With only the web addresses resolvable, each button lands on the web form. Once the
        // market URIs also resolve, the same taps start the market form instead.
        handler(view(web + "apps/details?id=com.valrono.funnyringtones"));
        handler(view(web + "search?q=pub:Example Publisher"));
        assertEquals(web + "apps/details?id=com.valrono.funnyringtones", tap(about, R.id.about_us_rate_button).getDataString());
        assertEquals(web + "search?q=pub:Example Publisher", tap(about, R.id.about_us_more_apps_button).getDataString());
        handler(view("market://details?id=com.valrono.funnyringtones"));
        handler(view("market://search?q=pub:Example Publisher"));
        assertEquals("market://details?id=com.valrono.funnyringtones", tap(about, R.id.about_us_rate_button).getDataString());
        assertEquals("market://search?q=pub:Example Publisher", tap(about, R.id.about_us_more_apps_button).getDataString());

        // Sharing goes through a chooser, so the chooser needs a handler. The actual send intent
        // is carried in its EXTRA_INTENT.
        handler(new Intent(Intent.ACTION_CHOOSER));
        Intent send = tap(about, R.id.about_us_share_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Let me recommend you this application called Funny Ringtones"));

        // With no mail app registered, the contact button starts nothing, and the screen stays
        // usable.
        assertNull(tap(about, R.id.about_us_contact_us));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com"));
        handler(mail);
        // Only the data URI is compared, not the action or the extras.
        assertEquals(mail.getData(), tap(about, R.id.about_us_contact_us).getData());

        Host.tapNavigation(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void policyAndDisclaimerShowTheirScrollingTextAndUpGoesBack() {
        Activity policy = Host.openFromDrawer(main, R.id.drawer_privacy_policy).get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_disclaimer, 0);
        Activity disclaimer = Host.follow(main).get();
        for (Activity screen : new Activity[]{policy, disclaimer}) {
            boolean isPolicy = screen == policy;
            TextView content = screen.findViewById(isPolicy ? R.id.privacy_policy_content : R.id.disclaimer_content);
            // The whole string resource must appear unchanged.
            assertEquals(screen.getString(isPolicy ? R.string.privacy_policy_text : R.string.disclaimer_text), content.getText().toString());
            assertTrue(content.getMovementMethod() instanceof ScrollingMovementMethod);
            assertEquals(isPolicy ? "Privacy Policy" : "Disclaimer", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
            Host.tapNavigation(screen);
            assertTrue(screen.isFinishing());
        }
    }
}
