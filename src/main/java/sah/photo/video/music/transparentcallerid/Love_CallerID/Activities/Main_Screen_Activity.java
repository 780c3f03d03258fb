/*
 * Main settings screen of the caller-ID feature. onCreate loads preferences and an interstitial
 * ad, writes the saved theme's icons to storage through saveButtons, and restores the incoming and
 * outgoing switches. Each switch flips a pair of on/off images, saves both visibilities through
 * SharedPreference, and enables or disables IncomingReceiver or OutgoingReceiver through
 * PackageManager. Cards open the theme picker (request 105, after which the icons are rewritten),
 * the ringtone picker (request 220, with an ad) and the incoming-call preview. onResume asks for
 * the runtime permissions each time the screen comes back.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.MarshmallowPermission;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.Preference;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.SharedPreference;
import sah.photo.video.music.transparentcallerid.Love_CallerID.TransparentCaller;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Utils;
import sah.photo.video.music.transparentcallerid.Love_CallerID.receivers.IncomingReceiver;
import sah.photo.video.music.transparentcallerid.Love_CallerID.receivers.OutgoingReceiver;
import sah.photo.video.music.transparentcallerid.R;

public class Main_Screen_Activity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    /**
     * Editor shared by saveButtons; it is created in onCreate before the first saveButtons call.
     */
    private SharedPreferences.Editor editor;
    private ImageView mSetRingtone;

    private ImageView mincomingon, mincomingoff, moutgoingon, moutgoingoff, set_theme;
    private FrameLayout outgoingmain, incomingmain;
    private CardView c3, c4, card_preview;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        Preference.getInstance().loadPref(getApplicationContext());
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);
        // The editor must be set here, before saveButtons on the next lines writes the icon URIs
        // through it.
        editor = sharedPreferences.edit();
        // Defaults to theme 0 when none was ever chosen. The value indexes
        // Utils.image_theme_receive and image_theme_reject in saveButtons, so it must lie within
        // both arrays.
        Utils.selectedTheme = sharedPreferences.getInt("SelectedTheme", 0);
        saveButtons(Utils.selectedTheme);
        outgoingmain = findViewById(R.id.outgoingmain);
        incomingmain = findViewById(R.id.incomingmain);
        mincomingon = findViewById(R.id.mIncomingon);
        mincomingoff = findViewById(R.id.mIncomingoff);
        moutgoingon = findViewById(R.id.mOutgoingOn);
        moutgoingoff = findViewById(R.id.mOutgoingOff);

        c3 = findViewById(R.id.c3);
        set_theme = findViewById(R.id.set_theme);
        c4 = findViewById(R.id.c4);
        mSetRingtone = findViewById(R.id.set_ringtone);

        // Both features start as on. The stored visibilities below replace these defaults only for
        // keys that exist, so a first launch shows incoming and outgoing enabled.
        mincomingon.setVisibility(View.VISIBLE);
        moutgoingon.setVisibility(View.VISIBLE);
        mincomingoff.setVisibility(View.GONE);
        moutgoingoff.setVisibility(View.GONE);

        SharedPreference.getInstance(getApplicationContext());
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.INCOMING_ON_KEY))
            mincomingon.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.INCOMING_ON_KEY, View.VISIBLE));
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY))
            mincomingoff.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY, View.GONE));
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY))
            moutgoingon.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY, View.VISIBLE));
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY))
            moutgoingoff.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY, View.GONE));

        incomingmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility of the "on" image is the switch state. A click flips both images
                // and stores both values so that onCreate can restore them. It then disables or
                // enables the receiver component, so broadcasts stop or resume reaching it.
                if (mincomingon.getVisibility() == View.VISIBLE) {
                    mincomingon.setVisibility(View.GONE);
                    mincomingoff.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_ON_KEY, View.GONE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY, View.VISIBLE);
                    ComponentName receiver = new ComponentName(getApplicationContext(), IncomingReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();

                    // A disabled component gets no broadcasts until it is enabled again, and the
                    // setting persists across restarts. DONT_KILL_APP keeps the running process
                    // alive while the change takes effect.
                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                } else {
                    mincomingoff.setVisibility(View.GONE);
                    mincomingon.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_ON_KEY, View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY, View.GONE);

                    ComponentName receiver = new ComponentName(getApplicationContext(), IncomingReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();

                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        });

        outgoingmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moutgoingon.getVisibility() == View.VISIBLE) {
                    moutgoingon.setVisibility(View.GONE);
                    moutgoingoff.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY, View.GONE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY, View.VISIBLE);

                    ComponentName receiver = new ComponentName(getApplicationContext(), OutgoingReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();

                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    // Turning outgoing off clears TransparentCaller.flag2 and flag1 together, and
                    // does so only when flag2 was set.
                    if (TransparentCaller.flag2) {
                        TransparentCaller.flag2 = false;
                        TransparentCaller.flag1 = false;
                    }
                } else {
                    moutgoingoff.setVisibility(View.GONE);
                    moutgoingon.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY, View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY, View.GONE);

                    ComponentName receiver = new ComponentName(getApplicationContext(), OutgoingReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();

                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        });

        c3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult reads no data from the returned intent for request 105. It
                // rewrites the icons from the static Utils.selectedTheme, so the theme screen's
                // choice reaches the preview only through that field.
                startActivityForResult(new Intent(Main_Screen_Activity.this, Activity_Calling_Theme.class), 105);
            }
        });


        c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // flag5 is cleared before the ringtone screen opens. Any exception here is
                    // swallowed so that the screen still opens.
                    if (TransparentCaller.flag5) {
                        TransparentCaller.flag5 = false;
                    }
                } catch (Exception e) {
                }
                    startActivityForResult(new Intent(Main_Screen_Activity.this, Activity_Calling_Ringtone.class), 220);
                    // The ad appears over the newly started ringtone screen only if one has
                    // finished loading. Otherwise this click shows nothing.
                    showAdmobInterstitial();

            }
        });

        card_preview = findViewById(R.id.card_preview);
        card_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the pickers, this is started without a request code, so returning from
                // the preview does not pass through onActivityResult.
                Intent intent = new Intent(Main_Screen_Activity.this, Incoming_Call_Preview_Activity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the interstitial with the unit ID from a string resource. The listener starts a new
     * load after each close, so a fresh ad is ready for the next ringtone click. The other
     * callbacks only call super, so a failed load is not retried until the next close or onCreate.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {
        // The null guard covers a call made before initAdmobInterstitial has run.
        if (mInterstitialAd != null)
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAd != null)
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 105 does anything, and resultCode is ignored, so backing out of the theme
        // screen without choosing still rewrites the icons for the current theme. Codes 1 and 220
        // fall through with no effect.
        switch (requestCode) {
            case 105:
                saveButtons(Utils.selectedTheme);
                break;
            case 1:

                break;
            case 220:
                break;
        }
    }

    /**
     * Writes the receive and reject icons for theme `position` as PNGs into a folder named after
     * the app on external storage, replacing any existing files. It then stores their file URIs
     * under "ReceiveIcon" and "RejectIcon", which the call preview reads. An I/O exception, as
     * before the storage permission is granted, is printed and the preferences are left unchanged;
     * the next start or theme change writes the files again.
     */
    private void saveButtons(int position) {
        // mkdirs returns false when the folder already exists; that result is not checked, and a
        // real failure shows up later as the I/O exception.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        folder.mkdirs();
        // These decodes run before the try, so an index outside either theme array is not caught
        // by it.
        Bitmap receiveIcon = BitmapFactory.decodeResource(getResources(), Utils.image_theme_receive[position]);
        Bitmap rejectIcon = BitmapFactory.decodeResource(getResources(), Utils.image_theme_reject[position]);
        File receiveFile = new File(folder, "receiveicon.png");
        receiveFile.renameTo(receiveFile);
        // Deleting first ensures the newly written PNG replaces the old one instead of adding to
        // it.
        if (receiveFile.exists()) {
            receiveFile.delete();
        }
        File rejectFile = new File(folder, "rejecticon.png");
        rejectFile.renameTo(rejectFile);
        if (rejectFile.exists()) {
            rejectFile.delete();
        }
        try {
            FileOutputStream receiveStream = new FileOutputStream(receiveFile);
            FileOutputStream rejectStream = new FileOutputStream(rejectFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            receiveIcon.compress(Bitmap.CompressFormat.PNG, 100, receiveStream);
            rejectIcon.compress(Bitmap.CompressFormat.PNG, 100, rejectStream);
            receiveStream.flush();
            receiveStream.close();
            rejectStream.flush();
            rejectStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the preference write, so both keys keep whatever URIs were
            // stored last.
            return;
        }
        editor.putString("ReceiveIcon", String.valueOf(Uri.fromFile(receiveFile)));
        editor.putString("RejectIcon", String.valueOf(Uri.fromFile(rejectFile)));
        // commit writes synchronously, so the new URIs are on disk before the preview screen can
        // be opened and read them.
        editor.commit();
    }

    /**
     * Runs on every return to the screen, so permissions that were refused are asked for again.
     * The helpers run in this order, and the first exception stops the remaining requests and is
     * only printed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        try {


            MarshmallowPermission.readExternalStoragePermission(this, getApplicationContext());
            MarshmallowPermission.readContactPermission(this, getApplicationContext());
            MarshmallowPermission.callphonePermission(this, getApplicationContext());
            MarshmallowPermission.cameraPermission(this, getApplicationContext());
            MarshmallowPermission.microphonePermission(this, getApplicationContext());
            MarshmallowPermission.answerCallPermission(this, getApplicationContext());
            MarshmallowPermission.CallLogPermission(this, getApplicationContext());
            MarshmallowPermission.CallingPermission(this, getApplicationContext());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
