/*
 * Base activity for dashboard screens, with two hooks that subclasses must implement. onCreate
 * either hides the action bar or records where this activity's class name sits in the
 * getActivityClasses list. It then loads a content ad when the subclass asks for one, and
 * initialises AdBanner. The options menu adds a share entry to the XML menu. A tapped item goes to
 * the share intent, then to MenuItemHandler, and only then to the superclass.
 */
package com.mivorio.dev672710.app743930;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Stays -1 when the action bar is hidden or no entry matches; the -1 check means the search
     * runs only while nothing has been found.
     */
    int matchedIndex = -1;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hidesActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (matchedIndex == -1) {
                final String[] activities = getActivityClasses();
                final String currentActivity = getClass().getName();
                // Entries are relative to the package: with package com.x, the entry "Foo" matches
                // the class com.x.Foo.
                final String prefix = getPackageName() + '.';
                final int length = activities.length;
                int i;
                for (i = 0; i < length; i++) {
                    if (currentActivity.equals(prefix + activities[i])) {
                        break;
                    }
                }
                // The loop ends with i == length only when nothing matched, which becomes -1.
                matchedIndex = i != length ? i : -1;
            }
        }
        if (showsContentAd()) {
            // The view with id contentAdLayout must be a LinearLayout, or the cast throws.
            AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        AdBanner.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected abstract boolean showsContentAd();

    protected abstract boolean hidesActionBar();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        {
            // The share item is added in code after the XML is inflated and always shows as an
            // action with its icon.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                startActivity(ShareIntents.create(this));
                return true;
            }
            default: {
                // A false result means MenuItemHandler did not take the item, so the superclass
                // gets it.
                if (!MenuItemHandler.handle(this, item)) {
                    return super.onOptionsItemSelected(item);
                }
                return true;
            }
        }
    }
}
