/*
 * Stand-in for the ad network's loader: there is no ad network here, so this shows no ad.
 */
package wal.bungoustay.dogwppr;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader
{
    private AdLoader()
    {
    }

    /**
     * Would fill the screen's ad slot; with no ad to show, the slot takes no room.
     */
    public static void loadAds(Activity activity, LinearLayout adLayout)
    {
        if(adLayout != null)
        {
            adLayout.setVisibility(View.GONE);
        }
    }
}
