/*
 * Builds the song's file from the external storage root, the app folder and the GETMUSICMP3 extra,
 * and every button acts on that one file. Play creates a single MediaPlayer on first use and
 * reuses it, so later taps resume rather than restart; pause acts only while it plays; onDestroy
 * releases it. Save copies the file byte for byte and marks the result. The caller-tune button
 * opens SelectedSim without passing the song.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.app.setcallertune.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Player for a song that the list has already downloaded into "Pixel APP Set Caller Tune": play
 * and pause it, save it into "Pixel Down Set Caller Tune" (the folder the Downloads list reads),
 * or go on to set it as a caller tune by SIM. A save sets RESULT_OK, which closes the list too.
 */
public class RingtonePlayActivity extends AppCompatActivity {
    private MediaPlayer mediaPlayer;
    private File songFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_play);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("GETMUSICNAME"));
        // The extra is read once; a missing GETMUSICMP3 turns into the text "null" at the end of
        // the path.
        songFile = new File(Environment.getExternalStorageDirectory() + "/Pixel APP Set Caller Tune/" + getIntent().getStringExtra("GETMUSICMP3"));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    // MediaPlayer.create returns null when it cannot prepare the source, so a
                    // failed tap leaves the field null and the next tap tries again.
                    mediaPlayer = MediaPlayer.create(RingtonePlayActivity.this, Uri.parse(songFile.getPath()));
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        });
        findViewById(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pixel Down Set Caller Tune");
                // mkdirs returns false when the folder already exists; its result is ignored,
                // since the copy below fails anyway if the folder could not be made.
                folder.mkdirs();
                // The copy keeps the file name, and FileOutputStream truncates an existing file,
                // so saving twice overwrites the first copy; both streams close even when the copy
                // throws.
                try (InputStream input = new FileInputStream(songFile);
                     OutputStream output = new FileOutputStream(new File(folder, songFile.getName()))) {
                    byte[] data = new byte[8192];
                    int count;
                    // Copies in 8192-byte chunks: a 20000-byte song is read as 8192, 8192 and 3616
                    // bytes, and then read returns -1.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    // Reached only after the whole copy; any exception skips it, so a failed save
                    // never reports RESULT_OK.
                    setResult(RESULT_OK);
                    Toast.makeText(RingtonePlayActivity.this, "Saved to Downloads", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(RingtonePlayActivity.this, "Could not save the song", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btn_caller_tune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RingtonePlayActivity.this, SelectedSim.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field keeps any later tap from touching a released player.
            mediaPlayer = null;
        }
    }
}
