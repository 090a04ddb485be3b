/*
 * Offers eight image buttons that each open ResultActivity with a string extra under "KEY" naming
 * the chosen slot, from "sim1" to "sim8", and a back button that finishes the activity. Two
 * adaptive banners are loaded once in onCreate. A fresh interstitial is built on every onResume
 * and, when ready, is shown right after a slot is chosen. The interstitial field is the one piece
 * of state shared by the lifecycle callbacks, the click handlers and the ad listener, which clears
 * it after the ad closes or fails.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norsalix.app.setcallertune.R;

public class SelectedSim extends AppCompatActivity {
    /**
     * Assigned in onCreate from the layout ids; the layout must contain every one of these ids,
     * because listeners are set on them with no null checks.
     */
    private ImageView backButton,sim1Button,sim2Button,sim3Button,sim4Button,sim5Button,sim6Button,sim7Button,sim8Button;
    /**
     * Null until the first onResume, and null again after an ad closes or fails to load; each
     * onResume replaces it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when one exists and is loaded. Otherwise the call does
     * nothing, so click handlers can call it unconditionally.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Replaces any earlier interstitial with a new instance. The listener sets the field to null
     * when the ad closes and on load failure, so after either one showInterstitial does nothing
     * until the next onResume builds a new ad.
     */
    private void loadInterstitial(Context context) {
        // The field now points at the new instance, and the previous one, loaded or not, is no
        // longer reachable through it.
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
                // The int is the SDK error code, written to the log under a fixed tag next to the
                // other ad messages.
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
     * Builds one adaptive banner inside the given container. The ad unit comes from a string
     * resource, and the request carries one test device id. The width is converted to dp before
     * the size is chosen. onCreate calls this twice, so two independent AdViews are added and
     * loaded.
     */
    private void loadBanner(FrameLayout frameLayout) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
        frameLayout.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive sizes take a width in dp, so the pixel width is divided by density and
        // truncated. For example, 1080 px at density 2.75 gives 392.72, which is cast to 392.
        int adWidth = (int) (widthPixels / density);
        // The SDK picks a banner height that suits this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_sim);

        // Each container gets its own banner, so both ids must exist in activity_selected_sim.
        loadBanner((FrameLayout) findViewById(R.id.adview_container_adbanner));
        loadBanner((FrameLayout) findViewById(R.id.adview_container_adbanner2));

        backButton = findViewById(R.id.tvBack);
        sim1Button = findViewById(R.id.sim1);
        sim2Button = findViewById(R.id.sim2);
        sim3Button = findViewById(R.id.sim3);
        sim4Button = findViewById(R.id.sim4);
        sim5Button = findViewById(R.id.sim5);
        sim6Button = findViewById(R.id.sim6);
        sim7Button = findViewById(R.id.sim7);
        sim8Button = findViewById(R.id.sim8);

        // Every slot handler follows the same order: first start ResultActivity with its slot
        // name, then try the interstitial, which does nothing if no ad is loaded.
        sim1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is passed as a string extra under "KEY"; the eight handlers differ only
                // in this value.
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim1"));
                showInterstitial();
            }
        });

        sim2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim2"));
                showInterstitial();
            }
        });

        sim3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim3"));
                showInterstitial();
            }
        });

        sim4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim4"));
                showInterstitial();
            }
        });

        sim5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim5"));
                showInterstitial();
            }
        });

        sim6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim6"));
                showInterstitial();
            }
        });

        sim7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim7"));
                showInterstitial();
            }
        });

        sim8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedSim.this, ResultActivity.class).putExtra("KEY", "sim8"));
                showInterstitial();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen without starting another activity or showing an ad.
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the return from ResultActivity, discards the previous
        // interstitial and requests a new one, so a fresh ad can be ready by the next slot tap.
        loadInterstitial(this);
    }
}
