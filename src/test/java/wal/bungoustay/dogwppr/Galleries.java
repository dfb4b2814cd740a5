/*
 * Shared helpers for the gallery tests. They list the galleries with their photo counts, open a
 * gallery, lay out its grid and reach a cell's thumbnail or long-press menu. They also wait for a
 * shown photo and decode assets for pixel comparison.
 */
package wal.bungoustay.dogwppr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The four galleries and what the tests do with them.
 */
final class Galleries
{
    private Galleries()
    {
    }

    /**
     * Each gallery with its number of photos.
     */
    static List<Object[]> all()
    {
        // Each count must match that gallery's photo files, because the grid test expects exactly
        // that many cells.
        return Arrays.asList(new Object[][]{{Gallery177085.class, 3}, {Gallery177087.class, 2},
            {Gallery177088.class, 3}, {Gallery177089.class, 2}});
    }

    static <T extends Activity> T open(Class<T> gallery)
    {
        return Robolectric.buildActivity(gallery).setup().get();
    }

    static String photoPath(Class<?> gallery, int index)
    {
        String id = gallery.getSimpleName().substring("Gallery".length());
        // Files are numbered from 1. For example, Gallery177087 at index 0 gives
        // Gallery177087/gallery_866154_730153_177087/photo_1.jpg.
        return "Gallery" + id + "/gallery_866154_730153_" + id + "/photo_" + (index + 1) + ".jpg";
    }

    static RecyclerView recycler(Activity gallery)
    {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The grid is measured and laid out on a 1080 by 1920 frame so that its cells exist before
        // callers use getChildAt.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    /**
     * Long-presses a thumbnail and picks an item of its menu: 0 sets the wallpaper, 1 shares.
     */
    static void chooseFromMenu(Activity gallery, int index, int menuItem)
    {
        recycler(gallery).getChildAt(index).performLongClick();
        shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
    }

    static ImageView thumbnail(RecyclerView recycler, int index)
    {
        return recycler.getChildAt(index).findViewById(R.id.thumbnail);
    }

    /**
     * Runs the main looper until the view shows a photo, while the cache decodes in the
     * background.
     */
    static Bitmap awaitPhoto(ImageView view) throws InterruptedException
    {
        // Waits up to 500 rounds of 10 ms, about five seconds. The sleep gives the decoder thread
        // time, and idle runs the callback it posts. If no photo arrives, the cast yields null and
        // getBitmap throws.
        for(int i = 0; i < 500 && view.getDrawable() == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable)view.getDrawable()).getBitmap();
    }

    static Bitmap decode(Activity activity, String assetPath) throws IOException
    {
        // Decodes the asset the same way ImageCache does, giving the reference bitmap that sameAs
        // compares against.
        try(InputStream in = activity.getAssets().open(assetPath))
        {
            return BitmapFactory.decodeStream(in);
        }
    }
}
