/*
 * Exercises the name-ringtone maker opened from its home tile. It covers the spoken phrase built
 * from prefix, typed name and suffix, the picker dialogs for those parts and for the speech
 * language, and the volume bar. It also covers saving, which hands the file to the share screen
 * and lists it under the downloads screen's creations tab. The helpers read the static
 * RingtoneMakerActivity.textToSpeech through its Robolectric shadow and act on whichever dialog
 * opened last, so each openDialog call must come before the pick it serves.
 */
package com.norsalix.app.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norsalix.app.setcallertune.AppContent.Activity.DownloadHomeActivity;
import com.norsalix.app.setcallertune.AppContent.MyNameRingtone.RingtoneMakerActivity;
import com.norsalix.app.setcallertune.AppContent.ShareActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class NameMakerTest extends AppTest {

    private static RingtoneMakerActivity openMaker() throws Exception {
        return fromHome(R.id.btnMyname);
    }

    /**
     * Returns the last text handed to the static engine, or null when nothing has been spoken.
     */
    private static String spoken() {
        return shadowOf(RingtoneMakerActivity.textToSpeech).getLastSpokenText();
    }

    /** Opens the dialog behind a label and returns its list's entries. */
    private static List<String> openDialog(Activity maker, int label) {
        maker.findViewById(label).performClick();
        // getLatestDialog gives the most recently shown dialog, so the label click above must open
        // it before the list is read.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.stylelist);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(text(row(list, i), R.id.t));
        }
        return entries;
    }

    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.stylelist);
        // The position doubles as the item id, and the click reaches the list's item listener as a
        // tap would.
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void emptyNameShowsTheErrorAndSpeaksNothing() throws Exception {
        RingtoneMakerActivity maker = openMaker();
        // Both buttons are tried while the field is empty; the assertions require that neither
        // speaks and that the field carries the error.
        maker.findViewById(R.id.btn_play).performClick();
        maker.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Write Something", maker.<EditText>findViewById(R.id.et_name).getError().toString());
        assertNull(spoken());
    }

    @Test
    public void speaksPrefixNameSuffixAndPickedNoneAddsNothing() throws Exception {
        RingtoneMakerActivity maker = openMaker();
        maker.<EditText>findViewById(R.id.et_name).setText("Sam");
        maker.findViewById(R.id.btn_play).performClick();
        // Defaults are joined with no added spaces: "Hello " + "Sam" + " is calling" gives the
        // asserted phrase.
        assertEquals("Hello Sam is calling", spoken());

        assertEquals(Arrays.asList("none", "Hello ", "Hey "), openDialog(maker, R.id.tv_prefix));
        // Choosing none labels the prefix "none" and adds nothing, so with suffix 2 the phrase
        // becomes "" + "Sam" + " please pick up".
        pick(0);
        assertEquals("none", text(maker.getWindow().getDecorView(), R.id.tv_prefix));
        assertEquals(Arrays.asList("none", " is calling", " please pick up"), openDialog(maker, R.id.tv_suffix));
        pick(2);
        maker.findViewById(R.id.btn_play).performClick();
        assertEquals("Sam please pick up", spoken());
    }

    @Test
    public void languagePickSetsTheLabelAndAnUnsupportedOneFallsBack() throws Exception {
        // The Robolectric engine treats only registered locales as available, here US and French,
        // so other entries of the list can be refused.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        RingtoneMakerActivity maker = openMaker();
        List<String> languages = openDialog(maker, R.id.sp_lang);
        assertEquals(9, languages.size());
        pick(4);
        assertEquals("French", text(maker.getWindow().getDecorView(), R.id.sp_lang));
        assertEquals(Locale.FRENCH, shadowOf(RingtoneMakerActivity.textToSpeech).getCurrentLanguage());

        openDialog(maker, R.id.sp_lang);
        // Entry 7 must be refused: a toast, the label back to entry 0 and the engine back on
        // Locale.US.
        pick(7);
        assertEquals("Not Supported Language Choose Another One!!", ShadowToast.getTextOfLatestToast());
        assertEquals(languages.get(0), text(maker.getWindow().getDecorView(), R.id.sp_lang));
        assertEquals(Locale.US, shadowOf(RingtoneMakerActivity.textToSpeech).getCurrentLanguage());
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndItsPercent() throws Exception {
        RingtoneMakerActivity maker = openMaker();
        AudioManager audio = (AudioManager) maker.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half the maximum with integer division: if max were 15, progress 7 sets volume 7 and the
        // label reads 7 * 100 / 15 = 46%, truncated.
        maker.<SeekBar>findViewById(R.id.volume_seekbar).setProgress(max / 2);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((max / 2) * 100 / max + "%", text(maker.getWindow().getDecorView(), R.id.progress_text));
    }

    @Test
    public void saveWritesTheFileOpensShareAndListsItUnderMyCreations() throws Exception {
        RingtoneMakerActivity maker = openMaker();
        maker.<EditText>findViewById(R.id.et_name).setText("Sam");
        maker.findViewById(R.id.btn_save).performClick();
        // Advances the main looper five seconds so tasks posted with a delay by the save click run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent share = shadowOf(maker).getNextStartedActivityForResult().intent;
        // The URI extra holds a plain file path, which is why it goes straight into new File.
        File saved = new File(share.getStringExtra("URI"));
        assertEquals(storage("Set Caller Tune"), saved.getParentFile());
        // The name is the typed text, an underscore and digits, for example Sam_123.mp3, and the
        // file must exist.
        assertTrue(saved.getName().matches("Sam_\\d+\\.mp3") && saved.exists());

        ShareActivity shareScreen = start(share);
        assertEquals(saved.getName(), text(shareScreen.getWindow().getDecorView(), R.id.tvFileName));
        shareScreen.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mp3", send.getType());
        assertEquals(Uri.parse("file://" + saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shareScreen.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shareScreen).getResultCode());
        // The cancelled result is sent first because RESULT_OK finishes the maker. A cancel must
        // leave the maker open with its speech engine running.
        shadowOf(maker).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertFalse(maker.isFinishing());
        assertFalse(shadowOf(RingtoneMakerActivity.textToSpeech).isShutdown());
        shadowOf(maker).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(maker.isFinishing());

        DownloadHomeActivity downloads = Robolectric.buildActivity(DownloadHomeActivity.class).setup().get();
        downloads.findViewById(R.id.tabCreations).performClick();
        // Polled because the grid may not exist yet when the tab click returns.
        waitFor(() -> downloads.findViewById(R.id.gridview) != null);
        // The listed title starts with "Sam " and a space, not the underscore of the file name.
        assertTrue(text(row(downloads.findViewById(R.id.gridview), 0), R.id.txt_title_name).startsWith("Sam "));
    }
}
