package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in a method
 * signature, and the Android 15 jar the tests run on lacks it, so WallpaperManager cannot load
 * without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
