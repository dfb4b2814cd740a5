package wal.bungoustay.dogwppr;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper picker, used when no app takes a photo to set as wallpaper.
 */
public final class WallpaperFallback
{
    private WallpaperFallback()
    {
    }

    /**
     * Whether an activity on this device takes ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable()
    {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
            .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Whether old devices go through the chooser and this fallback rather than write the photo
     * straight to WallpaperManager.
     */
    public static boolean isPreferred()
    {
        return isAvailable();
    }

    public static void start(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
