/*
 * Checks favourites end to end against the content server: the heart on the song list writes flags
 * through FavoriteDatabase, and the favourites screen lists, plays and drops flag-0 songs. Each
 * test opens its own FavoriteDatabase on the same file as the app, so rows it inserts are what the
 * screen reads, and flags the screen writes are what it reads back. Play taps are followed by 400
 * ms of main-looper time, because the songs are URLs on the server.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norsalix.app.setcallertune.AppContent.Activity.RingtoneFavFragment;
import com.norsalix.app.setcallertune.AppContent.Activity.RingtoneItem;
import com.norsalix.app.setcallertune.AppContent.Activity.SongFragment;

import database.FavoriteDatabase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class FavouritesTest extends AppTest {

    private static String flag(FavoriteDatabase db, String path) {
        Cursor cursor = db.getRingtone(path);
        // Gives the stored flag text, or null when the path has no row.
        String flag = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("flag")) : null;
        cursor.close();
        return flag;
    }

    @Test
    public void songHeartStoresZeroThenFlipsToOne() {
        // SongFragment is started directly as an activity and loads its list from the server; the
        // test waits for its two rows.
        SongFragment screen = Robolectric.buildActivity(SongFragment.class).setup().get();
        ListView list = screen.findViewById(R.id.myring_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        String path = ((RingtoneItem) list.getAdapter().getItem(0)).getPath();
        FavoriteDatabase db = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // A song that is not liked shows btn_like.
        assertEquals(R.drawable.btn_like, imageOf(row(list, 0), R.id.myring_list_fav));

        row(list, 0).findViewById(R.id.myring_list_fav).performClick();
        // The first tap stores flag "0" and switches the icon to bt_unlike.
        assertEquals("0", flag(db, path));
        assertEquals(R.drawable.bt_unlike, imageOf(row(list, 0), R.id.myring_list_fav));

        row(list, 0).findViewById(R.id.myring_list_fav).performClick();
        // The second tap changes the same row's flag to "1" instead of removing the row.
        assertEquals("1", flag(db, path));
        assertEquals(R.drawable.btn_like, imageOf(row(list, 0), R.id.myring_list_fav));
    }

    @Test
    public void favouritesListFlagZeroSongsPlaysThemAndDropsUnliked() throws Exception {
        String base = server.baseUrl();
        FavoriteDatabase db = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // The paths are full server URLs; flags 0, 1 and 0 should give two rows, in insertion
        // order.
        db.insertRingtone(base + "x/Birthday/happy_birthday_song.mp3", 0);
        db.insertRingtone(base + "x/Love/my_heart.mp3", 1);
        db.insertRingtone(base + "x/Party/dance_now.mp3", 0);

        RingtoneFavFragment favs = fromHome(R.id.ivFav);
        ListView list = favs.findViewById(R.id.favList);
        assertEquals(2, list.getAdapter().getCount());
        assertOnScreen(favs.getWindow().getDecorView(), R.id.favList, R.id.myring_list_name, R.id.myring_list_play, R.id.myring_list_fav);
        View title = list.findViewById(R.id.myring_list_name);
        // At least 96 dp, e.g. 288 px at density 3.
        assertTrue(title.getWidth() + " px", title.getWidth() >= 96 * title.getResources().getDisplayMetrics().density);
        // Titles come from the file name, so "happy_birthday_song.mp3" shows as "Happy Birthday
        // Song".
        assertEquals("Happy Birthday Song", text(row(list, 0), R.id.myring_list_name));
        assertEquals("Dance Now", text(row(list, 1), R.id.myring_list_name));

        row(list, 0).findViewById(R.id.myring_list_play).performClick();
        // Runs main-looper work due within the next 400 ms before checking the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(favs.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, imageOf(row(list, 0), R.id.myring_list_play));
        row(list, 1).findViewById(R.id.myring_list_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(favs.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, imageOf(row(list, 1), R.id.myring_list_play));
        assertEquals(R.drawable.btn_play1, imageOf(row(list, 0), R.id.myring_list_play));
        // A tap on the playing row stops it.
        row(list, 1).findViewById(R.id.myring_list_play).performClick();
        assertFalse(favs.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play1, imageOf(row(list, 1), R.id.myring_list_play));

        row(list, 0).findViewById(R.id.myring_list_fav).performClick();
        // Unliking on this screen also writes "1", and the row leaves the list at once.
        assertEquals("1", flag(db, base + "x/Birthday/happy_birthday_song.mp3"));
        list = favs.findViewById(R.id.favList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dance Now", text(row(list, 0), R.id.myring_list_name));
        row(list, 0).findViewById(R.id.myring_list_fav).performClick();
        // Unliking the last row empties the list and shows the no-image view.
        assertEquals(0, favs.<ListView>findViewById(R.id.favList).getAdapter().getCount());
        assertEquals(View.VISIBLE, favs.findViewById(R.id.noimage).getVisibility());

        db.insertRingtone(base + "x/Love/love_you.mp3", 0);
        // The row inserted straight into the database shows up after a pull to refresh.
        refresh(favs.findViewById(R.id.swipeRefresh));
        assertEquals("Love You", text(row(favs.findViewById(R.id.favList), 0), R.id.myring_list_name));
        assertEquals(View.GONE, favs.findViewById(R.id.noimage).getVisibility());
    }

    private static void tapPlay(ListView list, int i) {
        row(list, i).findViewById(R.id.myring_list_play).performClick();
        // The same 400 ms of main-looper work as in the test above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void favouritesKeepOnePlayerAndAnUnplayableSongLeavesItsRowIdle() throws Exception {
        FavoriteDatabase db = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.insertRingtone(server.baseUrl() + "x/Birthday/happy_birthday_song.mp3", 0);
        db.insertRingtone(server.baseUrl() + "x/Party/dance_now.mp3", 0);
        RingtoneFavFragment favs = fromHome(R.id.ivFav);
        ListView list = favs.findViewById(R.id.favList);
        tapPlay(list, 0);
        MediaPlayer first = favs.mediaPlayer;
        // Binds row 0 again while it plays; switching to row 1 must still release the first
        // player.
        list.getAdapter().getView(0, null, list);
        tapPlay(list, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(favs.mediaPlayer.isPlaying());

        // From here on no source has media info, so any new player is given nothing it can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // Two taps: the second checks that a tap after a failed start also leaves the row idle,
        // with the play icon.
        for (int i = 0; i < 2; i++) {
            tapPlay(list, 0);
            assertFalse(favs.mediaPlayer.isPlaying());
            assertEquals(R.drawable.btn_play1, imageOf(row(list, 0), R.id.myring_list_play));
        }
    }
}
