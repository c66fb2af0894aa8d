// For the test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
// which SDK 35 lacks, so WallpaperManager could not load under Robolectric without it. Nothing
// uses it on SDK 35.
package android.app.wallpaper;

/**
 * Has no members: only the class's presence on the test class path matters.
 */
public final class WallpaperDescription {
}
