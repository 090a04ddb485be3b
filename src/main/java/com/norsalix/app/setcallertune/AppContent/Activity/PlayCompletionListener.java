/*
 * Completion callback that StartPlayRunnable sets on the player it creates. When the track ends,
 * it pauses the shared player and puts the tapped row back to idle: progress bar hidden, play
 * icon, withoutplay background. The row is reached through the runnable's PlayClickListener.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.view.View;

import com.norsalix.app.setcallertune.R;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

    final StartPlayRunnable startPlayRunnable;

    PlayCompletionListener(StartPlayRunnable startPlayRunnable) {
        this.startPlayRunnable = startPlayRunnable;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        startPlayRunnable.playClickListener.adapter.fragment.mediaPlayer.pause();
        startPlayRunnable.playClickListener.holder.progress.setVisibility(View.GONE);
        startPlayRunnable.playClickListener.holder.playButton.setImageResource(R.drawable.btn_play1);
        startPlayRunnable.playClickListener.holder.card.setBackground(startPlayRunnable.playClickListener.adapter.context.getResources().getDrawable(R.drawable.withoutplay));
    }
}
