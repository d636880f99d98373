/*
 * ViewPager whose swiping is off until setSwipeEnable(true). When it is off, touch events are
 * neither intercepted nor handled. When it is on, each touch and each scroll callback reports the
 * current item to a TouchHandler, which passes events to the registered callback. It can also jump
 * without animation and force an adapter refresh, and swap ViewPager's internal scroller by
 * reflection.
 */
package com.melrizo.player.view.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class DisplayViewPager extends ViewPager {
    private TouchHandler touchHelper;
    private boolean swipeEnabled;

    public DisplayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelper(context);
    }

    private void initTouchHelper(Context context) {
        touchHelper = new TouchHandler(context);
    }

    public void setCurrentItemAndNotify(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
        // The adapter is notified only after non-animated jumps.
        if (!smoothScroll) {
            PagerAdapter adapter = getAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the child views and keeps the pager from scrolling.
        if (swipeEnabled) return super.onInterceptTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            // The helper sees the event before ViewPager handles it, paired with the current item
            // index.
            touchHelper.onTouchEvent(getCurrentItem(), event);
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setOnTouchCallback(TouchHandler.TouchCallback callback) {
        touchHelper.setCallback(callback);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }

    public void setViewPagerScroller(Scroller scroller) {
        try {
            // Reflection on the private field mScroller; if it fails, the error is printed and the
            // existing scroller stays in use.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(state, positionOffset, positionOffsetPixels);
        // The current item is reported on every scroll callback, not only once a page settles.
        touchHelper.onPageSettled(getCurrentItem());
    }
}
