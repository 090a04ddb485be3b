/*
 * Drives the home screen through Robolectric. After setup, each of the six tiles is clicked in
 * turn and must start its matching screen. The three storage folders must then exist as
 * directories, and a click on back must finish the activity.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norsalix.app.setcallertune.AppContent.Activity.CategoryFragment;
import com.norsalix.app.setcallertune.AppContent.Activity.DownloadHomeActivity;
import com.norsalix.app.setcallertune.AppContent.Activity.RingtoneFavFragment;
import com.norsalix.app.setcallertune.AppContent.Activity.SongFragment;
import com.norsalix.app.setcallertune.AppContent.Activity.StartActivity;
import com.norsalix.app.setcallertune.AppContent.Activity.WallpaperActivity;
import com.norsalix.app.setcallertune.AppContent.MyNameRingtone.RingtoneMakerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void homeMakesTheFoldersEachTileStartsItsScreenAndBackCloses() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // tiles and screens are parallel arrays, so tiles[i] must start screens[i]; reordering one
        // without the other fails the loop.
        int[] tiles = {R.id.btnRingtone, R.id.btnSong, R.id.ivDownload, R.id.btnMyname, R.id.ivWallpaper, R.id.ivFav};
        Class<?>[] screens = {CategoryFragment.class, SongFragment.class, DownloadHomeActivity.class,
                RingtoneMakerActivity.class, WallpaperActivity.class, RingtoneFavFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        for (String folder : new String[]{"Pixel APP Set Caller Tune", "Pixel Set Caller Tune", "Pixel APP Set Caller Tune Download"}) {
            assertTrue(storage(folder).isDirectory());
        }
        home.findViewById(R.id.back).performClick();
        assertTrue(home.isFinishing());
    }
}
