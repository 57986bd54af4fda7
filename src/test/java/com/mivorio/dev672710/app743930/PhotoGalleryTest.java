/*
 * Robolectric tests of the photo index grid, the pager's paging, titles and captions, the caption
 * toggle across recreation, and ImageLoader's handling of a rebound view. Real asset images load
 * through Glide on background threads, so tests reset Glide before each run and poll with
 * idleUntil until a bitmap appears. page() reaches a live page's view through the pager's adapter,
 * and pager() opens the pager at a given index through the index_position extra.
 */
package com.mivorio.dev672710.app743930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo index, the pager with its titles and captions, and image loading through Glide.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    /**
     * The asset folder of the photos, relative to the assets root as ImageLoader expects.
     */
    private static final String FOLDER = "Gallery128006/gallery_743930_672710_128006/";

    /**
     * Glide outlives a test, but Robolectric drops the main-looper messages of loads that a test
     * left running, and Glide then joins later loads of the same photo to those dead ones. A new
     * Glide for each test starts clean.
     */
    @Before
    public void newGlide() throws Exception {
        // Both the Glide singleton and the retriever's application-wide request manager are
        // cleared, so the next Glide.with builds them afresh.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
    }

    /** Glide finishes on its own threads and posts the result to the main looper. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds, running main-looper messages after each
        // sleep so Glide's posted results are delivered. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Null means the view has no drawable yet, or one that is not a bitmap; the polls treat
        // both as not loaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static ActivityController<Gallery128006_Content> pager(int index) {
        // index_position picks the page the pager opens on.
        Intent intent = new Intent().putExtra("index_position", index);
        ActivityController<Gallery128006_Content> controller =
                Robolectric.buildActivity(Gallery128006_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery128006_Content pager, int position) {
        // The page must still be held by the adapter's fragmentRefs and have its view created, or
        // this throws.
        return pager.adapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionShown(View page) {
        // Only VISIBLE counts as shown; the fragment hides captions with GONE.
        return page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void indexShowsOneSquareLoadedThumbnailPerPhoto() throws Exception {
        Gallery128006 index = Robolectric.buildActivity(Gallery128006.class).setup().get();
        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // Three photos in the folder give three grid children.
        assertEquals(3, grid.getChildCount());
        // 320 px wide: a third is 106, which gives 4 columns of 80 px.
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // Each thumbnail is polled separately, since loads finish in any order.
            idleUntil(() -> bitmapOf(thumbnail) != null);
        }
        // The first photo is a blue circle in the middle.
        Bitmap first = bitmapOf((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail));
        int centre = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        assertTrue(Color.blue(centre) > 150 && Color.red(centre) < 80);
    }

    @Test
    public void thumbnailTapOpensPagerOnThatPhoto() {
        Gallery128006 index = Robolectric.buildActivity(Gallery128006.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();

        // Child 2 is the third photo; its position travels as the index_position extra.
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery128006_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        // The pager is built from the intent the index actually started, so the extra is read as
        // in real use.
        Gallery128006_Content pager = Robolectric.buildActivity(Gallery128006_Content.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.viewPager.getCurrentItem());
        assertEquals("Orange triangle", text(page(pager, 2), R.id.title));
    }

    @Test
    public void swipeShowsNextPhotoWithTitleAndCaption() throws Exception {
        Gallery128006_Content pager = pager(0).get();
        // A drag from right to left across the pager.
        long time = SystemClock.uptimeMillis();
        // Eleven events, one every 10 ms, move from x 300 to x 20 in steps of 28 px: a 280 px
        // leftward drag over 100 ms, enough to move the pager on by one page.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.viewPager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, action, 300 - step * 28, 200, 0));
        }
        // The pager settles with an animation, which one second of looper time lets finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.viewPager.getCurrentItem());

        final View page = page(pager, 1);
        assertEquals("Green square", text(page, R.id.title));
        assertEquals("A green square on light yellow", text(page, R.id.caption));
        // Captions start visible, and the photo on the new page must also load.
        assertTrue(captionShown(page));
        idleUntil(() -> bitmapOf((ImageView) page.findViewById(R.id.photo)) != null);
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery128006_Content> controller = pager(1);
        Gallery128006_Content pager = controller.get();
        // true means the activity handled the captions item.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        // Opened on page 1, the pager keeps pages 0 to 2 alive, and all three must change, not
        // only the one on screen.
        for (int i = 0; i < 3; i++) {
            assertTrue(!captionShown(page(pager, i)));
        }

        // recreate destroys and rebuilds the activity, so the hidden state must come back from the
        // fragments' saved arguments.
        pager = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!captionShown(page(pager, 1)));
        assertTrue(!captionShown(page(pager, 2)));

        // A second toggle shows the captions again on every live page.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertTrue(captionShown(page(pager, i)));
        }
    }

    @Test
    public void reboundViewKeepsItsNewImageDecodedAsArgb8888() throws Exception {
        Gallery128006 index = Robolectric.buildActivity(Gallery128006.class).setup().get();
        final ImageLoader loader = ImageLoader.create(index);
        final String first = FOLDER + "photo_1.jpg";
        final String second = FOLDER + "photo_2.jpg";
        final ImageView other = new ImageView(index);
        // Loads the second photo with a throwaway view until the loader returns it, so it is
        // cached before the real view is bound.
        idleUntil(() -> loader.load(second, new ImageLoadCallback(other, second)) != null);

        // As onBindViewHolder does: bind to the first photo, which loads, then rebind at once to
        // the second, which the loader holds.
        ImageView view = new ImageView(index);
        view.setTag(first);
        // The first photo is not cached, so load returns null and a Glide request starts, with its
        // callback tied to view and the first path.
        assertEquals(null, loader.load(first, new ImageLoadCallback(view, first)));
        view.setTag(second);
        view.setImageDrawable(loader.load(second, new ImageLoadCallback(view, second)));
        // As in PhotoViewerFragment, a drawable returned at once is shown directly and the tag is
        // cleared.
        view.setTag(null);
        // Once the first photo is cached, its pending load has finished and its callback has run;
        // it must have found the tag null and left view alone.
        idleUntil(() -> loader.load(first, new ImageLoadCallback(other, first)) != null);

        Bitmap shown = bitmapOf(view);
        assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
        // The second photo is a green square in the middle.
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre must be green. The first photo's blue centre would fail this, so the check
        // shows the late load did not replace the image.
        assertTrue(Color.green(centre) > 100 && Color.red(centre) < 80 && Color.blue(centre) < 80);
    }
}
