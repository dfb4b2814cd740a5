package wal.bungoustay.dogwppr;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid by a number of density-independent pixels.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp)
    {
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Half on each side of a cell makes the full spacing between two of them.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
