/*
 * Second stage of starting playback, posted from PlayClickListener through a Handler. It swaps the
 * activity's shared mediaPlayer field for a player on the row's path and updates that row.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.norsalix.app.setcallertune.R;

/**
 * Runs 300 ms after a tap while nothing plays. It releases the current player, creates one for
 * the tapped row's path and starts it.
 */
class StartPlayRunnable implements Runnable {

    final PlayClickListener playClickListener;

    StartPlayRunnable(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void run() {

        playClickListener.adapter.fragment.mediaPlayer.release();

        // MediaPlayer.create returns a player that is already prepared, or null when the path
        // cannot be opened.
        playClickListener.adapter.fragment.mediaPlayer = MediaPlayer.create(playClickListener.adapter.fragment, Uri.parse(playClickListener.adapter.items.get(playClickListener.position)));
        // On null the method returns early, so no completion listener is attached and the row
        // shows its idle look again.
        if (playClickListener.adapter.fragment.mediaPlayer == null) {
            playClickListener.showNotOpened();
            return;
        }
        playClickListener.adapter.fragment.mediaPlayer.start();

        playClickListener.holder.progress.setVisibility(View.GONE);
        playClickListener.holder.playButton.setImageResource(R.drawable.btn_pause);
        playClickListener.holder.card.setBackground(playClickListener.adapter.fragment.getResources().getDrawable(R.drawable.withplay));

        // The listener is attached to the new player only, after start, so the end of this track
        // resets the same row.
        playClickListener.adapter.fragment.mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));

    }
}
