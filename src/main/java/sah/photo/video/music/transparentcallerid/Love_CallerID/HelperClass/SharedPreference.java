package sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values by key, kept in the "SharedPreference" file: the visibility of the call screen
 * switches' on and off icons, and the position of the last tapped ringtone row.
 */
public class SharedPreference {

    public static final String INCOMING_ON_KEY = "incoming_on";
    public static final String INCOMING_OFF_KEY = "incoming_off";
    public static final String OUTGOING_ON_KEY = "outgoing_on";
    public static final String OUTGOING_OFF_KEY = "outgoing_off";
    public static final String KEY_SELECTED_POSITION = "selected_position";

    private static SharedPreference instance;

    public static SharedPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreference();
        }
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static int getValue(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    /**
     * commit writes synchronously, so the value is on disk before this returns.
     */
    public static void setValue(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }
}
