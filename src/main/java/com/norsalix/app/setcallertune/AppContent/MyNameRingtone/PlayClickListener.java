/*
 * Toggles playback for one row's play button. It picks one of three cases from the shared player's
 * state and the adapter's selectedPosition, and installs the completion listener that resets the
 * row when the tune ends or after stopping.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.view.View;

import com.norsalix.app.setcallertune.R;

class PlayClickListener implements View.OnClickListener{
final RingtoneListAdapter adapter;
final int position;
final RingtoneListAdapter.ViewHolder holder;
    PlayClickListener(RingtoneListAdapter adapter, int position, RingtoneListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // When nothing is playing, this marks the row, starts its file, shows the pause look and
        // lets PlayCompletionListener reset the row at the end. notifyDataSetChanged rebinds the
        // rows on a later layout pass, after play() has started, so getView sees the player
        // playing.
        if(!RingtoneListAdapter.mediaPlayer.isPlaying()){
			adapter.selectedPosition = position;
			adapter.	notifyDataSetChanged();				
			adapter.	play(adapter.paths.get(position));														
			holder.	playButton.setImageResource(R.drawable.btn_pause);
			holder. rootLayout.setBackground(adapter.context.getResources().getDrawable(R.drawable.withplay));
			RingtoneListAdapter.mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));								
					}
        else if(position!=adapter.selectedPosition){
			adapter.selectedPosition = position;
			adapter.	notifyDataSetChanged();				
			adapter.	play(adapter.paths.get(position));	
				}
        else{
			// When the same row is tapped again, playback stops and the row returns to its play
			// icon and plain background.
			adapter.	selectedPosition = position;
			RingtoneListAdapter.mediaPlayer.stop();											    
			holder.	playButton.setImageResource(R.drawable.btn_play1);
			holder.	rootLayout.setBackground(adapter.context.getResources().getDrawable(R.drawable.withoutplay));
			RingtoneListAdapter.mediaPlayer.setOnCompletionListener(new StopCompletionListener(this));								
				}
    }
}
