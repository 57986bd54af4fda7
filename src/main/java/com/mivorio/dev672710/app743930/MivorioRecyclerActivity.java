/*
 * Gives a screen the recycler_main layout and, once MivorioActivity.onCreate has set it as
 * content, fetches its recycler and attaches a ColumnGridLayoutManager with 2 columns.
 */
package com.mivorio.dev672710.app743930;

import android.os.Bundle;

/**
 * A screen whose content is a DetachingRecyclerView laid out by a ColumnGridLayoutManager.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    private static final int COLUMN_COUNT = 2;

    protected DetachingRecyclerView recyclerView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view with id recycler in that layout must be a DetachingRecyclerView, or this cast
        // throws.
        recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, COLUMN_COUNT));
    }
}
