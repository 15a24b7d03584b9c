/*
 * Builds the main list from every field of the generated R.raw class. Each raw sound resource
 * becomes a Ringtone with a display name, its resource id and its duration, and each one found in
 * the saved favourites is marked as a favourite. The list is sorted with RingtoneComparator and
 * shown through RingtoneAdapter inside the base activity's content frame, with a banner ad below.
 * The adapter owns the MediaPlayer and the playing position, and stopPlayback releases them. The
 * toolbar search view filters the adapter, and the back button collapses it first.
 */
package com.valrono.funnyringtones;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.main.RingtoneAdListener;
import app.ringtone.main.RingtoneBaseActivity;
import app.ringtone.main.RingtoneComparator;
import app.ringtone.adapter.RingtoneAdapter;
import app.ringtone.model.Ringtone;
import favourites.storage.FavouriteRingtoneStore;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class FunnyRingtoneMainActivity extends RingtoneBaseActivity {

    public FrameLayout frameLayout;
    public Ringtone currentRingtone;
    public View rootView;
    public int favouriteIndex;
    public LayoutInflater inflater;
    public SearchView searchView;
    public MediaPlayer mediaPlayer;

    public Field [] rawFields;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RingtoneAdapter adapter;
    public ArrayList<Ringtone> ringtones;
    public ArrayList<Ringtone> favouriteRingtones;
    public FavouriteRingtoneStore favouriteStore;

    public AdView adView;
    public LinearLayout adContainer;

    @Override
    public void onBackPressed() {
        // searchView stays null until the options menu has been created, so before that, back
        // closes the screen directly.
        if(searchView == null) {
            super.onBackPressed();
        } else {
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        frameLayout = (FrameLayout) findViewById(R.id.ringtone_content_frame);

        inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.ringtone_fragment_main_ringtone, null,
                false);

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.rvRingtoneList);

        favouriteStore = new FavouriteRingtoneStore(this);
        // Load favourite list to get favourite item
        favouriteRingtones =  favouriteStore.getFavourites();

        // get all fields of the raw resource class
        rawFields = R.raw.class.getFields();
        // get Ringtone objects
        ringtones = new ArrayList<>();


        for (int i = 0; i < rawFields.length; i++) {
            try {
                Log.v("TAG", "Funny Ringtone " + rawFields[i].getName().substring(
                        rawFields[i].getName().lastIndexOf("_") + 1) + " " + rawFields[i].getName());
                // A player is created only to read the duration and is released once the Ringtone
                // is built, so no player stays open for each file.
                mediaPlayer = MediaPlayer.create(this, rawFields[i].getInt(rawFields[i]));
                // The display name is the text after the last underscore: a field named funny_7
                // becomes "Funny Ringtone 7", and a name with no underscore gives index 0 and
                // keeps the whole name. The first argument is the loop index, the position in
                // reflection order, not the sorted position.
                currentRingtone = new Ringtone(i, rawFields[i].getName(), "Funny Ringtone " + rawFields[i].getName().substring(
                        rawFields[i].getName().lastIndexOf("_") + 1), rawFields[i].getInt(
                        rawFields[i]), mediaPlayer.getDuration(), false, false);
                if(favouriteRingtones.size()>0) {
                    // indexOf relies on Ringtone.equals to match a saved favourite against the
                    // newly built entry.
                    favouriteIndex = favouriteRingtones.indexOf(currentRingtone);
                    if (favouriteIndex > -1)
                        currentRingtone.favorite = true;
                }
                ringtones.add(currentRingtone);
                mediaPlayer.release();

            } catch (IllegalAccessException e)
            {
                // An entry whose field cannot be read is skipped, and the stack trace is printed.
                e.printStackTrace();
            }
        }
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Sorting happens after all entries exist, so the adapter never sees reflection order.
        Collections.sort(ringtones, new RingtoneComparator(this));
        adapter = new RingtoneAdapter(this,ringtones);
        recyclerView.setAdapter(adapter);

        // The banner goes into bannerContainer inside rootView, under the list, and uses the same
        // placement as the favourites screen.
        adView = new AdView(this, getString(R.string.PlacementID_3), AdSize.BANNER_HEIGHT_50);
        adContainer = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
        adContainer.addView(adView);

        RingtoneAdListener adListener = new RingtoneAdListener(this);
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
        super.onDestroy();
        MediaPlayer player = adapter.mediaPlayer;
        if (player != null)
            player.reset();
    }
    public void onPause()
    {
        super.onPause();
        // Pausing, including leaving for another screen, stops the sound.
        stopPlayback();
    }

    /**
     * Stops the sound that plays, if any. Leaving the screen and each search call it, since a
     * search replaces the list that playingPosition points into.
     */
    public void stopPlayback()
    {
        // This releases the player, clears the playing row's flag, redraws, and sets
        // playingPosition to -1 to mean nothing is playing.
        if (adapter.mediaPlayer != null)
        {
            adapter.mediaPlayer.release();
            adapter.mediaPlayer = null;
            // playingPosition is an adapter position and is mapped through toDataPosition before
            // it indexes filteredRingtones; it has to be read here, before it is set to -1 below.
            adapter.filteredRingtones.get(adapter.toDataPosition(adapter.playingPosition)).playing = false;
            adapter.notifyDataSetChanged();
            adapter.playingPosition = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtone_main_page, menu);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_item_db_search_item);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Without an unlimited max width, the expanded field would not fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                stopPlayback();
                adapter.getFilter().filter(query);
                // Returning false keeps the SearchView's default behaviour for a submitted query.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                stopPlayback();
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_disclaimer) {
            startActivity(new Intent(
                    FunnyRingtoneMainActivity.this, FunnyRingtoneDisclaimerActivity.class));
            return true;
        }
        if (id == R.id.menu_item_db_search_item) {

            // Consumed here so the base class does nothing; the search item's action view handles
            // the expanding.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A marker type with no methods, which RingtoneAdapter implements.
     */
    public static interface RingtoneSelectionListener
    {

    }
}
