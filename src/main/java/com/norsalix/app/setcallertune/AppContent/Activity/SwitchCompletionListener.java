/*
 * Completion callback that SwitchPlayRunnable sets on the player it creates for a newly chosen
 * row. When that track ends, it pauses the shared player and resets the row: progress bar hidden,
 * play icon restored and the withoutplay background on the card.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.view.View;

import com.norsalix.app.setcallertune.R;

class SwitchCompletionListener implements MediaPlayer.OnCompletionListener {

    final SwitchPlayRunnable switchPlayRunnable;

    SwitchCompletionListener(SwitchPlayRunnable switchPlayRunnable) {
        this.switchPlayRunnable = switchPlayRunnable;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        switchPlayRunnable.playClickListener.adapter.fragment.mediaPlayer.pause();
        switchPlayRunnable.playClickListener.holder.progress.setVisibility(View.GONE);
        switchPlayRunnable.playClickListener.holder.playButton.setImageResource(R.drawable.btn_play1);
        switchPlayRunnable.playClickListener.holder.card.setBackground(switchPlayRunnable.playClickListener.adapter.context.getResources().getDrawable(R.drawable.withoutplay));
    }
}
