/*
 * Lets the user pick one of eight call themes from a list of thumbnails, and loads a full-screen
 * ad on open. The choice lives in two static fields in Utils. selectedTheme is the saved theme,
 * read from the "CallingTheme" preferences at start. selectedThemePosition is the row being
 * highlighted. A tap changes only the highlight and refreshes the adapter. The done button copies
 * the highlight into selectedTheme, writes it back and returns RESULT_OK. Going back saves
 * nothing, and the next open resets the highlight to the saved value.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Adapters.Calling_Theme_Adapter;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Utils;
import sah.photo.video.music.transparentcallerid.R;

public class Activity_Calling_Theme extends AppCompatActivity {

    private ImageView iv_back, iv_theme_done;
    private ListView grid_Theme;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private InterstitialAd interstitialAd;

    private Calling_Theme_Adapter calling_theme_adapter;

    /**
     * The list position of a tapped thumbnail is the number that gets stored, so this order
     * defines each theme's index.
     */
    private int[] image_theme_thumb = {
            R.drawable.a1,
            R.drawable.b1,
            R.drawable.c1,
            R.drawable.d1,
            R.drawable.e1,
            R.drawable.f1,
            R.drawable.g1,
            R.drawable.h1,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_theme);
        showFbFullAd();

        // This is the same preferences file that Incoming_Call_Activity reads its icons from.
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // With nothing saved, the first theme, index 0, is used.
        Utils.selectedTheme = sharedPreferences.getInt("SelectedTheme", 0);
        Utils.selectedThemePosition = Utils.selectedTheme;

        bindViews();
    }
    private void bindViews(){
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_theme_done = findViewById(R.id.iv_theme_done);
        iv_theme_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.selectedTheme = Utils.selectedThemePosition;
                editor.putInt("SelectedTheme", Utils.selectedTheme);
                // commit writes synchronously, so the value is stored before the screen finishes.
                editor.commit();

                setResult(RESULT_OK);
                finish();
            }
        });

        grid_Theme = findViewById(R.id.grid_Theme);
        calling_theme_adapter = new Calling_Theme_Adapter(this, image_theme_thumb);
        grid_Theme.setAdapter(calling_theme_adapter);

        grid_Theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Utils.selectedThemePosition = i;
                // Redraws the rows so the adapter can show the new highlight.
                calling_theme_adapter.notifyDataSetChanged();
            }
        });
    }

    private void showFbFullAd() {
        // The placement id comes from a string resource; the ad is shown from onAdLoaded, not
        // here.
        interstitialAd = new InterstitialAd(Activity_Calling_Theme.this, getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as loading succeeds; a failed load only reaches the empty
                // onError, so nothing is shown.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };


        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();

    }
}
