/*
 * Runs the same three scenarios on both tabs of the Downloads screen: listing the tab's folder and
 * refreshing, playing and switching songs, and sharing, setting as ringtone and deleting. Each
 * scenario writes .mp3 files into the tab's folder, opens the screen from the home tile and reads
 * results back through laid-out rows. Setting a ringtone goes through MediaStoreDouble, whose
 * recorded rows and rejects switch are static and shared between tests, so the scenario clears and
 * resets them itself.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norsalix.app.setcallertune.AppContent.Activity.CreationListAdapter;
import com.norsalix.app.setcallertune.AppContent.Activity.DownloadHomeActivity;
import com.norsalix.app.setcallertune.AppContent.MyNameRingtone.RingtoneListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class DownloadsTest extends AppTest {
    /**
     * Both suppliers read the adapters' static player fields on each get, so they give whichever
     * player is current at that moment.
     */
    private static final Supplier<MediaPlayer> DOWNLOADS_PLAYER = () -> CreationListAdapter.player;
    private static final Supplier<MediaPlayer> CREATIONS_PLAYER = () -> RingtoneListAdapter.mediaPlayer;

    /** The device's media store, as far as setting a ringtone needs it. */
    public static class MediaStoreDouble extends ContentProvider {
        /**
         * Static, so it outlives each provider instance and each test; the ringtone scenario
         * clears it before use.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static boolean rejects;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // IDs count the recorded rows, so the first insert returns the URI ending in /1; with
            // rejects set, the row is still recorded but null is returned.
            return rejects ? null : ContentUris.withAppendedId(uri, rows.size());
        }

        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File folder(int tab) {
        // The Downloads tab reads the folder that RingtonePlayActivity saves into; the other tab
        // reads "Set Caller Tune".
        return storage(tab == R.id.tabDownloads ? "Pixel Down Set Caller Tune" : "Set Caller Tune");
    }

    private static void put(int tab, String... names) throws IOException {
        folder(tab).mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder(tab), name))) {
                // 2048 zero bytes make a real file; the content does not matter, because the
                // shadow player accepts any source.
                out.write(new byte[2048]);
            }
        }
    }

    /** Opens Downloads from the home screen and picks the tab. */
    private static DownloadHomeActivity open(int tab) throws Exception {
        DownloadHomeActivity downloads = fromHome(R.id.ivDownload);
        // The tab is tapped even when it is Downloads, which shows already, so a fresh fragment
        // lists the folder as it is now.
        downloads.findViewById(tab).performClick();
        // The tab's commit is asynchronous, so this idles until its list is attached.
        waitFor(() -> downloads.findViewById(R.id.gridview) != null);
        return downloads;
    }

    /** The titles in the order the code gives them: the .mp3 files as listFiles gives them, reversed. */
    private static List<String> expectedTitles(int tab, Map<String, String> titleOf) {
        List<String> expected = new ArrayList<>();
        for (File file : folder(tab).listFiles()) {
            // contains rather than endsWith, so any name with ".mp3" inside counts; adding at
            // index 0 reverses the listFiles order.
            if (file.getName().contains(".mp3")) {
                expected.add(0, titleOf.get(file.getName()));
            }
        }
        return expected;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is laid out before it is read, so the titles come from bound views rather
            // than from the adapter's data.
            titles.add(text(row(list, i), R.id.txt_title_name));
        }
        return titles;
    }

    private void listsFilesOrEmptyViewAndRefreshes(int tab) throws Exception {
        DownloadHomeActivity root = open(tab);
        ListView list = root.findViewById(R.id.gridview);
        // Before any file is written, the list is empty and the no-image view shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.noimage).getVisibility());

        // notes.txt checks that a file without ".mp3" stays out of the list.
        put(tab, "old_song.mp3", "NEW tune.mp3", "notes.txt");
        refresh(root.findViewById(R.id.swipeRefresh));
        // Looked up again, so the check reads whatever list the screen holds after the refresh.
        list = root.findViewById(R.id.gridview);
        // For example, "old_song.mp3" must show as "Old Song" and "NEW tune.mp3" as "New Tune", in
        // reversed listFiles order.
        assertEquals(expectedTitles(tab, Map.of("old_song.mp3", "Old Song", "NEW tune.mp3", "New Tune")), titles(list));
        assertEquals(View.GONE, root.findViewById(R.id.noimage).getVisibility());
    }

    private void playsStopsAndSwitches(int tab, Supplier<MediaPlayer> player) throws Exception {
        put(tab, "old_song.mp3", "NEW tune.mp3");
        ListView list = open(tab).findViewById(R.id.gridview);
        assertOnScreen(list, R.id.img_play_pause);
        // list.findViewById returns the first match, which is row 0's button.
        list.findViewById(R.id.img_play_pause).performClick();
        assertTrue(player.get().isPlaying());
        assertEquals(R.drawable.btn_pause, imageOf(row(list, 0), R.id.img_play_pause));

        MediaPlayer first = player.get();
        // Binds row 0 again into a new view while it plays; the switch below must still release
        // the first player.
        list.getAdapter().getView(0, null, list);
        row(list, 1).findViewById(R.id.img_play_pause).performClick();
        // END is the shadow state after release, so the first player was released and not just
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player.get().isPlaying());
        assertEquals(R.drawable.btn_pause, imageOf(row(list, 1), R.id.img_play_pause));
        assertEquals(R.drawable.btn_play1, imageOf(row(list, 0), R.id.img_play_pause));

        // Tapping the playing row again stops it and brings back the play icon.
        row(list, 1).findViewById(R.id.img_play_pause).performClick();
        assertFalse(player.get().isPlaying());
        assertEquals(R.drawable.btn_play1, imageOf(row(list, 1), R.id.img_play_pause));
    }

    private void sharesDeletesAndSetsRingtone(int tab) throws Exception {
        put(tab, "old_song.mp3", "NEW tune.mp3");
        DownloadHomeActivity root = open(tab);
        ListView list = root.findViewById(R.id.gridview);
        // Adapter items are the files' full paths, the same strings expected in the share URI and
        // in _data.
        String first = ((String) list.getAdapter().getItem(0));
        assertOnScreen(list, R.id.txt_title_name, R.id.img_play_pause, R.id.img_share, R.id.ic_set_as, R.id.img_delete);
        // At least 96 raw pixels, while FavouritesTest scales its 96 by density.
        assertTrue(list.findViewById(R.id.txt_title_name).getWidth() >= 96);

        list.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(root).getNextStartedActivity();
        // The chooser carries the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + first), send.getParcelableExtra(Intent.EXTRA_STREAM));

        MediaStoreDouble.rows.clear();
        // Registered under the "media" authority, the one MediaStore URIs use, so the app's insert
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        list.findViewById(R.id.ic_set_as).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitFor both idles the looper and sleeps, so the insert is seen whether it runs on the
        // main thread or on another.
        waitFor(() -> !MediaStoreDouble.rows.isEmpty());
        assertEquals(first, MediaStoreDouble.rows.get(0).getAsString("_data"));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(root, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone must point at the inserted row: after one insert, the ID is 1 and
        // one row is recorded.
        assertEquals(ContentUris.parseId(ringtone), MediaStoreDouble.rows.size());
        // With rejects on, the insert returns null, and the default must stay at the earlier URI
        // even though a second row is recorded.
        MediaStoreDouble.rejects = true;
        list.findViewById(R.id.ic_set_as).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset before the assertion, so the static switch is off for later tests even if the
        // assertion fails.
        MediaStoreDouble.rejects = false;
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(root, RingtoneManager.TYPE_RINGTONE));

        list.findViewById(R.id.img_delete).performClick();
        // The negative button cancels, so the row count and the file must stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits until the dialog has closed, so the checks run after any dismiss handling.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(new File(first).exists());
        list.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button removes the row and the file; the wait covers work that finishes on
        // a later pass.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(new File(first).exists());
    }

    @Test
    public void downloadsTabListsItsFolderOrEmptyViewAndRefreshes() throws Exception {
        listsFilesOrEmptyViewAndRefreshes(R.id.tabDownloads);
    }

    @Test
    public void creationsTabListsItsFolderOrEmptyViewAndRefreshes() throws Exception {
        listsFilesOrEmptyViewAndRefreshes(R.id.tabCreations);
    }

    @Test
    public void downloadsTabPlaysStopsAndSwitches() throws Exception {
        playsStopsAndSwitches(R.id.tabDownloads, DOWNLOADS_PLAYER);
    }

    @Test
    public void creationsTabPlaysStopsAndSwitches() throws Exception {
        playsStopsAndSwitches(R.id.tabCreations, CREATIONS_PLAYER);
    }

    @Test
    public void downloadsTabSharesDeletesAndSetsRingtone() throws Exception {
        sharesDeletesAndSetsRingtone(R.id.tabDownloads);
    }

    @Test
    public void creationsTabSharesDeletesAndSetsRingtone() throws Exception {
        sharesDeletesAndSetsRingtone(R.id.tabCreations);
    }
}
