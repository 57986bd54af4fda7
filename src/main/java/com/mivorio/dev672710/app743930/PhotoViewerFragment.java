/*
 * Builds one pager page from its arguments bundle: title and caption text, the caption's
 * visibility, and a photo loaded through ImageLoader. newInstance packs the values into arguments
 * so the framework can recreate the page, while the loader, which does not go into a bundle, is
 * set as a field. onCreateView then lays out the page and registers the photo with the activity
 * for a context menu. setCaptionVisible may be called before or after the view exists.
 */
package com.mivorio.dev672710.app743930;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo with its title and caption. A long-press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // Writing the stored value back is harmless; the call is made for its effect on
        // captionView, which exists only from the line above.
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);

        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        getActivity().registerForContextMenu(photo);
        if (imageLoader == null) {
            // The fragment manager recreates a page without the loader that was handed in.
            imageLoader = ImageLoader.create(getActivity());
        }
        final String path = args.getString(ASSET_PATH);
        // The tag is set before load so that a later callback for this path still matches. If the
        // drawable comes back at once, no callback will follow, so the tag is cleared here
        // instead.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.load(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the caption. The state is kept in the arguments, so a recreated page keeps
     * it. fromDisplay marks the page on screen, whose caption changes the same way.
     */
    public void setCaptionVisible(boolean visible, boolean fromDisplay) {
        // The arguments bundle is written even before the view exists; onCreateView applies it
        // later, and until then the argument alone carries the state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView != null) {
            // GONE rather than INVISIBLE, so a hidden caption also gives up its space in the
            // layout.
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
