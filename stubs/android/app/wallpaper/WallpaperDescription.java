package android.app.wallpaper;

/**
 * Stand-in for a host class that Robolectric 4.18.1's wallpaper shadow loads and the SDK 35
 * android-all jar lacks. Empty: it only lets WallpaperManager run under Robolectric.
 */
public final class WallpaperDescription {
}
