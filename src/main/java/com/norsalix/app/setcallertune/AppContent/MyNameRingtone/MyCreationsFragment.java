/*
 * Shows the user's saved MP3 tunes as a list. reloadSongs scans a folder named after the app on
 * external storage, builds a fresh RingtoneListAdapter over the found paths and names, and toggles
 * an empty-state view. Swiping down pauses the shared player and rescans. Pausing or destroying
 * the fragment pauses the player held statically by RingtoneListAdapter and rebinds the rows.
 * reloadSongs uses listView, swipeRefresh and noImageView, so it must run after onCreateView has
 * looked them up.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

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

public class MyCreationsFragment extends Fragment {
	
    private View rootView;
    private String[] filePaths;
	private String[] fileNames;
    private File[] files;
	File folder;
	/**
	 * This is static so DeleteConfirmListener can toggle it after a delete, and it points at the
	 * view from the latest onCreateView.
	 */
	public static LinearLayout noImageView;
	ListView listView;
    RingtoneListAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
    List<String> paths;
	List<String> names;

	@Override
	public void onDestroy() 
	{		
		super.onDestroy();
		// The player is static and shared by every adapter, and it stays null until some row has
		// been bound, so this check guards an empty list.
		if(RingtoneListAdapter.mediaPlayer != null && RingtoneListAdapter.mediaPlayer.isPlaying())
      	RingtoneListAdapter.mediaPlayer.pause();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() 
	{	
		super.onPause();
		// Same pause-and-rebind steps as onDestroy().
		if(RingtoneListAdapter.mediaPlayer != null && RingtoneListAdapter.mediaPlayer.isPlaying())
      	RingtoneListAdapter.mediaPlayer.pause();
		adapter.notifyDataSetChanged();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	rootView = inflater.inflate(R.layout.activity_download_fragment, container, false);


		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		noImageView = (LinearLayout) rootView.findViewById(R.id.noimage);

		listView = (ListView) rootView.findViewById(R.id.gridview);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(RingtoneListAdapter.mediaPlayer != null && RingtoneListAdapter.mediaPlayer.isPlaying())
					RingtoneListAdapter.mediaPlayer.pause();
				reloadSongs();
			}
		});
		reloadSongs();

		if (paths.size() == 0) {
			noImageView.setVisibility(View.VISIBLE);
		} else {
			noImageView.setVisibility(View.GONE);
		}
		return rootView;
    }
	

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void reloadSongs()
    {
		// The spinner is shown during the scan and cleared at the end, both for a swipe and for
		// the first load.
		swipeRefresh.setRefreshing(true);

		paths = new ArrayList<String>();
		names = new ArrayList<String>();

		// When storage is not mounted, folder keeps its value from an earlier call, so a folder
		// found before is still scanned; on the first call it stays null and the list comes out
		// empty.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		    {
			String DIR_SD = Environment.getExternalStorageDirectory()+File.separator+requireContext().getString(R.string.app_name);
			folder = new File(DIR_SD); 
	    	// mkdirs creates the folder when it is missing, so a first run gets an empty directory
	    	// to scan.
	    	folder.mkdirs(); 
		    }
		else
			Toast.makeText(getActivity(), "No SDCARD Found!", Toast.LENGTH_SHORT).show();
		
			
		if(folder != null && folder.isDirectory())
		{
			files = folder.listFiles(new FilenameFilter() {
			    @Override
			    public boolean accept(File dir, String name) {
			        // This is a substring test, so a name such as "a.mp3.bak" is listed too.
			        return name.contains(".mp3");
			    }
			});
			// listFiles gives null when the folder cannot be listed; then nothing is listed.
			if (files == null) {
				files = new File[0];
			}
			filePaths = new String[files.length];
			fileNames = new String[files.length];
			
			for (int i = 0; i < files.length; i++) 
			{
				filePaths[i] = files[i].getAbsolutePath();
				fileNames[i] = files[i].getName();

                paths.add(files[i].getAbsolutePath());
                names.add(files[i].getName());

			}
		}

		// Both lists are reversed together, so each name stays at the same index as its path; the
		// rows show the reverse of the order that listFiles returned.
		Collections.reverse(paths);
		Collections.reverse(names);
		// A new adapter is built on every reload, so selectedPosition starts again at zero.
		adapter = new RingtoneListAdapter(getActivity(), R.layout.list_item_mycreation, paths, names);
		listView.setAdapter(adapter);



		if (paths.size() == 0) {
			noImageView.setVisibility(View.VISIBLE);
		} else {
			noImageView.setVisibility(View.GONE);
		}
		swipeRefresh.setRefreshing(false);
    	adapter.notifyDataSetChanged();
    	    	
    }
}
