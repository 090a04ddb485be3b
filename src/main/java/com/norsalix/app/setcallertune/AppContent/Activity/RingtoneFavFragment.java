/*
 * Shows the ringtone paths that FavoriteDatabase.getRingtonesWithFlag(0) returns, one row each,
 * with a play button and a button that changes the row's flag. FavRingtoneAdapter turns each path
 * into a title-cased name and gives its play button a PlayClickListener. The public mediaPlayer
 * field is the one player shared by the adapter and the helper classes, which replace it on each
 * new play. The adapter's playingPosition marks the row that shows the progress bar and pause
 * icon. Pause, back and destroy pause the player and refresh the list, and onDestroy also releases
 * it.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norsalix.app.setcallertune.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import database.FavoriteDatabase;

public class RingtoneFavFragment extends AppCompatActivity {
    /**
     * The adapter is built over this same list object, so removing an entry here also removes it
     * from the adapter's data; reloadList swaps in a new list each time.
     */
    ArrayList<String> ringtones;

    FavRingtoneAdapter adapter;
    private FavoriteDatabase favoriteDatabase;
    private ListView listView;
    LinearLayout noImageLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Null until getView inflates the first row; afterwards StartPlayRunnable, SwitchPlayRunnable
     * and showNotOpened reassign it.
     */
    public MediaPlayer mediaPlayer;
    private ImageView backButton;

    /**
     * Requeries the flag-0 paths into a new list and installs a new adapter, so playingPosition
     * starts again at -1. The refresh spinner is switched on and off within this one call, then
     * the empty layout is shown or hidden.
     */
    private void reloadList() {
        swipeRefresh.setRefreshing(true);
        favoriteDatabase = new FavoriteDatabase(this);
        favoriteDatabase.open();
        ringtones = favoriteDatabase.getRingtonesWithFlag(0);

        adapter = new FavRingtoneAdapter(this, R.layout.single_music_fav, ringtones);
        listView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);

        if (ringtones.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
        }else {
            noImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one adaptive anchored banner sized to the screen width in dp, for the current
     * orientation.
     */
    private void loadBannerAd(FrameLayout adContainerView) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
        adContainerView.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // The cast truncates: widthPixels 1080 at density 2.625 gives 411.4, so adWidth is 411.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }
    /**
     * Capitalizes the first letter of each run of ASCII letters and lowercases the rest, copying
     * all other characters unchanged. Example: "hello WORLD2x" has runs "hello", "WORLD" and "x",
     * giving "Hello World2X". An empty string comes back empty.
     */
    private String toTitleCase(String str) {

        StringBuffer stringBuffer = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());

        }
        return matcher.appendTail(stringBuffer).toString();
    }
    /**
     * adapter is never null here, because onCreate's reloadList sets it before any back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fav_fragment);

        loadBannerAd((FrameLayout) findViewById(R.id.adview_container_adbanner));
        loadBannerAd((FrameLayout) findViewById(R.id.adview_container_adbanner2));

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon takes the same path as the system back key, so playback is paused
                // as well.
                RingtoneFavFragment.this.onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.favList);
        noImageLayout = (LinearLayout) findViewById(R.id.noimage);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        ringtones = new ArrayList<>();
        favoriteDatabase = new FavoriteDatabase(this);
        favoriteDatabase.open();

        // A pull-to-refresh pauses the track first, because the new adapter reloadList builds has
        // no playing row marked.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                reloadList();
            }
        });

        reloadList();

        if (ringtones.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
        }else {
            noImageLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The player is paused and the list refreshed before release; the null check covers an
     * activity in which no row was ever inflated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        adapter.notifyDataSetChanged();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each resume, including the first one right after onCreate, installs a new adapter over the
     * current list, which resets playingPosition to -1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter = new FavRingtoneAdapter(this, R.layout.single_music_fav, ringtones);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the activity's mediaPlayer, ringtones and favoriteDatabase
     * directly; the fragment field exposes the activity to the helper classes in other files.
     */
    public class FavRingtoneAdapter extends ArrayAdapter<String>{

        final RingtoneFavFragment fragment;
        Context context;
        ArrayList<String> items;
        LayoutInflater inflater;
        /**
         * -1 means no row is marked. PlayClickListener sets it on each tap; only showNotOpened or
         * a new adapter sets it back to -1.
         */
        int playingPosition = -1;

        public FavRingtoneAdapter(Context context, int resource, ArrayList<String> items) {
            super(context, resource, items);
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
            fragment = RingtoneFavFragment.this;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Installs a StrictMode VM policy with no checks enabled, once for every row bound.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            ViewHolder viewHolder = null;
            if (v == null) {
                viewHolder = new ViewHolder();
                v = inflater.inflate( R.layout.single_music_fav, null);
                // The first inflated row makes the shared player; later rows keep it, so a playing
                // track stays under control.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                viewHolder.card = (LinearLayout) v.findViewById(R.id.ringtone_rel_card);
                viewHolder.name = (TextView) v.findViewById(R.id.myring_list_name);
                viewHolder.playButton = (ImageView) v.findViewById(R.id.myring_list_play);
                viewHolder.favButton = (ImageView) v.findViewById(R.id.myring_list_fav);
                viewHolder.favButton.setImageResource(R.drawable.bt_unlike);
                viewHolder.icon = (ImageView)v.findViewById(R.id.iv_l);
                viewHolder.progress = (ProgressBar) v.findViewById(R.id.myring_list_progress);
                v.setTag(viewHolder);

            }else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // Example: "/x/my_tone.mp3" has the name "my_tone.mp3", loses ".mp3", becomes "my
            // tone", and is shown as "My Tone".
            File file = new File(fragment.ringtones.get(position));
            String ringtoneName = fragment.toTitleCase(file.getName().replace(".mp3", "").replace("_"," "));
            viewHolder.name.setText(ringtoneName);
            viewHolder.name.setSelected(true);

            if (position == playingPosition) {
                viewHolder.progress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progress.setVisibility(View.GONE);
            }

            // Icon and background are set only while a track plays; when nothing plays, the row
            // view keeps the ones it already has.
            if (mediaPlayer.isPlaying()) {
                if (position == playingPosition) {
                    viewHolder.playButton.setImageResource(R.drawable.btn_pause);
                    viewHolder.card.setBackground(RingtoneFavFragment.this.getResources().getDrawable(R.drawable.withplay));
                }else {
                    viewHolder.playButton.setImageResource(R.drawable.btn_play1);
                    viewHolder.card.setBackground(RingtoneFavFragment.this.getResources().getDrawable(R.drawable.withoutplay));
                }
            }

            // A new listener on each bind, so a tap uses the position and holder from the latest
            // bind of this view.
            viewHolder.playButton.setOnClickListener(new PlayClickListener(this, position, viewHolder));

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        notifyDataSetChanged();
                    }
                    // A null or empty cursor means the path has no record yet; one is inserted
                    // with flag 0, and the row stays listed.
                    Cursor check = favoriteDatabase.getRingtone(ringtones.get(position));
                    int flag;

                    if (check == null || !check.moveToFirst()) {
                        favoriteDatabase.insertRingtone(ringtones.get(position), 0);

                    } else {

                        // The flag column is read as text; a value that is not an integer makes
                        // parseInt throw NumberFormatException.
                        flag = Integer.parseInt(check.getString(check.getColumnIndex("flag")));
                        finalViewHolder.playButton.setImageResource(R.drawable.btn_pause);
                        finalViewHolder.card.setBackground(RingtoneFavFragment.this.getResources().getDrawable(R.drawable.withoutplay));

                        // Flag 0 becomes 1 and the entry leaves ringtones. reloadList then
                        // requeries and installs a new adapter, so the notifyDataSetChanged below
                        // acts on this replaced adapter.
                        if (flag == 0) {
                            favoriteDatabase.updateFlag(ringtones.get(position), 1);
                            ringtones.remove(position);
                            reloadList();
                            if (ringtones.size() == 0) {
                                noImageLayout.setVisibility(View.VISIBLE);
                            } else {
                                noImageLayout.setVisibility(View.GONE);
                            }
                           notifyDataSetChanged();
                        }else if(flag == 1){
                            favoriteDatabase.updateFlag(ringtones.get(position), 0);
                        }
                    }
                    if (check != null) {
                        check.close();
                    }
                }
            });

            // The icon cycles through ten drawables by position; position 23 gives 3, which
            // selects demo4.
            switch (position % 10) {
                case 0:
                    viewHolder.icon.setImageResource(R.drawable.demo1);
                    break;
                case 1:
                    viewHolder.icon.setImageResource(R.drawable.demo2);
                    break;
                case 2:
                    viewHolder.icon.setImageResource(R.drawable.demo3);
                    break;
                case 3:
                    viewHolder.icon.setImageResource(R.drawable.demo4);
                    break;
                case 4:
                    viewHolder.icon.setImageResource(R.drawable.demo5);
                    break;
                case 5:
                    viewHolder.icon.setImageResource(R.drawable.demo6);
                    break;
                case 6:
                    viewHolder.icon.setImageResource(R.drawable.demo7);
                    break;
                case 7:
                    viewHolder.icon.setImageResource(R.drawable.demo8);
                    break;
                case 8:
                    viewHolder.icon.setImageResource(R.drawable.demo9);
                    break;
                case 9:
                    viewHolder.icon.setImageResource(R.drawable.demo10);
                    break;
            }

            return v;
        }

        /**
         * Stored as the row view's tag and handed to PlayClickListener, so the helper classes can
         * change this row's views directly.
         */
        class ViewHolder {
            LinearLayout card;
            TextView name;
            ProgressBar progress;
            ImageView playButton, favButton, icon;

            private ViewHolder() {}
        }
    }

}
