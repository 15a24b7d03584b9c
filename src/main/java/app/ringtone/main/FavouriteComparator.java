/*
 * Reuses RingtoneComparator's locale collation of titles unchanged, under a type for favourites.
 */
package app.ringtone.main;

import android.content.Context;

/**
 * Orders favourite ringtones by title, as the main list does.
 */
public class FavouriteComparator extends RingtoneComparator {

    public FavouriteComparator(Context context) {
        super(context);
    }
}
