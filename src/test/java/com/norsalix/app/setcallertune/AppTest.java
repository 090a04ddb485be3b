/*
 * Base for the Robolectric tests. Each test class gets one content server, started before its
 * tests and stopped after them, and the base-URL property is pointed at that server so UrlBuilder
 * reaches it. Before each test, external storage is mounted and the shadow player accepts any
 * source. The helpers drive the app the way a user would: they start screens from home tiles, tap,
 * pull to refresh, lay out rows and wait on the main looper within a bound.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norsalix.app.setcallertune.AppContent.Activity.StartActivity;

import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: the content stand-in on a free port of 127.0.0.1 with the app's setting
 * pointed at it, mounted storage, a player that accepts every file, and bounded waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test in a class; startServer replaces it, so nothing should keep an older
     * reference after serverDown.
     */
    static ContentServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and baseUrl then reports the port that was
        // chosen.
        server = new ContentServer(new File("stubs/contentserver/data"), 0);
        // Set before any screen starts; UrlBuilder reads this property on each call.
        System.setProperty("content.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Any source gets a 60000 ms duration and no preparation delay, so every play tap can
        // prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs the main looper until done holds; fails after about ten seconds. */
    static void waitFor(BooleanSupplier done) {
        // 500 passes, each an idle plus a 20 ms sleep, bound the wait at about ten seconds; the
        // sleep gives work on other threads time to finish.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts the activity that the intent names, as the system would. */
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent names the class only as a string, so the class is loaded by name; the cast is
        // unchecked, and a wrong T fails at the caller's assignment.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible, so the views get a
        // size.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the home screen, taps the tile and starts the screen it opens, as the program does. */
    static <T extends Activity> T fromHome(int tile) throws ClassNotFoundException {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(tile).performClick();
        // Uses the next intent the home screen started; if the tile starts nothing, that intent is
        // null and start fails.
        return start(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Runs a frame, then fails unless each view under root lies whole inside the laid-out window,
     * with room above 0 and, for an image, no less than half its image's width.
     */
    static void assertOnScreen(View root, int... ids) {
        // The 20 ms idle lets a pending layout pass run before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int id : ids) {
            View view = root.findViewById(id);
            View window = view.getRootView();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String name = view.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
            // Every edge is checked against the root view's size; for example, a 100-px-wide view
            // at x 400 fails in a 480-px window.
            assertTrue(name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // A 48-px drawable, for example, needs a view at least 24 px wide.
                assertTrue(name, 2 * view.getWidth() >= ((ImageView) view).getDrawable().getIntrinsicWidth());
            }
        }
    }

    /** Runs the steps with the content server stopped, then starts it again. */
    static void serverDown(ThrowingRunnable steps) throws Throwable {
        server.stop();
        try {
            steps.run();
        } finally {
            // startServer picks a new free port and resets the property, so screens started
            // afterwards use the new address.
            startServer();
        }
    }

    static File storage(String folder) {
        return new File(Environment.getExternalStorageDirectory(), folder);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all, not a disconnected one.
        NetworkInfo info = online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Lays the list out, as a frame would, and returns its row i. */
    static View row(ListView list, int i) {
        // Fixed 480 by 2000 px bounds: the list starts at its top and every row fits, so child
        // index i is adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    static int imageOf(View root, int id) {
        // Gives the drawable resource ID the image was created from, so icons can be compared with
        // R.drawable values.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Pulls to refresh: calls the listener that the screen gave its SwipeRefreshLayout. */
    static void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is SwipeRefreshLayout's private listener field; if the library renames it,
        // getDeclaredField throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
