/*
 * Turns pager touches into tap and swipe events for a TouchCallback. Taps come from the detector's
 * confirmed single tap. For swipes, ACTION_DOWN records the page and ACTION_UP sets upPending.
 * onPageSettled then reports a swipe if the pager settled elsewhere. A callback must be set before
 * touches arrive.
 */
package com.melrizo.player.view.display;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchHandler {

    private final GestureDetector gestureDetector;

    private TouchCallback callback;
    private int touchPosition;
    private boolean upPending;

    public TouchHandler(Context context) {
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    /**
     * Reports a swipe when, after a touch was released, the pager settles on another page than
     * the one the touch started on.
     */
    protected void onPageSettled(int position) {
        if (upPending && position != touchPosition) {
            callback.onSwipe();
        }
        // Cleared after each settle, so a later settle without a new touch-up is not reported as a
        // swipe.
        upPending = false;
    }

    public void onTouchEvent(int position, MotionEvent event) {
        int action = event.getAction();
        // Every event reaches the detector before the switch, so tap recognition sees the whole
        // gesture.
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchPosition = position;
                break;
            case MotionEvent.ACTION_UP:
                upPending = true;
                break;
        }
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public interface TouchCallback {
        void onTap();

        void onSwipe();
    }


    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            callback.onTap();
            // A confirmed tap cancels the pending swipe check.
            upPending = false;
            return true;
        }
    }
}
