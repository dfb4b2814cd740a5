/*
 * Shows the gallery's photos as a grid of square thumbnails loaded from bundled assets, and lets
 * the user open a photo, share it or make it the wallpaper. onCreate sizes the thumbnails from the
 * display and builds the layout manager and GalleryAdapter, whose holders report taps through
 * openPhotoDetail and long presses through a context menu that stores the photo's position as the
 * item id. onContextItemSelected turns a menu choice into a share chooser pointing at
 * FileAssetProvider or, once the write-storage permission is held, a call to setAsWallpaper.
 * setAsWallpaper either streams the asset straight into WallpaperManager or copies it to the
 * public Pictures folder with exportPhoto and offers that copy to a set-as chooser. The
 * wallpaperPending flag links these steps to WallpaperSetReceiver, which shows a success message
 * once per pending request.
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
import android.content.res.AssetManager;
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

public class Gallery177085 extends AndromoActivity implements ItemClickListener
{
    private static final int MENU_GROUP_WALLPAPER = 1;

    private static final int MENU_GROUP_FULLVIEW = 2;

    private static final int MENU_GROUP_SHARE = 3;

    private static final int WP_PERMISSION_REQUEST_CODE = 2;

    /**
     * Computed once when the class loads; it gates the wallpaper menu entry, the context-menu
     * listener and the wallpaper actions.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * Gates the share menu entry and its handler.
     */
    private static boolean shareEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Holds the request code that the rationale dialog's OK button passes to requestPermissions,
     * so the result reaches the WP_PERMISSION_REQUEST_CODE case.
     */
    int permissionRequestCode;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    private int itemSize = 0;

    private int spanCount = 0;

    /**
     * Chooses the layout in onCreate: 0 gives a vertical list, 1 a grid of spanCount columns with
     * spacing, and any other value a list.
     */
    private int layoutMode = 1;

    private static final ParentReachability reachability = new ParentReachability();

    /**
     * Photo position chosen from the context menu, kept so that setAsWallpaper can run with it
     * after the asynchronous permission request returns.
     */
    private int selectedIndex;

    private int lastIndex = -1;

    /**
     * -1 means no color yet; onCreate loads it from AppConfig only in that case.
     */
    int themeColor = -1;

    /**
     * Binds one thumbnail per entry of the thumbnail file array; positions in it are the indexes
     * the activity later passes to getPhotoPath.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailHolder>
    {
        private final LayoutInflater inflater;

        private ItemClickListener listener = null;

        private ImageCache imageCache = null;

        private int thumbSize;

        Resources resources;

        String[] photoPaths;

        int photoArrayId = R.array.Gallery177085_photo_index_files;

        public GalleryAdapter(Context context, int thumbSize, ItemClickListener listener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // Thumbnails come from the index files array, while export and sharing read the
            // full-size files array at the same position.
            this.photoPaths = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public int getItemCount()
        {
            return photoPaths.length;
        }

        // Inflate a new view and return a holder.
        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, listener);
        }

        // Called by RecyclerView when a holder must be populated with data from the data set.
        @Override
        public void onBindViewHolder(ThumbnailHolder viewHolder, int position)
        {
            if(viewHolder != null && viewHolder.thumbnail != null)
            {
                // Entries are file names relative to a fixed asset folder; the joined path is what
                // the cache is asked to load and what the view is tagged with.
                String assetPath = "Gallery177085/gallery_866154_730153_177085/" + photoPaths[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetPath);
                viewHolder.thumbnail.setTag(assetPath);
                // A cache hit returns the drawable at once, so it is shown directly and the tag is
                // cleared; a null result leaves the thumbnail and its tag as they are, with the
                // callback holding both the view and the path.
                final BitmapDrawable cachedBitmap = imageCache.loadDrawable(assetPath, callback);
                if(cachedBitmap != null)
                {
                    viewHolder.thumbnail.setImageDrawable(cachedBitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Sizes its thumbnail as a square and forwards taps and long presses, using its adapter
         * position as the photo index.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener
        {
            private ItemClickListener listener = null;

            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener)
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if(wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                {
                    // Both sides are the size computed in onCreate, for example 360 by 360 pixels
                    // on a 1080-pixel-wide screen with three columns.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public void onClick(View view)
            {
                if(listener != null)
                {
                    // The adapter position, not the layout position, is what the detail activity
                    // receives as index_position.
                    int index = getAdapterPosition();
                    listener.openPhotoDetail(index);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position is stored as each item's id, and onContextItemSelected reads it
                // back through getItemId; NO_POSITION there makes that method defer to the base
                // class.
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                {
                    // Group ids tell onContextItemSelected which action was chosen.
                    menu.add(MENU_GROUP_WALLPAPER, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled)
                {
                    menu.add(MENU_GROUP_SHARE, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    GalleryAdapter adapter;

    private boolean wallpaperPending = false;

    /**
     * Copies the full-size asset at index into the public Pictures subfolder under a name no
     * existing file uses, asks the media scanner to index it and returns its file URI; it returns
     * null when the photo path is empty.
     */
    private Uri exportPhoto(int index, boolean forWallpaper)
    {
        String assetPath = getPhotoPath(index);
        if(assetPath != "")
        {
            Uri sharePhotoUri = Uri.parse(assetPath);

            if(sharePhotoUri != null)
            {
                String newFileName = sharePhotoUri.getLastPathSegment();
                String newFileExt = newFileName.substring(newFileName.lastIndexOf("."));

                // For a wallpaper the base name becomes wallpaper and the original extension, dot
                // included, is kept: cat.png is saved as wallpaper.png, or wallpaper1.png if that
                // exists; shares keep the original name.
                if(forWallpaper)
                {
                    if(newFileName != null && !"".equals(newFileName))
                    {
                        newFileExt = newFileName.substring(newFileName.lastIndexOf("."));
                        newFileName = "wallpaper";
                    }
                    else
                    {
                        newFileName = "wallpaper";
                        newFileExt = ".jpg";
                    }
                }
                else
                {
                    if(newFileName == null || "".equals(newFileName))
                    {
                        newFileName = "image";
                        newFileExt = ".jpg";
                    }
                }

                File publicFolder;

                // From Froyo on, the platform's public Pictures directory is used; older releases
                // build the same path under external storage by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    publicFolder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Bungou Stray Dog Wallpaper");
                }
                else
                {
                    publicFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                        File.separator + "Bungou Stray Dog Wallpaper");
                }

                if(!publicFolder.exists())
                {
                    publicFolder.mkdirs();
                }

                String newFilePath = publicFolder.getAbsolutePath();

                if(newFilePath != null)
                {
                    newFilePath = makeUniquePath(newFilePath, newFileName, newFileExt);
                }

                Uri newFileUri;

                File newFile = null;

                if(newFilePath != null)
                {
                    newFileUri = Uri.parse(newFilePath);

                    if(newFileUri != null)
                    {
                        newFile = new File(newFileUri.getPath());
                    }
                }
                else
                {
                    newFileUri = null;
                }

                if(newFile != null)
                {
                    try
                    {
                        copyAsset(this.getResources().getAssets().openFd(assetPath), newFile);
                        // The scan request is sent only after the copy finishes without error; the
                        // scan runs asynchronously, so MediaStore may not list the file yet when
                        // setAsWallpaper looks it up.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        // A partial copy is removed so that setAsWallpaper offers no broken file.
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // After a failed copy the URI is still returned, but the file has been deleted,
                // which setAsWallpaper detects through newFile.exists.
                return newFileUri;
            }
        }

        return null;
    }

    /**
     * Appends an increasing counter to the base name until no file matches: with wallpaper.jpg and
     * wallpaper1.jpg present, it returns a file URI string ending in wallpaper2.jpg.
     */
    private static String makeUniquePath(String folderPath, String fileName, String fileExt)
    {
        String newFileName = fileName + fileExt;
        File newFile = new File(folderPath, newFileName);

        int counter = 0;

        while(newFile != null && newFile.exists())
        {
            counter += 1;
            newFileName = fileName + counter + fileExt;
            newFile = new File(folderPath, newFileName);
        }

        return "file://" + folderPath + File.separator + newFileName;
    }

    /**
     * Streams the asset into newFile through an 8 KB buffer, closes the streams in the finally
     * block and rethrows any IOException so the caller can remove the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File newFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] buffer = new byte[8192];

            int read;
            while((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }

                if(out != null)
                {
                    out.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path, or to an empty string when the array entry is
     * empty; callers treat the empty string as no photo.
     */
    private String getPhotoPath(int index)
    {
        String[] photoPaths = getResources().getStringArray(R.array.Gallery177085_photo_files);
        String assetPath = photoPaths[index];

        if(!"".equals(assetPath))
        {
            return "Gallery177085/gallery_866154_730153_177085/" + assetPath;
        }

        return "";
    }

    /**
     * Sets the photo at index as wallpaper by one of two routes: before Gingerbread, unless
     * WallpaperFallback is preferred, the asset is streamed straight into WallpaperManager;
     * otherwise it is exported and offered to a set-as chooser, with WallpaperFallback or the
     * stream route as the last resort when no activity takes that chooser.
     */
    private void setAsWallpaper(int index)
    {
        if(!wallpaperEnabled)
        {
            return;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred())
        {
            String assetPath = getPhotoPath(index);

            if(assetPath != "")
            {
                try
                {
                    AssetManager assets = getResources().getAssets();
                    // The flag is raised before setStream so the receiver's success toast fires
                    // for the change this call causes; it is lowered again if opening or setting
                    // fails.
                    wallpaperPending = true;
                    InputStream photoStream = assets.open(assetPath);
                    WallpaperManager wpm = WallpaperManager.getInstance(Gallery177085.this);
                    try
                    {
                        wpm.setStream(photoStream);
                    }
                    finally
                    {
                        photoStream.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch(IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(Gallery177085.this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            if(!wallpaperEnabled)
            {
                return;
            }

            String assetPath = getPhotoPath(index);

            if(assetPath != "")
            {
                // wallpaperEnabled is true by this point, so the export is named wallpaper with
                // the photo's extension.
                Uri exportedPhotoUri = exportPhoto(index, wallpaperEnabled);
                File newFile = new File(exportedPhotoUri.getPath());
                String newFilePath = newFile.getAbsolutePath();

                // Convert the file:// to a content: URI.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                    new String[]{newFilePath}, null);

                Uri fileUri;
                // The set-as intent needs a content URI, so the exported path is looked up in
                // MediaStore by its DATA column; a hit with id 42 gives the external images URI
                // followed by /42.
                if(cursor != null && cursor.moveToFirst())
                {
                    int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    fileUri = Uri.withAppendedPath(baseUri, String.valueOf(mediaId));
                }
                else
                {
                    // Since the scan may not have finished, the file is inserted into MediaStore
                    // directly and insert returns its new content URI; a missing file, as after a
                    // failed copy, leaves no URI and nothing is launched.
                    if(newFile.exists())
                    {
                        // Add to Media database since not already present.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, newFilePath);
                        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else
                    {
                        fileUri = null;
                    }
                }

                if(cursor != null)
                {
                    cursor.close();
                }

                if(fileUri != null)
                {
                    // ATTACH_DATA with an image type lets the user choose an app that applies the
                    // picture, and the grant flags let that app read the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(fileUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(intent);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        if(WallpaperFallback.isAvailable())
                        {
                            WallpaperFallback.start(this);
                        }
                        else
                        {
                            try
                            {
                                if(assetPath != "")
                                {
                                    try
                                    {
                                        AssetManager assets = getResources().getAssets();
                                        // Same pending-flag handling as the pre-Gingerbread route,
                                        // so the receiver can confirm success.
                                        wallpaperPending = true;
                                        InputStream photoStream = assets.open(assetPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery177085.this);
                                        try
                                        {
                                            wpm.setStream(photoStream);
                                        }
                                        finally
                                        {
                                            photoStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch(IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery177085.this,
                                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch(NullPointerException e2)
                            {
                                // Do nothing.
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * Override methods.
     */

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return reachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery177085_activity_title);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*
         * Register wallpaper set receiver.
         */

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listening starts here so the broadcast for a wallpaper set by this activity is caught;
        // onDestroy undoes it.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        /*
         * Apply theme color.
         */

        if(this.themeColor == -1)
        {
            this.themeColor = AppConfig.getThemeColor(this);
        }

        /*
         * Set toolbar title.
         */

        this.setToolbarTitle(R.string.Gallery177085_activity_title);

        /*
         * Load RecyclerView.
         */

        recyclerView = findViewById(R.id.recycler);
        // The grid depends on the recycler view being present in the layout; without it no adapter
        // is created.
        if(recyclerView != null)
        {
            // Get thumbnail sizes based on screen resolution.
            int thumbSizeByWidth;
            int thumbSizeByHeight;
            int thumbSizeCalc;

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // A third of each screen dimension is a candidate size, and the smaller one sets the
            // starting thumbnail size.
            thumbSizeByWidth = display.getWidth() / 3;
            thumbSizeByHeight = display.getHeight() / 3;

            thumbSizeCalc = Math.min(thumbSizeByWidth, thumbSizeByHeight);

            // The column count is width divided by that size, rounded up: on a 1920x1080 display
            // the size is min(640, 360) = 360, and 1920 / 360 leaves a remainder after 5, so there
            // are 6 columns.
            spanCount = display.getWidth() / thumbSizeCalc;
            if(((double)display.getWidth() / thumbSizeCalc) > spanCount)
            {
                spanCount += 1;
            }

            // The width is then shared evenly among the columns, shrinking the thumbnail to fit:
            // 1920 / 6 = 320 pixels, while a 1080x1920 display keeps 3 columns of 360.
            thumbSizeCalc = display.getWidth() / spanCount;
            itemSize = thumbSizeCalc;

            // Define layout.
            recyclerView.setHasFixedSize(true);

            switch(layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // Create and set the adapter.
            adapter = new GalleryAdapter(this, thumbSizeCalc, this);

            if(this.layoutMode == 1)
            {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

        /*
         * Load ads.
         */

        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * The lifecycle, menu and back-press overrides below only defer to the base activity.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * After the base class handles a delayed load, ads are loaded again into the same layout as in
     * onCreate.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item ids carry the adapter position that onCreateContextMenu stored.
        int index = item.getItemId();

        if(index != RecyclerView.NO_POSITION)
        {
            switch(item.getGroupId())
            {
                case MENU_GROUP_WALLPAPER:

                    if(wallpaperEnabled)
                    {
                        // Both values are stored before any permission check, because the
                        // permission result arrives later in onRequestPermissionsResult, which
                        // reads selectedIndex.
                        permissionRequestCode = WP_PERMISSION_REQUEST_CODE;
                        selectedIndex = index;

                        // Writing the exported copy to external storage needs this permission;
                        // without it the user is either shown a rationale whose OK button requests
                        // it or asked directly, and the wallpaper is set only once the grant comes
                        // back.
                        if(ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        // Only the positive button requests the permission; cancel
                                        // closes the dialog and no wallpaper is set.
                                        switch(i)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                ActivityCompat.requestPermissions(
                                                    Gallery177085.this,
                                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick);

                                alert.create().show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    WP_PERMISSION_REQUEST_CODE);
                            }

                            // The menu item counts as handled even though the wallpaper waits for
                            // the permission result.
                            return true;
                        }
                        else
                        {
                            this.setAsWallpaper(selectedIndex);
                            return true;
                        }
                    }
                    else
                    {
                        return true;
                    }

                case MENU_GROUP_SHARE:
                    if(shareEnabled)
                    {
                        Intent sendIntent;
                        String assetPath = getPhotoPath(index);
                        if(assetPath != "")
                        {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // The content URI carries the asset path, which FileAssetProvider
                            // recovers by dropping the leading slash of the URI path.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://wal.bungoustay.dogwppr.provider.FileAssetProvider/" + assetPath));
                            sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                        {
                            sendIntent = null;
                        }
                        if(sendIntent != null)
                        {
                            startActivity(sendIntent);
                            return true;
                        }
                    }
                // When sharing is off or there is no path, control continues into this case and
                // the item is still reported as handled.
                case MENU_GROUP_FULLVIEW:
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case WP_PERMISSION_REQUEST_CODE:

                // Only the first result is checked because the request asks for one permission; a
                // denial or an empty result, as when the request is cancelled, sets nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(selectedIndex);
                }
                break;

            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);
    }

    /*
     * Broadcast receivers.
     */

    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        /**
         * Reacts to any wallpaper change but shows the success toast only while a change from this
         * activity is pending, then clears the flag so one request yields one toast.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void openPhotoDetail(int index)
    {
        try
        {
            // The detail activity is looked up by class name; if it cannot be loaded, the
            // exception is swallowed and the tap does nothing.
            Class<?> detailActivityClass = Class.forName("wal.bungoustay.dogwppr.Gallery177085_Content");
            Intent detailActivityIntent = new Intent(this, detailActivityClass);
            // CLEAR_TOP brings an existing instance of the detail activity in the task to the top,
            // closing activities above it, instead of stacking another copy.
            detailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailActivityIntent.putExtra("index_position", index);

            Navigator.start(Gallery177085.this, detailActivityIntent);
        }
        catch(ClassNotFoundException e)
        {
            // Do nothing.
        }
    }
}
