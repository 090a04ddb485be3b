/*
 * Fetches a JSON list of image paths over the network, keeps the file names whose extension is
 * jpg, sorts them and shows them as a grid of remote thumbnails. onCreate loads two banners,
 * creates a folder named after the app in external storage, and wires the back, pull-to-refresh,
 * retry and grid-item listeners around one initial call to loadWallpapers. loadWallpapers switches
 * between the grid and a no-internet screen based on connectivity and on the result of a Volley
 * request. Its success callback rebuilds the adapter over the static fileNames list. Tapping a
 * thumbnail opens WallpaperViewPagerActivity with the grid position, then shows an interstitial
 * when one is loaded.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norsalix.app.setcallertune.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UrlBuilder;

public class WallpaperActivity extends AppCompatActivity {
    /**
     * Public and static, so a single list is shared by every instance and reachable from other
     * classes. onCreate replaces it with a new empty list, and each online load clears and refills
     * it.
     */
    public static ArrayList<String> fileNames;
    /**
     * Holds the path most recently taken from the response array. After a load it is the final
     * entry, whether or not that entry ended in jpg.
     */
    public static String currentPath;
    GridView wallpaperGrid;
    ImageView backButton;
    LinearLayout mainLayout;
    AVLoadingIndicatorView loadingIndicator;
    SwipeRefreshLayout swipeRefresh;
    private PercentRelativeLayout rootLayout;
    private ImageView retryButton;
    /**
     * Replaced on each successful response; every instance wraps the same fileNames list object.
     */
    private WallpaperAdapter adapter;
    /**
     * Null until onResume, and null again after the ad closes or fails to load.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Does nothing unless an ad exists and has finished loading, so the grid click can call it
     * every time.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Builds a new interstitial and starts loading it. The listener clears the field on close and
     * on load failure, so a closed ad is not shown again and the next one comes from the following
     * onResume.
     */
    private void loadInterstitial(Context context) {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
     * Uses the same banner setup as the menu screens: the ad unit comes from a resource, the
     * request carries one test device id, and the screen width is converted to dp for the anchored
     * adaptive size. For example, 720 px at density 2.0 gives 360.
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

        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }
    /**
     * A network that is still connecting counts as available, so a request may still fail later
     * and reach the error listener. No active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper);
        // permitAll lifts every StrictMode check for this thread, so disk or network work on the
        // main thread is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        loadBanner((FrameLayout) findViewById(R.id.adview_container_adbanner));
        loadBanner((FrameLayout) findViewById(R.id.adview_container_adbanner2));
        // The folder path joins the external storage root and the app_name string. mkdirs leaves
        // an existing folder alone, and its result is not checked.
        String rootPath = Environment.getExternalStorageDirectory() + File.separator;
        String folderName = getResources().getString(R.string.app_name);
        // A fresh list is created on each onCreate, so names from an earlier instance are dropped
        // before the first load.
        fileNames = new ArrayList<>();
        File folder = new File(rootPath + folderName);
        folder.mkdirs();

        rootLayout = (PercentRelativeLayout) findViewById(R.id.ppMain);
        retryButton = findViewById(R.id.iv_retry);
        wallpaperGrid = (GridView) findViewById(R.id.mywall_list);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mainLayout = (LinearLayout) findViewById(R.id.llMainOne);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only exceptions thrown while the request is being set up are caught here. The
                // response callbacks run later, outside this try.
                try {
                    loadWallpapers();
                } catch (Exception e) {
                }
            }
        });
        try {
            // loadWallpapers needs the views found above. Catching here lets onCreate continue and
            // wire the retry and grid listeners below.
            loadWallpapers();
        } catch (Exception e) {

        }


        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline this only shows a toast, because the retry screen is already
                // visible from the failed load.
                if (isNetworkAvailable()){
                    loadWallpapers();}else {
                    Toast.makeText(WallpaperActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        wallpaperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WallpaperActivity.this, WallpaperViewPagerActivity.class);
                // The grid position is sent as an int extra. Since the list is sorted, position 0
                // is the first jpg name in String order.
                intent.putExtra("position", position);
                startActivity(intent);
                showInterstitial();
            }
        });

    }
    /**
     * When online, shows the grid, starts the refresh spinner and clears the list before
     * requesting, so a reload does not append duplicates. When offline, or when the request fails,
     * stops the spinner and shows the no-internet background with the retry button.
     */
    private void loadWallpapers() {
        if (isNetworkAvailable()) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            retryButton.setVisibility(View.GONE);
            wallpaperGrid.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(true);
            if (fileNames != null) {
                // Clearing rather than replacing keeps the list object that the current adapter
                // holds.
                fileNames.clear();
            }
            // UrlBuilder.build turns the stored constant into the request URL.
            final String url = EncodedConstants.hexValue4;
            StringRequest wallpaperRequest = new StringRequest(Request.Method.GET, UrlBuilder.build(url), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);


                        // The response must be an object with a "data" array of path strings. A
                        // missing key throws JSONException, which the catch below handles by
                        // stopping the spinner.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            currentPath = (String) jsonArray.get(i);
                            // Both substrings start one past the last separator, so
                            // "walls/sea.jpg" gives the name "sea.jpg" and the extension "jpg".
                            // With no slash or no dot, lastIndexOf returns -1 and the whole path
                            // is used.
                            String fileName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
                            String fileEx = currentPath.substring(currentPath.lastIndexOf(".") + 1);
                            // The comparison is exact and case-sensitive, so entries ending in
                            // "JPG" or "jpeg" are skipped.
                            if (fileEx.equals("jpg")) {
                                fileNames.add(fileName);

                                // Sorting after each add leaves the list in natural String order,
                                // so grid positions follow that order.
                                Collections.sort(fileNames);
                            }
                        }

                        // A new adapter is built over the same list object each time.
                        adapter = new WallpaperAdapter(fileNames, WallpaperActivity.this);
                        wallpaperGrid.setAdapter(adapter);
                        // The spinner stops only after the grid has its new adapter.
                        swipeRefresh.setRefreshing(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On malformed JSON only the spinner is stopped; the grid layout stays
                        // visible instead of switching to the retry screen.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request shows the same retry screen as being offline.
                    swipeRefresh.setRefreshing(false);
                    rootLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
                    retryButton.setVisibility(View.VISIBLE);
                    wallpaperGrid.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                }
            }) {
            };
            // Volley.newRequestQueue creates a new queue on each load. Volley delivers the
            // callbacks above on the main thread, where they change views.
            Volley.newRequestQueue(this).add(wallpaperRequest);
        } else {
            // The offline branch leaves fileNames and the current adapter untouched.
            swipeRefresh.setRefreshing(false);
            rootLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryButton.setVisibility(View.VISIBLE);
            wallpaperGrid.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the return from the viewer, requests a new interstitial for the
        // next grid tap.
        loadInterstitial(this);
    }

    /**
     * Builds one row per name in the list it was given and loads each thumbnail remotely. It holds
     * the list by reference, so its count follows later changes to that list.
     */
    public class WallpaperAdapter extends BaseAdapter {
        private List<String> fileNames;
        private Context context;

        public WallpaperAdapter(List<String> fileNames, Context context) {
            this.fileNames = fileNames;
            this.context = context;
        }

        @Override
        public int getCount() {
            return fileNames.size();
        }

        @Override
        public Object getItem(int position) {
            return fileNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, which is enough because the adapter does not report
            // stable ids.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View v = layoutInflater.inflate(R.layout.wallpaper_list_item, null, true);
            ImageView wallPreview = (ImageView) v.findViewById(R.id.imgwall);
            // The outer field is overwritten on every call and ends up pointing at the indicator
            // of the last row built.
            loadingIndicator = v.findViewById(R.id.avi);
            // each row hides its own indicator once its image has loaded or failed
            final AVLoadingIndicatorView itemIndicator = loadingIndicator;
            // The image URL is the built base URL followed directly by the file name.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(UrlBuilder.build(EncodedConstants.hexValue5)+ fileNames.get(position)).apply(new RequestOptions().placeholder(R.color.lightgray));
            // Both callbacks hide the row's indicator, so it disappears whether or not the image
            // arrives. Returning false lets Glide go on to set the image or the error drawable on
            // the target. The light gray placeholder shows until then.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    itemIndicator.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model,Target<Drawable> target, boolean isFirstResource) {
                    itemIndicator.setVisibility(View.GONE);
                    return false;
                }
            });
            requestBuilder.into(wallPreview);
            return v;
        }
    }
}
