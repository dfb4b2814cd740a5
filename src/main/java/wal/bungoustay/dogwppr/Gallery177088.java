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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
 * Activity class for Gallery177088. Displays thumbnails of photos in a grid.
 */
public class Gallery177088 extends AndromoActivity implements ItemClickListener {

  /** Adapter used to bind data to the views of the list. */
  PhotoAdapter adapter;

  /** Set to true to enable sharing of photos. */
  private static boolean shareEnabled = true;

  /** Set to true to enable wallpaper changing activity for photos. */
  private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

  /** Displays list items */
  protected RecyclerView recyclerView;

  /** Layout manager used for the RecyclerView. */
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Request code of the currently requested permission
   */
  int permissionRequestCode;

  /**
   * Store a pending photo index position for the currently requested permission
   */
  private int pendingPosition;

  /**
   * Display mode, -1 until it has been read from the configuration.
   */
  int displayMode = -1;

  /** Helper for checking whether the parent activity is reachable */
  private static final AndromoActivity.ParentReachability navigationHelper = new AndromoActivity.ParentReachability();

  private int pendingIndex = -1;
  private boolean wallpaperPending = false;

  /** Receiver to listen for broadcast on wallpaper change, showing a toast */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /** Size of photo thumbnail, in pixels */
  private int thumbnailSize = 0;

  /** Number of columns on screen */
  private int columnCount = 0;

  /** Adapter/Layout type: 0 = list, 1 = grid */
  private int layoutType = 1;

  /**
   * Export photo displayed at the given index to external storage.
   * Returns the file URI of the copy, or null if the photo has no asset.
   */
  private Uri exportPhotoToFile(int index, boolean forWallpaper) {
    String fileName = "";
    Uri assetUri = null;
    String assetStr = getPhotoAssetPath(index);
    if (assetStr != "") {
      assetUri = Uri.parse(assetStr);
      if (assetUri != null) {
        fileName = assetUri.getLastPathSegment();
        String fileExt = fileName.substring(fileName.lastIndexOf("."));

        // Wallpaper copies drop the original base name but keep its extension. For example,
        // "cat.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken. Other
        // exports keep the original name.
        if (forWallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            fileExt = ".jpg";
          } else {
            fileExt = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExt = ".jpg";
          }
        }

        // store destination path in SD card's public directory for photos
        File appDir = null;
        Uri destFileUri = null;
        File outFile = null;

        // getExternalStoragePublicDirectory exists only from API 8. Older devices build the same
        // Pictures/Bungou Stray Dog Wallpaper path by hand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
          appDir = new File(android.os.Environment
              .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
              File.separator + "Bungou Stray Dog Wallpaper");
        } else {
          appDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures"
              + File.separator + "Bungou Stray Dog Wallpaper");
        }

        if (!appDir.exists()) {
          appDir.mkdirs();
        }

        // Check if target file name is already taken
        String filePath = appDir.getAbsolutePath();
        if (filePath != null) {
          filePath = uniqueFilePath(filePath, fileName, fileExt);
        }

        if (filePath != null) {
          destFileUri = Uri.parse(filePath);

          if (destFileUri != null) {
            outFile = new File(destFileUri.getPath());
          }
        }

