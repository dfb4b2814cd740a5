/*
 * Serves files packed in the app's assets to other apps through content URIs whose path, minus its
 * leading slash, names an asset. query answers with a one-row cursor of display name, MIME type,
 * data name and, when the asset's length can be read, its size. openAssetFile and
 * openTypedAssetFile hand back a descriptor for the same asset or throw FileNotFoundException.
 * getType and the cursor report JPEG for any URI, and insert, update and delete change nothing.
 */
package wal.bungoustay.dogwppr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set only in onCreate and used by every read method, so it is null until onCreate has run.
     */
    private AssetManager assetManager;

    /**
     * Builds the localized message for FileNotFoundException, with the URI filled into the string
     * resource.
     */
    private static String buildOpenError(Uri uri)
    {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // The URI path begins with a slash, so dropping the first character gives the asset path:
        // a path of /photos/a.jpg opens the asset photos/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if(assetPath != null)
        {
            try
            {
                // openFd throws IOException when the asset cannot be opened as a descriptor; that
                // case falls through to the FileNotFoundException below.
                return assetManager.openFd(assetPath);
            }
            catch(IOException e)
            {
                // Do nothing.
            }
        }

        throw new FileNotFoundException(buildOpenError(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType,
        Bundle opts) throws FileNotFoundException
    {
        // Same lookup as openAssetFile; the requested MIME type and the options are not consulted.
        String assetPath = uri.getPath().substring(1);
        if(assetPath != null)
        {
            try
            {
                return assetManager.openFd(assetPath);
            }
            catch(IOException e)
            {
                // Do nothing.
            }
        }

        throw new FileNotFoundException(buildOpenError(uri));

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder)
    {
        String assetPath = uri.getPath().substring(1);

        // A size of zero stands for an unknown length, whether the open failed or the asset is
        // empty.
        long assetSize = 0;
        if(assetPath != null)
        {
            AssetFileDescriptor fd = null;
            try
            {
                fd = assetManager.openFd(assetPath);
                if(fd != null)
                {
                    assetSize = fd.getLength();
                }
            }
            catch(IOException e)
            {
                // Do nothing.
            }

            // The descriptor is opened only to read its length and is closed right away.
            if(fd != null)
            {
                try
                {
                    fd.close();
                }
                catch(IOException e)
                {
                    // Do nothing.
                }
            }
        }

        String[] columnNames;
        Object[] values;
        // Without a known length the SIZE column is left out rather than reported as zero; both
        // layouts give one row whose display name and DATA are the URI's last path segment.
        if(assetSize == 0)
        {
            columnNames = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};
            values = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        }
        else
        {
            columnNames = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};
            values = new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()};
        }

        MatrixCursor cursor = new MatrixCursor(columnNames);
        cursor.addRow(values);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
        String[] selectionArgs)
    {
        return 0;
    }
}
