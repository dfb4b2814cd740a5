/*
 * A RecyclerView that drops its adapter whenever it is detached from a window.
 */
package wal.bungoustay.dogwppr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the bound views as the adapter is dropped; after the
        // view is attached again, nothing is shown until an adapter is set once more.
        this.swapAdapter(null, true);
    }
}
