/*
 * Displays one text chosen at run time: the "KEY" extra is looked up by name as a string resource
 * of this package, and the ID found is set on the text view.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.app.setcallertune.R;

/**
 * Shows the line of the string resource named by the "KEY" extra ("sim1" to "sim8").
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        String key = getIntent().getStringExtra("KEY");
        ((TextView) findViewById(R.id.tvResult)).setText(getResources().getIdentifier(key, "string", getPackageName()));
        // Back only finishes the screen; no result is set.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
