/*
 * Shows the saved favourite ringtones in a RecyclerView, reusing the main list's SongViewHolder
 * and row layout. A row tap plays its sound through one shared MediaPlayer, tracked by player and
 * playingIndex. stopPlayback is the one place that releases the player and clears the row's
 * playing flag. The heart removes a favourite from the lists and writes the remaining list back
 * through FavouriteRingtoneStore. FavouriteFilter swaps filteredRingtones for a subset matched by
 * title, stopping playback first so playingIndex never points into a replaced list.
 */
package app.ringtone.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.valrono.funnyringtones.FunnyRingtoneFavouriteRingtoneActivity;
import com.valrono.funnyringtones.FunnyRingtoneRingtoneDetailActivity;
import com.valrono.funnyringtones.R;

import app.ringtone.model.Ringtone;
import favourites.storage.FavouriteRingtoneStore;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for the favourites list. It has no ad rows, so an adapter position is an index into
 * filteredRingtones.
 */
public class FavouriteRingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.SongViewHolder> implements FunnyRingtoneFavouriteRingtoneActivity.RingtoneSelectionListener {
    public FunnyRingtoneFavouriteRingtoneActivity activity;
    /**
     * The full favourites list; it is what the store saves and what the filter searches.
     */
    public ArrayList<Ringtone> ringtones;
    /**
     * Starts as the same list object as ringtones; only a filter result replaces it with a
     * separate list.
     */
    public ArrayList<Ringtone> filteredRingtones;
    /**
     * Index in filteredRingtones of the ringtone that plays, or -1 when nothing plays.
     */
    public int playingIndex = -1;
    /**
     * Set when a row starts playing and nulled by stopPlayback; while it is set, playingIndex must
     * name a row of filteredRingtones.
     */
    public MediaPlayer player;
    public FavouriteRingtoneStore favouritesStore;

    public FavouriteRingtoneAdapter(FunnyRingtoneFavouriteRingtoneActivity activity, ArrayList<Ringtone> ringtones) {
        this.activity = activity;
        this.ringtones = ringtones;
        this.filteredRingtones = ringtones;
        favouritesStore = new FavouriteRingtoneStore(activity);
    }

    @Override
    public int getItemCount() {
        return filteredRingtones.size();
    }

    @Override
    public RingtoneAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_song, parent, false);
        return new RingtoneAdapter.SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RingtoneAdapter.SongViewHolder vh, final int position) {
        final Ringtone ringtone = filteredRingtones.get(position);
        vh.titleView.setText(ringtone.title);
        // Example: 2500 ms gives 0 minutes and 2 seconds, shown as 00:02; the seconds are
        // truncated, not rounded.
        long millis = ringtone.durationMillis;
        vh.durationView.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60));
        // The icon follows the ringtone's playing flag, so a notifyDataSetChanged after any play
        // or stop redraws every row's icon.
        vh.playButton.setImageDrawable(activity.getResources().getDrawable(
                ringtone.playing ? R.drawable.pause_button : R.drawable.play_button));
        // Every row here is a favourite, so the heart is always drawn full.
        vh.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.favorite_full_button));

        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the playing row only stops it; a tap on another row switches.
                boolean wasPlaying = playingIndex == position;
                // stopPlayback resets playingIndex to -1, which is why wasPlaying is read before
                // it; read afterwards, every tap would look like a tap on a new row.
                stopPlayback();
                if (!wasPlaying) {
                    // Each play gets a new player. The completion listener sends a natural end
                    // through stopPlayback, so the player is released and the icon returns to
                    // play.
                    player = MediaPlayer.create(activity, ringtone.resId);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayback();
                        }
                    });
                    player.start();
                    ringtone.playing = true;
                    playingIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        vh.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Un-favouriting removes the row from both lists and from the stored favourites.
                stopPlayback();
                // Playback was stopped just before this, while playingIndex still matched the list
                // that this removal shifts.
                ringtones.remove(ringtone);
                filteredRingtones.remove(ringtone);
                // Saves the full list, not the filtered view, so favourites hidden by a search
                // stay stored.
                favouritesStore.saveFavourites(ringtones);
                notifyDataSetChanged();
            }
        });
        vh.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FunnyRingtoneRingtoneDetailActivity.class);
                // The ringtone goes in as a Serializable extra under the key selectedRingtone.
                intent.putExtra("selectedRingtone", ringtone);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Stops the ringtone that plays, if any, and returns its row to the play icon
     */
    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
            // playingIndex is used before it is reset; if it were -1 here the get would throw, so
            // it must still match the player.
            filteredRingtones.get(playingIndex).playing = false;
            playingIndex = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Filters the favourites by title, ignoring case; an empty query keeps them all. Playback
     * stops first, since playingIndex points into the list that is replaced.
     */
    public class FavouriteFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and the titles are lower-cased, so "ringtone 1" matches Funny
            // Ringtone 1 and Funny Ringtone 10 but not Funny Ringtone 2. An empty query is
            // contained in every title.
            String query = constraint.toString().toLowerCase();
            ArrayList<Ringtone> filteredList = new ArrayList<>();
            // Always searches the full list, so widening a query brings back rows that a narrower
            // query hid.
            for (Ringtone ringtone : ringtones) {
                if (ringtone.title.toLowerCase().contains(query)) {
                    filteredList.add(ringtone);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread after performFiltering has finished on a worker
            // thread, so the list is swapped on the thread where the RecyclerView reads it.
            stopPlayback();
            filteredRingtones = (ArrayList<Ringtone>) results.values;
            notifyDataSetChanged();
        }
    }
}
