/*
 * Starts the outgoing call screen for the broadcast it receives and passes the dialled number on
 * under the same extra key that the incoming path uses.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Outgoing_Call_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.CMethods;

/**
 * New-outgoing-call receiver: opens the outgoing call screen with the dialled number.
 * Main_Screen_Activity enables and disables it.
 */
public class OutgoingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent screen = new Intent(context, Outgoing_Call_Activity.class);
        // A receiver's context is not an activity, so starting a screen from it needs the new-task
        // flag.
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the broadcast has no number extra, the screen gets null here.
        screen.putExtra(CMethods.INCOMING_NUMBER, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        context.startActivity(screen);
    }
}
