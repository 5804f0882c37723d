/*
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its signatures. The SDK 35 runtime lacks it, so without this empty class WallpaperManager can't
 * be used under Robolectric at all. Test class path only.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the platform class, which has a Builder and getters for the wallpaper it
 * describes.
 */
public final class WallpaperDescription {
}
