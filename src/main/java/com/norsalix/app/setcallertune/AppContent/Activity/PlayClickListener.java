/*
 * Handles a tap on one row's play button in the favourites list. It compares the shared player's
 * state with the adapter's playingPosition to decide whether to start, stop or switch playback.
 * Starting and switching are deferred 300 ms to StartPlayRunnable or SwitchPlayRunnable, which
 * replace adapter.fragment.mediaPlayer; stopping happens here at once. Each instance keeps one
 * row's position and view holder, and the runnables and completion listeners reach that row back
 * through it.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.norsalix.app.setcallertune.R;

class PlayClickListener implements View.OnClickListener {

    final int position;
    final RingtoneFavFragment.FavRingtoneAdapter adapter;
    final RingtoneFavFragment.FavRingtoneAdapter.ViewHolder holder;

    PlayClickListener(RingtoneFavFragment.FavRingtoneAdapter adapter, int position, RingtoneFavFragment.FavRingtoneAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = viewHolder;

    }

    @Override
    public void onClick(View view) {

        // Nothing is playing, so this row is marked and the list refreshed; getView then shows its
        // progress bar until the delayed start hides it.
        if (!adapter.fragment.mediaPlayer.isPlaying()) {

            adapter.playingPosition = position;
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new StartPlayRunnable(this), 300);

            adapter.fragment.mediaPlayer.setOnPreparedListener(new PlayPreparedListener(this));

        } else {

            // Tapping the row that is playing stops the player and restores this row's idle icon
            // and background without refreshing the list.
            if (position == adapter.playingPosition) {
                adapter.playingPosition = position;
                adapter.fragment.mediaPlayer.stop();
                holder.playButton.setImageResource(R.drawable.btn_play1);
                holder.card.setBackground(adapter.fragment.getResources().getDrawable(R.drawable.withoutplay));
                adapter.fragment.mediaPlayer.setOnCompletionListener(new StopCompletionListener(this));

            } else {

                // Another row is playing, so the marker moves here and SwitchPlayRunnable later
                // releases the old player and starts this row's track.
                adapter.playingPosition = position;
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(new SwitchPlayRunnable(this), 300);

            }
        }
    }

    /**
     * After a track that could not be opened: an idle player keeps the isPlaying checks working,
     * and this row goes back to its idle look.
     */
    void showNotOpened() {
        adapter.fragment.mediaPlayer = new MediaPlayer();
        adapter.playingPosition = -1;
        holder.progress.setVisibility(View.GONE);
        holder.playButton.setImageResource(R.drawable.btn_play1);
        holder.card.setBackground(adapter.fragment.getResources().getDrawable(R.drawable.withoutplay));
    }
}
