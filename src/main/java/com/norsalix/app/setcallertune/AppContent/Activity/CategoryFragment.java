/*
 * Reuses SongFragment unchanged; the instance initializer runs after SongFragment's constructor,
 * so these three values are in place before the screen is created.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

/**
 * The ringtone screen: SongFragment's category strip and list over the ringtone endpoints.
 */
public class CategoryFragment extends SongFragment {
    {
        screenTitle = "Ringtones";
        categoryListRoute = EncodedConstants.hexValue1;
        categoryItemsRoute = EncodedConstants.hexValue6;
    }
}
