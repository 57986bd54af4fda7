/*
 * Serves the app's bundled assets through a content provider, using the URI path without its
 * leading slash as the asset name. query returns one row with display name, MIME type and data
 * column. It adds a size column when the asset opens as a file descriptor. openAssetFile and
 * openTypedAssetFile hand that descriptor to the caller. onCreate must run first because it sets
 * assetManager, and insert, delete and update change nothing.
 */
package com.mivorio.dev672710.app743930;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A {@link ContentProvider} implementation that serves files from the app's
 * {@link AssetManager}.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; query and both open methods read through it.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg"; // TODO: find actual file type
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Disable.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        long fileSize = 0;
        // For a path such as "/img/a.jpg" the asset name is "img/a.jpg".
        String assetFile = uri.getPath().substring(1);
        if (assetFile != null) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                // openFd throws for missing or compressed assets; fileSize then stays 0.
                assetFileDescriptor = assetManager.openFd(assetFile);
            } catch (IOException e) {
            }
            if (assetFileDescriptor != null) {
                fileSize = assetFileDescriptor.getLength();
                try {
                    // The descriptor is opened only to read its length, so it is closed straight
                    // away.
                    assetFileDescriptor.close();
                } catch (IOException ex) {

                }
            }
        }

        // Zero means the asset could not be opened or is empty, and the SIZE column is left out.
        if (fileSize == 0) {
            String[] cols = {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

            MatrixCursor cursor = new MatrixCursor(cols);
            // Both the display name and the data column hold the last path segment, for example
            // "a.jpg" for "/img/a.jpg".
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
            return cursor;
        } else {
            String[] cols = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

            MatrixCursor cursor = new MatrixCursor(cols);
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
            return cursor;
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetFile = uri.getPath().substring(1);
        if (assetFile == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(assetFile);
        } catch (IOException e) {
            // The IOException becomes a FileNotFoundException because that is the only checked
            // exception the method declares.
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetFile = uri.getPath().substring(1);
        if (assetFile == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            // mimeTypeFilter and opts are not used, so this behaves like openAssetFile.
            return assetManager.openFd(assetFile);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    private static String getErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI through the application instance,
        // since this static method has no context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
