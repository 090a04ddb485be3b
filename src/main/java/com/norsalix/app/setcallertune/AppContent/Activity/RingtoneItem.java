/*
 * Holds one row's state: the path never changes after construction, while the two flags change
 * through the setters and can be read directly by code in this package.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

/**
 * One song row: its path or URL, and whether it is playing or downloading.
 */
public class RingtoneItem {
    private final String path;
    boolean playing;
    boolean loading;

    public RingtoneItem(String path, boolean playing, boolean loading) {
        this.path = path;
        this.playing = playing;
        this.loading = loading;
    }

    public String getPath() {
        return path;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
