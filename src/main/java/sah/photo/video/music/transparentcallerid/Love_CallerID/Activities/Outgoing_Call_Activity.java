/*
 * Shows an in-call screen for an outgoing number, with a live camera preview behind the number and
 * caller name, a running call timer, and buttons for mute, speaker, dialer, contact picker and
 * ending the call. onCreate reads the number from the launching intent, binds the views, opens the
 * camera and the database, wires the buttons, and registers a call-state listener that closes the
 * screen when the phone goes idle. onResume then fills in the number and name, looks up a contact
 * photo through the database, and starts the timer. onDestroy unregisters the listener, releases
 * the camera and closes the database, so the database must stay open from onCreate through
 * onResume.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import sah.photo.video.music.transparentcallerid.Love_CallerID.CameraPreview;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.CMethods;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.DBHelper;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.Preference;
import sah.photo.video.music.transparentcallerid.R;

/**
 * One onClick serves every button, choosing the action by view id; clicks on the add-call and
 * FaceTime buttons match no case and do nothing.
 */
public class Outgoing_Call_Activity extends Activity implements View.OnClickListener
{
    /**
     * Null when the camera could not be opened; otherwise this activity owns it until onDestroy
     * releases it.
     */
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private FrameLayout rl_video_no_fullscreen;
    /**
     * CONTROL BUTTONS REFERENCE VARIABLES.
     */
    private ImageButton mMute, mKeypad, mSpeaker, mAddCall, mFaceTime, mContact;
    /**
     * REFERENCE VARIABLE FOR ENDCALL.
     */
    private ImageView mEndCall;
    private Chronometer mCallDuration;
    /**
     * ROOT LAYOUT REFERENCE VARIABLE.
     */
    public static FrameLayout rootLayout;
    /**
     * CONTACT NUMBER AND CONTACT NAME REFERENCE VARIABLE.
     */
    private TextView mContactNumber, mContactName;
    /**
     * DATABASE HELPER.
     */
    private DBHelper mDBHelper;
    /**
     * GETTING INCOMING NUMBER.
     */
    String incomingNumber;
    private SharedPreferences sharedPreferences;
    /**
     * Kept in a field so that onDestroy can unregister the same listener instance that onCreate
     * registered.
     */
    private PhoneStateListener phoneStateListener;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default window transition with the do_not_move animation for both entering
        // and leaving.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_outgoing_call);

        // Preferences are loaded before any view is set up.
        Preference.getInstance().loadPref(getApplicationContext());

        // getExtras() returns null for an intent with no extras, so such an intent makes this line
        // throw and the screen never opens.
        incomingNumber = getIntent().getExtras().getString(CMethods.INCOMING_NUMBER);

        // findViews must run before setOnClickListener, because it assigns the buttons that
        // method wires up.
        findViews(Outgoing_Call_Activity.this);

        // Opened here because onResume queries it for the photo; onDestroy closes it.
        mDBHelper = new DBHelper(Outgoing_Call_Activity.this);
        mDBHelper.open();

        setOnClickListener();

