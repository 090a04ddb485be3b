/*
 * Prints rather than asserts, so it fails only if a step throws or the wait runs out.
 * getNextStartedActivity clears each intent as it is read, so each printed screen belongs to the
 * click just before it. The songs are printed only after the list has rows, and they are the ones
 * the Songs screen loads first.
 */
package com.norsalix.app.setcallertune;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.app.setcallertune.AppContent.Activity.SongFragment;
import com.norsalix.app.setcallertune.AppContent.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not one of the tests): with the content stand-in running and the
 * app's setting pointed at it, starts StartActivity, prints its tiles and the screen each opens,
 * then what the Songs screen loads from the server.
 */
public class StartProgram extends AppTest {

    @Test
    public void start() {
        // The base URL is printed first so the output shows which server the data came from.
        System.out.println("Content stand-in at " + server.baseUrl());
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Home screen (StartActivity) tiles:");
        int[] tiles = {R.id.btnRingtone, R.id.btnSong, R.id.ivDownload, R.id.btnMyname, R.id.ivWallpaper, R.id.ivFav};
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
            // Prints the tile's resource entry name and the short class name of the screen it
            // started.
            System.out.println("  " + home.getResources().getResourceEntryName(tile) + " -> "
                    + shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        }

        SongFragment songs = Robolectric.buildActivity(SongFragment.class).setup().get();
        ListView list = songs.findViewById(R.id.myring_list);
        // Waits for at least one row; printing earlier could list nothing.
        waitFor(() -> list.getAdapter().getCount() > 0);
        System.out.println("Songs screen: " + songs.<RecyclerView>findViewById(R.id.listView).getAdapter().getItemCount()
                + " categories from the server; Birthday songs:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + text(row(list, i), R.id.myring_list_name));
        }
    }
}
