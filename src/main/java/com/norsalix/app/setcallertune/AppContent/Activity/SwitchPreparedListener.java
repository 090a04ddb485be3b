/*
 * Prepared callback that SwitchPlayRunnable registers on the new player; when it is called, it
 * only hides the progress bar of the row switched to.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.media.MediaPlayer;
import android.view.View;

class SwitchPreparedListener implements MediaPlayer.OnPreparedListener {

    final SwitchPlayRunnable switchPlayRunnable;

    SwitchPreparedListener(SwitchPlayRunnable switchPlayRunnable) {
        this.switchPlayRunnable = switchPlayRunnable;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        switchPlayRunnable.playClickListener.holder.progress.setVisibility(View.GONE);
    }
}
