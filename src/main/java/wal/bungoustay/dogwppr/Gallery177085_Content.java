/*
 * Shows one gallery photo at full size and leads up to the gallery screen. The photo is picked by
 * the int extra index_position. Subclasses supply their own asset folder, file-name array and
 * parent, and all the loading stays here.
 */
package wal.bungoustay.dogwppr;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of Gallery177085: the photo at the extra index_position, full size. The other
 * galleries' detail screens extend it and name their own folder, photos and gallery.
 */
public class Gallery177085_Content extends AndromoActivity
{
    protected String getPhotoFolder()
    {
        return "Gallery177085/gallery_866154_730153_177085/";
    }

    protected int getPhotoFilesArrayId()
    {
        return R.array.Gallery177085_photo_files;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{Gallery177085.class.getName()};
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_detail_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without the extra, the first photo shows. The value must be a valid index into the file
        // array, or the lookup below throws.
        int index = getIntent().getIntExtra("index_position", 0);
        String assetPath = getPhotoFolder() + getResources().getStringArray(getPhotoFilesArrayId())[index];
        ImageView photo = findViewById(R.id.photo);
        // The tag marks the path this view now waits for. ImageLoadCallback applies a late decode
        // only while the tag still matches, and the cached branch clears it.
        photo.setTag(assetPath);
        BitmapDrawable cached = ImageCache.getInstance(this).loadDrawable(assetPath,
            new ImageLoadCallback(photo, assetPath));
        if(cached != null)
        {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
    }
}
