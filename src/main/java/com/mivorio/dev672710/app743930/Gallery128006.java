/*
 * Shows a scrollable grid of photo thumbnails from the app's bundled assets and lets the user open
 * a photo, share it, or set it as wallpaper. onCreate sizes square columns from the display and
 * wires PhotoAdapter, whose ThumbnailHolder reports taps to onItemClick and builds a long-press
 * menu whose group id picks the action and whose item id carries the adapter position, both
 * decoded in onContextItemSelected. The wallpaper action checks storage permission, possibly
 * resuming in onRequestPermissionsResult, then setAsWallpaper copies the asset to public Pictures
 * storage through prepareShareImage, uniqueFileName and copyAsset, registers it with the media
 * store and offers a chooser, falling back to WallpaperManager. The wallpaperSetInProgress flag is
 * shared with WallpaperReceiver so that a success toast follows only a wallpaper set directly by
 * this activity.
 */
package com.mivorio.dev672710.app743930;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that the adapter's view holders can hand thumbnail taps back to
 * this activity.
 */
public class Gallery128006 extends MivorioActivity implements ItemClickListener {

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * One helper shared by every instance of this activity; here it is only consulted by
	 * isFirstActivity.
	 */
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
	/**
	 * Both flags are static because the static nested ThumbnailHolder reads them to decide whether
	 * to attach a context menu and which items to add.
	 */
	private static boolean shareEnabled;
	private static boolean wallpaperEnabled;
	
	PhotoAdapter adapter;
	/**
	 * Remembers the position picked from the context menu so that it is still known when the
	 * asynchronous permission result arrives.
	 */
	private int selectedItemId;
	/**
	 * The value -1 means not yet resolved; onCreate fills it from MenuItemHandler on first
	 * creation.
	 */
	int sourceIndex = -1;
	private int pendingIndex = -1;
	/**
	 * Set to 2 before the rationale dialog so that the dialog's OK button requests permission with
	 * the code that onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
    /**
     * Raised only around direct WallpaperManager calls and cleared by WallpaperReceiver or on
     * IOException, so chooser-based wallpaper changes show no toast from here.
     */
    private boolean wallpaperSetInProgress = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int spanCount = 0;
	// 0: list, 1: grid
	private int layoutType = 1;

	static {
		shareEnabled = true;
		// Evaluated once when the class loads; wallpaper items and actions are hidden when
		// ShareIntents.isRestricted() returns true.
		wallpaperEnabled = !ShareIntents.isRestricted();
	}

