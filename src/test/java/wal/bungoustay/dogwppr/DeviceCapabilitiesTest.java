/*
 * Checks that the wallpaper is reported disabled when either the supported flag or the allowed
 * flag of the shadowed WallpaperManager is turned off.
 */
package wal.bungoustay.dogwppr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilitiesTest
{
    @Test
    public void wallpaperIsDisabledWhenUnsupportedOrNotAllowed()
    {
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        assertFalse(DeviceCapabilities.isWallpaperDisabled());

        wallpaper.setIsWallpaperSupported(false);
        assertTrue(DeviceCapabilities.isWallpaperDisabled());

        // Support is switched back on first, so the last assertion rests on the allowed flag
        // alone. It holds only on SDK N or later, where that flag is read.
        wallpaper.setIsWallpaperSupported(true);
        wallpaper.setIsSetWallpaperAllowed(false);
        assertTrue(DeviceCapabilities.isWallpaperDisabled());
    }
}
