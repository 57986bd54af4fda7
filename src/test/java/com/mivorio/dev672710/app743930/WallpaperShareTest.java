/*
 * Drives the photo index (Gallery128006) and the pager (Gallery128006_Content) in Robolectric.
 * Each test fires set-as-wallpaper or share, from the index's long-press menu or the pager's
 * options menu. It then checks the results: started intents, the last broadcast, permission
 * requests, toasts, copied files and the bytes in WallpaperManagerShadow. Expected bytes come from
 * the app's assets, read through the read helper. The last test queries FileAssetProvider directly
 * through the ContentResolver.
 */
package com.mivorio.dev672710.app743930;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Set as wallpaper and share, from the photo index and the pager, and FileAssetProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Share URIs are this prefix plus the asset path, e.g. PROVIDER + FOLDER + "photo_2.jpg".
     */
    private static final String PROVIDER = "content://com.mivorio.dev672710.app743930.provider.FileAssetProvider/";
    private static final String FOLDER = "Gallery128006/gallery_743930_672710_128006/";
    /**
     * Set-as-wallpaper writes a copy into public storage, so each test either grants this
     * permission or leaves it missing.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow's field is static and would otherwise carry bytes over from an earlier test.
        WallpaperManagerShadow.wallpaper = null;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end; a pass may fill fewer than 8192 bytes, so only n are
        // written.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] asset(String name) throws IOException {
        return read(app.getAssets().open(FOLDER + name));
    }

    /**
     * Where the copies are expected: Pictures/Pink Wallpaper/<name> in public storage.
     */
    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Pink Wallpaper/" + name);
    }

    private static Gallery128006 index() {
        return Robolectric.buildActivity(Gallery128006.class).setup().get();
    }

    private static Gallery128006_Content pager(int position) {
        // The pager opens at this position; it is zero-based, as pager(2) is expected to share
        // photo_3.jpg.
        Intent intent = new Intent().putExtra("index_position", position);
        Gallery128006_Content pager = Robolectric.buildActivity(Gallery128006_Content.class, intent).setup().get();
        // Runs pending main-looper work so the pager is filled before its menu is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /** The index's long-press menu item of that group on the photo at that position. */
    private static void contextItem(Gallery128006 index, int group, int position) {
        // The item id carries the photo position, and the group id picks the action: group 1 sets
        // the wallpaper and group 3 shares.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        // true means the index handled the item.
        assertTrue(index.onContextItemSelected(item));
    }

    /**
     * Group 1 on position 0, i.e. photo_1.jpg.
     */
    private static Consumer<Activity> wallpaperFromIndex = a -> contextItem((Gallery128006) a, 1, 0);
    private static Consumer<Activity> wallpaperFromPager = a -> shadowOf(a).clickMenuItem(R.id.set_as_wallpaper);

    private void assertAttachChooserFor(Activity activity, String copyName) throws IOException {
        File copy = copy(copyName);
        // The copy must hold exactly the asset's bytes.
        assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(copy)));
        // Takes the newest broadcast, which must be the media scan of that copy.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent carries a MediaStore images URI, not the file path.
        assertTrue(attach.getDataString().startsWith("content://media/external/images/media/"));
    }

    @Test
    public void setAsWallpaperCopiesPhotoAndStartsAttachChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery128006 index = index();
        wallpaperFromIndex.accept(index);
        assertAttachChooserFor(index, "wallpaper.jpg");

        Gallery128006_Content pager = pager(0);
        wallpaperFromPager.accept(pager);
        // wallpaper.jpg already exists from the index step, so this copy is expected as
        // wallpaper1.jpg.
        assertAttachChooserFor(pager, "wallpaper1.jpg");
    }

    @Test
    public void withoutPermissionRequestsItAndGoesOnOnlyWhenGranted() throws Exception {
        // Storage permission is not granted in this test.
        Activity[] screens = {index(), pager(0)};
        wallpaperFromIndex.accept(screens[0]);
        // The pager first explains why, when the system asks for that.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        wallpaperFromPager.accept(screens[1]);
        Dialog rationale = ShadowDialog.getLatestDialog();
        ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (Activity screen : screens) {
            // Both screens use request code 2.
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
            // The system's permission screen.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        }
        for (Activity screen : screens) {
            // On a denial, neither screen starts anything or writes a copy.
            screen.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(copy("wallpaper.jpg").exists());
        }
        for (Activity screen : screens) {
            // The grant is recorded before the result is delivered, so the result array and a
            // fresh permission check agree.
            shadowOf(app).grantPermissions(STORAGE);
            screen.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withoutAttachAppFallsBackToSystemScreenOrSetsWallpaperItself() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, an intent that no activity resolves can't be started, which
        // forces both screens onto their fallbacks.
        shadowOf(app).checkActivities(true);
        Activity[] screens = {index(), pager(0)};
        for (Activity screen : screens) {
            ShadowToast.reset();
            WallpaperManagerShadow.wallpaper = null;
            (screen == screens[0] ? wallpaperFromIndex : wallpaperFromPager).accept(screen);
            // With no app to attach to, the photo went to WallpaperManager.setStream.
            assertArrayEquals(asset("photo_1.jpg"), WallpaperManagerShadow.wallpaper);
            // The change broadcast shows the success toast once.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        }

        ResolveInfo wallpaperScreen = new ResolveInfo();
        wallpaperScreen.activityInfo = new ActivityInfo();
        wallpaperScreen.activityInfo.packageName = "android";
        wallpaperScreen.activityInfo.name = "WallpaperPicker";
        // Once a system screen resolves ACTION_SET_WALLPAPER, that screen is started instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), wallpaperScreen);
        for (Activity screen : screens) {
            WallpaperManagerShadow.wallpaper = null;
            (screen == screens[0] ? wallpaperFromIndex : wallpaperFromPager).accept(screen);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
            // Null shows WallpaperManager was not called on this path.
            assertNull(WallpaperManagerShadow.wallpaper);
        }
    }

    private void assertSharesPhoto(Activity screen, String name) throws IOException {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + FOLDER + name, stream.toString());
        // The bytes served through the provider match the asset.
        assertArrayEquals(asset(name), read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void shareSendsProviderStreamOfThePhoto() throws Exception {
        Gallery128006 index = index();
        // Group 3 on position 1 shares photo_2.jpg.
        contextItem(index, 3, 1);
        assertSharesPhoto(index, "photo_2.jpg");

        Gallery128006_Content pager = pager(2);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertSharesPhoto(pager, "photo_3.jpg");
    }

    @Test
    public void providerDescribesAssetsAndRefusesMissingOnes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // An existing asset gives a row with its display name, size and mime type.
        Cursor cursor = resolver.query(Uri.parse(PROVIDER + FOLDER + "photo_1.jpg"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset("photo_1.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        cursor.close();

        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        cursor = resolver.query(missing, null, null, null, null);
        // For a missing asset the cursor has no size column.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        cursor.close();
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        // insert is refused and returns null.
        assertNull(resolver.insert(missing, null));
    }
}
