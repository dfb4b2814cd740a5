/*
 * For each gallery, choosing share from a thumbnail's menu must open a chooser around an
 * image/jpeg ACTION_SEND. Its stream must be a FileAssetProvider URI for that photo, and resolving
 * that URI must give the asset's type, name, size and bytes. A path with no asset must fail to
 * open, yet a query on it must still return a row.
 */
package wal.bungoustay.dogwppr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest
{
    /**
     * Each photo's content URI is this base followed by its asset path.
     */
    private static final String PROVIDER = "content://wal.bungoustay.dogwppr.provider.FileAssetProvider/";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries()
    {
        return Galleries.all();
    }

    private final Class<? extends Activity> gallery;

    public ShareTest(Class<? extends Activity> gallery, int photoCount)
    {
        this.gallery = gallery;
    }

    @Test
    public void sharesThePhotoThroughFileAssetProvider() throws Exception
    {
        Activity activity = Galleries.open(gallery);
        // Menu item 1 on cell 1 shares the second photo, so the file name expected below is
        // photo_2.jpg.
        Galleries.chooseFromMenu(activity, 1, 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String assetPath = Galleries.photoPath(gallery, 1);
        assertEquals(Uri.parse(PROVIDER + assetPath), photo);

        // From here on, the URI is resolved through the ContentResolver, so the provider behind it
        // must answer for the type, the metadata and the content.
        ContentResolver resolver = activity.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(photo));
        byte[] asset;
        try(InputStream in = activity.getAssets().open(assetPath))
        {
            asset = in.readAllBytes();
        }
        try(Cursor row = resolver.query(photo, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the byte count of the asset as read straight from the assets.
            assertEquals(asset.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        try(InputStream in = resolver.openInputStream(photo))
        {
            assertArrayEquals(asset, in.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetCannotBeOpened()
    {
        Activity activity = Galleries.open(gallery);
        // Index 9 names photo_10.jpg, which is past every gallery's two or three photos.
        Uri missing = Uri.parse(PROVIDER + Galleries.photoPath(gallery, 9));
        try
        {
            activity.getContentResolver().openInputStream(missing);
            // Reaching fail means the open succeeded for a path that has no asset.
            fail();
        }
        catch(FileNotFoundException e)
        {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        // The query still returns one row, but that row has no SIZE column.
        try(Cursor row = activity.getContentResolver().query(missing, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
