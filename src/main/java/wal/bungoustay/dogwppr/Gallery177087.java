package wal.bungoustay.dogwppr;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.graphics.Color;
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

/**
 * The photo index screen that lists the gallery's photos.
 * This can take the form of a grid or a list.
 */
public class Gallery177087 extends AndromoActivity implements ItemClickListener {

    // Controls whether the wallpaper context menu item is enabled.
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    // Controls whether the sharing context menu item is enabled.
    private static boolean shareEnabled = true;

    // The parent reachability checker for this activity.
    private static AndromoActivity.ParentReachability parentChecker = new AndromoActivity.ParentReachability();

    // An identifier representing a single column list layout.
    private static final int LAYOUT_TYPE_LINEAR = 0;

    // An identifier representing a multiple column grid layout.
    private static final int LAYOUT_TYPE_GRID = 1;

    // The RecyclerView used to construct the list UI on this activity.
    protected RecyclerView recyclerView;

    // The adapter used to display items in the RecyclerView UI.
    Adapter adapter;

    // The layout manager for the current RecyclerView.
    protected RecyclerView.LayoutManager layoutManager;

    // The dynamically adjusted thumbnail size in pixels.
    private int thumbnailSize = 0;

    // The number of columns to display in grid mode.
    private int columnCount = 0;

    // Holds the current layout type.
    private int layoutType = LAYOUT_TYPE_GRID;

    private int lastIndex = -1;

    // The position of the item chosen to be set as wallpaper.
    private int selectedItemId;

    // The identifier for the permission request associated with setting wallpapers.
    int permissionRequestCode;

    // Whether there is a pending request to set a wallpaper.
    private boolean wallpaperPending = false;

    // Listens for and displays a toast upon any 'wallpaper set' notification.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    int accentColor = Color.WHITE;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered for the whole activity lifetime, so the toast can still
        // appear while this screen is paused.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // White serves as the unset marker, so the configured accent is read only while the field
        // still holds its initial value.
        if (accentColor == Color.WHITE) {
            accentColor = AppConfig.getAccentColor(this);
        }

        setToolbarTitle(R.string.Gallery177087_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Calculate the column count based on the size of the device.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnail size starts as a third of the shorter screen edge. For a 1080x1920 screen
            // this gives min(360, 640) = 360, so 1080 / 360 = 3 columns. For a 1280x800 screen it
            // gives min(426, 266) = 266, so integer division yields 4 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // The double division exposes the fraction that the integer division dropped. For 1280
            // / 266.0 = 4.81 the count rises to 5, and the final size becomes 1280 / 5 = 256. An
            // exact fit such as 1080 / 360 adds no column.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                // One extra column assists aesthetics on scaled tablet screens.
                columnCount++;
            }

            // Dynamically adjust the thumbnail size based on the calculated column count.
            thumbnailSize = display.getWidth() / columnCount;

            // The RecyclerView's own size does not depend on its items, so changes to the items do
            // not trigger a relayout of the list itself.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case LAYOUT_TYPE_GRID: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }

                case LAYOUT_TYPE_LINEAR:
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new Adapter(this, thumbnailSize, this);
            if (layoutType == LAYOUT_TYPE_GRID) {
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAds(this,
                findViewById(R.id.contentAdLayout));
    }

