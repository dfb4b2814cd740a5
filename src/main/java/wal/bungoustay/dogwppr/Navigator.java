/*
 * Starts one screen from another; start hands the intent to the activity unchanged.
 */
package wal.bungoustay.dogwppr;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator
{
    private Navigator()
    {
    }

    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
