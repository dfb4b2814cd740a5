/*
 * Lists each gallery's title and opens the one tapped. Row i shows GALLERY_TITLES[i] and opens
 * GALLERIES[i], so the two arrays must keep the same length and order. The screen names no parent
 * classes, so AndromoActivity shows no up arrow on it.
 */
package wal.bungoustay.dogwppr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the galleries by title and opens the one tapped.
 */
public class HomeActivity extends AndromoActivity
{
    /**
     * Parallel to GALLERY_TITLES: adding a gallery means adding an entry to each array at the same
     * index.
     */
    private static final Class<?>[] GALLERIES = {Gallery177085.class, Gallery177087.class, Gallery177088.class,
        Gallery177089.class};

    private static final int[] GALLERY_TITLES = {R.string.Gallery177085_activity_title,
        R.string.Gallery177087_activity_title, R.string.Gallery177088_activity_title,
        R.string.Gallery177089_activity_title};

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.home_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Titles are resolved here rather than held as strings, because getString needs the
        // running activity.
        String[] titles = new String[GALLERY_TITLES.length];
        for(int i = 0; i < titles.length; i++)
        {
            titles[i] = getString(GALLERY_TITLES[i]);
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list position indexes GALLERIES directly, so tapping the third row, position
                // 2, opens Gallery177088.
                Navigator.start(HomeActivity.this, new Intent(HomeActivity.this, GALLERIES[position]));
            }
        });
    }
}
