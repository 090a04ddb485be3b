/*
 * Binds each saved tune to a list row with play, delete, share and set-as-ringtone buttons, and
 * owns the one MediaPlayer that every row shares through a static field. paths backs the
 * ArrayAdapter rows and names supplies the titles, and both are read at the same index. getView
 * creates the player on the first bind and attaches fresh listener objects to every button each
 * time, so their captured positions stay current. Those listeners read back paths, context,
 * selectedPosition and the holder, and call play and remove here.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalix.app.setcallertune.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RingtoneListAdapter extends ArrayAdapter<String> {


    /**
     * Being static, this player is reached by every adapter instance and every listener class; it
     * is null until the first getView and is replaced whole by play().
     */
    public static MediaPlayer mediaPlayer;
    List<String> paths;
    List<String> names;
    /**
     * Index of the row whose tune last started; while the player is playing, getView shows the
     * pause look only for this row.
     */
    int selectedPosition;
    Context context;
    LayoutInflater inflater;

    /**
     * paths is also handed to ArrayAdapter, so removing from paths changes the row count; names
     * must stay index-aligned with paths.
     */
    public RingtoneListAdapter(Context context, int layoutResourceId, List<String> paths, List<String> names) {
        super(context, layoutResourceId, paths);
        this.context = context;
        this.paths = paths;
        this.names = names;
       	this.inflater = LayoutInflater.from(context);
      }

	// Capitalizes the first letter of every word
	private String formatTitle(String str)
    {
      // Case-insensitive matching, so the rest of each word is lowercased too: "hELLO wORLD"
      // becomes "Hello World".
      Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
      // appendReplacement copies the text between matches, so spaces and digits pass through
      // unchanged: "my name 2" becomes "My Name 2".
      StringBuffer sb = new StringBuffer();
      Matcher m = p.matcher(str);
      while (m.find()) {
        m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2).toLowerCase());
      }
      return m.appendTail(sb).toString();
	}
    
    private Uri toFileUri(String path)
    {
    	return Uri.parse("file://" + path);
    }


    /**
     * play() sets this listener; it is the only completion listener left after a switch between
     * rows, where PlayClickListener installs none of its own.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			notifyDataSetChanged();	
		}    	
    }

    /**
     * Releases the old player, builds a new prepared one for the path and starts it; its completion
     * listener only refreshes rows, and PlayClickListener may replace it right after. A file that
     * cannot be opened leaves an idle player and plays nothing.
     */
    public void play(String path) {
    	// Listeners read the static field each time they run, so after release they reach the
    	// replacement player rather than the freed one.
    	mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				return;
			}
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new RingtoneListAdapter.CompletionListener());
		
    }
    
    @Override
    public void remove(String path)
    {
    	// Each list drops the first element equal to the argument, and a value that is not in a
    	// list leaves that list unchanged; the boolean from File.delete is ignored, so the row
    	// goes away even if the file stays.
    	paths.remove(path);
    	names.remove(path);
    	File file = new File(path);
    	file.delete();
    	
    	notifyDataSetChanged();
    }
    
    @Override
    @SuppressLint("NewApi")
	public View getView(final int position, 
			View convertView, ViewGroup parent) {
	
		// This is the same empty VM policy as in the fragment, set again on each bind before the
		// share button can send a file URI.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		final ViewHolder holder;
		
		
		// Holder pattern: a new row view is inflated and its children are looked up once, then
		// stored as the tag; recycled views reuse that holder.
		if(convertView==null){
			holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.list_item_mycreation, null);

		// Assigned before any row can be clicked, so the listeners find a non-null player; later
		// rows keep it, so a playing tune stays under control.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title_name);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rlMain);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.shareButton = (ImageView) convertView.findViewById(R.id.img_share);
			holder.playButton = (ImageView) convertView.findViewById(R.id.img_play_pause);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_l);
			holder.setAsButton = (ImageView) convertView.findViewById(R.id.ic_set_as);

		convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}



		// The title comes from the name: "my_name_tune.mp3" loses its extension and underscores to
		// give "my name tune", and formatTitle then makes it "My Name Tune".
		String title = new File(names.get(position)).getName().replace(".mp3","").replace("_"," ");								
		title = formatTitle(title);

		holder.titleView.setText(title);
		holder.titleView.setSelected(true);

		// The row look changes here only while the player is playing; when nothing plays, the row
		// keeps what it showed before.
		if(mediaPlayer.isPlaying()){
			if(position==selectedPosition){
				holder.playButton.setImageResource(R.drawable.btn_pause);
				holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withplay));
			}else{
				holder.playButton.setImageResource(R.drawable.btn_play1);
				holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));
			}
		}

		// New listeners are made on every bind, so a recycled view's buttons act on its current
		// position and not the one it showed earlier.
		holder.playButton.setOnClickListener(new PlayClickListener(this, position, holder));

		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, position));

		holder.shareButton.setOnClickListener(new View.OnClickListener()
		{					
		@Override
		public void onClick(View v)
		{
		// Playback stops and the row resets before the share chooser opens.
		if(mediaPlayer.isPlaying()){						
		     holder.playButton.setImageResource(R.drawable.btn_play1);
		     holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));							     
		     mediaPlayer.stop();							     
		   }
		    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		     shareIntent.setType("audio/mp3");
		     shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name)+" Created By : https://play.google.com/store/apps/details?id=" + context.getPackageName());
		     shareIntent.putExtra(Intent.EXTRA_STREAM, toFileUri(paths.get(position)));
		     context.startActivity(Intent.createChooser(shareIntent,"Share audio File"));
		}
		});

		// Icons cycle through ten drawables by position: position 13 gives 13 % 10 = 3 and so
		// demo4. List positions are never negative, so the default case is not reached.
		switch(position%10){
			case 0:
				holder.iconView.setImageResource(R.drawable.demo1);
				break;
			case 1:
				holder.iconView.setImageResource(R.drawable.demo2);
				break;
			case 2:
				holder.iconView.setImageResource(R.drawable.demo3);
				break;
			case 3:
				holder.iconView.setImageResource(R.drawable.demo4);
				break;
			case 4:
				holder.iconView.setImageResource(R.drawable.demo5);
				break;
			case 5:
				holder.iconView.setImageResource(R.drawable.demo6);
				break;
			case 6:
				holder.iconView.setImageResource(R.drawable.demo7);
				break;
			case 7:
				holder.iconView.setImageResource(R.drawable.demo8);
				break;
			case 8:
				holder.iconView.setImageResource(R.drawable.demo9);
				break;
			case 9:
				holder.iconView.setImageResource(R.drawable.demo10);
				break;
			default:
				break;

		}
			
			
		holder.setAsButton.setOnClickListener(new SetRingtoneClickListener(this, holder, position));
		
    	return convertView;
	}

/**
 * Holds a row's child views so that getView and the click listeners reach them without new
 * lookups; the listeners keep the holder to restyle the row they belong to.
 */
class ViewHolder{
	TextView titleView;
	ImageView deleteButton;
	ImageView playButton;
	ImageView shareButton;
	LinearLayout rootLayout;
	public ImageView iconView;
	ImageView setAsButton;

	private ViewHolder() {}
}
}
