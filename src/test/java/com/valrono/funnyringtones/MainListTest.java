/*
 * Exercises the main list by reading the adapter's fields directly: mediaPlayer, playingPosition,
 * filteredRingtones and ringtones. Player states come from ShadowMediaPlayer. Positions are
 * adapter positions and count the ad row at 8, so 9 is Funny Ringtone 6 and 12 is Funny Ringtone
 * 9. open rebinds every field to a freshly launched activity and must be called again after the
 * old one is destroyed.
 */
package com.valrono.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.adapter.RingtoneAdapter;
import app.ringtone.adapter.RingtoneFilter;
import app.ringtone.model.Ringtone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    ActivityController<FunnyRingtoneMainActivity> controller;
    FunnyRingtoneMainActivity main;
    RecyclerView list;
    RingtoneAdapter adapter;

    @Before
    public void setUp() {
        Host.install();
        open();
    }

    void open() {
        controller = Host.launch();
        main = controller.get();
        list = main.findViewById(R.id.rvRingtoneList);
        adapter = main.adapter;
    }

    View row(int position, int id) {
        return Host.row(list, position).itemView.findViewById(id);
    }

    void tap(int position) {
        row(position, R.id.container).performClick();
        Host.idle();
    }

    static void assertReleased(MediaPlayer player) {
        // END is the state a player reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void tapPlaysAgainStopsAnotherSwitchesAndTheEndResets() {
        tap(1);
        MediaPlayer player = adapter.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause_button, Host.drawableId(row(1, R.id.play_button)));
        // A second tap on the playing row releases the player and clears the adapter's reference.
        tap(1);
        assertNull(adapter.mediaPlayer);
        assertReleased(player);
        assertEquals(R.drawable.play_button, Host.drawableId(row(1, R.id.play_button)));

        tap(1);
        player = adapter.mediaPlayer;
        // Tapping another row releases the first player before the new one starts.
        tap(9);
        assertReleased(player);
        player = adapter.mediaPlayer;
        // playingPosition holds the adapter position, ad row included, while filteredRingtones is
        // indexed without it.
        assertEquals(9, adapter.playingPosition);
        assertFalse(adapter.filteredRingtones.get(1).playing);
        assertEquals(R.drawable.play_button, Host.drawableId(row(1, R.id.play_button)));
        assertEquals(R.drawable.pause_button, Host.drawableId(row(9, R.id.play_button)));

        // The extra 100 ms lets the completion callback run past the length read from the WAV
        // header.
        Host.wait(2100); // Funny Ringtone 6 lasts 2 s
        assertEquals(-1, adapter.playingPosition);
        assertReleased(player);
        assertEquals(R.drawable.play_button, Host.drawableId(row(9, R.id.play_button)));

        tap(0);
        // Pausing the activity stops and releases the sound.
        controller.pause();
        assertNull(adapter.mediaPlayer);
        assertFalse(adapter.filteredRingtones.get(0).playing);
    }

    @Test
    public void everyNinthTapLoadsAnInterstitialInsteadOfPlaying() {
        // Eight taps alternate play and stop on row 0, so an even count ends with nothing playing.
        for (int i = 0; i < 8; i++) {
            tap(0);
        }
        assertNull(adapter.mediaPlayer);
        // Cleared so that only the ninth tap's log lines are searched.
        ShadowLog.clear();
        tap(0);
        assertNull(adapter.mediaPlayer);
        // The failure is logged once the ad callback posted to the looper runs during tap's idle.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("Interstitial ad failed to load")));
        tap(0);
        // The tenth tap plays again, so only the ninth tap is taken by the ad.
        assertTrue(adapter.mediaPlayer.isPlaying());
    }

    @Test
    public void nineRingtonesShowAllNineWithTheAdRowBetween() {
        // With exactly nine sounds there are ten items: the ad row at 8 pushes the ninth sound to
        // position 9.
        adapter.filteredRingtones = new ArrayList<>(adapter.ringtones.subList(0, 9));
        adapter.notifyDataSetChanged();
        assertEquals(10, adapter.getItemCount());
        assertEquals(adapter.ringtones.get(8).title, ((TextView) row(9, R.id.title)).getText());
    }

    @Test
    public void heartTogglesAndTheFavouriteStaysAfterARestart() {
        row(4, R.id.favorite_button).performClick();
        assertEquals(R.drawable.favorite_full_button, Host.drawableId(row(4, R.id.favorite_button)));
        // A full teardown and relaunch shows that the favourite is kept outside the activity
        // instance.
        controller.pause().stop().destroy();
        open();
        assertEquals(R.drawable.favorite_full_button, Host.drawableId(row(4, R.id.favorite_button)));
        assertEquals(R.drawable.favorite_empty_button, Host.drawableId(row(3, R.id.favorite_button)));

        row(4, R.id.favorite_button).performClick();
        assertEquals(R.drawable.favorite_empty_button, Host.drawableId(row(4, R.id.favorite_button)));
        controller.pause().stop().destroy();
        open();
        // Clearing the heart is kept too.
        assertFalse(adapter.ringtones.get(4).favorite);
    }

    @Test
    public void searchFiltersByTitleIgnoringCaseAndBackClosesItFirst() throws InterruptedException {
        ArrayList<Ringtone> shown = adapter.filteredRingtones;
        // Calling performFiltering directly must leave the adapter's list untouched; only
        // publishing the results may replace it.
        new RingtoneFilter(adapter).performFiltering("RINGTONE 1"); // the filter's worker-thread part
        assertSame(shown, adapter.filteredRingtones);
        main.searchView.setIconified(false);
        // Submit is false, so only the text-change path runs the filter. Its result arrives from a
        // worker thread, hence waitFor.
        main.searchView.setQuery("RINGTONE 1", false);
        // Four matches are Funny Ringtone 1, 10, 11 and 12, with no ad row added for so few.
        Host.waitFor(() -> adapter.getItemCount() == 4);
        for (Ringtone ringtone : adapter.filteredRingtones) {
            assertTrue(ringtone.title.startsWith("Funny Ringtone 1"));
        }
        main.searchView.setQuery("", false);
        // An empty query restores all twelve sounds plus the ad row.
        Host.waitFor(() -> adapter.getItemCount() == 13);

        // The first back collapses the open search view; only the second finishes the activity.
        main.onBackPressed();
        assertTrue(main.searchView.isIconified());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSearchStopsTheSoundThatPlaysBeforeItReplacesTheList() throws InterruptedException {
        tap(12); // Funny Ringtone 9
        main.searchView.setIconified(false);
        main.searchView.setQuery("ringtone 1", false);
        Host.waitFor(() -> adapter.getItemCount() == 4);
        assertNull(adapter.mediaPlayer);
        assertEquals(-1, adapter.playingPosition);
        // Index 11 of the unfiltered list is Funny Ringtone 9: the playing flag is cleared there
        // as well.
        assertFalse(adapter.ringtones.get(11).playing);
        tap(1);
        // After filtering, position 1 holds a different sound from the one played before.
        assertEquals("Funny Ringtone 10", adapter.filteredRingtones.get(1).title);
        assertTrue(adapter.mediaPlayer.isPlaying());
        controller.pause();
        assertFalse(adapter.filteredRingtones.get(1).playing);
    }

    @Test
    public void detailButtonAndDisclaimerMenuOpenTheirScreens() {
        row(2, R.id.detail_button).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FunnyRingtoneRingtoneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole Ringtone as a serializable extra under
        // "selectedRingtone".
        assertEquals("Funny Ringtone 11", ((Ringtone) detail.getSerializableExtra("selectedRingtone")).title);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_disclaimer, 0);
        assertEquals(FunnyRingtoneDisclaimerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
