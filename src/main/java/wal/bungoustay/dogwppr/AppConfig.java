package wal.bungoustay.dogwppr;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The app's configured look, read from its resources.
 */
public final class AppConfig
{
    private AppConfig()
    {
    }

    public static int getThemeColor(Context context)
    {
        return ContextCompat.getColor(context, R.color.theme_color);
    }

    public static int getAccentColor(Context context)
    {
        return ContextCompat.getColor(context, R.color.accent_color);
    }

    /**
     * 0 for a list, 1 for a grid.
     */
    public static int getDisplayMode(Context context)
    {
        return context.getResources().getInteger(R.integer.display_mode);
    }

    /**
     * The theme that the manifest gives the app.
     */
    public static int getThemeId(Context context)
    {
        return context.getApplicationInfo().theme;
    }
}
