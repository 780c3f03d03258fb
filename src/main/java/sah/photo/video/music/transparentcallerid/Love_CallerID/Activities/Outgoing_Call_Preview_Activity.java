/*
 * Shows a sample of the outgoing-call screen with the same camera preview, themed end-call icon
 * and running timer, but with fixed number and name text and no telephony or database. The camera
 * is opened in onCreate and released in onDestroy, and tapping the end-call icon stops the timer
 * and closes the screen.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sah.photo.video.music.transparentcallerid.Love_CallerID.CameraPreview;
import sah.photo.video.music.transparentcallerid.R;

public class Outgoing_Call_Preview_Activity extends AppCompatActivity
{
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private FrameLayout rl_video_no_fullscreen;
    private ImageView mEndCall;
    private Chronometer mCallDuration;
    private FrameLayout rootLayout;
    private TextView mContactNumber, mContactName;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outgoing_call_preview);
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);
        rootLayout = findViewById(R.id.contactpicture);
        rl_video_no_fullscreen = findViewById(R.id.rl_video_no_fullscreen);
        mCamera = getCameraInstance();
        // A busy or refused camera gives null, and the screen then shows no preview.
        if (mCamera != null) {
            mCamera.setDisplayOrientation(90);
            mCameraPreview = new CameraPreview(Outgoing_Call_Preview_Activity.this, mCamera);
            rl_video_no_fullscreen.addView(mCameraPreview);
        }
        mContactName = findViewById(R.id.contactname);
        mContactNumber = findViewById(R.id.contactnumber);
        // Fixed text, not read from the intent or from contacts.
        mContactNumber.setText("+ 91 9999999999");
        mContactName.setText("Unknown");
        mEndCall = findViewById(R.id.endcall);
        mEndCall.setImageURI(Uri.parse(sharedPreferences.getString("RejectIcon", "")));
        // The listener reads mCallDuration, which is assigned only below. This works because a
        // click can arrive only after onCreate has returned.
        mEndCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mCallDuration.stop();
                finish();
            }
        });
        mCallDuration = findViewById(R.id.duration);
        mCallDuration.start();
        mCallDuration.setFormat("%s");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the camera, so that other apps and the next screen can open it.
        if (mCamera != null)
        {
            mCamera.release();
        }
    }


    /**
     * Same as in the call screen: opens the first back-facing camera and swallows any failure.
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
}