    /**
     * Opens the detail view for the selected item.
     * @param index The adapter position index within the list of objects held by the adapter.
     */
    @Override
    public final void openPhotoDetail(int index) {
        try {
            // If the detail class cannot be found, the click does nothing.
            Class detailActivityClass = Class.forName("wal.bungoustay.dogwppr.Gallery177087_Content");
            Intent detailActivityIntent = new Intent(this, detailActivityClass);
            // CLEAR_TOP reuses an existing detail screen in the task and drops whatever was above
            // it.
            detailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailActivityIntent.putExtra("index_position", index);
            Navigator.start(this, detailActivityIntent);
        } catch (ClassNotFoundException e) { }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery177087_activity_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item ID is the adapter position that onCreateContextMenu passed to menu.add, not a
        // resource ID. The group ID tells the actions apart.
        int selectedItemId = item.getItemId();

        if (selectedItemId != RecyclerView.NO_POSITION) {
            Intent intent = null;
            switch (item.getGroupId()) {
                case Adapter.WALLPAPER_GROUP_ID: {
                    if (wallpaperEnabled) {
                        // This code must match the case in onRequestPermissionsResult, or a
                        // granted permission never leads to setting the wallpaper.
                        permissionRequestCode = 2;
                        // Write file permission is needed to copy the photo to the pictures folder.
                        this.selectedItemId = selectedItemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain to the user why write access to storage is needed.
                                String prompt = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                // Only the positive button asks for the permission.
                                                // The other button just dismisses the explanation.
                                                ActivityCompat.requestPermissions(Gallery177087.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                            // Without the permission the wallpaper is not set here. It is set in
                            // onRequestPermissionsResult once the user grants access.
                            break;
                        }

                        setAsWallpaper(selectedItemId);
                    }
                    break;
                }

                case 2: {
                    break;
                }

                case Adapter.SHARE_GROUP_ID: {
                    if (shareEnabled) {
                        intent = share(selectedItemId);
                    }
                    break;
                }

                default:
                {
                    return super.onContextItemSelected(item);
                }
            }

            // Only the share action produces an intent here. The wallpaper action starts its own
            // activities.
            if (intent != null) {
                startActivity(intent);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted, so the length check
                // must come before indexing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver registered in onCreate. Removing either call alone leaks
        // the receiver or throws on unregister.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAds(this,
                findViewById(R.id.contentAdLayout));
    }

    /**
     * Creates an intent that opens a sharing chooser for the photo at the specified index.
     *
     * @param position The photo index position to be processed for sharing.
     * @return An intent configured for sharing an image.
     */
    protected Intent share(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoToHandle = getPhotoPath(position);

            if (photoToHandle != "") {
                // Sharing serves the asset through the app's provider authority, so unlike setting
                // a wallpaper it needs no copy and no storage permission.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://wal.bungoustay.dogwppr.provider.FileAssetProvider/" + photoToHandle));
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Utility method that gets the asset-relative path to a specific photo in the current gallery.
     *
     * @param position The photo index position.
     * @return The asset-relative path to a photo in the current gallery.
     */
    private String getPhotoPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery177087_photo_files);

        // An empty entry in the photo array means no photo, and it is reported as an empty string.
        // Position must be within the array.
        if (!"".equals(photos[position])) {
            return "Gallery177087/gallery_866154_730153_177087" + "/" + photos[position];
        }

        return "";
    }

    private void setAsWallpaper(int position) {

        if (wallpaperEnabled) {
            // From GINGERBREAD on, or with the fallback enabled, the photo goes through the copy
            // and chooser path. Otherwise it is written straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isPreferred()) {
                if (wallpaperEnabled) {
                    String photoToHandle = getPhotoPath(position);

                    if (photoToHandle != "") {
                        // The asset is first copied to a real file in the public Pictures folder.
                        // The MediaStore lookup and the ATTACH_DATA target work on that file, not
                        // on the asset.
                        Uri localUri = copyToPictures(position, wallpaperEnabled);
                        File contentFile = new File(localUri.getPath());
                        String filePath = contentFile.getAbsolutePath();

                        Uri contentUri = null;
                        // The existing MediaStore row is looked up by file path first. A row is
                        // inserted only when none is found and the copy really exists on disk.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? "
                                , new String[]{filePath}, null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (contentFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        if (contentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // This grants the chosen app access to the MediaStore URI, which it
                            // could not otherwise open.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // If no app handles ATTACH_DATA, the fallback screen is tried first.
                            // Only if it is unavailable is the wallpaper written directly from the
                            // asset stream.
                            try {
                                startActivity(chooserIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.start(this);
                                } else {
                                    try {
                                        if (photoToHandle != "") {
                                            try {
                                                // Signals the receiver to show a toast
                                                // once the wallpaper has changed.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(photoToHandle);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // The flag is cleared on failure so that a later
                                                // unrelated wallpaper change does not show the
                                                // success toast.
                                                wallpaperPending = false;

                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException exc) { }
                                }
                            }
                        }
                    }
                }
            } else {
                String photoToHandle = getPhotoPath(position);

                if (photoToHandle != "") {
                    try {
                        // Signals the receiver to show a toast
                        // once the wallpaper has changed.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoToHandle);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFd, File toFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));

            byte[] buffer = new byte[8192];
            while (true) {
                int readCount = in.read(buffer);
                if (readCount == -1) {
                    break;
                }

                // Only readCount bytes are written, because the last read usually fills the buffer
                // only in part. A read of -1 marks the end of the asset.
                out.write(buffer, 0, readCount);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrow.
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // Rethrow.
                throw ex;
            }
        }
    }

    private Uri copyToPictures(int positionIndex, boolean forWallpaper) {
        String sourcePath = getPhotoPath(positionIndex);
        File dest = null;
        Uri toUri = null;

        if (sourcePath != "") {
            Uri sourceUri = Uri.parse(sourcePath);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot. For "dir/photo.jpg" the name is "photo.jpg"
                // and the extension is ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper) {
                    final String wallpaperName = "wallpaper";

                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        // Wallpaper copies drop the original name and keep only its extension, so
                        // "photo.jpg" is saved as "wallpaper.jpg".
                        fileName = wallpaperName;
                    }
                    else {
                        fileName = wallpaperName;
                        fileExt = ".jpg";
                    }
                }
                else {
                    final String imageName = "image";

                    if (fileName == null || "".equals(fileName)) {
                        fileName = imageName;
                        fileExt = ".jpg";
                    }
                }

                final String publicPicturesStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Environment.DIRECTORY_PICTURES : Environment.getExternalStorageDirectory() + File.separator + "Pictures";
                // From FROYO on, the folder sits under the public Pictures directory. Older builds
                // build the same path by hand under the external storage root.
                File pictures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                        ? new File(Environment.getExternalStoragePublicDirectory(publicPicturesStorage), File.separator + "Bungou Stray Dog Wallpaper")
                        : new File(publicPicturesStorage + File.separator + "Bungou Stray Dog Wallpaper");

                if (!pictures.exists()) {
                    pictures.mkdirs();
                }

                String filePath = pictures.getAbsolutePath();
                if (filePath != null) {
                    // This picks a file name that is not yet taken, so earlier copies are never
                    // overwritten.
                    filePath = uniqueFilePath(filePath, fileName, fileExt);
                }

                if (filePath != null) {
                    toUri = Uri.parse(filePath);

                    if (toUri != null) {
                        dest = new File(toUri.getPath());

                    }
                }

                if (dest != null) {
                    try {
                        AssetFileDescriptor sourceResource = getResources()
                                .getAssets()
                                .openFd(sourcePath);

                        copyAssetToFile(sourceResource, dest);
                        // The scan broadcast lets the new file appear in the media index and in
                        // other gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, toUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is removed and the user told that the wallpaper failed.
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The target URI is returned even when copying threw IOException, with no file left
        // behind. It is null only when the photo path is empty, which is why the caller checks
        // contentFile.exists() before inserting.
        return toUri;
    }

    private static String uniqueFilePath(String destDir, String fileName, String fileExt) {
        File file = new File(destDir, fileName + fileExt);
        int index = 0;

        // The suffix counts up from 1 until a free name is found. If wallpaper.jpg exists, the
        // next copies are wallpaper1.jpg, then wallpaper2.jpg.
        while(file.exists()) {
            index++;
            file = new File(destDir, fileName + index + fileExt);
        }

        return "file://" + destDir + File.separator + fileName + (index > 0 ? index : "") + fileExt;
    }

    /**
     * Adapter supplying the thumbnail cells of the photo index.
     */
    public static final class Adapter extends RecyclerView.Adapter {

        // An arbitrary value used to denote a wallpaper specific context menu item.
        private static final int WALLPAPER_GROUP_ID = 1;

        // An arbitrary value used to denote a share specific context menu item.
        private static final int SHARE_GROUP_ID = 3;

        // Creates view instances to be used by the list.
        private final LayoutInflater inflater;

        // The image loader used to load the thumbnail itself.
        private ImageCache imageLoader = null;

        int photoFilesArrayId = R.array.Gallery177087_photo_index_files;

        Resources resources;

        String[] photoFiles;

        // The thumbnail size in pixels.
        private int thumbnailSize;

        // The event click listener.
        private ItemClickListener clickListener;

        public Adapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            // Get the thumb dimension for displaying the index
            this.thumbnailSize = thumbnailSize;

            // Set the click listener.
            this.clickListener = clickListener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // This prefix must stay identical to the one in getPhotoPath. Cells are drawn from
                // the index_files array, while wallpaper and share use photo_files at the same
                // position, so both arrays need the same length and order.
                final String fullPhotoPath = "Gallery177087/gallery_866154_730153_177087/" + photoFiles[position];

                // When scrolling a list, it is common for views to switch
                // rapidly between different underlying data, resulting in
                // effort being wasted in loading old data that is no longer needed.
                // To prevent the situation of loading unnecessary images the callback data
                // is set to the image name associated with this cell view.
                ImageLoadCallback thumbnailCallback =
                        new ImageLoadCallback(thumbnailHolder.thumbnail, fullPhotoPath);

                // The tag records which photo this recycled cell currently wants.
                thumbnailHolder.thumbnail.setTag(fullPhotoPath);
                BitmapDrawable image = imageLoader.loadDrawable(fullPhotoPath, thumbnailCallback);

                if (image != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(image);
                    // When the cache returns the drawable at once, the image is set here and the
                    // tag is cleared.
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view. The 'false' specified below prevents the view from being
            // incorrectly attached to a parent - this is handled by the RecyclerView mechanism.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        /**
         * ViewHolder used to construct our index grid cell views.
         * <p>
         * Context menu IDs are mapped from the respective menu items to the integer adapter position to
         * facilitate cross-referencing the ID to specific content and index page object.
         * </p>
         *
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            /**
             * The constructor for our cell view holder.
             *
             * @param itemView The view itself.
             * @param size The thumbnail size to display.
             * @param listener The click listener to set for the holder's item view.
             */
            public ThumbnailHolder(View itemView, final int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;

                itemView.setOnClickListener(this);

                // With both actions disabled no listener is attached, so a long press opens no
                // empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Cells are square, using the thumbnail size computed in onCreate.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(size, size));
                }
            }

            /**
             * Listens for click events and forwards them to the click listener instance.
             * @param v The bound view.
             */
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo
                    menuInfo) {
                // This position becomes the menu item ID and is read back in
                // onContextItemSelected. It is NO_POSITION when the holder is not bound, and that
                // case is filtered out there.
                final int currentPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(WALLPAPER_GROUP_ID, currentPosition, Menu.NONE,
                            R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(SHARE_GROUP_ID, currentPosition, Menu.NONE,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Handles a 'wallpaper set' notification and notifies the user of the successful operation.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only wallpaper changes started by this screen produce a toast. Clearing the flag
            // limits it to one toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


}
