/*
 * Base activity whose onCreate fixes the setup order for every screen and whose hooks let
 * subclasses pick theme, layout, title and navigation role. Subclasses fill in the abstract
 * methods and override the boolean hooks. Up is routed through MenuItemHandler, and the nested
 * ActivityHelper decides from the "none" mode and the screen list whether a screen is the first
 * one.
 */
package com.mivorio.dev672710.app743930;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: onCreate applies getThemeStyle(), lays out the content with
 * setContentLayout() and titles the screen with getActivityTitle().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the views and action bar built from
        // here on use it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // Subclass onCreate code that looks up views runs after this returns, so the layout
        // already exists by then.
        setContentLayout();
        setTitle(getActivityTitle());
    }

    /**
     * The screens that the home screen lists, as class names relative to the package.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    /**
     * Content screens start from an unpinned detail theme, which they may swap; the others use
     * the app theme.
     */
    protected int getThemeStyle() {
        return isContentActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isContentActivity() {
        return false;
    }

    protected String getContentType() {
        return null;
    }

    protected String getActivityTypeName() {
        return null;
    }

    protected boolean usesCustomHome() {
        return false;
    }

    protected boolean isFirstActivity() {
        return false;
    }

    protected boolean matchesMode() {
        return true;
    }

    public void reloadAds() {
    }

    /**
     * Gives the action bar its Up arrow, except on the screen the app opens on.
     */
    protected void setupNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isFirstActivity());
        }
    }

    /**
     * Sets up a screen that takes part in the app's navigation mode.
     */
    protected void setupActivity() {
        // Screens for which matchesMode() is false skip setupNavigation, so their Up arrow is left
        // as it is.
        if (matchesMode()) {
            setupNavigation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuItemHandler goes first; the framework's handling runs only when it declines.
        return MenuItemHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Answers about a screen's place in a navigation mode. The app's mode is "none": a home
     * screen that lists the others, each of them with Up.
     */
    public static class ActivityHelper {
        private static final String NAVIGATION_MODE = "none";

        public boolean matchesMode(Activity activity, String mode) {
            // The activity is not consulted, and a null mode gives false because equals is called
            // on the constant.
            return NAVIGATION_MODE.equals(mode);
        }

        /**
         * Under "none" the app opens on the home screen, the one that its own list leaves out.
         */
        public boolean isFirstActivity(MivorioActivity activity, String mode) {
            // For a screen missing from activity_000_classes getSourceIndex gives -1, so under
            // "none" it counts as first; any listed screen, such as index 0, does not.
            return matchesMode(activity, mode) && MenuItemHandler.getSourceIndex(activity) == -1;
        }
    }
}
