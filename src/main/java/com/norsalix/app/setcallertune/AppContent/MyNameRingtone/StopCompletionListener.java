/*
 * Does the same reset as PlayCompletionListener: it pauses the shared player, rebinds the rows,
 * and restores the holder's play icon and plain background. PlayClickListener installs it after
 * stopping the row that was playing.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.media.MediaPlayer;

import com.norsalix.app.setcallertune.R;

class StopCompletionListener implements MediaPlayer.OnCompletionListener {
final PlayClickListener parent;
    StopCompletionListener(PlayClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RingtoneListAdapter.mediaPlayer.pause();
        parent.adapter.notifyDataSetChanged();
        parent.holder.playButton.setImageResource(R.drawable.btn_play1);
        parent. holder.rootLayout.setBackground(parent.adapter.context.getResources().getDrawable(R.drawable.withoutplay));
    }
}
