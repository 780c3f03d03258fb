package sah.photo.video.music.transparentcallerid.Love_CallerID.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Incoming_Call_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.CMethods;

/**
 * Phone-state receiver: when the phone rings it opens the incoming call screen with the caller's
 * number. Main_Screen_Activity enables and disables it.
 */
public class IncomingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            Intent screen = new Intent(context, Incoming_Call_Activity.class);
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            screen.putExtra(CMethods.INCOMING_NUMBER, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            context.startActivity(screen);
        }
    }
}
