/*
 * A ViewPager that only adds the currentTarget field; its two constructors let it be built in code
 * or inflated from a layout, which passes the AttributeSet.
 */
package com.mivorio.dev672710.app743930;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screen. currentTarget holds a view of the current page; the screen
 * clears it when another page is selected.
 */
public class PhotoViewPager extends ViewPager {

    View currentTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
