/*
 * Handles a row's set-as button the same way DeleteClickListener handles delete: it stops any
 * playing tune and resets the row, then asks for confirmation. Yes passes this listener to
 * SetRingtoneConfirmListener, which reads the adapter and position stored here.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norsalix.app.setcallertune.R;

class SetRingtoneClickListener implements  View.OnClickListener {


	final RingtoneListAdapter adapter;
    final RingtoneListAdapter.ViewHolder holder;
    final int position;

    /**
     * The position is captured at bind time, and getView makes a new listener on each bind.
     */
    SetRingtoneClickListener(RingtoneListAdapter adapter, RingtoneListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The row look is reset alongside stop() so that the play icon matches the player, which
        // is now idle.
        if(RingtoneListAdapter.mediaPlayer.isPlaying()){						
           holder.playButton.setImageResource(R.drawable.btn_play1); 
		    holder.rootLayout.setBackground(adapter.context.getResources().getDrawable(R.drawable.withoutplay));
			RingtoneListAdapter.mediaPlayer.stop();							     
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Do you want to set this Ringtone?");
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {				  
				return;				  
			}
		});				  
		builder.setPositiveButton("Yes", new SetRingtoneConfirmListener(this));
		
		AlertDialog alert = builder.create();
		alert.show();    	
       
    }
}
