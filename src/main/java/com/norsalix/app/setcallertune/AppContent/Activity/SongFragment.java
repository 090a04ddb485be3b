/*
 * Shows a horizontal strip of categories and, below it, a list of songs for the chosen category,
 * both fetched over HTTP with Volley. onCreate creates two folders on external storage and calls
 * loadCategories. Its response fills the strip and then calls loadSongs for "Birthday", and
 * tapping a category calls loadSongs again. SongListAdapter rows play a song from a copy already
 * in the app folder, matched by file name, or after downloading it. Tapping a row's card makes
 * sure the file is local, then opens RingtonePlayActivity through ThreeStringCallback.onResult; an
 * OK result from it finishes this activity. One static MediaPlayer is shared by the activity and
 * the adapter, and onPause releases it and sets it to null.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsalix.app.setcallertune.R;

import database.FavoriteDatabase;
import util.UrlBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongFragment extends AppCompatActivity implements ThreeStringCallback {
    /**
     * Rebuilt from the "data" array of each songs response. The adapter keeps this same list
     * object as songItems, so clearing it in loadSongs also empties the list the current adapter
     * reads.
     */
    public static ArrayList<RingtoneItem> songs;
    /**
     * Filled by the category response and kept in natural String order; cleared before each new
     * category request.
     */
    public static ArrayList<String> categories;
    /**
     * Absolute paths of the .mp3 files found by scanLocalSongs. Both row listeners clear it before
     * rescanning, so it reflects the folder at the time of the last tap.
     */
    public static ArrayList<String> localSongPaths = new ArrayList<>();
    /**
     * Path of the song whose card was tapped last; the adapter copies it into selectedPath for
     * onResult.
     */
    static String selectedSongPath;
    public static String currentCategory;
    /**
     * Shared by the activity and the adapter. It is null after onPause, onBackPressed or
     * onDestroy, and is set to null whenever a new song starts, so every use checks for null
     * first.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Replaced by each songs response and by each onResume; the lifecycle methods clear its
     * downloadedPath.
     */
    public static SongListAdapter songAdapter;
    /**
     * Source path of the song playSong last opened, and the path recorded after a download with
     * progress.
     */
    private static String currentSongPath;
    /**
     * Row whose play button was tapped last. Download completion and the prepared callback use it
     * to update that row after the asynchronous work ends, so a later tap redirects those updates
     * to the new row.
     */
    private static int currentSongIndex;
    RecyclerView recyclerView;
    ListView songList;
    LinearLayout mainLayout;
    /**
     * Holds the last category string parsed from a response.
     */
    String lastItem;
    private ProgressDialog loadingDialog;
    private TextView titleView;
    private ImageView backButton;
    private ImageView retryButton;
    private PercentRelativeLayout mainContainer;
    private CategoryAdapter categoryAdapter;
    // CategoryFragment sets these for the ringtone endpoints.
    String screenTitle = "Songs";
    /**
     * Passed through UrlBuilder.build to get the category list URL.
     */
    String categoryListRoute = EncodedConstants.hexValue3;
    /**
     * Built by UrlBuilder.build, and the category name is appended after it to get the songs URL.
     */
    String categoryItemsRoute = EncodedConstants.hexValue2;

    /**
     * Looks only at the direct children of the folder, from the last entry that listFiles returns
     * to the first. Files of 1024 bytes or less are only logged. Larger ones are added when ".mp3"
     * occurs anywhere in the path, so a 2 KB "b.mp3.part" is added but a 900-byte "a.mp3" is not.
     * A missing folder or a non-directory makes listFiles return null, which only prints a
     * message.
     */
    private static void scanLocalSongs(File file) {
        File list[] = file.listFiles();
        if (list != null) {
            for (int i = list.length - 1; i >= 0; i--) {
                String s = list[i].toString();
                File temp = new File(s);
                Log.d("" + temp.length(), "" + temp.length());
                if (temp.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (temp.toString().contains(".mp3")) {
                        localSongPaths.add(s);
                    }
                }
                System.out.println(s);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Each run of ASCII letters becomes an upper-case first letter and lower-case rest, and other
     * characters stay as they are. For "happy birthday2you", the runs "happy", "birthday" and
     * "you" give "Happy Birthday2You". An empty string returns empty.
     */
    private static String toTitleCase(String str) {

        StringBuffer s = new StringBuffer();

        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(s).toString();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Inflates the category layout, which holds both the category strip and the song list.
        setContentView(R.layout.fragment_category);
        mainContainer = findViewById(R.id.ppMain);
        retryButton = findViewById(R.id.iv_retry);
        songList = (ListView) findViewById(R.id.myring_list);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mainLayout = findViewById(R.id.llMainOne);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(screenTitle);
        recyclerView = findViewById(R.id.listView);
        categories = new ArrayList<String>();
        // Both folders are created if missing, and existing folders are left as they are. Only
        // this first folder is read by scanLocalSongs and written by the download tasks.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Pixel APP Set Caller Tune";
        songs = new ArrayList<RingtoneItem>();
        File folder = new File(path);
        folder.mkdirs();
        path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "Pixel Set Caller Tune";
        folder = new File(path);
        folder.mkdirs();
        // Any exception from loadCategories is swallowed here, so the screen stays in whatever
        // state loadCategories had set before it threw.
        try {
            loadCategories();
        } catch (Exception e) {

        }
        // Retry re-runs loadCategories and then shows a non-cancelable dialog. The dialog is
        // closed by a songs response, by either request's error listener, or by the offline branch
        // of loadSongs. Volley delivers responses on the main thread after this handler returns,
        // so the dialog exists before any of them runs.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    loadCategories();
                    loadingDialog = new ProgressDialog(SongFragment.this, R.style.MYDIALOG);
                    loadingDialog.setMessage("Loading Data...");
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                } else {
                    Toast.makeText(SongFragment.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Online: shows the content, clears the old categories and requests the list. The response is
     * a JSON object whose "data" array holds category entries. Offline: shows the no-internet
     * background and the retry button instead. A failed request only closes the retry's dialog.
     */
    private void loadCategories() {

        if (isNetworkAvailable()) {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.white));
            retryButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            // Clears the old entries so a retry does not append a second copy of the list.
            if (categories != null) {
                categories.clear();
            }
            String url = categoryListRoute;
            StringRequest catGetRequest = new StringRequest(Request.Method.GET, UrlBuilder.build(url),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                JSONArray data = jObj.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    // Each element is cast to String, so the "data" array must
                                    // hold JSON strings; each string is both an image URL and a
                                    // category source.
                                    lastItem = (String) data.get(i);
                                    categories.add(lastItem);
                                    // Sorting after each add leaves the whole list in natural
                                    // String order once the loop ends, with upper-case letters
                                    // ordered before lower-case ones.
                                    Collections.sort(categories);
                                }
                                recyclerView.setHasFixedSize(true);
                                // A grid with a span of 1 and horizontal orientation gives a
                                // single row that scrolls sideways.
                                recyclerView.setLayoutManager(new GridLayoutManager(SongFragment.this, 1, RecyclerView.HORIZONTAL, false));
                                // The adapter is built over the same categories list that this
                                // method clears and fills.
                                categoryAdapter = new CategoryAdapter(categories, SongFragment.this);
                                recyclerView.setAdapter(categoryAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The first song list requested is the fixed "Birthday" category. It
                            // is requested even when parsing threw, because this call sits after
                            // the try block.
                            loadSongs("Birthday");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request closes the retry's dialog too.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }) {

            };

            // A new request queue is created on each call.
            Volley.newRequestQueue(this).add(catGetRequest);
        } else {
            // Offline: the content is hidden and the no-internet image and retry button are shown.
            mainContainer.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Online, it clears songs and requests the items of one category. The response's "data" array
     * of strings becomes RingtoneItem entries shown through a new SongListAdapter, and the retry
     * dialog is closed. Offline, it closes that dialog and shows the no-internet state, as
     * loadCategories does.
     */
    private void loadSongs(String cat) {

        if (isNetworkAvailable()) {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.white));
            retryButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            if (songs != null) {
                songs.clear();
            }
            // The category name is appended to the built URL as it stands, so "Birthday" becomes
            // the built route followed by "Birthday".
            String url = UrlBuilder.build(categoryItemsRoute) + cat;
            StringRequest songsRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                JSONArray data = jObj.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    songs.add(new RingtoneItem((String) data.get(i), false, false));
                                    // The list is shuffled, so each load shows the songs in a new
                                    // random order.
                                    Collections.shuffle(songs);
                                }
                                // Each response makes a new adapter, and its constructor opens
                                // another FavoriteDatabase.
                                songAdapter = new SongListAdapter(songs, SongFragment.this, SongFragment.this);
                                songList.setAdapter(songAdapter);
                                // Closes the dialog from the retry handler once the list is shown.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request closes the retry's dialog too.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }) {

            };

            Volley.newRequestQueue(this).add(songsRequest);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mainContainer.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when there is an active network that is connected or still connecting. A
     * connecting network counts as available, so a request may still fail and reach the error
     * listeners.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Called by the adapter with the tapped song's title, path and file name, passed as the three
     * extras. Request code 1212 is the code onActivityResult checks.
     */
    @Override
    public void onResult(String title, String path, String fileName) {
        Intent intent = new Intent(this, RingtonePlayActivity.class);
        intent.putExtra("GETMUSICNAME", title);
        intent.putExtra("GETMUSICPATH", path);
        intent.putExtra("GETMUSICMP3", fileName);
        startActivityForResult(intent, 1212);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 1212 closes this screen. Any other result returns the user to the
        // song list.
        if (requestCode == 1212 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The system handling runs first, and then the shared player is paused, stopped, released and
     * set to null. Clearing downloadedPath keeps a later playSong from reusing a stale download
     * path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (songAdapter != null) {
            songAdapter.downloadedPath = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared player as onPause does. Because onPause runs before destruction, the
        // player is usually already null here.
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (songAdapter != null) {
            songAdapter.downloadedPath = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // Runs whenever another screen covers this one, including RingtonePlayActivity. Playback
        // therefore stops before that screen opens, and the player is null on return.
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (songAdapter != null) {
            songAdapter.downloadedPath = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        // Rebinds a fresh adapter over songs on every resume, including the first one. On the
        // first resume songs is the empty list from onCreate, so the list shows nothing until the
        // response arrives. Each call also opens another FavoriteDatabase.
        super.onResume();

        songAdapter = new SongListAdapter(songs, this, this);
        songList.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * A static nested adapter, so it reaches the outer class's static player, index and local-path
     * list directly. The row views are fields that each getView call overwrites. Code that uses
     * them after binding, such as the completion listeners and onPostExecute, acts on the row
     * bound last, not necessarily the one tapped.
     */
    static class SongListAdapter extends BaseAdapter {
        /**
         * Static, so the list from the most recently built adapter is the one every instance
         * reads.
         */
        public static List<RingtoneItem> songItems;
        /**
         * The title, path and file name set by the last card tap; both onResult calls read them.
         */
        String selectedTitle;
        String selectedPath;
        String selectedFileName;
        String clickedFileName;
        FavoriteDatabase favoriteDb;
        ThreeStringCallback listener;
        /**
         * downloadedPath is set by the download tasks to the target file. playSong reads it once
         * and clears it, and the activity's lifecycle methods clear it too.
         */
        private String selectedUrl, songFileName, downloadedPath;
        public LinearLayout cardLayout;
        private ProgressDialog downloadDialog;
        String localFileName;
        TextView nameView;
        public ImageView playButton, pauseButton;
        private ImageView favoriteButton, thumbnailView;
        ProgressBar progressBar;
        public Context context;

        /**
         * Opens the favorites database on each construction and keeps the caller's list and
         * callback.
         */
        public SongListAdapter(List<RingtoneItem> songNames, Context context, ThreeStringCallback listener) {
            favoriteDb = new FavoriteDatabase(context);
            favoriteDb.open();
            songItems = songNames;
            this.listener = listener;
            this.context = context;
        }

        /**
         * Called after SongDownloadTask succeeds. It releases any current player and opens the
         * downloaded file with MediaPlayer.create, which returns null when the file cannot be
         * opened. The path is consumed once, so a second call without a new download opens
         * nothing. Playback starts only inside the prepared callback.
         */
        public void playSong() {
            notifyDataSetChanged();
            currentSongPath = downloadedPath;
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {

            }
            // When create returns normally, its result replaces this player.
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer = MediaPlayer.create(context, Uri.parse(currentSongPath));
            } catch (Exception e) {

            }
            downloadedPath = null;
            if (mediaPlayer == null) {
                // The file could not be opened: the row goes back to idle and nothing plays.
                songItems.get(currentSongIndex).setPlaying(false);
                songItems.get(currentSongIndex).setLoading(false);
                notifyDataSetChanged();
                return;
            }
            // Marks the current row as playing and done loading, redraws, and then starts
            // playback. It reads currentSongIndex at callback time, not at setup time.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        songItems.get(currentSongIndex).setPlaying(true);
                        songItems.get(currentSongIndex).setLoading(false);
                        notifyDataSetChanged();
                        mediaPlayer.start();
                    } catch (Exception e) {

                    }
                }
            });
            // The play and pause buttons changed here are those of the row bound last.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyDataSetChanged();
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getCount() {
            // Counts the shared static list, so it changes as soon as loadSongs clears or refills
            // songs.
            return songItems.size();
        }

        @Override
        public Object getItem(int i) {

            return songItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, since items carry no stable key.
            return i;
        }

        /**
         * convertView is never reused: a fresh row is inflated on every call. Each listener below
         * therefore captures its own final position and the title computed for it.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.single_item_music, null, true);
            nameView = (TextView) view.findViewById(R.id.myring_list_name);
            playButton = (ImageView) view.findViewById(R.id.myring_list_play);
            pauseButton = (ImageView) view.findViewById(R.id.myring_list_pause);
            progressBar = (ProgressBar) view.findViewById(R.id.myring_list_progress);
            favoriteButton = (ImageView) view.findViewById(R.id.myring_list_fav);
            final ImageView setButton = (ImageView) view.findViewById(R.id.btn_click_detail);
            cardLayout = (LinearLayout) view.findViewById(R.id.ringtone_rel_card);
            thumbnailView = view.findViewById(R.id.iv_l);

            // Builds the shown title from the file name. For ".../happy_birthday_song.mp3", the
            // name becomes "happy birthday song" and then "Happy Birthday Song". Every ".mp3"
            // occurrence is removed, not only a trailing one.
            final String title = toTitleCase(new File(songItems.get(position).getPath()).getName().replace(".mp3", "").replace("_", " "));
            nameView.setText(title);
            nameView.setSelected(true);

            // The favorite state is looked up by song path. No row shows btn_like, flag 0 shows
            // bt_unlike and flag 1 shows btn_like. Any other flag keeps the layout's default
            // image. The flag is read as text and parsed, so a non-numeric value throws.
            final Cursor check = favoriteDb.getRingtone(songItems.get(position).getPath());
            if (check == null || !check.moveToFirst()) {
                favoriteButton.setImageResource(R.drawable.btn_like);
            } else {
                int flag = Integer.parseInt(check.getString(check.getColumnIndex("flag")));
                if (flag == 0) {
                    favoriteButton.setImageResource(R.drawable.bt_unlike);
                } else if (flag == 1) {
                    favoriteButton.setImageResource(R.drawable.btn_like);
                }

            }
            if (check != null) {
                check.close();
            }

            // Cycles the stored state from none to 0, then 1, then back to 0. The insert stores 0,
            // so the first tap shows bt_unlike. The final redraw rebinds every row from the
            // database, so the icons come from the stored flags, not from the favoriteButton
            // field.
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor check = favoriteDb.getRingtone(songItems.get(position).getPath());
                    if (check == null || !check.moveToFirst()) {
                        favoriteDb.insertRingtone(songItems.get(position).getPath(), 0);
                        favoriteButton.setImageResource(R.drawable.bt_unlike);
                    } else {
                        int flag = Integer.parseInt(check.getString(check.getColumnIndex("flag")));
                        if (flag == 0) {
                            favoriteDb.updateFlag(songItems.get(position).getPath(), 1);
                            favoriteButton.setImageResource(R.drawable.btn_like);
                        } else if (flag == 1) {
                            favoriteDb.updateFlag(songItems.get(position).getPath(), 0);
                            favoriteButton.setImageResource(R.drawable.bt_unlike);
                        }
                    }
                    if (check != null) {
                        check.close();
                    }
                    notifyDataSetChanged();
                }
            });

            // Clears the playing flag of every row and pauses the shared player without releasing
            // it. Loading flags are left as they are.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < songItems.size(); i++) {
                        songItems.get(i).setPlaying(false);
                    }
                    notifyDataSetChanged();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                }
            });
            // Each redraw rebuilds the buttons, card background and spinner from the item's flags,
            // which is why the listeners change flags and then call notifyDataSetChanged.
            if (songItems.get(position).playing) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                cardLayout.setBackground(context.getResources().getDrawable(R.drawable.withplay));
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                cardLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));
            }
            if (songItems.get(position).loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Marks only this row as playing and clears every spinner. It then releases the
            // current player and looks for a downloaded copy with the same file name in the app
            // folder. With no copy, the file is downloaded and played by playSong; otherwise the
            // local copy plays at once.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < songItems.size(); i++) {
                        songItems.get(i).setPlaying(false);
                    }
                    songItems.get(position).setPlaying(true);
                    for (int i = 0; i < songItems.size(); i++) {
                        songItems.get(i).setLoading(false);
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {

                    }
                    // The folder is rescanned on every tap, so files downloaded since the last tap
                    // are found.
                    localSongPaths.clear();
                    File folder = new File(Environment.getExternalStorageDirectory()
                            .toString() + "/Pixel APP Set Caller Tune/");
                    scanLocalSongs(folder);
                    selectedUrl = songItems.get(position).getPath();
                    Log.e("PATH", selectedUrl);
                    songFileName = new File(songItems.get(position).getPath()).getName();
                    int found = 0;
                    int localIndex = 0;
                    // Matching uses only the last "/" segment of each path. A remote song and a
                    // downloaded file with the same file name count as the same song. The loop
                    // does not stop at the first hit, so the last matching entry supplies
                    // localIndex.
                    for (int i = 0; i < localSongPaths.size(); i++) {
                        localFileName = localSongPaths.get(i)
                                .substring((localSongPaths.get(i)).lastIndexOf("/") + 1,
                                        localSongPaths.get(i).length());

                        if (songFileName.equals(localFileName)) {
                            Log.e("TEST", "selected_songname" + songFileName);
                            Log.e("TEST", "nameresult" + localFileName);
                            found = 1;
                            localIndex = i;
                        }
                    }
                    // The index is set before the download starts, so onPostExecute and playSong
                    // can update this row when the download finishes.
                    currentSongIndex = position;
                    if (found == 0) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.release();
                        // The spinner shows through the redraw at the end of this handler.
                        // SongDownloadTask.onPreExecute then releases the player created just
                        // above and sets it to null.
                        songItems.get(position).setLoading(true);
                        new SongDownloadTask().execute(selectedUrl);
                    } else {
                        mediaPlayer = new MediaPlayer();
                        // Plays the last matching local file. Once the handler ends, the row shows
                        // its pause button while the file loads.
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(localSongPaths.get(localIndex)));
                        if (mediaPlayer == null) {
                            // The file could not be opened: the row goes back to idle.
                            songItems.get(position).setPlaying(false);
                            notifyDataSetChanged();
                            return;
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    mediaPlayer.start();

                                } catch (Exception e) {

                                }
                            }
                        });
                        // Clears every playing and loading flag and redraws, so all rows return to
                        // idle when the song ends.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                for (int i = 0; i < songItems.size(); i++) {
                                    songItems.get(i).setPlaying(false);
                                }
                                songItems.get(position).setPlaying(false);
                                for (int i = 0; i < songItems.size(); i++) {
                                    songItems.get(i).setLoading(false);
                                }
                                notifyDataSetChanged();
                                mediaPlayer.pause();
                                playButton.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Redraws every row so the new playing and loading flags show.
                    notifyDataSetChanged();
                }
            });
            // Stops any visible playback and records this row's title, path and file name. If a
            // copy with the same file name is already in the app folder, the listener is called at
            // once. Otherwise the file is first downloaded behind a dialog, and the listener is
            // called when the download succeeds.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSongPath = songItems.get(position).getPath();
                    clickedFileName = new File(songItems.get(position).getPath()).getName();
                    selectedTitle = title;
                    selectedPath = selectedSongPath;
                    selectedFileName = clickedFileName;
                    for (int i = 0; i < songItems.size(); i++) {
                        songItems.get(i).setPlaying(false);
                    }
                    notifyDataSetChanged();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    for (int i = 0; i < songItems.size(); i++) {
                        songItems.get(i).setLoading(false);
                    }
                    // This spinner belongs to the row bound last; the redraw above already hid the
                    // spinners through the loading flags.
                    progressBar.setVisibility(View.GONE);
                    localSongPaths.clear();
                    File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Pixel APP Set Caller Tune/");
                    scanLocalSongs(folder);
                    selectedUrl = songItems.get(position).getPath();
                    songFileName = new File(songItems.get(position).getPath()).getName();
                    int found = 0;
                    // Only whether any match exists matters here, so which local entry matched is
                    // not kept.
                    for (int i = 0; i < localSongPaths.size(); i++) {
                        localFileName = localSongPaths.get(i).substring(localSongPaths.get(i).lastIndexOf("/") + 1, localSongPaths.get(i).length());

                        if (songFileName.equals(localFileName)) {
                            found = 1;
                        }
                    }
                    if (found == 0) {
                        new SongDownloadWithProgressTask().execute(selectedUrl);
                    } else {
                        listener.onResult(selectedTitle, selectedPath, selectedFileName);
                    }
                }
            });
            // Thumbnails cycle through ten images by position, so position 23 gives 23 % 10 = 3
            // and shows demo4.
            switch (position % 10) {

                case 0: {
                    thumbnailView.setImageResource(R.drawable.demo1);
                    break;
                }

                case 1: {
                    thumbnailView.setImageResource(R.drawable.demo2);
                    break;
                }

                case 2: {
                    thumbnailView.setImageResource(R.drawable.demo3);
                    break;
                }

                case 3: {
                    thumbnailView.setImageResource(R.drawable.demo4);
                    break;
                }

                case 4: {
                    thumbnailView.setImageResource(R.drawable.demo5);
                    break;
                }

                case 5: {
                    thumbnailView.setImageResource(R.drawable.demo6);
                    break;
                }

                case 6: {
                    thumbnailView.setImageResource(R.drawable.demo7);
                    break;
                }

                case 7: {
                    thumbnailView.setImageResource(R.drawable.demo8);
                    break;
                }

                case 8: {
                    thumbnailView.setImageResource(R.drawable.demo9);
                    break;
                }
                case 9: {
                    thumbnailView.setImageResource(R.drawable.demo10);
                    break;
                }
            }
            return view;
        }

        /**
         * Downloads the URL into the app folder under songFileName as it stands when
         * doInBackground runs. On any exception the partial file is deleted and the error is
         * returned, so onPostExecute plays nothing.
         */
        class SongDownloadTask extends AsyncTask<String, String, String> {

            /**
             * Copies the stream to the app folder and overwrites any file of the same name. It
             * returns null on success or the exception text on failure, and onPostExecute checks
             * that value.
             */
            @Override
            @SuppressLint("WrongThread")
            protected String doInBackground(String... path) {
                int count;
                try {
                    URL url = new URL(path[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();


                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                            .toString() + "/Pixel APP Set Caller Tune/" + songFileName);
                    // Set before the copy starts, so the path is recorded even when the copy later
                    // fails. onPostExecute calls playSong only when no error was returned.
                    downloadedPath = Environment.getExternalStorageDirectory() + "/" + "Pixel APP Set Caller Tune/" + songFileName;
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {

                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    // Removes any partial file so a later scan does not find a broken copy under
                    // the song's name.
                    new File(Environment.getExternalStorageDirectory() + "/Pixel APP Set Caller Tune/" + songFileName).delete();
                    return e.toString();
                }

                return null;
            }


            @Override
            protected void onProgressUpdate(String... progress) {

            }

            /**
             * Hides the spinner of the last bound row and starts playback of the downloaded file.
             * After a failed download the row goes back to idle instead.
             */
            @Override
            protected void onPostExecute(String error) {
                // Hides the spinner of the row bound last, and the flag-based redraw updates the
                // other rows.
                progressBar.setVisibility(View.GONE);
                if (error != null) {
                    songItems.get(currentSongIndex).setPlaying(false);
                    songItems.get(currentSongIndex).setLoading(false);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                playSong();
                notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * Copies the file as SongDownloadTask does but behind a blocking dialog. On success it
         * passes the card-tap selection to the listener instead of playing the file.
         */
        class SongDownloadWithProgressTask extends AsyncTask<String, String, String> {

            @Override
            protected String doInBackground(String... path) {
                int count;
                try {
                    URL url = new URL(path[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getting file length
                    int lengthOfFile = connection.getContentLength();


                    // The stream is wrapped with an 8192-byte buffer, while each read takes up to
                    // 1024 bytes.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                            .toString() + "/Pixel APP Set Caller Tune/" + songFileName);
                    downloadedPath = Environment.getExternalStorageDirectory() + "/" + "Pixel APP Set Caller Tune/" + songFileName;
                    Log.e("output", "doInBackground: " + output);
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Computes the percentage done, so 2048 of 8192 bytes gives 25.
                        // onProgressUpdate is empty, so these values are not shown.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    new File(Environment.getExternalStorageDirectory() + "/Pixel APP Set Caller Tune/" + songFileName).delete();
                    return e.toString();
                }

                return null;
            }


            @Override
            protected void onProgressUpdate(String... progress) {

            }

            /**
             * Runs on the main thread after the copy. When it succeeded, it hands the title, path
             * and file name recorded at tap time to the listener.
             */
            @Override
            protected void onPostExecute(String error) {
                // Records the target path whether or not the copy succeeded.
                currentSongPath = downloadedPath;

                // Closes the dialog from onPreExecute before either outcome is handled.
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (error != null) {
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reads the selection fields at completion time, so they hold the values set by
                // the last card tap.
                listener.onResult(selectedTitle, selectedPath, selectedFileName);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is created on the adapter's context and cannot be cancelled, so rows
                // cannot be tapped until the download ends.
                downloadDialog = new ProgressDialog(context);
                downloadDialog.setMessage(" Please wait...");
                downloadDialog.setCancelable(false);
                downloadDialog.show();
            }
        }
    }

    /**
     * An inner class, so it uses the outer activity's resources, loadSongs and categoryAdapter
     * field. The highlighted row is selectedPosition, which starts at 0.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        int selectedPosition = 0;
        public Context context;
        private List<String> categoryNames;

        public CategoryAdapter(List<String> categories, Context context) {
            this.categoryNames = categories;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return categoryNames.size();
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            // Shows the selected category in the press color and the others in black; every tap
            // redraws all rows so only one stays highlighted.
            if (selectedPosition == position) {
                holder.nameView.setTextColor(getResources().getColor(R.color.press));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
            }
            // The category name is the last path segment without ".png", so ".../Love.png" gives
            // "Love". The full string is the image that Glide loads, and the name is what
            // loadSongs receives.
            final String cat = new File(categoryNames.get(position)).getName().replace(".png", "");
            holder.nameView.setText(cat);
            // Shows the nocat image until the category image loads.
            Glide.with(SongFragment.this).load(categoryNames.get(position)).apply(RequestOptions.placeholderOf(R.drawable.nocat)).into(holder.thumbnailView);
            // Only the thumbnail takes clicks. A click pauses playback, moves the highlight and
            // loads that category's songs. The "Loading..." dialog closes after 1000 ms whether or
            // not the response has arrived, because loadSongs closes only the retry dialog.
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryAdapter.notifyDataSetChanged();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    selectedPosition = position;
                    notifyDataSetChanged();
                    currentCategory = cat;
                    loadSongs(currentCategory);
                    final ProgressDialog catDialog = new ProgressDialog(context, R.style.MYDIALOG);
                    catDialog.setMessage("Loading...");
                    catDialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (catDialog.isShowing()) {
                                catDialog.dismiss();
                            }
                        }
                    }, 1000);
                    catDialog.setCancelable(false);
                }
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates each category row with the RecyclerView as parent but does not attach it,
            // as RecyclerView expects.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_songlist, parent, false);
            return new CategoryViewHolder(view);
        }

        /**
         * Caches the name text and thumbnail views so onBindViewHolder does not look them up
         * again.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView thumbnailView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvCatName);
                thumbnailView = (ImageView) itemView.findViewById(R.id.rlMain);
            }
        }
    }


}
