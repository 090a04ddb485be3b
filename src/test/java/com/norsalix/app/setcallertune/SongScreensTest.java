/*
 * Covers the Songs and Ringtones screens, which use the same view ids: a RecyclerView strip of
 * categories above a ListView of songs. checkScreen holds their common path: it waits for both
 * adapters and the first category's songs, compares title and category order, then taps one
 * category. The other tests cover offline retry, and in-row play and pause after a download. They
 * also cover failures while the server is down, the card that downloads and opens the player whose
 * save finishes the Songs screen, and the caller-tune screen whose eight tiles each open a result
 * for their line.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.app.setcallertune.AppContent.Activity.CategoryFragment;
import com.norsalix.app.setcallertune.AppContent.Activity.ResultActivity;
import com.norsalix.app.setcallertune.AppContent.Activity.RingtoneItem;
import com.norsalix.app.setcallertune.AppContent.Activity.RingtonePlayActivity;
import com.norsalix.app.setcallertune.AppContent.Activity.SelectedSim;
import com.norsalix.app.setcallertune.AppContent.Activity.SongFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class SongScreensTest extends AppTest {

    private static List<String> categoryNames(RecyclerView strip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            names.add(text(bindCategory(strip, i), R.id.tvCatName));
        }
        return names;
    }

    /**
     * Creates a fresh holder of view type 0 and binds item i outside the strip's layout. This lets
     * any position be read or clicked whether or not it is on screen, and a click reaches whatever
     * listener the bind sets.
     */
    private static View bindCategory(RecyclerView strip, int i) {
        RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * A TreeSet makes the comparison ignore row order; it also collapses duplicate titles.
     */
    private static TreeSet<String> songTitles(ListView list) {
        TreeSet<String> titles = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(row(list, i), R.id.myring_list_name));
        }
        return titles;
    }

    private static void checkScreen(Activity screen, String title, List<String> categories, List<String> first, int tap, List<String> tapped) {
        RecyclerView strip = screen.findViewById(R.id.listView);
        ListView list = screen.findViewById(R.id.myring_list);
        // Song titles are compared as sets, while the category list below is a List, so category
        // order is checked.
        waitFor(() -> strip.getAdapter() != null && list.getAdapter() != null && songTitles(list).equals(new TreeSet<>(first)));
        assertEquals(title, text(screen.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(categories, categoryNames(strip));
        bindCategory(strip, tap).findViewById(R.id.rlMain).performClick();
        waitFor(() -> songTitles(list).equals(new TreeSet<>(tapped)));
    }

    @Test
    public void songsShowSortedCategoriesBirthdayFirstAndTheTappedCategory() {
        SongFragment screen = Robolectric.buildActivity(SongFragment.class).setup().get();
        // Categories are expected in alphabetical order; tap 2 selects Party, whose two songs must
        // replace Birthday's.
        checkScreen(screen, "Songs", Arrays.asList("Birthday", "Love", "Party"),
                Arrays.asList("Birthday Party", "Happy Birthday Song"), 2, Arrays.asList("Dance Now", "Party Time"));
    }

    @Test
    public void ringtonesShowTheRingtoneData() {
        CategoryFragment screen = Robolectric.buildActivity(CategoryFragment.class).setup().get();
        // Tap 1 selects Funny.
        checkScreen(screen, "Ringtones", Arrays.asList("Birthday", "Funny"),
                Arrays.asList("Birthday Bells", "Birthday Tone"), 1, Arrays.asList("Funny Beep", "Laugh Tone"));
    }

    @Test
    public void offlineShowsRetryAndRetryOnlineLoadsAndClosesItsDialog() throws Throwable {
        // Set before the activity is built so its first load already sees no connection.
        setOnline(false);
        SongFragment screen = Robolectric.buildActivity(SongFragment.class).setup().get();
        View retry = screen.findViewById(R.id.iv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llMainOne).getVisibility());
        retry.performClick();
        // Offline, retry only toasts and the retry view stays shown.
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        // While the server is down, retry opens a dialog that must close again once the request
        // fails. The dialog is captured right after the click, so the wait watches that one.
        serverDown(() -> {
            retry.performClick();
            Dialog failed = ShadowDialog.getLatestDialog();
            waitFor(() -> !failed.isShowing());
        });
        retry.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ListView list = screen.findViewById(R.id.myring_list);
        // The loading dialog must show at once and close only after both songs are listed; retry
        // is then hidden.
        waitFor(() -> list.getAdapter().getCount() == 2 && !loading.isShowing());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void rowPlayDownloadsThenPlaysAndPausePauses() {
        SongFragment screen = Robolectric.buildActivity(SongFragment.class).setup().get();
        ListView list = screen.findViewById(R.id.myring_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The local copy is named after the last path segment of the item's URL, inside the Pixel
        // APP Set Caller Tune folder.
        String url = ((com.norsalix.app.setcallertune.AppContent.Activity.RingtoneItem) list.getAdapter().getItem(0)).getPath();
        File local = new File(storage("Pixel APP Set Caller Tune"), new File(url).getName());
        assertFalse(local.exists());

        assertOnScreen(list, R.id.myring_list_name, R.id.myring_list_play, R.id.myring_list_fav, R.id.btn_click_detail);
        // The name must be laid out at least 96 pixels wide beside the row's buttons.
        assertTrue(list.findViewById(R.id.myring_list_name).getWidth() >= 96);
        list.findViewById(R.id.myring_list_play).performClick();
        // mediaPlayer is a static field that is null before any play, so the check guards it
        // before asking isPlaying.
        waitFor(() -> SongFragment.mediaPlayer != null && SongFragment.mediaPlayer.isPlaying());
        // The download must equal in length the file served from
        // stubs/contentserver/data/songs/Birthday, a path relative to the working directory.
        assertEquals(new File("stubs/contentserver/data/songs/Birthday", local.getName()).length(), local.length());
        View playing = row(list, 0);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.myring_list_pause).getVisibility());

        playing.findViewById(R.id.myring_list_pause).performClick();
        assertFalse(SongFragment.mediaPlayer.isPlaying());
        // The row is fetched again rather than reusing playing, so the check reads the row as the
        // list now shows it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.myring_list_play).getVisibility());
    }

    /**
     * A row at rest: play shown, progress hidden.
     */
    private static boolean idle(View row) {
        return row.findViewById(R.id.myring_list_play).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.myring_list_progress).getVisibility() == View.GONE;
    }

    @Test
    public void failedDownloadsOpenNoPlayerAndUnplayableSongsLeaveTheRowIdle() throws Throwable {
        SongFragment screen = Robolectric.buildActivity(SongFragment.class).setup().get();
        ListView list = screen.findViewById(R.id.myring_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        String url = ((RingtoneItem) list.getAdapter().getItem(0)).getPath();
        File local = new File(storage("Pixel APP Set Caller Tune"), new File(url).getName());
        // With no media info for any source, the Robolectric player cannot load a file, so every
        // play attempt fails after its download.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        row(list, 0).findViewById(R.id.myring_list_play).performClick();
        waitFor(() -> local.exists() && idle(row(list, 0)));
        // A second play with the file already present must leave the row idle at once, with no
        // wait.
        row(list, 0).findViewById(R.id.myring_list_play).performClick();
        assertTrue(idle(row(list, 0)));

        File other = new File(storage("Pixel APP Set Caller Tune"), new File(((RingtoneItem) list.getAdapter().getItem(1)).getPath()).getName());
        serverDown(() -> {
            row(list, 1).findViewById(R.id.ringtone_rel_card).performClick();
            waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
            row(list, 1).findViewById(R.id.myring_list_play).performClick();
            // Exactly two toasts so far: the card's failure and this one. This also means the
            // unplayable plays above showed none.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(idle(row(list, 1)));
            // A failed download must leave no file behind.
            assertFalse(other.exists());
        });
    }

    @Test
    public void cardOpensThePlayerWhoseSaveFillsDownloadsAndClosesSongs() throws Exception {
        SongFragment screen = Robolectric.buildActivity(SongFragment.class).setup().get();
        ListView list = screen.findViewById(R.id.myring_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View card = row(list, 0);
        String title = text(card, R.id.myring_list_name);
        String url = ((com.norsalix.app.setcallertune.AppContent.Activity.RingtoneItem) list.getAdapter().getItem(0)).getPath();
        card.findViewById(R.id.ringtone_rel_card).performClick();
        // The player starts only after the card's download. The queue is peeked, which does not
        // consume the intent, until one appears.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtonePlayActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the displayed title, the full URL and that URL's last path segment as
        // the mp3 name.
        assertEquals(title, intent.getStringExtra("GETMUSICNAME"));
        assertEquals(url, intent.getStringExtra("GETMUSICPATH"));
        String mp3 = new File(url).getName();
        assertEquals(mp3, intent.getStringExtra("GETMUSICMP3"));
        // More than 1024 bytes shows the card's download finished before the player was started.
        assertTrue(new File(storage("Pixel APP Set Caller Tune"), mp3).length() > 1024);

        RingtonePlayActivity player = start(intent);
        assertEquals(title, text(player.getWindow().getDecorView(), R.id.tvTitle));
        player.findViewById(R.id.btn_save).performClick();
        // Save copies the file into the Pixel Down Set Caller Tune folder and sets RESULT_OK on
        // the player.
        assertTrue(new File(storage("Pixel Down Set Caller Tune"), mp3).length() > 1024);
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        // Handing that result back must finish the songs screen too.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callerTuneOpensSimTilesEachShowingItsLine() throws Exception {
        // Built directly with only a name and mp3 extra; the screen opens without a path.
        Intent play = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RingtonePlayActivity.class)
                .putExtra("GETMUSICNAME", "Song").putExtra("GETMUSICMP3", "song.mp3");
        RingtonePlayActivity player = Robolectric.buildActivity(RingtonePlayActivity.class, play).setup().get();
        assertOnScreen(player.getWindow().getDecorView(), R.id.btn_play, R.id.btn_pause, R.id.btn_save, R.id.btn_caller_tune);
        player.findViewById(R.id.btn_caller_tune).performClick();
        SelectedSim sims = start(shadowOf(player).getNextStartedActivity());
        int[] tiles = {R.id.sim1, R.id.sim2, R.id.sim3, R.id.sim4, R.id.sim5, R.id.sim6, R.id.sim7, R.id.sim8};
        assertOnScreen(sims.getWindow().getDecorView(), tiles);
        for (int i = 0; i < tiles.length; i++) {
            sims.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(sims).getNextStartedActivity();
            // Tile i + 1 sends KEY "sim" + (i + 1): the third tile sends sim3, and its result
            // reads Caller tune for SIM 3.
            assertEquals("sim" + (i + 1), next.getStringExtra("KEY"));
            ResultActivity result = start(next);
            assertEquals("Caller tune for SIM " + (i + 1), text(result.getWindow().getDecorView(), R.id.tvResult));
        }
        sims.findViewById(R.id.tvBack).performClick();
        assertTrue(sims.isFinishing());
    }
}
