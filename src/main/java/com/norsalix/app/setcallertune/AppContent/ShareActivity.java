/*
 * Takes the saved ringtone's path from the "URI" extra, shows the file's name and offers the file
 * to other apps through a chooser. The on-screen back button and the system back both go through
 * onBackPressed, which sets RESULT_OK before the screen closes.
 */
package com.norsalix.app.setcallertune.AppContent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.app.setcallertune.R;

import java.io.File;

/**
 * Screen for the ringtone the name maker saved (its path in the extra "URI"): shows the file name
 * and shares the file. Leaving it returns RESULT_OK, which closes the maker too.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must be present: a null path makes new File throw before the screen shows.
        final String path = getIntent().getStringExtra("URI");
        ((TextView) findViewById(R.id.tvFileName)).setText(new File(path).getName());
        // Default VM policy so that the file:// URI can be shared, as the saved lists do.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/mp3");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                startActivity(Intent.createChooser(intent, "Share audio File"));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the result is in place when it
        // is delivered to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
