/*
 * Extends DrawerLayout to report a rightward swipe while the left drawer is locked closed.
 * dispatchTouchEvent records the x of ACTION_DOWN, and on ACTION_UP it calls the listener when the
 * finger has moved more than 100 pixels right. Every event is still passed on to DrawerLayout.
 */
package com.melrizo.player.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {

    public interface SwipeListener {
        void onSwipeWhenLocked();
    }

    private SwipeListener swipeListener;
    float touchDownX;


    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int drawerLockMode = getDrawerLockMode(Gravity.LEFT);
        int action = event.getAction();

        // 1: drawer locked closed
        if (drawerLockMode == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
            } else if (action == MotionEvent.ACTION_UP) {
                float touchUpX = event.getX();
                // Example: down at 40 and up at 160 gives 120, which is over 100 and fires the
                // listener. Leftward moves give a negative difference and never fire it.
                if (touchUpX - touchDownX > 100f && swipeListener != null) {
                    swipeListener.onSwipeWhenLocked();
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void setOnSwipeWhenLockListener(SwipeListener listener) {
        this.swipeListener = listener;
    }
}
