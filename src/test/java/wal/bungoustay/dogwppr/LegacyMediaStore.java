package wal.bungoustay.dogwppr;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture for the device's MediaStore as an app that targets SDK 28 sees it: it takes rows by
 * file path (_data). Robolectric's own fake refuses _data whatever the app targets.
 */
public class LegacyMediaStore extends ContentProvider
{
    final List<ContentValues> inserted = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    /**
     * Nothing is indexed until the app enters it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        inserted.add(values);
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
