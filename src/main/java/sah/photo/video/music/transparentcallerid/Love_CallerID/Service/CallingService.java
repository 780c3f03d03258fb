package sah.photo.video.music.transparentcallerid.Love_CallerID.Service;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener. Once the user enables it, Incoming_Call_Activity may read the active
 * media sessions through it to answer a call; it needs no callbacks of its own.
 */
public class CallingService extends NotificationListenerService {
}
