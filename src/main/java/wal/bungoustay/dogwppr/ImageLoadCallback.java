package wal.bungoustay.dogwppr;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a photo that ImageCache loaded in the background on the view that asked for it, unless
 * the view, recycled meanwhile, now waits for another photo.
 */
public class ImageLoadCallback
{
    private final ImageView imageView;

    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    /**
     * Called on the main thread once the photo is decoded.
     */
    public void imageLoaded(BitmapDrawable drawable)
    {
        // The tag holds the asset path the view expects now.
        if(assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
