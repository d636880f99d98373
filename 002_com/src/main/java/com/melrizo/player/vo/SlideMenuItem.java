/*
 * Immutable holder of one menu entry's integer item id.
 */
package com.melrizo.player.vo;

public class SlideMenuItem {
    private int mItemId;

    public SlideMenuItem(int itemId) {
        this.mItemId = itemId;
    }

    public int getItemId() {
        return mItemId;
    }
}
