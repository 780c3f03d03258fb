/*
 * Full-screen incoming-call screen that draws the live camera preview behind the caller's details.
 * onCreate reads the number from the launching intent and sets up the views. It loads the answer
 * and reject icons stored by the theme screen and puts a camera preview in a frame. It then
 * registers a call-state listener: ringing lets the window show over the lock screen and turn the
 * screen on. Off-hook and idle both turn the torch off, and idle also closes the screen. Tapping
 * answer turns the torch off and answers by a method chosen per API level, then opens
 * Outgoing_Call_Activity with the same number. Tapping decline ends the call through CMethods.
 * onResume fills the name and number, and onDestroy stops listening and frees the camera and
 * database.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import sah.photo.video.music.transparentcallerid.Love_CallerID.CameraPreview;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.CMethods;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.DBHelper;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.Preference;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Service.CallingService;
import sah.photo.video.music.transparentcallerid.R;

@SuppressWarnings("deprecation")
public class Incoming_Call_Activity extends Activity implements OnClickListener {

    private TextView mContactName, mContactNumber, mLocation;
    private ImageView mDecline, mReceive;

    /**
     * The first id from CameraManager, used to turn the torch off on API 23 and up; it stays null
     * if the lookup fails, and those calls then throw inside their catch blocks.
     */
    private String mCameraId;
    private CameraManager mCameraManager;

    private LinearLayout mContactPicture;
    private CameraPreview mCameraPreview;
    /**
     * mCamera holds the preview camera from findViews and is released in onDestroy; camera is the
     * one used by the flash helpers and the listener's older-API branch.
     */
    private Camera mCamera;
    private FrameLayout rl_video_no_fullscreen;

    private DBHelper mDBHelper;

    private SharedPreferences sharedPreferences;

    private Camera camera;
    private Parameters cameraParameters;
    private boolean isFlashOn;
    private boolean hasFlash;

    String incomingNumber;
    Uri photoUri = null;
    private PhoneStateListener phoneStateListener;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incoming_call);
        Preference.getInstance().loadPref(getApplicationContext());
        // The launching intent must carry extras, since getExtras returns null when it has none.
        incomingNumber = getIntent().getExtras().getString(CMethods.INCOMING_NUMBER);
        findViews(this);
        mDBHelper = new DBHelper(this);
        // Opened once here and closed in onDestroy; onResume reads contact photo URIs through it
        // between those calls.
        mDBHelper.open();

        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mCameraId = mCameraManager.getCameraIdList()[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mReceive.setOnClickListener(Incoming_Call_Activity.this);
        mDecline.setOnClickListener(Incoming_Call_Activity.this);


        //set call listener
        try {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        // Added only on the ringing state, so the screen can appear and stay on
                        // over a locked device during the ring.
                        Incoming_Call_Activity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        // Below API 23 the old Camera API is used: a camera is opened, stopped and
                        // released here. Any exception is caught, so finish still runs.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCameraManager.setTorchMode(mCameraId, false);
                            } else {
                                camera = Camera.open();
                                camera.getParameters().setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                                camera.stopPreview();
                                camera.release();

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Idle means the call has ended or was never answered, so the screen
                        // closes on its own; decline relies on this.
                        Incoming_Call_Activity.this.finish();
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCameraManager.setTorchMode(mCameraId, false);
                            } else {
                                camera = Camera.open();
                                camera.getParameters().setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                                camera.stopPreview();
                                camera.release();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // A null manager or any exception during setup leaves the screen running with no
                // call listener; onDestroy unregisters it.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {

        }

    }

    /**
     * getCamera must run first; until it has set camera and cameraParameters this does nothing.
     * The isFlashOn flag makes a second call a no-op.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || cameraParameters == null) {
                return;
            }

            // Fresh parameters are read before changing the flash mode, so other settings on the
            // camera are kept.
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            camera.startPreview();
            isFlashOn = true;
        }
    }


    /**
     * Opens the camera only once; a RuntimeException, such as a busy camera, leaves camera null
     * and both flash methods then return at once.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Mirrors turnOnFlash; it acts only while isFlashOn is true, then stops the preview and clears
     * the flag.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || cameraParameters == null) {
                return;
            }
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            isFlashOn = false;
        }
    }

    private void findViews(Incoming_Call_Activity c) {
        // The same preferences file the theme screen writes to.
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);

        mReceive = c.findViewById(R.id.receive);
        mDecline = c.findViewById(R.id.decline);

        // The icons come from URI strings saved under ReceiveIcon and RejectIcon.
        mReceive.setImageURI(Uri.parse(sharedPreferences.getString("ReceiveIcon", "")));
        mDecline.setImageURI(Uri.parse(sharedPreferences.getString("RejectIcon", "")));

        mReceive.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_translate2));
        mDecline.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_translate));

        mContactPicture = c.findViewById(R.id.contactpicturecontainer);

        rl_video_no_fullscreen = c.findViewById(R.id.rl_video_no_fullscreen);
        mCamera = getCameraInstance();
        // A busy or refused camera gives null, and the screen then shows no preview.
        if (mCamera != null) {
            // Rotates the preview image by 90 degrees before it is attached.
            mCamera.setDisplayOrientation(90);
            mCameraPreview = new CameraPreview(this, mCamera);
            rl_video_no_fullscreen.addView(mCameraPreview);
        }

        mContactName = c.findViewById(R.id.contactname);
        mContactNumber = c.findViewById(R.id.contactnumber);
        mLocation = c.findViewById(R.id.location);

    }

    private Camera getCameraInstance() {
        Camera c = null;
        // Any exception opening the camera is swallowed.
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
        }
        return c; // returns null if camera is unavailable
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive:
                // Before answering, the torch is switched off by the same API-level split used in
                // the call listener.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(mCameraId, false);
                    } else {
                        Camera camera = Camera.open();
                        camera.getParameters().setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                        camera.stopPreview();
                        camera.release();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Picks how to answer by API level. API 21 to 25 uses the telecom media session,
                // 26 and up uses CMethods.answerCall, and anything older uses media-button
                // broadcasts. For example, API 24 takes the first branch, API 28 the second and
                // API 19 the last.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    new Thread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        public void run() {
                            try {
                                MediaSessionManager manager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                                List<MediaController> active = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Asking for active sessions names CallingService as the
                                    // notification listener; without that access this throws
                                    // SecurityException, which is caught, and the call is not
                                    // answered from here.
                                    active = manager.getActiveSessions(new ComponentName(getApplicationContext(), CallingService.class));
                                }


                                for (MediaController m : active) {
                                    // Only the telecom session gets the headset-hook key; the loop
                                    // stops after the first match, and with no match the screen
                                    // stays open.
                                    if ("com.android.server.telecom".equals(m.getPackageName())) {
                                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                                        m.dispatchMediaButtonEvent(event);
                                        Intent intent = new Intent(getApplicationContext(), Outgoing_Call_Activity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra(CMethods.INCOMING_NUMBER, incomingNumber);
                                        startActivity(intent);

                                        Log.i("IncomingCall", "run: first con");
                                        finish();
                                        break;
                                    }
                                }
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }).start();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CMethods.answerCall(Incoming_Call_Activity.this);
                    Intent intent = new Intent(getApplicationContext(), Outgoing_Call_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(CMethods.INCOMING_NUMBER, incomingNumber);
                    startActivity(intent);
                    Log.i("IncomingCall", "run: second con");
                    finish();

                } else {
                    // Sends a key press and then a release as ordered broadcasts, delivered only
                    // to receivers that hold CALL_PRIVILEGED.
                    final Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    i.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");

                    final Intent i2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    i2.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    sendOrderedBroadcast(i2, "android.permission.CALL_PRIVILEGED");

                    // Started from this activity's own context, so no new-task flag is set on this
                    // path.
                    Intent intent = new Intent(Incoming_Call_Activity.this, Outgoing_Call_Activity.class);
                    intent.putExtra(CMethods.INCOMING_NUMBER, incomingNumber);
                    startActivity(intent);
                    Log.i("IncomingCall", "run: last con");
                    finish();
                }
                break;
            case R.id.decline:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(mCameraId, false);
                    } else {
                        Camera camera = Camera.open();
                        camera.getParameters().setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                        camera.stopPreview();
                        camera.release();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Does not finish the screen; it closes when the listener sees the idle state.
                CMethods.cutCall(Incoming_Call_Activity.this);
                break;
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // A failed name lookup falls back to "Unknown", and a second failure is ignored.
        try {
            // If a view or the name lookup throws, the number stays and the name shows as
            // Unknown.
            mContactNumber.setText(incomingNumber);
            mContactName.setText(CMethods.getCallerName(incomingNumber, this));
        } catch (Exception e) {
            try {
                mContactNumber.setText(incomingNumber);
                mContactName.setText("Unknown");
            } catch (Exception e1) {
            }
        }
        try {
            // The photo is looked up by caller name, not by number, and the stream is only opened
            // and closed. A missing file is logged, and any other error is ignored.
            String uriString = mDBHelper.getContactPhotoUri(CMethods.getCallerName(incomingNumber, this));
            if (uriString != null) {
                try {
                    Uri uri = Uri.parse(uriString);
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished screen stops listening to calls, and lets the camera and database go.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // mCamera is null when the preview camera could not be opened, so only an opened camera is
        // released.
        if (mCamera != null) {
            mCamera.release();
        }
        mDBHelper.close();
    }

    /**
     * Without a cursor the URI's own path is returned; otherwise the image DATA column of the
     * first row is returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.getString(index);
        }
    }
}
