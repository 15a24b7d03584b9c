/*
 * Checks the favourites screen built from three hearts tapped on the main list. setUp starts
 * playback on the main list, marks three rows and opens Favourites from the drawer, keeping the
 * controller so a test can pause the screen. The tests cover sort order, play, switch, stop and
 * completion on the adapter, search filtering with back, the detail intent, and removal that
 * persists to the store and shows on a new launch of the main screen.
 */
package com.valrono.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.adapter.FavouriteRingtoneAdapter;
import app.ringtone.model.Ringtone;
import favourites.storage.FavouriteRingtoneStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    FunnyRingtoneMainActivity main;
    ActivityController<FunnyRingtoneFavouriteRingtoneActivity> controller;
    FunnyRingtoneFavouriteRingtoneActivity favourites;
    FavouriteRingtoneAdapter adapter;

    /** Marks Funny Ringtone 1 (while it plays), 10 and 2 on the main list, then opens Favourites. */
    @Before
    public void setUp() {
        Host.install();
        main = Host.<FunnyRingtoneMainActivity>launch().get();
        RecyclerView list = main.findViewById(R.id.rvRingtoneList);
        // Starts Funny Ringtone 1 playing on the main list, so the favourite is saved while its
        // playing flag is set; the first test expects the favourites list to show it as not
        // playing.
        Host.row(list, 0).itemView.performClick();
        // Positions 0, 1 and 4 of the sorted main list are Funny Ringtone 1, 10 and 2.
        for (int position : new int[]{0, 1, 4}) {
            Host.row(list, position).itemView.findViewById(R.id.favorite_button).performClick();
        }
        controller = Host.openFromDrawer(main, R.id.drawer_favourite);
        favourites = controller.get();
        adapter = favourites.adapter;
    }

    /**
     * Looks up a view inside the favourites row at a position.
     */
    View row(int position, int id) {
        return Host.row(favourites.recyclerView, position).itemView.findViewById(id);
    }

    @Test
    public void favouritesAreSortedNoneShownPlayingAndPlayStopsSwitchesAndResets() {
        assertEquals("Favourites", ((Toolbar) favourites.findViewById(R.id.toolbar)).getTitle());
        // Collation compares character by character, so "Funny Ringtone 10" sorts before "Funny
        // Ringtone 2".
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"Funny Ringtone 1", "Funny Ringtone 10", "Funny Ringtone 2"}[i],
                    ((TextView) row(i, R.id.title)).getText());
            assertEquals(R.drawable.play_button, Host.drawableId(row(i, R.id.play_button)));
        }
        // Funny Ringtone 2 lasts 2500 ms, which truncates to 00:02.
        assertEquals("00:02", ((TextView) row(2, R.id.duration)).getText());

        row(0, R.id.container).performClick();
        assertEquals(R.drawable.pause_button, Host.drawableId(row(0, R.id.play_button)));
        // Tapping another row switches: row 0 returns to the play icon and playingIndex moves to
        // 1.
        row(1, R.id.container).performClick();
        assertEquals(1, adapter.playingIndex);
        assertEquals(R.drawable.play_button, Host.drawableId(row(0, R.id.play_button)));
        // A second tap on the playing row stops it and releases the player.
        row(1, R.id.container).performClick();
        assertNull(adapter.player);
        assertEquals(R.drawable.play_button, Host.drawableId(row(1, R.id.play_button)));

        // Let to finish, the ringtone's completion runs stopPlayback, which resets playingIndex to
        // -1.
        row(2, R.id.container).performClick();
        Host.wait(2600); // Funny Ringtone 2 lasts 2.5 s
        assertEquals(-1, adapter.playingIndex);
        assertEquals(R.drawable.play_button, Host.drawableId(row(2, R.id.play_button)));

        // Pausing the screen while a row plays must release the player and clear that row's
        // playing flag.
        row(2, R.id.container).performClick();
        controller.pause();
        assertNull(adapter.player);
        assertFalse(adapter.filteredRingtones.get(2).playing);
    }

    @Test
    public void searchFiltersByTitleAndBackClosesItFirst() throws InterruptedException {
        // A row plays before the search, so the test can check that publishing the results stops
        // it.
        row(0, R.id.container).performClick();
        favourites.searchView.setIconified(false);
        favourites.searchView.setQuery("ringtone 1", false);
        // Filtering finishes on a worker thread, so the test waits for the count rather than
        // asserting right away; "ringtone 1" keeps 1 and 10.
        Host.waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("Funny Ringtone 10", ((TextView) row(1, R.id.title)).getText());
        assertNull(adapter.player);
        favourites.searchView.setQuery("", false);
        Host.waitFor(() -> adapter.getItemCount() == 3);

        // The first back only closes the search view; the second finishes the screen.
        favourites.onBackPressed();
        assertTrue(favourites.searchView.isIconified());
        assertFalse(favourites.isFinishing());
        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void detailButtonOpensTheDetailScreenAndTheHeartUnfavourites() {
        row(1, R.id.detail_button).performClick();
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(FunnyRingtoneRingtoneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Funny Ringtone 10", ((Ringtone) detail.getSerializableExtra("selectedRingtone")).title);

        // The heart on row 0 removes Funny Ringtone 1, which moves Funny Ringtone 10 up to row 0
        // and leaves two favourites stored.
        row(0, R.id.favorite_button).performClick();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Funny Ringtone 10", ((TextView) row(0, R.id.title)).getText());
        assertEquals(2, new FavouriteRingtoneStore(favourites).getFavourites().size());

        // A new main screen reads the store: Funny Ringtone 1 is no longer a favourite, while
        // Funny Ringtone 10 still is.
        FunnyRingtoneMainActivity restarted = Host.<FunnyRingtoneMainActivity>launch().get();
        assertFalse(restarted.adapter.ringtones.get(0).favorite);
        assertTrue(restarted.adapter.ringtones.get(1).favorite);
    }
}
