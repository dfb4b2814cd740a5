/*
 * Detail screen for Gallery177087. It keeps the full-size view and loading of
 * Gallery177085_Content, with this gallery's asset folder and file array, and up leads to
 * Gallery177087.
 */
package wal.bungoustay.dogwppr;

/**
 * Detail screen of Gallery177087.
 */
public class Gallery177087_Content extends Gallery177085_Content
{
    @Override
    protected String getPhotoFolder()
    {
        return "Gallery177087/gallery_866154_730153_177087/";
    }

    @Override
    protected int getPhotoFilesArrayId()
    {
        return R.array.Gallery177087_photo_files;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{Gallery177087.class.getName()};
    }
}
