package com.norsalix.app.setcallertune.AppContent.Activity;

/**
 * Delivers a song's title, path and file name in one call.
 */
public interface ThreeStringCallback {
    void onResult(String title, String path, String fileName);
}
