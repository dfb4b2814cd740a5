/*
 * Drives the app from its launcher. The home list must show the four gallery titles, and a tapped
 * row must open its gallery with the right toolbar title. Up must return home and finish the
 * gallery, and tearing the gallery down must leave its grid without an adapter.
 */
package wal.bungoustay.dogwppr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /**
     * The app's start: the launcher activity from the manifest shows the home screen.
     */
    @Test
    public void launcherShowsTheFourGalleries() throws Exception
    {
        // launch follows the manifest's launcher entry, so this test also fails if that entry
        // stops leading to the list of galleries.
        Activity home = launch();
        ListView list = home.findViewById(R.id.list);
        String[] titles = {"Gallery One", "Gallery Two", "Gallery Three", "Gallery Four"};
        // The list must have one row per title, in the order of HomeActivity's title array.
        assertEquals(titles.length, list.getChildCount());
        for(int i = 0; i < titles.length; i++)
        {
            assertEquals(titles[i], ((TextView)list.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void aGalleryOpensFromHomeAndGoesUpBack() throws Exception
    {
        Activity home = launch();
        ListView list = home.findViewById(R.id.list);
        // Row 2 holds the third title and must open Gallery177088.
        list.performItemClick(list.getChildAt(2), 2, 2);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery177088.class.getName(), opened.getComponent().getClassName());
        // The gallery is built from the very intent that the home screen started.
        ActivityController<Gallery177088> controller = Robolectric.buildActivity(Gallery177088.class, opened).setup();
        Activity gallery = controller.get();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertEquals("Gallery Three", toolbar.getTitle().toString());

        upButton(toolbar).performClick();
        assertEquals(HomeActivity.class.getName(),
            shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // AndromoActivity finishes a screen after starting its parent on up.
        assertTrue(gallery.isFinishing());

        // Leaving the screen releases the grid's adapter.
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The grid is taken before teardown and checked after it.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    static Activity launch() throws Exception
    {
        // Resolves the launcher activity from the manifest and builds it by class name, rather
        // than naming HomeActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("wal.bungoustay.dogwppr");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>)Class.forName(
            launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static View upButton(Toolbar toolbar)
    {
        // Takes the first ImageButton child of the toolbar as the up button. If there is none, up
        // was not enabled, and the AssertionError fails the test.
        for(int i = 0; i < toolbar.getChildCount(); i++)
        {
            if(toolbar.getChildAt(i) instanceof ImageButton)
            {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up button");
    }
}
