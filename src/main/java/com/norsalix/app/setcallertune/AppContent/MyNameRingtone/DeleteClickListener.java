/*
 * Handles a row's delete button: it stops any playing tune and resets that row's look, then asks
 * for confirmation in a dialog. The dialog's Yes button passes this listener to
 * DeleteConfirmListener, which reads the adapter, holder and position kept here.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norsalix.app.setcallertune.R;

class DeleteClickListener implements  View.OnClickListener{

    /**
     * The position is captured when the row is bound, and getView builds a new listener on every
     * bind, so the position matches the row as last shown.
     */
    DeleteClickListener(RingtoneListAdapter ringtoneListAdapter, RingtoneListAdapter.ViewHolder holder, int position) {
        adapter = ringtoneListAdapter;
        this.holder = holder;
        this.position = position;
    }

    final RingtoneListAdapter adapter;
    final RingtoneListAdapter.ViewHolder holder;
    final int position;

    @Override
    public void onClick(View v) {
        // Playback is stopped first, so nothing keeps playing while the dialog is open and the
        // file may be deleted.
        if(RingtoneListAdapter.mediaPlayer.isPlaying()){						
            holder.playButton.setImageResource(R.drawable.btn_play1);
			holder.rootLayout.setBackground(adapter.context.getResources().getDrawable(R.drawable.withoutplay));
			RingtoneListAdapter.mediaPlayer.stop();							     							     
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Are you sure to delete this song?");
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {				  
				return;				  
			}
		});				  
		builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
		
		AlertDialog alert = builder.create();
		alert.show();    	
    }
}