    /**
     * An inner, non-static class so it can read and clear the activity's flag; clearing it limits
     * the toast to one per direct wallpaper set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetInProgress) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperSetInProgress = false;
            }
        }
    }
	
    @Override
    protected final boolean isFirstActivity() {
    	return Gallery128006.helper.isFirstActivity(this, "none");
    }
    
    @Override
    public final String[] getActivityClasses() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
    	return getString(R.string.Gallery128006_activity_title);
    }

    @Override
    protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

    @Override
	public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (sourceIndex == -1) {
        	sourceIndex = MenuItemHandler.getSourceIndex(this);
        }
        setupNavigation();
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        if (recyclerView != null) {
	        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        // The column starts at a third of the shorter screen side. Portrait 1080x1920:
	        // min(360, 640) = 360, spanCount = 1080 / 360 = 3. Landscape 1920x1080: min(640, 360)
	        // = 360, spanCount = 1920 / 360 = 5.
	        columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			
			// Rounds the column count up when the width is not an exact multiple: landscape 5 <
			// 5.33, so spanCount becomes 6.
			if (spanCount < (double) display.getWidth() / columnWidth) {
				spanCount++;
			}
			
			// Shrinks the column so the columns fill the width exactly: landscape 1920 / 6 = 320,
			// portrait stays 1080 / 3 = 360.
			columnWidth = display.getWidth() / spanCount;
	        
	        recyclerView.setHasFixedSize(true);
	        
	        // layoutType is fixed at 1, so a grid is built; 0 or any other value gives a
	        // single-column list.
	        switch( layoutType )
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
	 
	        recyclerView.setLayoutManager(layoutManager);
	         
	        // The activity itself is passed as the click listener, so thumbnail taps end in
	        // onItemClick.
	        adapter = new PhotoAdapter(this, columnWidth, this);
	         
			// Spacing between cells is added only in grid mode.
			if( layoutType == 1 ) {
				float largePadding = 4.0F;
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, largePadding));
			}	        	 
	 
	        recyclerView.setAdapter(adapter);
    	}
        AdBanner.populate(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
    	// activity.
    	unregisterReceiver(wallpaperReceiver);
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
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    @Override
    public final void reloadAds() {
    	super.reloadAds();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.populate(this, contentAdLayout);
    }

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu; -1 is
		// RecyclerView's NO_POSITION for an unbound holder and is passed to the superclass.
		int position = menuItem.getItemId();
		
		if (position == -1) {
			return super.onContextItemSelected(menuItem);
		}
		
		// Group 1 is set-as-wallpaper and group 3 is share, matching the groups used in
		// onCreateContextMenu; group 2 is consumed with no action and other groups go to the
		// superclass.
		switch( menuItem.getGroupId() ) {
			case 1: 
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					selectedItemId = position;
					
					// With permission already granted the wallpaper is set at once; otherwise
					// either a rationale dialog or a direct request follows, and the result
					// resumes in onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final String text = getString(R.string.file_save_permission_request);
							// One listener serves both buttons; only OK requests permission, so
							// Cancel leaves nothing pending and no wallpaper is set.
							DialogInterface.OnClickListener okCancelListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(
												Gallery128006.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(text).setPositiveButton(
									android.R.string.ok, okCancelListener).setNegativeButton(
									android.R.string.cancel, okCancelListener).create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					} else {
						setAsWallpaper(selectedItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;
			        String path;

					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("image/jpeg");
				        // The asset's relative path is appended to the app's content provider URI,
				        // which the receiving app reads; an empty entry yields no intent, and
				        // nothing is started.
				        path = getPhotoPath(position);
				        if (path != "") {
				        	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app743930.provider.FileAssetProvider/" + path));
				        	shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				        } else {
				        	shareIntent = null;
				        }
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(menuItem);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only code 2 is handled here. Since one permission is requested, the first result
		// decides; a denial or an empty result array from a cancelled request does nothing.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			return;
		} else {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedItemId);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Returns String representation of asset file name.
	 */
	private String getPhotoPath(int index) {
		// The index is an adapter position over Gallery128006_photo_index_files, so this full-size
		// array must line up with it; an index beyond its end throws
		// ArrayIndexOutOfBoundsException.
		String[] files = getResources().getStringArray(R.array.Gallery128006_photo_files);
		if (files[index] != "") {
			// For an entry "a.jpg" this returns
			// "Gallery128006/gallery_743930_672710_128006/a.jpg", a path relative to the assets
			// root, the same prefix that onBindViewHolder uses for thumbnails.
			return "Gallery128006/" + "gallery_743930_672710_128006" + "/" + files[index];
		}
		return "";
	}
	
