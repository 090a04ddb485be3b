/*
 * Switches between the Downloads list and the My Creations list in one container. Every tab tap
 * builds a new fragment and replaces whatever the container holds, so neither list keeps its state
 * across switches, and tapping the tab already shown reloads it. showTab also gives the chosen tab
 * the press colour and the other tab black.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norsalix.app.setcallertune.AppContent.MyNameRingtone.MyCreationsFragment;
import com.norsalix.app.setcallertune.R;

/**
 * Two tabs over the saved audio: "Downloads" (CreationListFragment) first, then "My Creations"
 * (MyCreationsFragment). One list shows at a time.
 */
public class DownloadHomeActivity extends AppCompatActivity {
    private TextView downloadsTab, creationsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_home);
        downloadsTab = findViewById(R.id.tabDownloads);
        creationsTab = findViewById(R.id.tabCreations);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        downloadsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(downloadsTab, new CreationListFragment());
            }
        });
        creationsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(creationsTab, new MyCreationsFragment());
            }
        });
        // Runs only on a first start, because after recreation the fragment manager restores the
        // fragment that was shown.
        if (savedInstanceState == null) {
            showTab(downloadsTab, new CreationListFragment());
        }
    }

    private void showTab(TextView tab, Fragment fragment) {
        downloadsTab.setTextColor(getResources().getColor(tab == downloadsTab ? R.color.press : R.color.black));
        creationsTab.setTextColor(getResources().getColor(tab == creationsTab ? R.color.press : R.color.black));
        // commit is asynchronous, so the new list appears on a later main-looper pass, not when
        // this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
