/*
 * Robolectric tests of the home screen's tiles, share item and Up arrow, the themes of home and
 * pager, the column count of ColumnGridLayoutManager, the adapter dropped by
 * DetachingRecyclerView, and an AudioItem parcel round trip. Each test builds its own activities,
 * and home() also runs the main looper so posted work finishes before tiles are clicked.
 */
package com.mivorio.dev672710.app743930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * The home screen, Up, themes and the app's own widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndScreensTest {

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeTileOpensPhotoIndex() {
        HomeActivity home = home();
        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery128006.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void homeShareItemStartsAppShareChooser() {
        HomeActivity home = home();
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // true means the share item was handled rather than passed on.
        assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.share)));

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, which is where its text
        // is read.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Pink Wallpaper: https://play.google.com/store/apps/details?id=com.mivorio.dev672710.app743930",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upFromPhotoIndexGoesBackAndHomeHasNoUp() {
        // Home, absent from its own screen list, must have no Up. The listed index screen must
        // have it, and pressing it must finish the screen through MenuItemHandler.
        assertEquals(0, home().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Gallery128006 index = Robolectric.buildActivity(Gallery128006.class).setup().get();
        assertTrue((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(index).clickMenuItem(android.R.id.home));
        assertTrue(index.isFinishing());
    }

    @Test
    public void pagerRunsUnderPinnedDetailTheme() {
        Gallery128006_Content pager = Robolectric.buildActivity(Gallery128006_Content.class).setup().get();
        // getThemeStyle starts a content screen on DetailOverrides_UnpinnedNoImage, so this checks
        // that the pager then swapped to the pinned theme.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getThemeResId());
        assertEquals(R.style.AppTheme, home().getThemeResId());
    }

    /**
     * Builds a bare RecyclerView of the given width and reads the span count the manager settles
     * on once attached.
     */
    private static int spanCountAtWidth(int width) {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.layout(0, 0, width, 100);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(recyclerView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.onAttachedToWindow(recyclerView);
        return layoutManager.getSpanCount();
    }

    /**
     * mdpi has a density of 1, so dp and px agree here.
     */
    @Test
    @Config(qualifiers = "w1200dp-h1600dp-large-port-mdpi")
    public void columnGridOnLargeScreenFollowsWidth() {
        // The worked example: a 1200 px screen and 4 columns aim at 300 px; 1500 px give 5 spans.
        assertEquals(5, spanCountAtWidth(1500));
    }

    @Test
    @Config(qualifiers = "normal")
    public void columnGridElsewhereKeepsColumnCount() {
        // On a normal-size screen the width is ignored and the requested 4 columns stay.
        assertEquals(4, spanCountAtWidth(1500));
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        RecyclerView recyclerView = (RecyclerView) home().findViewById(R.id.recycler);
        assertNotNull(recyclerView.getAdapter());
        ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        // Detaching from the window, as removeView does, must leave the recycler with no adapter.
        assertNull(recyclerView.getAdapter());
    }

    @Test
    public void audioItemRoundTripGivesNewEmptyItem() {
        Parcel parcel = Parcel.obtain();
        // An empty parcel still yields an item. Writing it adds no bytes, so the second read also
        // starts from empty and must give a separate object.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        assertEquals(0, parcel.dataSize());
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        assertNotSame(item, copy);
        assertFalse(copy == null);
        parcel.recycle();
    }
}
