package com.mivorio.dev672710.app743930;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A grid layout manager that adjusts its span count to the width of the attached view.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Holds the last span count set, including computed ones, so each recomputation starts from
     * the current value.
     */
    protected int columnCount;
    protected WeakReference<RecyclerView> recyclerViewRef;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
        // Empty until attached, so computeSpanCount returns the column count unchanged before
        // then.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columnCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        // The span count is recomputed on every attach, starting from the span count currently in
        // effect.
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * Computes the number of spans for the given column count. If the recycler view has not
     * been measured yet, a listener recomputes it after layout and the column count is used
     * meanwhile. On screens that are not large, the column count is used as is.
     *
     * @param columnCount The column count to use
     * @return The number of spans to use for the grid layout manager
     */
    @SuppressWarnings("all")
    protected final int computeSpanCount(final int columnCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return columnCount;
        } else if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountListener(recyclerView));
        } else {
            final Context context = recyclerView.getContext();
            if (ScreenUtils.isLargeScreen(context)) {
                int width = recyclerView.getWidth();
                // Target width of a single column.
                int colPixels = ScreenUtils.getScreenWidth(context) / columnCount;
                // Pick the span count whose column width is closest to the target,
                // stopping as soon as the difference starts growing again.
                int spans = columnCount;
                int minDiff = Integer.MAX_VALUE;
                int lastMinDiff = Integer.MAX_VALUE;
                // Tries columnCount to columnCount + 8. For example, with a 1200 px screen and 4
                // columns the target is 300 px. At a width of 1500, 4 spans give 375 (diff 75) and
                // 5 spans give 300 (diff 0). 6 spans give 250 (diff 50), which is larger than the
                // previous diff, so the result is 5.
                for (int i = 0; i < 9; i++) {
                    final int columnCountPlusI = columnCount + i;
                    // Integer division, and columnCount must be positive or the division here and
                    // at the target width fails.
                    final int desiredDiff = Math.abs(width / columnCountPlusI - colPixels);
                    if (desiredDiff < minDiff) {
                        spans = columnCountPlusI;
                        minDiff = desiredDiff;
                    } else if (desiredDiff > lastMinDiff) {
                        return spans;
                    }
                    lastMinDiff = desiredDiff;
                }
                return spans;
            } else {
                return columnCount;
            }
        }
        return columnCount;
    }

    /**
     * Holds a strong reference to the recycler view until it has run once.
     */
    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountListener(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            // Remove this listener
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                // The listener is removed before setSpanCount triggers a new layout, so it fires
                // only once per registration.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Compute the new spans
            ((GridLayoutManager) recyclerView.getLayoutManager())
                    .setSpanCount(computeSpanCount(columnCount));
        }

    }
}
