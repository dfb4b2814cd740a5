/*
 * Detail screen for Gallery177088. It keeps the full-size view and loading of
 * Gallery177085_Content, with this gallery's asset folder and file array, and up leads to
 * Gallery177088.
 */
package wal.bungoustay.dogwppr;

/**
 * Detail screen of Gallery177088.
 */
public class Gallery177088_Content extends Gallery177085_Content
{
    @Override
    protected String getPhotoFolder()
    {
        return "Gallery177088/gallery_866154_730153_177088/";
    }

    @Override
    protected int getPhotoFilesArrayId()
    {
        return R.array.Gallery177088_photo_files;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{Gallery177088.class.getName()};
    }
}
