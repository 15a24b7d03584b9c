/*
 * One ringtone: raw resource, title and length, plus playing and favourite flags the list flips in
 * place. It is Serializable so it can travel in an Intent.
 */
package app.ringtone.model;

import java.io.Serializable;

/**
 *  RingtoneModel class
 */

public class Ringtone implements Serializable {

    public int id;
    public String path;
    public String title;
    public int resId;
    public long durationMillis;
    public boolean playing;
    public boolean favorite;

    public Ringtone(int id, String path, String title, int resId, long durationMillis, boolean playing, boolean favorite) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.resId = resId;
        this.durationMillis = durationMillis;
        this.playing = playing;
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object obj) {
        /**used to identify object from the list*/
        if (this == obj)
            return true;

        // getClass keeps subclasses unequal; after that only the id decides, whatever the title or
        // flags, so lists can find an entry by id.
        if (obj == null || obj.getClass() != Ringtone.class)
            return false;

        Ringtone ringtone = (Ringtone) obj;
        return (this.id == ringtone.id);
    }
}
