/*
 * Shows ringtones in a RecyclerView with an ad row inserted at a fixed interval, plays a tapped
 * ringtone, toggles favourites and opens a detail screen. getItemCount, getItemViewType and
 * toDataPosition share adInterval to map list rows to indices in filteredRingtones, which
 * RingtoneFilter replaces on each search. Playback state is split between mediaPlayer,
 * playingPosition and each Ringtone's playing flag, and binding reads that flag to pick the play
 * or pause icon. Song-row taps are counted across all rows, and every ninth tap loads an
 * interstitial instead of playing. Favourite changes are saved to FavouriteRingtoneStore at once.
 */
package app.ringtone.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.valrono.funnyringtones.FunnyRingtoneMainActivity;
import com.valrono.funnyringtones.FunnyRingtoneRingtoneDetailActivity;
import com.valrono.funnyringtones.R;

import app.ringtone.model.Ringtone;
import favourites.storage.FavouriteRingtoneStore;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for RecyclerView
 */

public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FunnyRingtoneMainActivity.RingtoneSelectionListener, Filterable {
    public FunnyRingtoneMainActivity activity;
    /**
     * Unfiltered list that RingtoneFilter searches; filtered results hold the same Ringtone
     * objects, so flag changes made through one list show in the other.
     */
    public ArrayList<Ringtone> ringtones;
    /**
     * Rows actually shown; starts as the same list object as ringtones and is replaced whole by
     * RingtoneFilter.publishResults.
     */
    public ArrayList<Ringtone> filteredRingtones;
    /**
     * Adapter position, ad rows included, of the row now playing, or -1 when nothing plays.
     */
    public int playingPosition = -1;
    /**
     * The one active player; the old one is released before another is created or when playback
     * stops.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Favourite ringtones loaded from the store; the whole list is saved again after each toggle.
     */
    public ArrayList<Ringtone> favorites;
    public FavouriteRingtoneStore favoritesStore;
    /**
     * Overwritten on every song bind, so it holds the duration of the last bound row, not of the
     * playing one.
     */
    public long currentDuration;
    public InterstitialAd interstitialAd;
    /**
     * Song-row taps since the last interstitial; a tap that finds 8 here loads an ad instead of
     * playing.
     */
    public int clickCount = 0;
    /**
     * View type for ringtone rows; ad rows use the literal 0.
     */
    public int songViewType = 1;
    /**
     * A row whose position plus one is a multiple of this is an ad row, so with 9 every ninth row
     * is an ad.
     */
    public int adInterval = 9;

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public TextView titleView;
        public TextView durationView;
        public ImageView playButton;
        public ImageView favoriteButton;
        public ImageView detailButton;

        /**
         * Looks up the row's views once so each bind can reuse them; the ids must exist in the
         * list_item_song layout.
         */
        public SongViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            durationView = (TextView) view.findViewById(R.id.duration);
            playButton = (ImageView) view.findViewById(R.id.play_button);
            favoriteButton = (ImageView) view.findViewById(R.id.favorite_button);
            detailButton = (ImageView) view.findViewById(R.id.detail_button);
            container = (ConstraintLayout) view.findViewById(R.id.container);
        }
    }

    /**
     * filteredRingtones starts as the very same list as ringtones, so every ringtone is shown
     * until a search runs.
     */
    public RingtoneAdapter(FunnyRingtoneMainActivity activity, ArrayList<Ringtone> ringtones) {
        this.activity = activity;
        this.ringtones = ringtones;
        this.filteredRingtones = ringtones;
        favoritesStore = new FavouriteRingtoneStore(activity);
        favorites = favoritesStore.getFavourites();
    }

    /**
     * Get number of items, including the ad rows
     */
    @Override
    public int getItemCount() {
        int adsSize = 0;
        // An ad row follows every adInterval - 1 ringtones, unless it would be the last row. With
        // 20 ringtones and an interval of 9 this adds 2 ad rows, 22 rows in all; nine ringtones
        // get one and eight or fewer get none.
        if (filteredRingtones.size() > 0 && adInterval > 0) {
            if (filteredRingtones.size() >= adInterval) {
                adsSize = (filteredRingtones.size() - 1) / (adInterval - 1);
            }
        }
        return filteredRingtones.size() + adsSize;
    }

    /**
     * Determining the view type for the position
     */
    @Override
    public int getItemViewType(int position) {
        Log.v("TAG", "getItemViewType" + position % adInterval + " " + position);
        // Position 0 is never an ad. With adInterval 9, positions 8, 17 and 26 are ad rows because
        // 9, 18 and 27 are multiples of 9.
        if (position > 0) {
            if ((position + 1) % adInterval == 0) {
                return 0; // AD ITEM
            }
        }
        return songViewType; // SONG ITEM
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 0 matches the ad rows from getItemViewType; any other type inflates a song row.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_ad, parent, false);
            return new AdViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_song, parent, false);
            return new RingtoneAdapter.SongViewHolder(itemView);
        }
    }


    /**
     * Replace the contents of a view
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Log.v("TAG", "listPosition" + " " + position + " " + getItemViewType(position));
        // Song rows read their Ringtone through toDataPosition; ad rows get no binding beyond
        // their holder.
        if (getItemViewType(position) == songViewType) {
            /**Initializing SongViewHolder */
            final RingtoneAdapter.SongViewHolder vh = (RingtoneAdapter.SongViewHolder) holder;
            vh.titleView.setText(filteredRingtones.get(toDataPosition(position)).title);
            // The whole minutes are taken back out as seconds to leave the remainder: 65000 ms
            // gives 1 minute and 65 - 60 = 5 seconds, shown as 01:05.
            long millis = currentDuration = filteredRingtones.get(toDataPosition(position)).durationMillis;
            String duration = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );
            vh.durationView.setText("" + duration);

            // Every tap on a song row counts toward the interstitial; the tap that finds
            // clickCount at 8 only loads the ad and leaves playback as it was.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCount == 8) {
                        // A new ad object is built for each showing, using the placement id from
                        // the FACEBOOK_INTER string resource.
                        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.FACEBOOK_INTER));
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                                Log.e("TAG", "Interstitial ad displayed.");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                Log.e("TAG", "Interstitial ad dismissed.");

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                            }

                            // The ad is shown as soon as loading succeeds; a failed load only logs
                            // in onError and nothing is shown.
                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                                // Show the ad
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                                Log.d("TAG", "Interstitial ad clicked!");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Log.d("TAG", "Interstitial ad impression logged!");
                            }
                        };

                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

                        // Resetting here means the next eight taps play normally and the ninth
                        // triggers an ad again.
                        clickCount = 0;

                    } else {
                        clickCount++;

                        // position is the adapter position this row was bound at, so it compares
                        // directly with playingPosition.
                        if (playingPosition != position) {
                            // The other row is stopped first so only one player exists and only
                            // one row shows the pause icon.
                            if (playingPosition > -1) {
                                mediaPlayer.release();
                                filteredRingtones.get(toDataPosition(playingPosition)).playing = false;
                                notifyDataSetChanged();
                            }
                            int resId = filteredRingtones.get(toDataPosition(position)).resId;
                            // MediaPlayer.create prepares the player from the raw resource, which
                            // is why start can be called straight away.
                            mediaPlayer = MediaPlayer.create(activity, resId);
                            mediaPlayer.start();

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // When the clip ends, the player is released and the row named
                                    // by playingPosition at that moment is reset, then every row
                                    // is redrawn with the play icon.
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                        filteredRingtones.get(toDataPosition(playingPosition)).playing = false;
                                        playingPosition = -1;
                                        notifyDataSetChanged();
                                    }

                                }
                            });
                            // The icon is set on this holder directly so it changes without
                            // waiting for a rebind.
                            vh.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.pause_button));
                            filteredRingtones.get(toDataPosition(position)).playing = true;
                            playingPosition = position;
                        } else {
                            /**stop the media player on second click */
                            mediaPlayer.release();
                            // Tapping the playing row again stops it; clearing the field and
                            // playingPosition means the next tap on any row starts a new player.
                            mediaPlayer = null;
                            filteredRingtones.get(toDataPosition(position)).playing = false;
                            notifyDataSetChanged();
                            playingPosition = -1;
                        }
                    }
                }
            });
            // Icons follow the Ringtone flags rather than playingPosition, so recycled views show
            // the right state after notifyDataSetChanged.
            if (filteredRingtones.get(toDataPosition(position)).playing) {
                vh.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.pause_button));
            } else {
                vh.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_button));
            }
            if (filteredRingtones.get(toDataPosition(position)).favorite) {
                vh.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.favorite_full_button));
            } else {
                vh.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.favorite_empty_button));
            }
            vh.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filteredRingtones.get(toDataPosition(position)).favorite) {
                        filteredRingtones.get(toDataPosition(position)).favorite = false;
                        // indexOf relies on Ringtone.equals, which compares only ids, so the entry
                        // is found even when the stored list holds a different object with the
                        // same id.
                        int ringtoneIndex =
                                favorites.indexOf(filteredRingtones
                                        .get(toDataPosition(position)));

                        favorites.remove(ringtoneIndex);
                    } else {
                        filteredRingtones.get(toDataPosition(position)).favorite = true;
                        favorites.add(filteredRingtones.get(toDataPosition(position)));
                    }
                    // The whole list is written on each toggle, then every row is rebound so the
                    // heart icon updates.
                    favoritesStore.saveFavourites(favorites);
                    notifyDataSetChanged();
                }
            });
            vh.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FunnyRingtoneRingtoneDetailActivity.class);
                    // Ringtone is Serializable, so the object itself is handed to the detail
                    // screen under the key selectedRingtone.
                    intent.putExtra("selectedRingtone", filteredRingtones.get(toDataPosition(position)));
                    activity.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == 0) {
            /**Initializing AdViewHolder */
            AdViewHolder vh = (RingtoneAdapter.AdViewHolder) holder;

        }
    }

    /**
     * Maps an adapter position to an index in the ringtone list, skipping the ad rows
     */
    public final int toDataPosition(int position) {
        // Subtracts one for each ad row before the position: with adInterval 9, position 18 minus
        // 18 / 9 = 2 gives index 16. Below adInterval the division is 0 anyway. Only song
        // positions give their own index; ad position 8 maps to 8, the index shown at position 9.
        return (position < adInterval ? position : position - (position / adInterval));
    }

    /**
     * Implement filter to filter songs
     */
    @Override
    public Filter getFilter() {
        // A fresh filter on each call; it searches ringtones and swaps filteredRingtones in when
        // results are published.
        return new RingtoneFilter(this);
    }

    /**
     * Provide reference to the view for each data item
     */

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wraps an inflated list_item_ad row; onBindViewHolder fills nothing in it.
         */
        public AdViewHolder(View view) {
            super(view);

            NativeAdLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);

        }
    }
}
