/*
 * Pixel offsets are computed once in the constructor from the context's display metrics and reused
 * for every item.
 */
package com.mivorio.dev672710.app743930;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given space, in dp, between grid tiles: half of it on each side of every tile.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpacingItemDecoration(Context context, float dp) {
        // Neighbours each give half, so the gap between two tiles is the full space and the outer
        // edge gets half. E.g. 8 dp at density 2 is 16 px, so 8 px per side; 3 dp at density 1.5
        // is 4.5 px, halved to 2.25 and rounded to 2, a gap of 4.
        halfSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
