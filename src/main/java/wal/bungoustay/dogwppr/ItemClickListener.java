package wal.bungoustay.dogwppr;

/**
 * Told by a photo index cell when it is tapped.
 */
public interface ItemClickListener
{
    /**
     * @param index The adapter position of the tapped cell.
     */
    void openPhotoDetail(int index);
}
