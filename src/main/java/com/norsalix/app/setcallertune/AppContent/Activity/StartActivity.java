/*
 * Serves as a menu screen. Six image buttons share one click handler that maps the tapped view id
 * to a target activity, starts it, and then shows an interstitial if one is loaded. onCreate makes
 * the window fullscreen without a title, loads one adaptive banner, creates three folders in
 * external storage and wires the buttons, plus a back view that calls onBackPressed. A new
 * interstitial is requested on every onResume. The ad listener clears the field when the ad closes
 * or fails, so showInterstitial acts only on a loaded, unused ad.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norsalix.app.setcallertune.AppContent.MyNameRingtone.RingtoneMakerActivity;
import com.norsalix.app.setcallertune.R;

import java.io.File;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Held as fields but read only in onCreate, where each one is given this activity as its click
     * listener.
     */
    private ImageView ringtoneButton, songButton, wallpaperButton, favButton, downloadButton, myNameButton;
    private InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when one exists and is loaded. Otherwise the call does
     * nothing.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Replaces any earlier interstitial with a new instance. The listener sets the field to null
     * when the ad closes and on load failure, so no ad is shown again until onResume creates the
     * next one.
     */
    private void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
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

    /**
     * Adds one adaptive banner to the container and loads it. The width passed to the SDK is in
     * dp: for example, 1440 px at density 3.5 gives 411.43, truncated to 411.
     */
    private void loadBanner(FrameLayout frameLayout) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
        frameLayout.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The request is marked with one test device id, so that device receives test ads rather
        // than live ones.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Starts the target first, then tries the interstitial; when no ad is loaded, only the
     * navigation happens.
     */
    private void startActivityWithAd(Intent intent) {
        startActivity(intent);
        showInterstitial();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Unknown ids return early, so neither an activity nor an ad is launched. The back view
        // has its own listener and never reaches this switch.
        switch (view.getId()) {
            case R.id.btnRingtone:
                intent = new Intent(StartActivity.this, CategoryFragment.class);
                break;
            case R.id.btnSong:
                intent = new Intent(StartActivity.this, SongFragment.class);
                break;
            case R.id.ivDownload:
                intent = new Intent(StartActivity.this, DownloadHomeActivity.class);
                break;
            case R.id.btnMyname:
                intent = new Intent(StartActivity.this, RingtoneMakerActivity.class);
                break;
            case R.id.ivWallpaper:
                intent = new Intent(StartActivity.this, WallpaperActivity.class);
                break;
            case R.id.ivFav:
                intent = new Intent(StartActivity.this, RingtoneFavFragment.class);
                break;
            default:
                return;
        }
        startActivityWithAd(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why both window calls
        // come first. The flags hide the status bar for this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start);

        loadBanner((FrameLayout) findViewById(R.id.adview_container_adbanner));

        // mkdirs creates any missing parents and returns false when the folder already exists.
        // Because the result is not checked, repeated launches leave existing folders as they are.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Pixel APP Set Caller Tune").mkdirs();
        new File(Environment.getExternalStorageDirectory() + File.separator + "Pixel Set Caller Tune").mkdirs();
        new File(Environment.getExternalStorageDirectory() + File.separator + "Pixel APP Set Caller Tune Download").mkdirs();

        ringtoneButton = findViewById(R.id.btnRingtone);
        songButton = findViewById(R.id.btnSong);
        wallpaperButton = findViewById(R.id.ivWallpaper);
        favButton = findViewById(R.id.ivFav);
        downloadButton = findViewById(R.id.ivDownload);
        myNameButton = findViewById(R.id.btnMyname);

        // One handler, onClick above, serves all six buttons and tells them apart by view id.
        ringtoneButton.setOnClickListener(this);
        songButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        myNameButton.setOnClickListener(this);

        // The back view calls onBackPressed rather than finish, so the activity's default back
        // handling applies.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is requested on each resume, including the return from any target
        // screen. It replaces the one that was shown or cleared.
        loadInterstitial(this);
    }
}
