/*
 * Resets the row that started playback once its tune ends: it pauses the shared player, rebinds
 * all rows, and puts the row's holder back to its play icon and plain background, reading both
 * through the PlayClickListener that installed it.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.media.MediaPlayer;

import com.norsalix.app.setcallertune.R;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
final PlayClickListener parent;
    PlayCompletionListener(PlayClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RingtoneListAdapter.mediaPlayer.pause();
        parent.adapter.notifyDataSetChanged();
        parent.holder.playButton.setImageResource(R.drawable.btn_play1);
        parent.holder.rootLayout.setBackground(parent.adapter.context.getResources().getDrawable(R.drawable.withoutplay));
    }
}
