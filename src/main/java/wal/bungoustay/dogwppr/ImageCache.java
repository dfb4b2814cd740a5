package wal.bungoustay.dogwppr;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of photos decoded from its assets, kept by asset path.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final AssetManager assets;

    private final Resources resources;

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Sized in kilobytes, an eighth of what the VM may use.
    private final LruCache<String, BitmapDrawable> drawables =
        new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8))
        {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };

    private ImageCache(Context context)
    {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo at once when there is one. Otherwise returns null, decodes the
     * asset in the background, keeps it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback)
    {
        BitmapDrawable cached = drawables.get(assetPath);
        if(cached != null)
        {
            return cached;
        }

        decoder.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final BitmapDrawable drawable;
                try(InputStream in = assets.open(assetPath))
                {
                    drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    return;
                }
                drawables.put(assetPath, drawable);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.imageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
