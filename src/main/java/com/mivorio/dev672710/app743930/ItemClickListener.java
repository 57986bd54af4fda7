/*
 * Callback by which a list adapter reports the position of a tapped item to its screen.
 */
package com.mivorio.dev672710.app743930;

/**
 * Told which item of a list was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int index);
}
