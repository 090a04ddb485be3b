/*
 * Scans a fixed folder on external storage for files whose names contain ".mp3" and lists them
 * through a new CreationListAdapter. Each loadFiles call rebuilds the path and name lists and
 * replaces the adapter. Swipe-to-refresh and onCreateView both trigger that rebuild. The static
 * emptyView is shown when no files are found; the adapter's delete dialog toggles it too. onPause
 * and onDestroy pause the adapter's shared player.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norsalix.app.setcallertune.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreationListFragment extends Fragment {
    /**
     * Static so the adapter's delete confirmation can toggle it; reassigned on every onCreateView.
     */
    public static LinearLayout emptyView;
    CreationListAdapter adapter;
    File folder;
    List<String> nameList;
    ListView listView;

    List<String> pathList;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    private String[] fileNameArray;
    private String[] filePathArray;
    private File[] files;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is created in loadFiles, so the notifyDataSetChanged below assumes onCreateView
        // has already run.
        if (CreationListAdapter.player != null && CreationListAdapter.player.isPlaying()) {
            CreationListAdapter.player.pause();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as onDestroy().
     */
    @Override
    public void onPause() {
        super.onPause();
        if (CreationListAdapter.player != null && CreationListAdapter.player.isPlaying()) {
            CreationListAdapter.player.pause();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.activity_download_fragment, viewGroup, false);
        // The same default VM policy getView sets, applied before any row exists.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        emptyView = rootView.findViewById(R.id.noimage);
        listView = rootView.findViewById(R.id.gridview);
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Playback pauses first because loadFiles installs a new adapter, whose
                // playingPosition starts again at 0.
                if (CreationListAdapter.player != null && CreationListAdapter.player.isPlaying()) {
                    CreationListAdapter.player.pause();
                }
                loadFiles();
            }
        });
        loadFiles();
        if (pathList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Needs refreshLayout, listView and emptyView, so it must run after onCreateView has assigned
     * them.
     */
    public void loadFiles() {
        refreshLayout.setRefreshing(true);
        pathList = new ArrayList<>();
        nameList = new ArrayList<>();
        // If storage isn't mounted, folder keeps its value from an earlier call, or stays null on
        // the first, which leaves both lists empty.
        if (Environment.getExternalStorageState().equals("mounted")) {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pixel Down Set Caller Tune");

            // Creates the folder when missing; isDirectory below decides whether it is actually
            // listed.
            folder.mkdirs();

        } else {
            Toast.makeText(getActivity(), "No SDCARD Found!", Toast.LENGTH_SHORT).show();

        }
        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    // A substring test, so a name such as "a.mp3.bak" also passes.
                    return name.contains(".mp3");
                }
            });
            // listFiles gives null when the folder cannot be listed; then nothing is listed.
            if (files == null) {
                files = new File[0];
            }
            filePathArray = new String[files.length];
            fileNameArray = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filePathArray[i] = files[i].getAbsolutePath();
                fileNameArray[i] = files[i].getName();
                pathList.add(files[i].getAbsolutePath());
                nameList.add(files[i].getName());
            }
        }
        // Both lists are reversed together so index i still pairs a path with its name.
        Collections.reverse(pathList);
        Collections.reverse(nameList);
        // The adapter keeps these list objects, so its deletes change pathList and nameList
        // directly.
        adapter = new CreationListAdapter(getActivity(), R.layout.list_item_mycreation, pathList, nameList);
        listView.setAdapter(adapter);

        if (pathList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }
}