        // These flags turn the screen on, show the activity over the lock screen, keep the screen
        // on and dismiss the keyguard, so the call screen stays visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Only on a fresh start, not on recreation from saved state, is the root made visible and
        // a one-shot layout listener attached.
        if (savedInstanceState == null)
        {
            rootLayout.setVisibility(View.VISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive())
            {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout()
                    {
                        // The callback only removes itself after the first layout pass. Before
                        // Jelly Bean only the older removeGlobalOnLayoutListener method exists,
                        // which is why the API level is checked.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        {
                            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else
                        {
                            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }

        // Any exception while creating or registering the listener is swallowed, and the screen
        // then runs without call-state tracking.
        try
        {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber)
                {
                    switch (state)
                    {
                        case TelephonyManager.CALL_STATE_RINGING:
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:

                            break;
                        // The idle state means no call is active, and the screen then closes
                        // itself; ringing and off-hook leave it open.
                        case TelephonyManager.CALL_STATE_IDLE:
                            finish();
                            break;
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null)
            {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e)
        {

        }


    }

    /**
     * Binds every view from the given activity and opens the camera, attaching its preview when
     * one is available. It must run before setOnClickListener and before onResume, which use the
     * fields it assigns.
     */
    private void findViews(Outgoing_Call_Activity outgoing_call_Activity)
    {

        rootLayout = outgoing_call_Activity.findViewById(R.id.contactpicture);

        rl_video_no_fullscreen = outgoing_call_Activity.findViewById(R.id.rl_video_no_fullscreen);

        mCamera = getCameraInstance();
        // A busy or refused camera gives null, and the screen then shows no preview.
        if (mCamera != null)
        {
            // Rotates the preview image 90 degrees clockwise before the preview view is built
            // around the camera.
            mCamera.setDisplayOrientation(90);
            mCameraPreview = new CameraPreview(Outgoing_Call_Activity.this, mCamera);
            rl_video_no_fullscreen.addView(mCameraPreview);
        }

        mContactName = outgoing_call_Activity.findViewById(R.id.contactname);
        mContactNumber = outgoing_call_Activity.findViewById(R.id.contactnumber);
        mMute = outgoing_call_Activity.findViewById(R.id.imgbtn_mute);
        mKeypad = outgoing_call_Activity.findViewById(R.id.imgbtn_keypad);
        mSpeaker = outgoing_call_Activity.findViewById(R.id.imgbtn_speaker);
        mAddCall = outgoing_call_Activity.findViewById(R.id.imgbtn_addcall);
        mFaceTime = outgoing_call_Activity.findViewById(R.id.imgbtn_facetime);
        mContact = outgoing_call_Activity.findViewById(R.id.imgbtn_contact);
        mEndCall = outgoing_call_Activity.findViewById(R.id.endcall);
        // The reject icon is stored as a URI string under "RejectIcon" in the "CallingTheme" file.
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);
        // The end-call icon follows whichever theme last stored RejectIcon; the preview activity
        // reads the same key.
        mEndCall.setImageURI(Uri.parse(sharedPreferences.getString("RejectIcon", "")));
        mCallDuration = outgoing_call_Activity.findViewById(R.id.duration);
    }

    /**
     * Camera.open() with no argument opens the first back-facing camera. Any failure, such as the
     * camera being in use or permission being denied, is caught here.
     */
    private Camera getCameraInstance()
    {
        Camera camera = null;
        try
        {
            camera = Camera.open();
        } catch (Exception e)
        {
        }
        return camera; // returns null if camera is unavailable
    }

    /**
     * SETTING ON CLICK LISTENER.
     */
    private void setOnClickListener()
    {

        // All seven views use this activity as their listener, and onClick dispatches on the view
        // id.
        mEndCall.setOnClickListener(this);
        mMute.setOnClickListener(this);
        mKeypad.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        mAddCall.setOnClickListener(this);
        mFaceTime.setOnClickListener(this);
        mContact.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.imgbtn_mute:
                try
                {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Reads the current microphone mute state and flips it, putting the audio mode
                    // into MODE_IN_CALL each time. ic_mute shows while the mic is live and
                    // ic_mute_off while it is muted; if an exception is thrown, the icon is left
                    // as it was.
                    if (audioManager.isMicrophoneMute())
                    {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setMicrophoneMute(false);
                        mMute.setImageResource(R.drawable.ic_mute);
                    } else
                    {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setMicrophoneMute(true);
                        mMute.setImageResource(R.drawable.ic_mute_off);
                    }
                } catch (Exception e)
                {

                }

                break;
            case R.id.imgbtn_keypad:
                try
                {
                    // ACTION_DIAL with no data opens the dialer with an empty number; if no
                    // activity can handle it, the exception is swallowed.
                    Intent keypad = new Intent(Intent.ACTION_DIAL);
                    startActivity(keypad);
                } catch (Exception e)
                {

                }
                break;
            case R.id.imgbtn_speaker:
                try
                {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Toggles the speakerphone the same way as mute. When turning it on, the icon
                    // changes only if the system then reports the speaker as on.
                    if (audioManager.isSpeakerphoneOn())
                    {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(false);
                        mSpeaker.setImageResource(R.drawable.ic_speaker);
                    } else
                    {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(true);
                        if (audioManager.isSpeakerphoneOn())
                        {
                            mSpeaker.setImageResource(R.drawable.ic_speaker_off);
                        }
                    }
                } catch (Exception e)
                {

                }

                break;


            case R.id.imgbtn_contact:
                try
                {
                    // Opens a picker over phone-number entries. It is started with startActivity,
                    // so the chosen contact is never returned to this screen.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivity(intent);
                } catch (Exception e)
                {

                }
                break;
            case R.id.endcall:
                try
                {
                    // The timer stops before the call is handed to CMethods.cutCall. This handler
                    // does not call finish(); the screen closes through the listener's idle case.
                    mCallDuration.stop();
                    CMethods.cutCall(Outgoing_Call_Activity.this);
                } catch (Exception e)
                {

                }
                break;
        }
    }

    /**
     * CIRCULAR REVEAL ANIMATION HERE.
     */
    private void circularRevealActivity()
    {


        int cx = rootLayout.getLeft();
        int cy = rootLayout.getBottom();
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        Animator circularReveal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    cx,
                    cy,
                    0,
                    finalRadius);
        }
        circularReveal.setDuration(1000);

        // make the view visible and start the animation
        rootLayout.setVisibility(View.VISIBLE);

        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        circularReveal.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The number is shown exactly as it was received; the name comes from
        // CMethods.getCallerName, which is called again below for the photo lookup.
        mContactNumber.setText(incomingNumber);
        mContactName.setText(CMethods.getCallerName(incomingNumber, Outgoing_Call_Activity.this));

        // The photo is looked up by the caller name rather than by the number; a null result skips
        // the check below.
        String uri = mDBHelper.getContactPhotoUri(CMethods.getCallerName(incomingNumber, Outgoing_Call_Activity.this));

        if (uri != null) {
            try {
                // The stream is opened only to test that the photo can be read, and closed again. A
                // missing file is only logged.
                getContentResolver().openInputStream(Uri.parse(uri)).close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // start() leaves the chronometer's base unchanged, so after a pause and resume it keeps
        // counting from the same base. The "%s" format shows only the elapsed time.
        mCallDuration.start();
        mCallDuration.setFormat("%s");



    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A finished screen stops listening to calls, and lets the camera and database go.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null)
        {
            // LISTEN_NONE removes every callback of this listener, so a late idle state no longer
            // calls finish() on a destroyed activity.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mCamera != null)
        {
            mCamera.release();
        }
        // Closes the database opened in onCreate.
        mDBHelper.close();
    }

}
