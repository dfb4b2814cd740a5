package wal.bungoustay.dogwppr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, sets up its toolbar and takes up navigation
 * back to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * Finds the parent screen among the class names that an activity gives.
     */
    public static class ParentReachability
    {
        static Class<?> findParent(AndromoActivity activity)
        {
            for(String className : activity.getParentClassNamesArray())
            {
                try
                {
                    return Class.forName(className);
                }
                catch(ClassNotFoundException e)
                {
                    // Try the next one.
                }
            }
            return null;
        }

        /**
         * Whether a class that the activity names as its parent exists.
         *
         * @param style The navigation style of the caller's toolbar.
         */
        public boolean isReachable(AndromoActivity activity, String style)
        {
            return findParent(activity) != null;
        }
    }

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        return ParentReachability.findParent(this) != null;
    }

    /**
     * Class names of the parent screens, the first that exists is used.
     */
    public String[] getParentClassNamesArray()
    {
        return new String[0];
    }

    protected boolean isDetailActivity()
    {
        return false;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    protected String getActivityTypeForAnalytics()
    {
        return getClass().getSimpleName();
    }

    protected String getActivityTitleForAnalytics()
    {
        return String.valueOf(getTitle());
    }

    /**
     * Called when ads are to be loaded again after the screen has started.
     */
    public void onDelayedAdLoad()
    {
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView();

        if(isToolbarEnabled())
        {
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null && isParentReachable())
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Class<?> parent = item.getItemId() == android.R.id.home ? ParentReachability.findParent(this) : null;
        if(parent != null)
        {
            Intent upIntent = new Intent(this, parent);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
