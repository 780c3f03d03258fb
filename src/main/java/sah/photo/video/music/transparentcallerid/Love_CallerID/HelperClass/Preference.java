/*
 * Process-wide singleton holding an image position that loadPref reads from, and savePref writes
 * to, the private "myPrefs" preferences file.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    static Preference instance=new Preference();
     public int imageposition=0;
     SharedPreferences.Editor editor;


    public static Preference getInstance()
    {
        return instance;
    }

    public void loadPref(Context context)
    {
        // When no value is stored, the current in-memory value, 0 at start, is kept.
        imageposition=context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("imageposition",imageposition);


    }

    public boolean savePref(Context context)
    {
        editor=context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();

        editor.putInt("imageposition",imageposition);

        // commit writes synchronously and returns true only when the value was stored.
        return editor.commit();

    }

}
