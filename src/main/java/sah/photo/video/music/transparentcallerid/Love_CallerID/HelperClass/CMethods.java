/*
 * Static call-control helpers for an activity: ending the current call through hidden telephony
 * methods found by reflection, accepting a ringing call on Android 8.0 and later, and turning a
 * phone number into a contact name. Each method fetches its system service or content resolver
 * from the context it is given, and no state is kept between calls.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class CMethods {



    public static void cutCall(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Uses the runtime class so getDeclaredMethod can find getITelephony, which is not
            // public API; setAccessible allows the invoke although the method is not public.
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm);

            // The object returned by getITelephony is searched the same way, this time for
            // endCall.
            c = Class.forName(telephonyService.getClass().getName());
            m = c.getDeclaredMethod("endCall");
            m.invoke(telephonyService);
            // Reached only when every reflective step succeeded; a missing method or a refused
            // call throws, skips this line and leaves the activity open.
            activity.finish();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("MissingPermission")
    public static void answerCall(Activity activity) {
        TelecomManager tm;
        try {
            tm = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
            // Does nothing below API 26; acceptRingingCall needs ANSWER_PHONE_CALLS, and any
            // exception, such as a SecurityException when it is missing, is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.acceptRingingCall();

            }
        } catch (Exception ignored) {
        }
    }

    public static   String INCOMING_NUMBER= "incoming_number";

    public static String getCallerName(String phone, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        String[] projections = {ContactsContract.PhoneLookup.DISPLAY_NAME};
        // the number is already part of the lookup URI, so no selection clause is passed
        Cursor cursor = context.getContentResolver().query(uri, projections, null, null, null);

        if (cursor == null) {
            return null;
        } else {
            String name = null;
            if (cursor.moveToFirst())
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Null comes back only when the provider returns no cursor; a number with no matching
            // contact gives an empty cursor, so moveToFirst fails and "Unknown" is returned.
            return name == null ? "Unknown" : name;
        }
    }


}
