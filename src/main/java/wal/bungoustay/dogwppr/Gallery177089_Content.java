/*
 * Detail screen for Gallery177089. It keeps the full-size view and loading of
 * Gallery177085_Content, with this gallery's asset folder and file array, and up leads to
 * Gallery177089.
 */
package wal.bungoustay.dogwppr;

/**
 * Detail screen of Gallery177089.
 */
public class Gallery177089_Content extends Gallery177085_Content
{
    @Override
    protected String getPhotoFolder()
    {
        return "Gallery177089/gallery_866154_730153_177089/";
    }

    @Override
    protected int getPhotoFilesArrayId()
    {
        return R.array.Gallery177089_photo_files;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{Gallery177089.class.getName()};
    }
}
