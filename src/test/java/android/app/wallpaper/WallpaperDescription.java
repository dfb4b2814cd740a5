package android.app.wallpaper;

/**
 * Test-only placeholder for the Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager
 * names in its signatures: SDK 35's framework lacks it, so WallpaperManager cannot load in tests
 * without it. Its shadow methods that use it run only on SDK 36, so it needs no members.
 */
public final class WallpaperDescription
{
}
