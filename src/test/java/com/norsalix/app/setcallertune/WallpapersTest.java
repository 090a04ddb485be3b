/*
 * Tests the wallpaper screens against the content server: the grid of image names opened from
 * home, offline retry, and the pager that steps between images and downloads, shares and sets
 * them. It also covers the single-image view and behaviour while the server is down. pagerAt
 * builds the pager straight from an intent with an int position and waits for its adapter, so a
 * test can start at any image.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.norsalix.app.setcallertune.AppContent.Activity.WallpaperActivity;
import com.norsalix.app.setcallertune.AppContent.Activity.WallpaperViewActivity;
import com.norsalix.app.setcallertune.AppContent.Activity.WallpaperViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WallpapersTest extends AppTest {

    /**
     * Collects the adapter's items themselves, which the assertions compare as file-name strings.
     */
    private static List<Object> items(GridView grid) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(grid.getAdapter().getItem(i));
        }
        return names;
    }

    private static WallpaperViewPagerActivity pagerAt(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperViewPagerActivity.class).putExtra("position", position);
        WallpaperViewPagerActivity pager = Robolectric.buildActivity(WallpaperViewPagerActivity.class, intent).setup().get();
        waitFor(() -> pager.<ViewPager>findViewById(R.id.pager).getAdapter() != null);
        return pager;
    }

    @Test
    public void gridShowsSortedJpgsAndATapOpensThePagerThere() throws Exception {
        WallpaperActivity screen = fromHome(R.id.ivWallpaper);
        GridView grid = screen.findViewById(R.id.mywall_list);
        waitFor(() -> grid.getAdapter() != null);
        // Names sort as strings. "1.jpg" precedes "10.jpg" because '.' sorts below '0', and
        // "10.jpg" precedes "2.jpg" because '1' sorts below '2'.
        assertEquals(Arrays.asList("1.jpg", "10.jpg", "2.jpg"), items(grid));
        assertOnScreen(screen.getWindow().getDecorView(), R.id.mywall_list, R.id.imgwall);
        // The image must be laid out at least 96 pixels tall.
        assertTrue(screen.findViewById(R.id.imgwall).getHeight() >= 96);

        // No row view is passed; position 2 must reach the pager intent as position 2.
        grid.performItemClick(null, 2, 2);
        Intent pager = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("position", -1));
    }

    @Test
    public void offlineGridShowsRetryAndRetryOnlineFillsIt() {
        setOnline(false);
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        View retry = screen.findViewById(R.id.iv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Offline, retry only toasts.
        retry.performClick();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        retry.performClick();
        GridView grid = screen.findViewById(R.id.mywall_list);
        // Online, the same retry loads all three images, hides itself and shows the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void pagerMovesAndDownloadsOnce() {
        // Position 1 in the sorted list is 10.jpg, which is why the download below is expected
        // under that name.
        WallpaperViewPagerActivity pager = pagerAt(1);
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(1, pages.getCurrentItem());
        pager.findViewById(R.id.ivnext).performClick();
        assertEquals(2, pages.getCurrentItem());
        pager.findViewById(R.id.ivprevious).performClick();
        assertEquals(1, pages.getCurrentItem());

        pager.findViewById(R.id.btnDownload).performClick();
        File saved = new File(storage("Set Caller Tune Wallpapers"), "10.jpg");
        waitFor(() -> "Download successfull".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 1024);
        // The icon switches to dw_done, and a second click must refuse with a toast instead of
        // downloading again.
        assertEquals(R.drawable.dw_done, imageOf(pager.getWindow().getDecorView(), R.id.btnDownload));
        pager.findViewById(R.id.btnDownload).performClick();
        assertEquals("This wallpaper already download...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagerSharesThroughTheFileProviderAndSetsTheWallpaper() {
        WallpaperViewPagerActivity pager = pagerAt(0);
        pager.findViewById(R.id.btnShare).performClick();
        // The chooser may start after the click returns. It is polled with peek, which does not
        // consume it.
        waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the app's FileProvider authority, package name plus .provider,
        // pointing at .share.jpg in set_wall.
        assertEquals("content://com.norsalix.app.setcallertune.provider/set_wall/.share.jpg", stream.toString());

        pager.findViewById(R.id.btnSetWall).performClick();
        // Setting the wallpaper asks for confirmation first. Only the positive button leads to the
        // system wallpaper that the wait checks for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void singleViewShowsTheNamedWallpaper() {
        // Unlike the pager's int position, this screen's position extra is a file name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperViewActivity.class).putExtra("position", "2.jpg");
        WallpaperViewActivity view = Robolectric.buildActivity(WallpaperViewActivity.class, intent).setup().get();
        ImageView image = view.findViewById(R.id.imgView);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void failedRequestsShowRetryAndAFailedDownloadSavesNothing() throws Throwable {
        // Built with the server down, the grid must end with retry shown and the refresh spinner
        // stopped.
        serverDown(() -> {
            WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
            waitFor(() -> screen.findViewById(R.id.iv_retry).getVisibility() == View.VISIBLE);
            assertFalse(screen.<SwipeRefreshLayout>findViewById(R.id.swipeRefresh).isRefreshing());
            // A pager started with no position extra and no loaded images; the three clicks pass
            // only if none throws.
            WallpaperViewPagerActivity empty = Robolectric.buildActivity(WallpaperViewPagerActivity.class).setup().get();
            empty.findViewById(R.id.btnDownload).performClick();
            empty.findViewById(R.id.btnShare).performClick();
            empty.findViewById(R.id.btnSetWall).performClick();
        });

        // Built before the server goes down so its images load; only the download then fails.
        WallpaperViewPagerActivity pager = pagerAt(0);
        serverDown(() -> {
            pager.findViewById(R.id.btnDownload).performClick();
            waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(new File(storage("Set Caller Tune Wallpapers"), "1.jpg").exists());
            // The failed download must leave no file and must not switch the icon to dw_done.
            assertNotEquals(R.drawable.dw_done, imageOf(pager.getWindow().getDecorView(), R.id.btnDownload));
        });
    }
}
