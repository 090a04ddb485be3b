/*
 * Prepared callback that PlayClickListener registers when starting playback; once the player
 * reports prepared, it only hides the tapped row's progress bar.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.view.View;

class PlayPreparedListener implements MediaPlayer.OnPreparedListener {

    final PlayClickListener playClickListener;

    PlayPreparedListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playClickListener.holder.progress.setVisibility(View.GONE);
    }
}
