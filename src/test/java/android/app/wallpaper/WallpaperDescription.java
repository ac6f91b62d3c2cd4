// Test-only stand-in for an SDK 36 class that Robolectric's ShadowWallpaperManager names; SDK 35's android-all lacks it.
package android.app.wallpaper;

/**
 * Has no members; only the class name needs to resolve.
 */
public final class WallpaperDescription {
}
