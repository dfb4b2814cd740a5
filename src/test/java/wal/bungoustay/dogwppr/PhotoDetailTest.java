/*
 * For each gallery, tapping the second thumbnail must start that gallery's _Content screen with
 * index 1. That screen must show photo 2 at full size, and its up button must start the gallery
 * again.
 */
package wal.bungoustay.dogwppr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoDetailTest
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries()
    {
        return Galleries.all();
    }

    private final Class<? extends Activity> gallery;

    /**
     * Takes both values of each Galleries.all row, because the runner passes them all to the
     * constructor.
     */
    public PhotoDetailTest(Class<? extends Activity> gallery, int photoCount)
    {
        this.gallery = gallery;
    }

    @Test
    public void aTapShowsThePhotoFullSizeAndUpGoesBack() throws Exception
    {
        Activity activity = Galleries.open(gallery);
        Galleries.recycler(activity).getChildAt(1).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(gallery.getName() + "_Content", detail.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the test rather than pass as index 0.
        assertEquals(1, detail.getIntExtra("index_position", -1));

        // The screen is built with the started intent so it reads index_position just as it does
        // when started from the gallery.
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity(
            (Class<? extends Activity>)Class.forName(detail.getComponent().getClassName()), detail).setup().get();
        ImageView photo = screen.findViewById(R.id.photo);
        assertTrue(Galleries.awaitPhoto(photo).sameAs(Galleries.decode(screen, Galleries.photoPath(gallery, 1))));

        // Up reaches the gallery through the parent class names that AndromoActivity looks up.
        StartTest.upButton(screen.findViewById(R.id.toolbar)).performClick();
        assertEquals(gallery.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
