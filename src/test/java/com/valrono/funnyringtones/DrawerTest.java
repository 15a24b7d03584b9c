/*
 * Checks the navigation drawer from the main screen and the back arrow of child screens.
 * Host.openFromDrawer gives a controller whose get() returns the opened activity, so each drawer
 * item's target type can be asserted. The detail test opens a detail screen from the first list
 * row and checks its drawer and arrow.
 */
package com.valrono.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    FunnyRingtoneMainActivity main;

    @Before
    public void setUp() {
        Host.install();
        main = Host.<FunnyRingtoneMainActivity>launch().get();
    }

    @Test
    public void drawerOpensFavouritesAboutUsAndPrivacyPolicyAndUpGoesBack() {
        assertTrue(Host.openFromDrawer(main, R.id.drawer_favourite).get() instanceof FunnyRingtoneFavouriteRingtoneActivity);
        assertTrue(Host.openFromDrawer(main, R.id.drawer_privacy_policy).get() instanceof FunnyRingtonePolicyActivity);
        Activity about = Host.openFromDrawer(main, R.id.drawer_about_us).get();
        assertTrue(about instanceof FunnyRingtoneAboutUsActivity);
        // Tapping the toolbar's navigation icon on About Us finishes the screen rather than
        // opening the drawer.
        Host.tapNavigation(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void detailScreenLocksTheDrawerAndItsBackArrowLeaves() {
        RecyclerView list = main.findViewById(R.id.rvRingtoneList);
        Host.row(list, 0).itemView.findViewById(R.id.detail_button).performClick();
        Activity detail = Host.follow(main).get();
        // The detail screen uses the same drawer layout but keeps the drawer locked closed, so it
        // cannot be opened there.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) detail.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        Host.tapNavigation(detail);
        assertTrue(detail.isFinishing());
        // The arrow only finishes the screen; it starts no other activity.
        assertTrue(shadowOf(detail).getNextStartedActivity() == null);
    }
}
