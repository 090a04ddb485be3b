package com.norsalix.app.setcallertune.AppContent.Activity;

/**
 * Delivers three keys in one call, ordered previous, current, next.
 */
public interface ThreeStringCallback {
    void onResult(String previousKey, String currentKey, String nextKey);
}
