/*
 * Gives the favourites banner its own listener type; all behaviour comes unchanged from
 * RingtoneAdListener.
 */
package app.ringtone.main;

import com.valrono.funnyringtones.FunnyRingtoneFavouriteRingtoneActivity;

/**
 * Listens to the banner of the favourites screen, as the main list's listener does.
 */
public class FavouriteAdListener extends RingtoneAdListener {

    public FavouriteAdListener(FunnyRingtoneFavouriteRingtoneActivity activity) {
        super(activity);
    }
}
