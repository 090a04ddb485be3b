/*
 * Does the same work as StartPlayRunnable for a switch between rows, but gives the new player
 * SwitchCompletionListener and SwitchPreparedListener. Both of those reach the row that was
 * switched to through this runnable's PlayClickListener.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.norsalix.app.setcallertune.R;

/**
 * Runs 300 ms after tapping a different row during playback. It releases the current player,
 * creates one for the new row and starts it.
 */
class SwitchPlayRunnable implements Runnable {

    final PlayClickListener playClickListener;

    SwitchPlayRunnable(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void run() {

        // Releasing the player of the previous row also ends its sound before the new track is
        // opened.
        playClickListener.adapter.fragment.mediaPlayer.release();

        // create gives a prepared player or null for a path it cannot open; on null, showNotOpened
        // also resets playingPosition to -1.
        playClickListener.adapter.fragment.mediaPlayer = MediaPlayer.create(playClickListener.adapter.fragment, Uri.parse(playClickListener.adapter.items.get(playClickListener.position)));
        if (playClickListener.adapter.fragment.mediaPlayer == null) {
            playClickListener.showNotOpened();
            return;
        }
        playClickListener.adapter.fragment.mediaPlayer.start();

        playClickListener.holder.progress.setVisibility(View.GONE);
        playClickListener.holder.playButton.setImageResource(R.drawable.btn_pause);
        playClickListener.holder.card.setBackground(playClickListener.adapter.fragment.getResources().getDrawable(R.drawable.withplay));

        playClickListener.adapter.fragment.mediaPlayer.setOnCompletionListener(new SwitchCompletionListener(this));
        playClickListener.adapter.fragment.mediaPlayer.setOnPreparedListener(new SwitchPreparedListener(this));

    }
}
