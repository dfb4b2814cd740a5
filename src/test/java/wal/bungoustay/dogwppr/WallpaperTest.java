/*
 * Robolectric tests, run once for each gallery activity listed by Galleries.all(), that follow a
 * menu choice through to the wallpaper. They check the photo copied into the public Pictures
 * folder, the media store row for it, and the chooser wrapping ACTION_ATTACH_DATA. They also cover
 * the fallbacks when no activity resolves and the storage permission request, with or without a
 * rationale dialog first. Each test grants or withholds WRITE_EXTERNAL_STORAGE itself, and setUp
 * registers a fresh provider so that inserts from earlier runs never show up.
 */
package wal.bungoustay.dogwppr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest
{
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The "{0}" pattern names each run after its gallery class, so a failure shows which activity
     * broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries()
    {
        return Galleries.all();
    }

    private final Class<? extends Activity> gallery;

    private final Application app = RuntimeEnvironment.getApplication();

    private LegacyMediaStore mediaStore;

    /**
     * The runner passes each row from galleries() as constructor arguments, so every row must hold
     * a class followed by an int.
     */
    public WallpaperTest(Class<? extends Activity> gallery, int photoCount)
    {
        this.gallery = gallery;
    }

    @Before
    public void setUp()
    {
        // The provider is registered under MediaStore.AUTHORITY so that the app's inserts land in
        // mediaStore.inserted. Because it is rebuilt before every test, index 0 is always this
        // test's first insert.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void copiesThePhotoAndOffersItThroughTheChooser() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        Activity activity = Galleries.open(gallery);
        Galleries.chooseFromMenu(activity, 1, 0);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Bungou Stray Dog Wallpaper");
        File copy = new File(folder, "wallpaper.jpg");
        // The copy must match the bundled asset byte for byte, not just decode to the same image.
        assertArrayEquals(assetBytes(activity, 1), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), mediaStore.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent must carry a content URI from the media store rather than the copied
        // file's path.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());

        // Repeating the same choice while wallpaper.jpg already exists must save a second file,
        // wallpaper1.jpg, instead of overwriting the first.
        Galleries.chooseFromMenu(activity, 1, 0);
        assertArrayEquals(assetBytes(activity, 1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withNoAppForTheChooserNorPickerSetsItDirectly() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the chooser fails and the code has to fall back.
        shadowOf(app).checkActivities(true);
        Activity activity = Galleries.open(gallery);
        Galleries.chooseFromMenu(activity, 1, 0);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        assertTrue(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)
            .sameAs(Galleries.decode(activity, Galleries.photoPath(gallery, 1))));
        // Setting the bitmap alone shows no toast. The success message appears only once
        // ACTION_WALLPAPER_CHANGED is delivered, which needs the main looper idled.
        assertNull(ShadowToast.getLatestToast());

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForTheChooserOpensTheSystemPicker() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit activity starts only match filters that include CATEGORY_DEFAULT, so without
        // that category the picker would not resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Activity activity = Galleries.open(gallery);
        Galleries.chooseFromMenu(activity, 0, 0);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void asksForStorageFirstAndSetsOnceGranted() throws Exception
    {
        // No permission is granted here, so the menu choice must request it instead of copying the
        // photo.
        Activity activity = Galleries.open(gallery);
        Galleries.chooseFromMenu(activity, 1, 0);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(WRITE);
        // The grant comes before the callback so the shadow reports the permission as held while
        // the result is handled. The value 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void explainsBeforeAskingWhenAndroidSaysTo() throws Exception
    {
        // When the rationale flag is true, the app must show its explanation dialog first, and no
        // request is made until the user confirms.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Activity activity = Galleries.open(gallery);
        Galleries.chooseFromMenu(activity, 1, 0);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog explanation = (AlertDialog)ShadowDialog.getLatestDialog();
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs any work posted by the button click before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Reads the raw asset for the given index, giving the reference bytes the copied file is
     * compared against.
     */
    private byte[] assetBytes(Activity activity, int index) throws Exception
    {
        try(InputStream in = activity.getAssets().open(Galleries.photoPath(gallery, index)))
        {
            return in.readAllBytes();
        }
    }
}
