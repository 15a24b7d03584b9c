/*
 * Lists the ringtones the user saved as favourites, read from FavouriteRingtoneStore, inside the
 * content frame of the base activity. onCreate inflates the list layout, clears each entry's
 * playing flag, sorts the entries with FavouriteComparator and hands them to
 * FavouriteRingtoneAdapter. It then adds a banner ad below the list and attaches the inflated view
 * to the frame. The adapter owns the MediaPlayer and the playing row index, which this activity
 * reads and resets in onPause and onDestroy. The toolbar search view filters the adapter's list as
 * the user types.
 */
package com.valrono.funnyringtones;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.main.FavouriteAdListener;
import app.ringtone.main.FavouriteComparator;
import app.ringtone.main.RingtoneBaseActivity;
import app.ringtone.adapter.FavouriteRingtoneAdapter;
import app.ringtone.model.Ringtone;
import favourites.storage.FavouriteRingtoneStore;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class FunnyRingtoneFavouriteRingtoneActivity extends RingtoneBaseActivity {


    public FrameLayout frameLayout;
    public View rootView;
    public LayoutInflater inflater;
    public SearchView searchView;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FavouriteRingtoneAdapter adapter;
    public ArrayList<Ringtone> favourites;
    public FavouriteRingtoneStore favouriteStore;

    public AdView adView;
    public LinearLayout adContainer;

    @Override
    public void onBackPressed() {
        // Pressing back first collapses an open search field, and only a collapsed search lets the
        // screen close; searchView is assigned in onCreateOptionsMenu.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame is looked up after super.onCreate, from the content view already in place;
        // toolbar is also inherited from the base class.
        frameLayout = (FrameLayout) findViewById(R.id.ringtone_content_frame);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so it is attached to the frame by hand at the end of onCreate.
        rootView = inflater.inflate(R.layout.ringtone_fragment_favourite_ringtone, null,
                false);

        toolbar.setTitle(getString(R.string.ringtone_favourite));

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.rvRingtoneList);

        favouriteStore = new FavouriteRingtoneStore(this);
        favourites = favouriteStore.getFavourites();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        for (Ringtone ringtone : favourites) {
            // Stored entries can carry a playing flag; clearing it means no row shows as playing
            // when the screen opens.
            ringtone.playing = false;
        }
        Collections.sort(favourites, new FavouriteComparator(this));
        adapter = new FavouriteRingtoneAdapter(this, favourites);
        recyclerView.setAdapter(adapter);

        // Uses the same placement as the main list and delegates the ad events to
        // FavouriteAdListener.
        adView = new AdView(this, getString(R.string.PlacementID_3), AdSize.BANNER_HEIGHT_50);
        adContainer = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
        adContainer.addView(adView);

        FavouriteAdListener adListener = new FavouriteAdListener(this);
        // Add the ad listener to the ad view.
        AdView.AdViewLoadConfig loadAdConfig =
                adView.buildLoadAdConfig().withAdListener(adListener).build();
        // Initiate a request to load an ad.
        adView.loadAd(loadAdConfig);
        // adding the ringtone view to content frame
        frameLayout.addView(rootView);

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        MediaPlayer player = adapter.player;
        if (player != null)
            player.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback: the player is released and dropped, the row's flag is
        // cleared and redrawn, then playingIndex -1 marks nothing playing.
        if (adapter.player != null) {
            adapter.player.release();
            adapter.player = null;
            // playingIndex indexes filteredRingtones directly and must still point to the playing
            // row here, so it is set to -1 only after the flag has been cleared.
            adapter.filteredRingtones.get(adapter.playingIndex).playing = false;
            adapter.notifyDataSetChanged();
            adapter.playingIndex = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtone_main_page, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.menu_item_db_search_item);

        searchView = (SearchView) searchItem.getActionView();
        // The searchable info ties the field to this activity's search configuration;
        // setMaxWidth(Integer.MAX_VALUE) lets the expanded field fill the toolbar.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new FavouriteFilter, an inner class of the adapter, is created for each query;
                // returning false leaves the SearchView's default handling in place.
                adapter.new FavouriteFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change to the text, so the list narrows as the user
                // types.
                adapter.new FavouriteFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The disclaimer opens as a separate activity on top of this one.
        if (id == R.id.action_disclaimer) {
            startActivity(new Intent(
                    FunnyRingtoneFavouriteRingtoneActivity.this,
                    FunnyRingtoneDisclaimerActivity.class));
            return true;

        }
        if (id == R.id.menu_item_db_search_item) {

            // The search item is consumed here because its action view handles the expansion
            // itself.
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * A marker type with no methods, which FavouriteRingtoneAdapter implements.
     */
    public static interface RingtoneSelectionListener
    {


    }


}
