/*
 * Shows the gallery's bundled photo assets in a swipeable pager, one PhotoViewerFragment per entry
 * of the photo-file string array, with the title and caption arrays read at the same index. The
 * activity opens on the index from the launching intent. A single caption-visibility flag is
 * applied to the selected page, to both pages in view while scrolling, and to every page still
 * held when the flag is toggled, and it is carried across recreation through the saved state.
 * Sharing wraps a content URI for the asset in a chooser. Setting the wallpaper first checks
 * storage permission, then either streams the asset into WallpaperManager or copies it to public
 * Pictures storage and offers it through an attach-data chooser. A receiver active from onCreate
 * to onDestroy shows a success toast only while a direct stream set is pending.
 */
package com.mivorio.dev672710.app743930;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery128006_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Folder prefix inside the app's assets; each file name from the photo array is appended after
     * a slash to form the path used by the pager, sharing and wallpaper code.
     */
    private static final String ASSETS_PATH = "Gallery128006/gallery_743930_672710_128006";

    /**
     * Static, so one helper is shared by every instance of this activity; here it only answers the
     * mode check.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;

    // request code used for the storage permission request
    private int permissionRequestCode;

    int index_position = -1;

    /**
     * When true, onCreate jumps to the page named by the launching intent's index_position extra.
     */
    private boolean showSelectedImage = true;
    /**
     * Wallpaper actions are offered only when ShareIntents reports no restriction; both menus and
     * applyWallpaper check it again.
     */
    private boolean wallpaperEnabled = !ShareIntents.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for exactly the
     * activity's lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared on IOException or when
     * the receiver sees the wallpaper-changed broadcast; the chooser route never sets it, so that
     * route produces no success toast.
     */
    private boolean wallpaperSetInProgress = false;
    /**
     * Caption visibility shared by all pages: starts from captionsEnabled, is overwritten from
     * saved state, is flipped by the captions menu item and is passed to each new fragment.
     */
    private boolean captionState = captionsEnabled;

    /**
     * Must exist before the pager asks for pages, because getItem hands it to every fragment it
     * builds.
     */
    private ImageLoader imageLoader = null;

    @Override
    protected final boolean matchesMode() {
        return activityHelper.matchesMode(this, "none");
    }

    @Override
    protected final int getThemeStyle() {
        // Swaps each unpinned detail theme for its pinned counterpart and keeps the
        // background-image choice; any other theme passes through unchanged, e.g. UnpinnedNoImage
        // becomes PinnedNoImage.
        int theme = super.getThemeStyle();
        if(theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else
        {
            if(theme == R.style.DetailOverrides_UnpinnedNoImage)
            {
                theme = R.style.DetailOverrides_PinnedNoImage;
            }
        }

        return theme;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();

        if(savedInstanceState != null)
        {
            // A missing key defaults to true (captions shown), not to captionsEnabled.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionState = captionsEnabled;
        }

        // Created before setAdapter below, since the adapter's getItem passes this loader into
        // each fragment.
        imageLoader = ImageLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The system sends this broadcast after any wallpaper change; the receiver acts on it only
        // while wallpaperSetInProgress is set.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // Display a 16dp margin between the pages
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics());
        // The 16dp above is converted with the display density, e.g. density 2.0 gives a 32 px
        // gap.
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(adapter);
        // Page events come back to this activity so that captions follow scrolling and selection.
        viewPager.setOnPageChangeListener(this);

        // displaying selected image first
        if(showSelectedImage) {
            Bundle extras = getIntent().getExtras();
            int index;
            if (extras != null) {
                // A missing extras bundle or key gives -1.
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }

            // -1 means no page was requested, so the pager stays on its first page.
            if(index != -1) {
                // false jumps straight to the page without the smooth-scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        }

        // reloadAds repeats this same call to refresh the banner.
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.BannerPosition.CONTENT);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery128006_activity_title);
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getContentType() {
        return "Photo";
    }

    /**
     * Returns a chooser around an ACTION_SEND image/jpeg intent whose EXTRA_STREAM is the provider
     * authority followed by the asset path from getAssetPath. It returns null when sharing is off
     * or the index yields no asset path.
     */
    private Intent createShareIntent(int i) {
        Intent appliedShareIntent = null;
        if (shareEnabled) {
            Intent shareIntent = null;
            if(shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String assetName = getAssetPath(i);

                // An empty path means the index is out of range or its entry is blank, so no share
                // intent is built.
                if (assetName != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app743930.provider.FileAssetProvider/" + assetName));
                } else {
                    shareIntent = null;
                }
            }

            if(shareIntent != null) {
                appliedShareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return appliedShareIntent;
    }

    /**
     * Maps a page index to ASSETS_PATH plus the file name at that index. For example, index 2 in a
     * five-entry array gives ASSETS_PATH + "/" + the third entry, while index 5 or -1 gives an
     * empty string.
     */
    private String getAssetPath(int i) {
        String assetPath = "";

        String photos[] = getResources().getStringArray(R.array.Gallery128006_photo_files);
        if(i >= 0 && i < photos.length && photos[i] != "") {
            assetPath = ASSETS_PATH + "/" + photos[i];
        }
        return assetPath;
    }


    /**
     * instantiateItem returns the fragment already held for this position, or creates one, and
     * records it in fragmentRefs. Positions outside the adapter are ignored, so callers may pass
     * position + 1 at the last page. fromDisplay is forwarded unchanged and is true only from the
     * captions menu toggle.
     */
    private void updateCaption(int position, boolean captionState, boolean fromDisplay)
    {
        if(position < 0 || position >= adapter.getCount())
            return; // invalid position

        PhotoViewerFragment f = (PhotoViewerFragment)adapter.instantiateItem(viewPager, position);
        if(f != null)
        {
            f.setCaptionVisible(captionState, fromDisplay);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, position is the left page and position + 1 is the page coming in, so
        // both show the current caption state before they settle; at the last page the second call
        // is ignored.
        updateCaption(position, captionState, false);
        updateCaption(position + 1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position)
    {
        viewPager.currentTarget = null;

        updateCaption(position, captionState, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        // The menu is inflated first so the disabled items can be removed; the share item is added
        // in code instead of coming from the resource.
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null)
        {
            if(!captionsEnabled)
                menu.removeItem(R.id.captions);

            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if(shareEnabled) {
            // The share item is added with R.id.share so that onOptionsItemSelected handles it,
            // and is always shown as an action with a share icon.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id) {
            case R.id.captions:
                // Flips the shared flag; it is then pushed to the current page and to every other
                // page still held.
                captionState = !captionState;

                int position = viewPager.getCurrentItem();

                // update the caption of the current page
                updateCaption(position, captionState, true);

                // all other pages will be set as well, in case user navigates forward or backwards
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = null;
                    // fragmentRefs holds weak references, so pages the adapter destroyed or the
                    // collector reclaimed give null and are skipped; pages built later by getItem
                    // receive captionState directly.
                    WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment currentPageFragment = (PhotoViewerFragment) fragment;
                    // The current page was already updated above with fromDisplay set to true, so
                    // it is excluded here.
                    if (i != position && currentPageFragment != null) {
                        currentPageFragment.setCaptionVisible(captionState, false);
                    }
                }

                break;
            case R.id.set_as_wallpaper:
                checkWallpaperPermission();
                break;
            case R.id.share:
                Intent sendIntent = createShareIntent(viewPager.getCurrentItem());
                startActivity(sendIntent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Every handled item returns true to consume the event.
        return true;
    }

    /**
     * Sets the wallpaper at once if WRITE_EXTERNAL_STORAGE is granted. Otherwise it shows a
     * rationale dialog when the system advises one, or requests the permission directly. Request
     * code 2 is matched in onRequestPermissionsResult, which then applies the page that is current
     * when the result arrives.
     */
    private void checkWallpaperPermission()
    {
        permissionRequestCode = 2;
        String requiredPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if(ContextCompat.checkSelfPermission(this, requiredPermission) == PackageManager.PERMISSION_GRANTED)
        {
            applyWallpaper(viewPager.getCurrentItem());
        }
        else if(ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermission))
        {
            String message = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // i will be ok or cancel
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // Only the OK button sends the request; Cancel just closes the dialog.
                        ActivityCompat.requestPermissions(Gallery128006_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                    .create().show();

        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults array, as on an interrupted request, or a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Context items are told apart by group id, not item id: group 1 is wallpaper and group 3
        // is share, and onContextItemSelected switches on these.
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Acts on the page currently shown, not on the view that opened the menu.
        int position = viewPager.getCurrentItem();
        if(position != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if(wallpaperEnabled) {
                        checkWallpaperPermission();
                    }
                    break;
                // Group 2 items are consumed with no action.
                case 2:
                    break;
                case 3:
                    if(shareEnabled) {
                        Intent sendIntent = createShareIntent(position);
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Takes one of two routes. Below Gingerbread, when WallpaperFallback is not available, the
     * asset is streamed straight into WallpaperManager. Otherwise the asset is copied to shared
     * storage and offered through an ACTION_ATTACH_DATA chooser, falling back to WallpaperFallback
     * or the direct stream if no activity can take it. Nothing happens when wallpaper is disabled
     * or the position has no asset.
     */
    private void applyWallpaper(int position)
    {
        if(wallpaperEnabled) {
            // on old devices the asset is set directly through the WallpaperManager
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isAvailable())
            {
                String assetName = getAssetPath(position);
                if (assetName != "") {
                    try {
                        // Set before streaming so that the wallpaper-changed broadcast that
                        // follows shows the success toast.
                        wallpaperSetInProgress = true;
                        InputStream inputStream = getResources().getAssets().open(assetName);
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The old-device route returns here and never reaches the media-store route, even
                // when the asset path was empty.
                return;
            }

            if(wallpaperEnabled) {
                String assetName = getAssetPath(position);

                if (assetName != "") {
                    // Copies the asset to a new file in public Pictures storage; null means the
                    // path or the copy failed.
                    Uri image = prepareShareImage(position, wallpaperEnabled);
                    if (image == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(image.getPath());
                    String filePath = file.getAbsolutePath();

                    // To setAs we need a content URI for the image which we get from the media store
                    // so look up the row for this data
                    Cursor mediaContentCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"},
                            "_data=? ",
                            new String[]{filePath}, null);

                    // The query above matches the _data column against that path. If a row exists,
                    // its _id is appended to the images content URI; otherwise, if the file
                    // exists, a new row holding just the path is inserted. The cursor is closed
                    // after either case.
                    Uri mediaLocationImageUri = null;
                    if (mediaContentCursor != null && mediaContentCursor.moveToFirst()) {
                        int id = mediaContentCursor.getInt(mediaContentCursor.getColumnIndex("_id"));
                        mediaLocationImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", filePath);
                        mediaLocationImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (mediaContentCursor != null) {
                        mediaContentCursor.close();
                    }

                    if (mediaLocationImageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // Get the URI from content store
                        intent.setDataAndType(mediaLocationImageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the media-store URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent wallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try
                    {
                        startActivity(wallpaperIntent);
                        return;
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        // some devices can't set as wallpaper - they will throw this exception
                        // in that case we should revert to old system

                        if(WallpaperFallback.isAvailable())
                        {
                            // When WallpaperFallback is available it takes over, and the direct
                            // stream is not tried.
                            WallpaperFallback.start(this);
                            return;
                        }

                        // otherwise try for old-style
                        try {
                            // Repeats the direct-stream route used on old devices, with the same
                            // in-progress flag and failure toast.
                            if (assetName != "") {
                                try {
                                    wallpaperSetInProgress = true;
                                    InputStream inputStream = getResources().getAssets().open(assetName);
                                    try {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                    wallpaperSetInProgress = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch(NullPointerException x2)
                        {
                        }
                    }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into Pictures/Pink Wallpaper under a name not yet taken, then asks the
     * media scanner to index it. Returns null when the position has no asset path or the copy
     * fails.
     */
    private Uri prepareShareImage(int position, boolean isWallpaper)
    {
        String assetName = getAssetPath(position);

        Uri fileUri = null; // return value
        File file = null;   // file we are actually writing to

        if(assetName != "")
        {
            Uri asset = Uri.parse(assetName);
            if(asset != null)
            {
                String fileName = asset.getLastPathSegment();
                // The extension keeps its dot. For wallpaper copies, the base name becomes
                // wallpaper and the asset's extension is kept, e.g. an asset ending .png is saved
                // as wallpaper.png, or wallpaper1.png if that name is taken.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = fileName;
                if(isWallpaper)
                {
                    if(fileName != null && !"".equals(fileName))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File mediaStorageDir;
                // From Froyo on, the platform supplies the public Pictures directory; older
                // versions get a path built by hand under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    mediaStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Pink Wallpaper");
                }
                else
                {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pink Wallpaper");
                }

                if (!mediaStorageDir.exists())
                {
                    // Creates the folder and any missing parents; if this fails, opening the
                    // output file later throws an IOException, and the method returns null.
                    mediaStorageDir.mkdirs();
                }

                fileName = mediaStorageDir.getAbsolutePath();
                if(fileName != null)
                {
                    fileName = uniqueFileName(fileName, baseName, extension);
                }
                if(fileName != null)
                {
                    fileUri = Uri.parse(fileName);
                    if(fileUri != null)
                    {
                        file = new File(fileUri.getPath());
                    }
                }

                if(file != null) {
                    try {
                        // copy the file to the new location
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetName);
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset makes it throw an IOException, which the catch below
                        // handles.
                        copyAsset(fd, file);

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // The scan broadcast asks the media store to index the new file, which
                        // applyWallpaper then looks up by path.
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is removed, and the caller reports the failure.
                        file.delete();
                        fileUri = null;
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileName(String fileDirectory, String proposedName, String fileExtension)
    {
        int i = 0;
        String fileName = proposedName + fileExtension;
        File f = new File(fileDirectory, fileName);
        while(f.exists())
        {
            i++;
            fileName = proposedName + i + fileExtension;
            f = new File(fileDirectory, fileName);
        }
        return "file://" + fileDirectory + File.separator + fileName;
    }

    /**
     * Copies the asset into the file in 8 KB chunks until read returns -1, and closes both streams
     * in finally. Any IOException is printed and rethrown so the caller can delete the partial
     * file and report failure.
     */
    private static void copyAsset(AssetFileDescriptor fd, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            while ((len = input.read(buf)) != -1)
            {
                output.write(buf, 0, len);
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try
            {
                if (input != null)
                {
                    input.close();
                }
                if (output != null)
                {
                    output.close();
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(outState != null)
        {
            // Read back in onCreate and in onRestoreInstanceState, both defaulting to true when
            // the key is absent.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change while the flag is set counts as success; the flag is then reset
            // so later changes stay silent.
            if(wallpaperSetInProgress)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    /**
     * Builds a PhotoViewerFragment for each photo entry and keeps a weak reference to each
     * instantiated page, keyed by position, so the captions toggle can reach live pages without
     * keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo file array; titles and captions are read
            // at the same position, so the three arrays must stay the same length.
            String photos[] = getResources().getStringArray(R.array.Gallery128006_photo_files);
            return photos.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            String assetPath = "";

            Resources resources = getResources();
            if(resources != null)
            {
                String[] photos = resources.getStringArray(R.array.Gallery128006_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery128006_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery128006_photo_captions);

                if (photos != null && titles != null && captions != null) {
                    assetPath = ASSETS_PATH + "/" + photos[position];

                    // captionState is read when the page is created, so a new page starts with the
                    // current visibility.
                    fragment = PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], captionState, imageLoader);
                }
            }


            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // Clears the weak reference but keeps the map entry; the entry is replaced when this
            // position is instantiated again.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if(fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held for this position if there is one,
            // so this also runs for reused pages; the old reference is cleared and replaced.
            Object fragment = super.instantiateItem(container, position);
            if(fragment != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if(fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return fragment;
        }


    }

}
