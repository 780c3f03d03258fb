/*
 * Shows a mock incoming call that uses the user's chosen theme icons over a live camera preview.
 * onCreate reads the two icon URIs from the "CallingTheme" preferences, animates both buttons,
 * opens the camera through getCameraInstance and places a CameraPreview in the frame, and
 * onDestroy gives the camera back. Receive moves on to Outgoing_Call_Preview_Activity and Decline
 * just closes the screen. The contact name and number are fixed text.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sah.photo.video.music.transparentcallerid.Love_CallerID.CameraPreview;
import sah.photo.video.music.transparentcallerid.R;

public class Incoming_Call_Preview_Activity extends AppCompatActivity {

    private LinearLayout mContactPicture;
    private TextView mContactName, mContactNumber, mLocation;
    private ImageView mReceive, mDecline;
    private SharedPreferences sharedPreferences;
    private Camera mCamera;
    private FrameLayout rl_video_no_fullscreen;
    private CameraPreview mCameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call_preview);
        // Reads the same "CallingTheme" preferences that Main_Screen_Activity.saveButtons writes.
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);
        mReceive = findViewById(R.id.receive);
        mDecline = findViewById(R.id.decline);
        // When no icon has been saved yet, the empty default is parsed into an empty URI rather
        // than null.
        mReceive.setImageURI(Uri.parse(sharedPreferences.getString("ReceiveIcon", "")));
        mDecline.setImageURI(Uri.parse(sharedPreferences.getString("RejectIcon", "")));
        mReceive.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_translate2));
        mDecline.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_translate));
        mReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish removes this screen from the back stack, so Back from the outgoing
                // preview does not land here. It also leads to onDestroy, which frees the camera
                // for the next screen.
                Intent intent = new Intent(getApplicationContext(), Outgoing_Call_Preview_Activity.class);
                startActivity(intent);
                finish();
            }
        });

        mDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mContactPicture = findViewById(R.id.contactpicturecontainer);
        rl_video_no_fullscreen = findViewById(R.id.rl_video_no_fullscreen);
        mCamera = getCameraInstance();
        // A busy or refused camera gives null, and the screen then shows no preview.
        if (mCamera != null) {
            // Turns the preview a quarter turn so that the image is upright in the portrait
            // layout.
            mCamera.setDisplayOrientation(90);
            mCameraPreview = new CameraPreview(this, mCamera);
            rl_video_no_fullscreen.addView(mCameraPreview);
        }
        mContactName = findViewById(R.id.contactname);
        mContactNumber = findViewById(R.id.contactnumber);
        mLocation = findViewById(R.id.location);

        mContactNumber.setText("+ 91 9999999999");
        mContactName.setText("Unknown");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera, so that other apps and the next screen can open it.
        if (mCamera != null) {
            mCamera.release();
        }
    }

    /**
     * Camera.open opens the first back-facing camera. It gives null on a device without one, and
     * any exception, such as a camera in use or a missing camera permission, is swallowed so the
     * caller also sees null.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }
}
