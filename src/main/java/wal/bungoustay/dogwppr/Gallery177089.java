/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * grid from the display and installs ThumbnailAdapter, whose holders send taps to openPhotoDetail
 * and build context menus whose item id is the adapter position. Choosing the wallpaper entry
 * first checks storage write permission and stores the position in pendingPosition, so
 * onRequestPermissionsResult can resume with setAsWallpaper. setAsWallpaper either streams the
 * asset straight into WallpaperManager or exports it with exportPhoto, finds or inserts it in
 * MediaStore and opens an ACTION_ATTACH_DATA chooser. The wallpaperPending flag links these paths
 * to WallpaperSetReceiver, which is registered in onCreate, unregistered in onDestroy, and shows a
 * success toast on the next wallpaper-change broadcast.
 */
package wal.bungoustay.dogwppr;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery177089 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
     * entry, the holders' context-menu listener and every branch of setAsWallpaper.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Private and never reassigned in this class, so the share entry and share branch are always
     * enabled.
     */
    private static boolean canShare = true;
    /**
     * Static helper shared by all instances, consulted only by isParentReachable.
     */
    private static AndromoActivity.ParentReachability navigationHelper = new AndromoActivity.ParentReachability();
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not yet resolved; onCreate fills it from AppConfig the first time through.
     */
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by WallpaperSetReceiver, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * One receiver per activity instance, registered in onCreate and unregistered in onDestroy;
     * the same object must be passed to both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate and handed to
     * ThumbnailAdapter.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Set to 2 before a storage permission request; onRequestPermissionsResult compares the
     * returned code against the literal 2, so the two values must stay equal.
     */
    int permissionRequestCode;
    /**
     * Adapter position remembered across the asynchronous permission request so the wallpaper
     * action can run once the grant arrives.
     */
    private int pendingPosition;
    /**
     * 1 selects a GridLayoutManager with spacing decoration, 0 or any other value a
     * LinearLayoutManager.
     */
    private int layoutType = 1;

    /**
     * Copies the photo asset at position into a public Pictures subfolder and asks the media
     * scanner to index it. Returns the file URI of the copy, or null when the position has no
     * photo path. A failed copy is deleted and reported, and the URI is returned regardless.
     */
    private Uri exportPhoto(int position, boolean wallpaper) {
        String photoPath = getPhotoPath(position);

        // getPhotoPath returns an empty string for a blank array entry; that case skips the export
        // and ends in the null return below.
        if (photoPath != "") {
            final Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String baseFilename;
                String fileExtension;
                String publicDirectoryName;
                // The last path segment is the asset's file name, and the extension is taken from
                // its last dot onward, dot included, so "cat.png" gives ".png".
                String fileBaseName = assetUri.getLastPathSegment();
                fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));

                // Wallpaper exports share the fixed base name "wallpaper", so repeated exports
                // become wallpaper.png, wallpaper1.png and so on through buildUniqueFileUrl.
                if (wallpaper) {
                    if (fileBaseName != null && !"".equals(fileBaseName)) {
                        baseFilename = "wallpaper";
                        fileExtension = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                    } else {
                        baseFilename = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileBaseName != null && !"".equals(fileBaseName)) {
                        baseFilename = fileBaseName;
                    } else {
                        baseFilename = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Name of the subfolder created under the public Pictures directory; every export
                // from this screen lands here.
                publicDirectoryName = "Bungou Stray Dog Wallpaper";

                File exportDirectory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // This is the intended way to access public file storage folders (supported in API 8+)
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + publicDirectoryName);
                } else {
                    // This older method should only be used as a fallback for devices running an OS pre-8
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + publicDirectoryName);
                }
                // Created on first export; mkdirs also creates any missing parent folders.
                if (!exportDirectory.exists()) {
                    exportDirectory.mkdirs();
                }
                String destDirectoryPath = exportDirectory.getAbsolutePath();

                // The unique URL is built from the absolute directory path and parsed back into a
                // file URI, whose path then gives the destination File.
                String exportFileUrl = destDirectoryPath != null ? buildUniqueFileUrl(destDirectoryPath,
                        baseFilename, fileExtension) : null;
                final Uri exportUri = exportFileUrl != null ? Uri.parse(exportFileUrl) : null;

                final File exportFile = exportUri != null ? new File(exportUri.getPath()) : null;
                if (exportFile != null) {
                    try {
                        // openFd reads the asset through a file descriptor, which needs the asset
                        // stored uncompressed in the package; otherwise it throws an IOException
                        // and the catch below handles it.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, exportFile);

                        // Let the system know about the new file
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
                        sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Deleting the partial copy keeps a truncated image out of the folder and
                        // frees its name for the next buildUniqueFileUrl probe.
                        exportFile.delete();
                        // The same failure message is shown whether or not the export was
                        // requested for a wallpaper.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return exportUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUrl(String path, String basename, String extension) {
        File parent = new File(path);
        String filename = basename + extension;
        File file = new File(parent, filename);
        int i = 0;

        while (file.exists()) {
            // Pre-increment makes the first numbered candidate use suffix 1, not 0.
            filename = basename + ++i + extension;
            file = new File(parent, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Copies in 8 KB chunks through buffered streams. Any IOException is printed and rethrown so
     * exportPhoto can delete the partial file; the finally block closes the input first, then the
     * output, and also rethrows a close failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];

            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));

            int count = 0;

            // read returns -1 at end of stream and may fill less than the whole buffer, so only
            // count bytes are written each pass.
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw ioex;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder using
     * R.array.Gallery177089_photo_files, while the adapter counts and draws items from
     * R.array.Gallery177089_photo_index_files; both arrays must list photos in the same order, and
     * a position past this array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery177089_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery177089/" + "gallery_866154_730153_177089" + "/" + photoFiles[position];
        } else {
            return "";
        }
    }

    /**
     * Picks one of two routes: on releases before Gingerbread, when WallpaperFallback does not
     * prefer otherwise, the asset is streamed straight into WallpaperManager; in every other case
     * the photo is exported and offered to other apps through a chooser.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isPreferred()) {
                if (canSetWallpaper) {
                    // Set the wallpaper directly from the asset
                    final String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        try {
                            // Raised before setStream because that call triggers the
                            // ACTION_WALLPAPER_CHANGED broadcast that WallpaperSetReceiver checks
                            // against this flag.
                            wallpaperPending = true;
                            final InputStream inStream = getResources().getAssets().open(photoPath);
                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                            try {
                                wpm.setStream(inStream);
                            } finally {
                                // The inner finally closes the asset stream even when setStream
                                // throws; the IOException then reaches the outer catch, which
                                // lowers the flag again.
                                inStream.close();
                            }

                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Export the photo, register it in the MediaStore and offer it through an ACTION_ATTACH_DATA chooser.

                if (canSetWallpaper) {
                    final String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // canSetWallpaper is true on this path, so the export uses the "wallpaper"
                        // base name.
                        final Uri stockPhotoUri = exportPhoto(position, canSetWallpaper);

                        // Find the actual location of the photo in Android's MediaStore
                        Uri photoUri = null;
                        File stockPhotoFile = new File(stockPhotoUri.getPath());
                        String stockPhotoPath = stockPhotoFile.getAbsolutePath();

                        // Looks up the exported copy's row by its absolute path in the DATA
                        // column; the scan broadcast sent during export is asynchronous, so the
                        // row may not exist yet, which is why the insert branch follows.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{stockPhotoPath},
                                null);
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The row id is appended to the images content URI, for example id 42
                            // gives the media URI ending in "/42".
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (stockPhotoFile.exists()) {
                            // When no row was found but the file is on disk, a new MediaStore row
                            // holding only its path is inserted and its URI is used instead.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, stockPhotoPath);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (photoUri != null) {
                            // ACTION_ATTACH_DATA lets the user pick which app receives the image;
                            // the grant flags give that app access to the content URI.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK on the chooser lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // If no app handles the chooser, WallpaperFallback.start is tried
                            // first when available, otherwise the asset is streamed into
                            // WallpaperManager as on the older route, with the same pending flag
                            // and error toast.
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // The ACTION_ATTACH_DATA intent failed, so go to an alternate method...
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.start(this);
                                } else try {
                                    if (photoPath != "") {
                                        wallpaperPending = true;
                                        final InputStream inStream = getResources().getAssets().open(photoPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(inStream);
                                        } finally {
                                            inStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            // The detail screen is looked up by class name at run time; if that class is absent
            // the exception is swallowed and the tap does nothing.
            final Class<?> cls = Class.forName("wal.bungoustay.dogwppr.Gallery177089_Content");
            final Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking a
            // new one, and "index_position" carries the tapped position to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.start(this, intent);
        } catch (ClassNotFoundException ex) {
            // do nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Returns the localized title string that onCreate also places in the toolbar.
        return getString(R.string.Gallery177089_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported as this screen's type.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names come from a string array resource instead of being hard-coded here.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }


    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing this activity and the literal "material".
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action (1 sets the wallpaper, 3 shares). RecyclerView.NO_POSITION is left to the
        // superclass.
        final int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Must match the literal 2 tested in onRequestPermissionsResult, or a
                        // granted permission would never resume the wallpaper action.
                        permissionRequestCode = 2;
                        // Save this position to use for doing the "set as" action later if permission is granted
                        pendingPosition = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is missing and must be requested.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain the permission request before re-requesting the permission.
                                String permissionRationale = getString(R.string.file_save_permission_request);

                                // Both dialog buttons share this listener but only the positive
                                // button requests the permission; cancelling leaves
                                // pendingPosition set but never used.
                                DialogInterface.OnClickListener alertButtonClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Positive button tapped, so request the permission
                                                ActivityCompat.requestPermissions(Gallery177089.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                // Show dialog alerting the user about the permission request
                                new AlertDialog.Builder(this).setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, alertButtonClickListener)
                                        .setNegativeButton(android.R.string.cancel, alertButtonClickListener)
                                        .create().show();
                                // Returning true ends handling here; setAsWallpaper runs later
                                // from onRequestPermissionsResult only if the user grants the
                                // permission.
                                return true;
                            }
                            // Storage permission has not been granted yet. Request it directly.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            return true;
                        }
                        // Do the "set wallpaper" action
                        setAsWallpaper(position);
                    }
                    break;

                // Only groups 1 and 3 are ever added by onCreateContextMenu, so this case only
                // consumes the event without acting.
                case 2:
                    break;

                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is always image/jpeg whatever the asset's real format.
                            shareIntent.setType("image/jpeg");
                            final String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The shared stream is a content URI whose path is the asset path,
                                // served by this package's FileAssetProvider so the receiving app
                                // can read the bundled asset without any export.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://wal.bungoustay.dogwppr.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else shareIntent = null;
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            // Every handled group id, including group 3 when no share intent was built, reports
            // the item as consumed.
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registered before the view setup so wallpaper-change broadcasts are caught for the
        // activity's whole life; onDestroy balances this call.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery177089_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Set the number of grid columns based on screen width.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Set the maximum size of a thumbnail by dividing either the width or height of the display by 3, whichever is smaller.
            int maxGridItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            itemSize = maxGridItemSize;

            // Set the span count to the maximum number of thumbnails that can be arrayed side by side.
            spanCount = display.getWidth() / itemSize;
            // Integer division truncates, so a width not evenly divisible gets one more column; in
            // landscape 1920 / 360 = 5, and 5 < 5.33, so spanCount becomes 6.
            if (spanCount < ((double) display.getWidth() / itemSize)) {
                spanCount++;
            }

            // Now that the span count is set, adjust the size of thumbnails to fill the display width.
            itemSize = display.getWidth() / spanCount;

            // Declares that the RecyclerView's own size does not depend on its contents, which
            // lets it skip some relayout work.
            recyclerView.setHasFixedSize(true);

            // layoutType starts at 1 and nothing here changes it, so this screen uses the grid
            // with spanCount columns.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode; 4.0F is passed through to
                // GridSpacingDecoration unchanged.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // Ads go into the contentAdLayout view; onDelayedAdLoad repeats the same call.
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    // Handle the response to the app's request for permission to write to storage
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, or a denial
        // does nothing, so the wallpaper is set only on an explicit grant; other request codes go
        // to the superclass.
        if (requestCode == 2) {
            // Received permission result for storage access permission.
            // Check if the permission was granted.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // The permission was granted, so do the default behavior.
                setAsWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        /*
        To override this action in a subclass, modify the layout's name in that subclass.
        */
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of R.array.Gallery177089_photo_index_files, loaded
     * through the shared ImageCache, with the item count equal to that array's length.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        Resources resources;
        private final LayoutInflater inflater;
        int photoFilesRes = R.array.Gallery177089_photo_index_files;
        String[] photoFiles;
        /**
         * Side in pixels of the square thumbnail view, passed on to every holder it creates.
         */
        private int thumbSize;
        private ItemClickListener clickListener;


        public ThumbnailAdapter(Context context, int size, ItemClickListener listener) {
            // Cache the LayoutInflater to avoid asking for a new one each time
            inflater = LayoutInflater.from(context);
            // Load a cache we can use to store resized images
            imageCache = ImageCache.getInstance(context);
            // The file list is read once here, so the item count stays fixed for the adapter's
            // lifetime.
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // Thumbnail paths use the same folder prefix as getPhotoPath but draw names from
                // the index array.
                String assetFilePath = "Gallery177089/" + "gallery_866154_730153_177089" + "/" + photoFiles[position];
                ImageLoadCallback listener = new ImageLoadCallback(thumbnailHolder.thumbnail, assetFilePath);
                // The tag records which asset this view is waiting for and travels with the
                // callback; a recycled view gets the new path here, and the tag is cleared when
                // the cache returns an image at once.
                thumbnailHolder.thumbnail.setTag(assetFilePath);
                BitmapDrawable result = imageCache.loadDrawable(assetFilePath, listener);
                // If there is a cached image, display it now
                if (result != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(result);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View rootView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnail size and click listener, here the enclosing
            // activity.
            return new ThumbnailHolder(rootView, thumbSize, clickListener);
        }


        /**
         * Forwards taps and builds the long-press menu for one grid cell; the menu listener is
         * attached only when at least one of wallpaper or share is enabled, so otherwise no menu
         * appears.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Set the size of the thumbnail view
                if (thumbnail != null) {
                    // Forces the thumbnail view to a thumbSize square so every grid cell matches
                    // the span width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is
                    // updating, and the value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group ids 1 and 3 pick the action,
                // matching the switch in onContextItemSelected; NO_POSITION there goes to the
                // superclass.
                final int position = getAdapterPosition();

                // Build the photo context menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Non-static so it can read and clear the enclosing activity's wallpaperPending flag. It
     * receives every ACTION_WALLPAPER_CHANGED broadcast, but only toasts when a wallpaper set
     * started here is pending, then clears the flag so each set gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }



}
