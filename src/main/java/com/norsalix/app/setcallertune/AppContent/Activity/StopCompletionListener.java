/*
 * Completion callback that PlayClickListener registers right after stopping the playing row. When
 * it is called, it pauses the shared player and returns that row to idle: progress bar hidden,
 * play icon, withoutplay background.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.view.View;

import com.norsalix.app.setcallertune.R;

class StopCompletionListener implements MediaPlayer.OnCompletionListener {

    final PlayClickListener playClickListener;

    StopCompletionListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playClickListener.adapter.fragment.mediaPlayer.pause();
        playClickListener.holder.progress.setVisibility(View.GONE);
        playClickListener.holder.playButton.setImageResource(R.drawable.btn_play1);
        playClickListener.holder.card.setBackground(playClickListener.adapter.context.getResources().getDrawable(R.drawable.withoutplay));
    }
}
