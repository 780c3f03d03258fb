/*
 * Robolectric tests that drive the call screens as the phone would: a broadcast is sent, the main
 * looper idles so the receiver runs, and the activity it started is built from the recorded
 * intent. setUp registers a fake contacts provider, grants the phone-state and contacts
 * permissions and builds the settings screen once, in that order, before any screen opens. The
 * camera screens are also opened directly with a fixed number. Private camera and timer state is
 * read through reflection, and a shadow that swaps in a failing Camera.open() checks that the
 * screens still open without a preview.
 */
package sah.photo.video.music.transparentcallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Incoming_Call_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Incoming_Call_Preview_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Outgoing_Call_Preview_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.CameraPreview;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Main_Screen_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Outgoing_Call_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.CMethods;

/**
 * The call screens, started from the broadcasts as a phone starts them: incoming and outgoing.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    /** The host's contacts for these tests: 5551234 is Alice, every other number is unknown. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework that the provider loaded; it has nothing to set
            // up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row's one value goes in the projection's first column, and MatrixCursor.addRow
            // requires the row length to match the projection, so this fits a one-column query.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the URI's last path segment is matched, and selection and args are ignored; any
            // number but 5551234 gets an empty cursor, which the outgoing test expects the screen
            // to show as Unknown.
            if ("5551234".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Alice"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing and report no rows; none of the tests writes
            // contacts.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A camera that another app holds: opening it fails, as on a phone. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open() call throws, so a screen has no camera to show; the busy-camera test
            // expects each screen to be created anyway.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * The four screens that open the camera for a preview; the busy-camera and release tests loop
     * over all of them.
     */
    private static final Class<?>[] CAMERA_SCREENS = {Incoming_Call_Activity.class, Outgoing_Call_Activity.class,
            Incoming_Call_Preview_Activity.class, Outgoing_Call_Preview_Activity.class};

    /**
     * Skips the broadcast and builds the screen with 5551234 as its number; setup() takes it
     * through create, start, resume and visible.
     */
    private static ActivityController<? extends Activity> open(Class<?> screen) {
        Intent intent = new Intent().putExtra(CMethods.INCOMING_NUMBER, "5551234");
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

    @Before
    public void setUp() {
        // Registering under ContactsContract.AUTHORITY sends the screens' contact queries to
        // Contacts above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The grants are in place before any screen is built, so the screens' permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // The settings screen stores the theme's icons that the call screens show.
        Robolectric.buildActivity(Main_Screen_Activity.class).setup();
    }

    /** Sends the broadcast and returns the screen that its receiver started, created. */
    private <T extends Activity> T screenStartedBy(Intent broadcast, Class<T> screen, String number) {
        app.sendBroadcast(broadcast);
        // The broadcast is queued on the main looper, and idling runs the receiver, so the started
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means no receiver started anything, and the next line would throw.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(number, started.getStringExtra(CMethods.INCOMING_NUMBER));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building from the started intent hands the screen the receiver's extras, just as the
        // platform would.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean running(Chronometer timer) throws Exception {
        // Chronometer has no public getter for whether start() was called, so its private flag is
        // read.
        Field started = Chronometer.class.getDeclaredField("mStarted");
        started.setAccessible(true);
        return started.getBoolean(timer);
    }

    private Intent ringing() {
        // The shadow's call state is set first, so a screen that reads or listens for the state
        // sees ringing; the intent carries the state and number that the phone broadcasts.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234");
    }

    @Test
    public void ringingOpensTheIncomingScreenAndReceiveAnswers() throws Exception {
        Incoming_Call_Activity screen = screenStartedBy(ringing(), Incoming_Call_Activity.class, "5551234");
        assertEquals("5551234", text(screen, R.id.contactnumber));
        // The number comes through the receiver unchanged, and the fake provider maps 5551234 to
        // Alice.
        assertEquals("Alice", text(screen, R.id.contactname));
        // The icons are the ones that setUp's settings screen stored.
        assertNotNull(((ImageView) screen.findViewById(R.id.receive)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.decline)).getDrawable());

        // The camera preview runs on the preview's surface.
        CameraPreview preview = (CameraPreview) ((ViewGroup) screen.findViewById(R.id.rl_video_no_fullscreen)).getChildAt(0);
        // The fake holder never makes a real surface, so each registered callback is told by hand
        // that the surface exists; this is where CameraPreview starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is private to the screen, so reflection fetches it to check its shadow.
        Field opened = Incoming_Call_Activity.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(screen);
        assertTrue(shadowOf(camera).isPreviewing());
        // The preview must be drawn on this holder, not on some other surface.
        assertEquals(preview.getHolder(), shadowOf(camera).getPreviewDisplay());

        // Answering starts the outgoing screen with the same number and finishes this one.
        screen.findViewById(R.id.receive).performClick();
        Intent answered = shadowOf(screen).getNextStartedActivity();
        assertEquals(Outgoing_Call_Activity.class.getName(), answered.getComponent().getClassName());
        assertEquals("5551234", answered.getStringExtra(CMethods.INCOMING_NUMBER));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingScreenClosesWhenTheCallGoesIdle() {
        Incoming_Call_Activity screen = screenStartedBy(ringing(), Incoming_Call_Activity.class, "5551234");
        assertFalse(screen.isFinishing());
        // No looper idle follows the change, so the screen has to finish from within its
        // phone-state callback.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void outgoingCallOpensTheCallScreenWithItsControls() throws Exception {
        // The call is off-hook before the broadcast, as it is once a call is placed.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // 5559876 has no row in Contacts, so the screen falls back to Unknown.
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5559876");
        Outgoing_Call_Activity screen = screenStartedBy(call, Outgoing_Call_Activity.class, "5559876");
        assertEquals("5559876", text(screen, R.id.contactnumber));
        assertEquals("Unknown", text(screen, R.id.contactname));
        Chronometer timer = screen.findViewById(R.id.duration);
        // The call timer is running as soon as the screen is set up.
        assertTrue(running(timer));

        AudioManager audio = app.getSystemService(AudioManager.class);
        ImageView mute = screen.findViewById(R.id.imgbtn_mute);
        // Each click flips the microphone mute and swaps the icon: the first click mutes and shows
        // ic_mute_off, and the second unmutes and shows ic_mute again.
        mute.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        ImageView speaker = screen.findViewById(R.id.imgbtn_speaker);
        // The speaker button toggles the same way: the first click turns the speaker on and shows
        // ic_speaker_off, and the second turns it off and shows ic_speaker.
        speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speaker_off, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speaker, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.imgbtn_keypad).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.imgbtn_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // That type is the phone-number list type, so the picker offers numbers, not whole
        // contacts.
        assertEquals("vnd.android.cursor.dir/phone_v2", pick.getType());

        // Ending the call stops the timer at once, but the screen finishes only when the call
        // state goes idle.
        screen.findViewById(R.id.endcall).performClick();
        assertFalse(running(timer));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void screensOpenWithoutThePreviewWhenTheCameraIsBusy() {
        for (Class<?> screen : CAMERA_SCREENS) {
            Activity activity = open(screen).get();
            // An empty container shows that no preview view was added for the camera that could
            // not be opened.
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rl_video_no_fullscreen)).getChildCount());
        }
    }

    @Test
    public void leavingAScreenReleasesItsCameraAndCallListener() throws Exception {
        // The telephony shadow is shared by every pass, so each screen's destroy must leave it at
        // LISTEN_NONE on its own.
        for (Class<?> screen : CAMERA_SCREENS) {
            ActivityController<? extends Activity> controller = open(screen);
            Field opened = screen.getDeclaredField("mCamera");
            opened.setAccessible(true);
            Camera camera = (Camera) opened.get(controller.get());
            // Leaving the screen goes through pause, stop and destroy in lifecycle order; the
            // camera must be released and the call listener removed by the end.
            controller.pause().stop().destroy();
            assertTrue(shadowOf(camera).isReleased());
            assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
        }
    }
}