	private void setAsWallpaper(int position) {
		String path;
		if (wallpaperEnabled) {
			// On API 9 and above, or when the fallback is available, the copy and chooser path
			// is used. Otherwise, the asset is set directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isAvailable()) {
				if (wallpaperEnabled) {
					// Create a new file for the wallpaper image
					path = getPhotoPath(position);
			        if (path != "") {
			        	// A null result means the copy to external storage failed; the user is
			        	// told and nothing else is tried.
			        	Uri uri = prepareShareImage(position, wallpaperEnabled);
			        	if (uri == null) {
			        		Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
			        		toast.show();
			        		return;
			        	}
			        	// The returned URI uses the file scheme, so its path is the filesystem
			        	// path of the copy.
			        	File file = new File(uri.getPath());
			        	// Look up the image in the media store, or insert it
			        	String pathToFile = file.getAbsolutePath();
			        	ContentResolver cr = getContentResolver();
			        	// The scan broadcast sent by prepareShareImage is delivered
			        	// asynchronously, so the row may not exist yet; an existing row's id is
			        	// reused, otherwise a row holding only the DATA path is inserted while the
			        	// file exists.
			        	Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA+"=? ",
					                new String[] { pathToFile }, null);
			        	Uri mediaUri = null;
			        	if (cursor != null && cursor.moveToFirst()) {
				        	int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
							int id = cursor.getInt(idIndex);
							mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			        	} else if (file.exists()) {
			        		ContentValues values = new ContentValues();
				            values.put(MediaStore.Images.Media.DATA, pathToFile);
				            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			        	}
			        	if (cursor != null) {
			        		cursor.close();
			        	}
			        	// If neither the query nor the insert produced a URI, the method ends
			        	// without any message.
			        	if (mediaUri != null) {
			        		String mimeType = "image/*";
			        		// ACTION_ATTACH_DATA with an image type lists the apps that accept the
			        		// picture as a wallpaper or similar; the grant flags let the chosen
			        		// app open the media store URI.
			        		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			        		intent.setDataAndType(mediaUri, mimeType);
			        		intent.putExtra("mimeType", mimeType);
			        		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			        		Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			        		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        		
			        		try {
			        			startActivity(chooser);
			        		} catch (ActivityNotFoundException e) {
			        			if (WallpaperFallback.isAvailable()) {
			        				WallpaperFallback.start(this);
			        			} else {
			        				try {
			        					if (path != "") {
			        						try {
			        							// The flag is raised before setStream so the
			        							// ACTION_WALLPAPER_CHANGED broadcast that follows is
			        							// recognised by WallpaperReceiver; an IOException
			        							// lowers it and shows the failure toast.
			        							wallpaperSetInProgress = true;
			        							InputStream is = getResources().getAssets().open(path);
			        							try {
			        								WallpaperManager wpm = WallpaperManager.getInstance(this);
			        								wpm.setStream(is);
			        							} finally {
			        								is.close();
			        							}
			        						} catch (IOException e1) {
			        							wallpaperSetInProgress = false;
			        							Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
			        							toast.show();
			        						}
			        					}
			        				} catch (NullPointerException e1) {
			        				}
			        			}
			        		}
			        	}
			        }
				}
			} else {
				// Builds below GINGERBREAD without the fallback skip the copy and media store
				// steps and set the asset directly.
				if (wallpaperEnabled) {
					path = getPhotoPath(position);
					if (path != "") {
						try {
							wallpaperSetInProgress = true;
							InputStream is = getResources().getAssets().open(path);
							try {
								WallpaperManager wpm = WallpaperManager.getInstance(this);
								wpm.setStream(is);
							} finally {
								is.close();
							}
						} catch (IOException e) {
							wallpaperSetInProgress = false;
							Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
			}	
		}
	}
	
    /**
     * Copies the asset to a fresh file in public Pictures storage, asks the media scanner to index
     * it and returns its file URI, or null when the path is empty, no destination exists, or the
     * copy fails. The callers here pass wallpaperEnabled, so the name becomes "wallpaper" plus the
     * asset's extension.
     */
    private Uri prepareShareImage(final int position, boolean isWallpaper) {
        String path = this.getPhotoPath(position);
        Uri uri = null;
        File file = null;
        if (path != "") {
            uri = Uri.parse(path);
            if (uri != null) {
                // write the file to public external storage first for sharing
        		String lastPathSegment = uri.getLastPathSegment();
                // "a.jpg" gives ".jpg". A segment with no dot makes lastIndexOf return -1 and
                // substring throw StringIndexOutOfBoundsException, so asset names need an
                // extension.
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String prefix = lastPathSegment;
            	if (isWallpaper) {
            		if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        prefix = "wallpaper";
                    }
	            } else {
	                if (lastPathSegment == null || "".equals(lastPathSegment)) {
	                	prefix = "image";
	                    extension = ".jpg";
	                } 
	            }
        		String destination;
	            File dir;
	            // FROYO and later use the platform's public Pictures directory; older builds
	            // assemble the same location from the storage root, and both add the same
	            // subfolder.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pink Wallpaper");
	            }
	            else {
	                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pink Wallpaper");
	            }
	            if (!dir.exists()) {
	               dir.mkdirs();
	            }
	            destination = dir.getAbsolutePath();
                if (destination != null) {
                    // uniqueFileName returns a file URI string, which is parsed back below to get
                    // the target path.
                    destination = uniqueFileName(destination, prefix, extension);
                }

                if (destination != null) {
                    uri = Uri.parse(destination);
                    if (uri != null) {
                        file = new File(uri.getPath()); 
                    }
                } else {
                    uri = null;
                }
        		if (file != null) {
                    try{
                    	// openFd only works for assets stored uncompressed in the package. A
                    	// compressed asset throws here, no copy is written and null is returned.
                    	AssetFileDescriptor fd = this.getResources().getAssets().openFd(path); 
                        Gallery128006.copyAsset( fd, file);
                        // scan the new file into the media store
                        final Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, and the caller reports the failure.
                        file.delete();
                        uri = null;
                    }
        		}
            }
        }
        return uri;
    }
 
    private static String uniqueFileName(String path, String prefix, String suffix) {
        String filename = prefix + suffix;
        File file = new File(path, filename);
        for (int i = 1; file.exists(); ++i) {
            filename = prefix + i + suffix;
            file = new File(path, filename);
        }
 
        return "file://" + path + File.separator + filename;
    }
 
    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is logged and rethrown so
     * that prepareShareImage deletes the partial file. The finally block closes the input, then
     * the output; closing the buffered output flushes its last bytes, so an error there is
     * rethrown too.
     */
    private static void copyAsset(AssetFileDescriptor asset, File out) throws IOException {
        InputStream in = null;
        OutputStream outs = null;
        try{
        	byte[] buffer = new byte[8192];
        	in = new BufferedInputStream(asset.createInputStream());
            outs = new BufferedOutputStream(new FileOutputStream(out));
            int bytesRead = 0;
            // read returns -1 at the end of the stream, and only bytesRead bytes are written, so a
            // short final chunk is copied exactly.
            while((bytesRead = in.read(buffer)) != -1) {
                outs.write(buffer, 0, bytesRead);
            } 
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                if (null != outs) {
                    outs.close();
                }
            } catch(IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
    	try {
			// The content activity is loaded by name; if the class is absent the exception is
			// swallowed and the tap does nothing. The tapped position travels in the
			// "index_position" extra.
			Class<?> contentClass = Class.forName("com.mivorio.dev672710.app743930.Gallery128006_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			Navigator.navigate(this, intent);
    	} catch (ClassNotFoundException ex) {
    	}
    }

    @Override
    protected final boolean usesCustomHome() {
    	return false;
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }
    /**
     * A static nested class, so it reads the activity's static flags and gets its click listener
     * through the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        // A listener used to notify when the photo is clicked on. The listener is registered with the individual ViewHolders, and is triggered in their onClick() methods 
        private ItemClickListener clickListener;
        private final LayoutInflater inflater;
        /**
         * Thumbnails come from this index array, while getPhotoPath reads the full-size array for
         * the same position.
         */
        int photoFilesRes = R.array.Gallery128006_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageLoader imageLoader = null;
        private int columnWidth;

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
            	// The view is tagged with the path it expects. When load returns a drawable at
            	// once it is applied and the tag cleared; otherwise the callback, given the same
            	// view and path, receives the result.
            	String path = "Gallery128006/" + "gallery_743930_672710_128006" + "/" + photoFiles[position];
            	ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, path);
            	thumbnailHolder.thumbnail.setTag(path);
            	BitmapDrawable drawable = imageLoader.load(path, callback);
                if (drawable != null) {
	                thumbnailHolder.thumbnail.setImageDrawable(drawable);
	                thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        // Constructor
        public PhotoAdapter(final Context context, int columnWidth, final ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // Read once at construction; getItemCount returns this array's length, so it sets the
            // number of thumbnails.
            photoFiles = resources.getStringArray(photoFilesRes);
            this.columnWidth = columnWidth;
            this.clickListener = clickListener;
        }
  
        @Override
        public final int getItemCount() { 
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square column width computed in onCreate and the activity as
            // listener.
            return new ThumbnailHolder(view, columnWidth, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
 
            public ThumbnailHolder(final View view, final int width, final ItemClickListener clickListener){
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        		if( thumbnail != null ) {
        			// Sizes the thumbnail to a width-by-width square, matching the grid column
        			// width.
        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        			thumbnail.setLayoutParams(params);
        		}
            }
       
            @Override
            public final void onClick(final View view) {
                if (clickListener != null)
                {
                    // getAdapterPosition can be -1 while the holder is being removed, and that
                    // value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the group selects the action;
                // onContextItemSelected reads both back.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
