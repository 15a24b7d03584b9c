/*
 * Keeps the favourite ringtones as one JSON string under a single key in a private preferences
 * file, and converts it with Gson in both directions. Each save replaces the whole stored list, so
 * changing one entry means saving the complete list.
 */
package favourites.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.ringtone.model.Ringtone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

//Store favourite ringtones as a list of Ringtone in preferences
//and load them back when used
public class FavouriteRingtoneStore
{

	public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public FavouriteRingtoneStore(Context context)
    {
        this.context = context;
        preferences = context.getSharedPreferences("Funny Ringtones",Context.MODE_PRIVATE);
        // One editor is created here and reused by every save.
        editor = preferences.edit();

    }

    public ArrayList<Ringtone> getFavourites()
    {
        ArrayList  favourites;

        String strFav = preferences.getString("favourite_ringtone","");
        Gson gsonWithBuilder = new GsonBuilder().create();
        // When nothing has been saved yet, the key is absent and the default leads to a new empty
        // list instead of parsing.
        if( strFav.equals(""))
        {
            favourites = new ArrayList<>();
        }else{
            // The TypeToken keeps the element type, so Gson builds Ringtone objects rather than
            // generic maps.
            Type arrayType = new TypeToken<ArrayList<Ringtone>>(){}.getType();
            favourites = gsonWithBuilder.fromJson(strFav, arrayType);
        }
        return favourites;
    }

    public void saveFavourites( ArrayList<Ringtone> favourites)
    {
        Gson gson;
        gson = new Gson();

        String strFav = gson.toJson(favourites);
        //Store ArrayList of Ringtone converter to Json string in preference
        editor.putString("favourite_ringtone",strFav);
        // commit writes synchronously before it returns.
        editor.commit();

    }
}
