/*
 * Runs once for each gallery in Galleries.all, named by its class. It checks that the grid has one
 * cell per photo and that each thumbnail shows its own photo pixel for pixel. It also checks that
 * a decode finishing after its cell was rebound does not replace the cell's new photo.
 */
package wal.bungoustay.dogwppr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryGridTest
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries()
    {
        return Galleries.all();
    }

    private final Class<? extends Activity> gallery;

    private final int photoCount;

    public GalleryGridTest(Class<? extends Activity> gallery, int photoCount)
    {
        this.gallery = gallery;
        this.photoCount = photoCount;
    }

    @Test
    public void eachThumbnailShowsItsOwnPhoto() throws Exception
    {
        Activity activity = Galleries.open(gallery);
        RecyclerView recycler = Galleries.recycler(activity);
        assertTrue(recycler instanceof DetachingRecyclerView);
        // Every photo must have a child view here, so all the cells must fit in the 1080 by 1920
        // layout.
        assertEquals(photoCount, recycler.getChildCount());
        for(int i = 0; i < photoCount; i++)
        {
            Bitmap shown = Galleries.awaitPhoto(Galleries.thumbnail(recycler, i));
            assertTrue(shown.sameAs(Galleries.decode(activity, Galleries.photoPath(gallery, i))));
        }
    }

    @Test
    public void aLateImageDoesNotLandOnARecycledCell() throws Exception
    {
        Activity activity = Galleries.open(gallery);
        RecyclerView recycler = Galleries.recycler(activity);
        ImageView cell = Galleries.thumbnail(recycler, 0);
        ImageLoadCallback late = new ImageLoadCallback(cell, Galleries.photoPath(gallery, 0));

        // The cell moves on to the second photo before the first one's image arrives.
        cell.setImageDrawable(null);
        // Rebinding to position 1 retags the cell for photo 1. The drawable is cleared first so
        // awaitPhoto cannot return photo 0 if it was already showing.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 1);
        // The late photo 0 arrives when the cell's tag no longer names it. imageLoaded must drop
        // it, and photo 1 must end up shown.
        late.imageLoaded(new BitmapDrawable(activity.getResources(),
            Galleries.decode(activity, Galleries.photoPath(gallery, 0))));

        Bitmap shown = Galleries.awaitPhoto(cell);
        assertTrue(shown.sameAs(Galleries.decode(activity, Galleries.photoPath(gallery, 1))));
    }
}