        if (outFile != null) {
          try {
            // AssetManager.openFd works only for assets stored uncompressed in the APK. Otherwise
            // it throws, the error is logged and shown, and no copy is left.
            copyStream(getResources().getAssets().openFd(assetStr), outFile);
            // trigger media scanner to update media cache
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri));
          } catch (IOException ioe) {
            ioe.printStackTrace();
            outFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }

        // The destination URI is returned even when the copy failed. Callers
        // cannot assume the file exists; setWallpaper checks file.exists() before inserting a
        // MediaStore row.
        assetUri = destFileUri;
      }
    }

    return assetUri;
  }

  /**
   * Get a unique file name by parent folder name, file name and file extension.
   * If a file already exists with the same name, modify the file name until it
   * is unique
   */
  private static String uniqueFilePath(String fileDir, String fileName, String fileExt) {
    // Get a unique name (and file) for the image
    String mediaFileName = fileName + fileExt;
    File mediaFile = new File(fileDir, mediaFileName);
    // The counter goes between the name and the extension. If "wallpaper.jpg" exists,
    // "wallpaper1.jpg" is tried, then "wallpaper2.jpg", and so on. The result is never null.
    int mediaFileCounter = 0;

    // Check if file exists
    while (mediaFile.exists()) {
      mediaFileCounter++;
      // Add a counter to the filename
      mediaFileName = fileName + mediaFileCounter + fileExt;
      mediaFile = new File(fileDir, mediaFileName);
    }

    return "file://" + fileDir + File.separator + mediaFileName;
  }

  /*
   * Copies an asset into a file
   */
  private static void copyStream(AssetFileDescriptor inFd, File outFile) throws IOException {
    byte[] buf = new byte[8192];
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(inFd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(outFile));
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      // The exception is rethrown after logging so that exportPhotoToFile skips the media scanner
      // broadcast for a failed copy.
      throw ioe;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
        throw ioe;
      }
    }
  }

  /**
   * Get asset path for the photo file, based on it's index in the photo list
   */
  private String getPhotoAssetPath(int index) {
    String assetStr = "";
    // Positions come from the adapter, which indexes R.array.Gallery177088_photo_index_files, but
    // they are resolved here against R.array.Gallery177088_photo_files. Both arrays must stay the
    // same length and order, and index must be in range, or this throws
    // ArrayIndexOutOfBoundsException.
    String[] photoPaths = getResources().getStringArray(R.array.Gallery177088_photo_files);

    if (!"".equals(photoPaths[index])) {
      // This folder prefix is repeated in PhotoAdapter.onBindViewHolder, and both must name the
      // same asset directory.
      assetStr = "Gallery177088/gallery_866154_730153_177088/" + photoPaths[index];
    }

    return assetStr;
  }

  /**
   * Set the photo displayed by the specified index as wallpaper.
   */
  private void setWallpaper(int index) {
    if (wallpaperEnabled) {
      // From Gingerbread, or when the fallback chooser is supported, the image goes through an
      // ACTION_ATTACH_DATA chooser. Otherwise the asset is written directly with WallpaperManager.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
          || WallpaperFallback.isPreferred()) {
        if (wallpaperEnabled) {
          String assetStr = getPhotoAssetPath(index);
          if (assetStr != "") {
            // wallpaperEnabled is always true here because of the enclosing checks, so the copy is
            // always named "wallpaper<n>.<ext>".
            Uri imageUri = exportPhotoToFile(index, wallpaperEnabled);
            File file = new File(imageUri.getPath());
            String filePath = file.getAbsolutePath();

            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
              imageUri = null;
            }
            if (cursor != null) {
              cursor.close();
            }
            if (imageUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(imageUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // The receiving app needs these grants to open the content URI without holding
              // storage permission itself.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();

              try {
                startActivity(chooser);
              } catch (android.content.ActivityNotFoundException e) {
                // No activity accepts the image: fall back
                if (WallpaperFallback.isAvailable()) {
                  WallpaperFallback.start(this);
                } else {
                  try {
                    if (assetStr != "") {
                      try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast it triggers makes WallpaperReceiver show the success toast. It
                        // is dropped again on failure so no later change shows it.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetStr);
                        try {
                          WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                          stream.close();
                        }
                        getActivityTitleForAnalytics();
                      } catch (java.io.IOException e2) {
                        // Setting the wallpaper failed
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException ne) {
                    // ignored
                  }
                }
              }
            }
          }
        }
      } else {
        String assetStr = getPhotoAssetPath(index);
        if (assetStr != "") {
          try {
            wallpaperPending = true;
            InputStream stream = getResources().getAssets().open(assetStr);
            try {
              WallpaperManager.getInstance(this).setStream(stream);
            } finally {
              stream.close();
            }
            getActivityTitleForAnalytics();
          } catch (java.io.IOException e2) {
            // Setting the wallpaper failed
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  public final void openPhotoDetail(int position) {
    try {
      // The detail activity is looked up by name. If the class cannot be found, the click does
      // nothing.
      Class<?> c = Class.forName("wal.bungoustay.dogwppr.Gallery177088_Content");
      Intent detailIntent = new Intent(this, c);
      detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      detailIntent.putExtra("index_position", position);

      Navigator.start(this, detailIntent);
    } catch (ClassNotFoundException e) {
    }
  }

  /**
   * Identifies which activity title to use in analytics events
   */
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery177088_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /** Class names of the parent activities */
  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  /** Whether this is a detail activity */
  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  /** Navigation logic */
  @Override
  protected boolean isParentReachable() {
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
    // The item id carries the adapter position and the group id carries the action, as set by
    // menu.add in ThumbnailHolder.onCreateContextMenu: 1 for wallpaper, 3 for share. Group 2 is
    // never added by this class.
    final int position = item.getItemId();
    // The holder reports NO_POSITION when it is not bound to an item. Such items go to the
    // superclass.
    if (position != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
      case 1:
        // wallpaper
        if (wallpaperEnabled) {
          // The request code must match case 2 in onRequestPermissionsResult. The position is
          // stored because the grant result arrives later in a separate callback.
          permissionRequestCode = 2;
          pendingPosition = position;

          if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              final String message = getString(R.string.file_save_permission_request);
              final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                  // Only the positive button requests the permission. Dismissing the dialog leaves
                  // the wallpaper unset and pendingPosition unused.
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Gallery177088.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    break;
                  case DialogInterface.BUTTON_NEGATIVE:
                    // cancelled
                    break;
                  }
                }
              };
              final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                  .setPositiveButton(android.R.string.ok, onClickListener)
                  .setNegativeButton(android.R.string.cancel, onClickListener)
                  .create();
              dialog.show();
            } else {
              ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  permissionRequestCode);
            }
          } else {
            setWallpaper(pendingPosition);
          }
        }
        break;
      case 2:
        // detail view
        break;
      case 3:
        // share
        if (shareEnabled) {
          if (shareEnabled) {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String assetStr = getPhotoAssetPath(position);
            if (assetStr != "") {
              // Sharing serves the asset through FileAssetProvider by its asset path. Nothing is
              // copied to external storage, so no permission request is needed on this path.
              Uri uri = Uri.parse("content://wal.bungoustay.dogwppr.provider.FileAssetProvider/" + assetStr);
              intent.putExtra(Intent.EXTRA_STREAM, uri);

              Intent chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
              startActivity(chooserIntent);
            }
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // The receiver is registered here and unregistered in onDestroy. The pair must stay balanced
    // or unregisterReceiver throws.
    registerReceiver(wallpaperReceiver, filter);

    // The display mode is read from the configuration only once per instance.
    if (displayMode == -1) {
      displayMode = AppConfig.getDisplayMode(this);
    }

    setToolbarTitle(R.string.Gallery177088_activity_title);

    // new RecyclerView
    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null) {
      WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Size of thumbnail, in pixels
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // Number of columns
      columnCount = display.getWidth() / thumbnailSize;

      // Round the number of columns up
      if (columnCount < ((double) display.getWidth()) / thumbnailSize) {
        // 5 < 5.4, so the count becomes 6, and the width is then split as 1080/6 = 180 px per
        // thumbnail. A 1080x1920 display gives 3 columns of 360 px with no rounding.
        columnCount += 1;
      }

      // Calculate the size to fit the screen, just in case it wouldn't fit
      // exactly
      thumbnailSize = display.getWidth() / columnCount;

      // The grid's own size does not depend on item changes, which lets RecyclerView skip relayout
      // of the list bounds.
      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
      case 0:
        layoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
      default:
        layoutManager = new LinearLayoutManager(this);
        break;
      }

      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this, thumbnailSize, this);

      if (layoutType == 1) {
        // Spacing is added only for the grid layout, not the linear one.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }

    // Show ad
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
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
    case 2: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setWallpaper(pendingPosition);
      }
      return;
    }
    default:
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
    setContentView(R.layout.photo_index_main);
  }

  // Broadcast receiver that displays a toast after wallpapers are changed
  private final class WallpaperReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only the direct WallpaperManager path sets the flag, so changes made through the chooser,
      // or by other apps, show no toast. The flag is cleared so the toast appears once per
      // request.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }

  }

  /** Uses a grid layout to display list items. */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    /** Used to display photo thumbnails. */
    private ImageCache imageLoader = null;

    /** Layout inflater used by this adapter. */
    private final LayoutInflater inflater;

    /** Views size settings, in pixels, for the thumbnails to match */
    private int thumbnailSize;

    /** Listener for thumbnail click events */
    private ItemClickListener listener;

    /** Resources for finding photo information. */
    Resources resources;

    /** Array of photo file names. */
    String[] photoFiles;

    /**
     * ID of the array of photo file names.
     */
    int photoArrayId = R.array.Gallery177088_photo_index_files;

    /** Constructor. */
    public PhotoAdapter(final Context context, final int thumbnailDimension, final ItemClickListener itemListener) {
      super();

      inflater = LayoutInflater.from(context);
      imageLoader = ImageCache.getInstance(context);
      resources = context.getResources();
      // The item count comes from this array, which also sets the valid range of positions passed
      // back through the click and context menu callbacks.
      photoFiles = resources.getStringArray(photoArrayId);
      thumbnailSize = thumbnailDimension;
      listener = itemListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder tnHolder = (ThumbnailHolder) holder;

      if (tnHolder != null && tnHolder.thumbnail != null) {
        String fileStr = "Gallery177088/gallery_866154_730153_177088/" + photoFiles[position];
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(tnHolder.thumbnail, fileStr);
        // The tag records which file this view is waiting for. It is cleared below when the cache
        // returns the bitmap immediately.
        tnHolder.thumbnail.setTag(fileStr);
        BitmapDrawable drawable = imageLoader.loadDrawable(fileStr, imageLoadCallback);
        if (drawable != null) {
          tnHolder.thumbnail.setImageDrawable(drawable);
          tnHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // create a new view
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

      return new ThumbnailHolder(v, thumbnailSize, listener);
    }

    /** View holder for a single thumbnail of the grid */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener listener;

      public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener itemListener) {
        super(view);
        listener = itemListener;
        view.setOnClickListener(this);
        // A context menu is attached only if at least one of its actions is enabled.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        // Create thumbnail view
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // LinearLayout.LayoutParams assumes the thumbnail's parent in index_grid_entry is a
          // LinearLayout. The square size is the column width computed in onCreate.
          LinearLayout.LayoutParams gridItemParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(gridItemParams);
        }
      }

      /** Passes the clicked position to the listener */
      @Override
      public final void onClick(View view) {

        if (listener != null) {
          // This can be -1 (NO_POSITION) if the holder is unbound, and it is passed on as is.
          int position = getAdapterPosition();
          listener.openPhotoDetail(position);
        }

      }

      /** Set context menu items */
      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Clicks on these items are handled in onContextItemSelected
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The group ids 1 and 3 must match the cases in Gallery177088.onContextItemSelected, and
          // the position is carried as the item id.
          menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
        }

      }
    }
  }

}
