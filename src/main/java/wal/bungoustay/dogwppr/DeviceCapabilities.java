package wal.bungoustay.dogwppr;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device allows the app to do.
 */
public final class DeviceCapabilities
{
    private DeviceCapabilities()
    {
    }

    /**
     * Whether this device cannot take a wallpaper: it has no wallpaper support, or does not allow
     * setting one, on the API levels that can tell.
     */
    public static boolean isWallpaperDisabled()
    {
        WallpaperManager wpm = WallpaperManager.getInstance(AndromoApplication.getInstance());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wpm.isWallpaperSupported())
        {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wpm.isSetWallpaperAllowed();
    }
}
