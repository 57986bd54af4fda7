/*
 * Builds the launcher's grid of tiles from the activity_000_classes string array and opens the
 * matching screen when a tile is tapped. onCreate reads each listed class's manifest label into a
 * title array and hands it to TileAdapter. A tap travels from TileHolder through ItemClickListener
 * back to onItemClick, which looks the same index up in the array again and starts that screen
 * through Navigator. Tile order and array order must stay the same, since the position alone links
 * a tile to its class.
 */
package com.mivorio.dev672710.app743930;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen and the app's launcher: one tile per screen of activity_000_classes, labelled
 * with that screen's title; a tap opens the screen.
 */
public class HomeActivity extends DashboardActivity implements ItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] classes = getActivityClasses();
        final CharSequence[] titles = new CharSequence[classes.length];
        final PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classes.length; i++) {
            try {
                // Each screen is titled by its label in the manifest.
                titles[i] = packageManager.getActivityInfo(screen(classes[i]), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A class missing from the manifest still gets a tile, titled by its bare array
                // entry instead of a label.
                titles[i] = classes[i];
            }
        }
        recyclerView.setAdapter(new TileAdapter(titles, this));
    }

    /**
     * Joins the package name and a relative entry, e.g. "Gallery128006" becomes
     * com.mivorio.dev672710.app743930.Gallery128006, the class name the home test expects.
     */
    private ComponentName screen(String className) {
        return new ComponentName(this, getPackageName() + '.' + className);
    }

    @Override
    public final void onItemClick(int index) {
        // The index is an adapter position, which matches an array entry because the adapter holds
        // exactly one title per entry, in the same order.
        Navigator.navigate(this, new Intent().setComponent(screen(getActivityClasses()[index])));
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final boolean showsContentAd() {
        return true;
    }

    @Override
    protected final boolean hidesActionBar() {
        return false;
    }

    static final class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {
        private final CharSequence[] titles;
        private final ItemClickListener clickListener;

        TileAdapter(CharSequence[] titles, ItemClickListener clickListener) {
            this.titles = titles;
            this.clickListener = clickListener;
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_tile, parent, false));
        }

        /**
         * The tile layout's root must be a TextView, or this cast fails.
         */
        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TileHolder(View view) {
                super(view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the holder's current position rather than the one it
                // was created for, since holders are reused across positions.
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
