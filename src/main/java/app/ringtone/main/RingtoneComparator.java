/*
 * Compares ringtone titles with a Collator for the configured locale, so words are ordered as that
 * language sorts them rather than by raw character codes; FavouriteComparator inherits this.
 */
package app.ringtone.main;

import android.content.Context;

import app.ringtone.model.Ringtone;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders ringtones by title, as the user's language sorts words.
 */
public class RingtoneComparator implements Comparator<Ringtone> {

    public Collator collator;

    public RingtoneComparator(Context context) {
        // The locale is read once here, so after a language change a new comparator is needed.
        collator = Collator.getInstance(context.getResources().getConfiguration().locale);
    }

    @Override
    public int compare(Ringtone first, Ringtone second) {
        return collator.compare(first.title, second.title);
    }
}
