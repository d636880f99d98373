package com.melrizo.player.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its children turned by the screen rotation (0, 90, 180 or 270 degrees), measuring them with width and
 * height swapped for 90/270, so a dialog or panel follows the player's rotation setting.
 */
public class RotationLayout extends ViewGroup {
    private int angle;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getAngle() {
        return angle;
    }

    /** Degrees, normalised to 0/90/180/270. */
    public void setAngle(int degrees) {
        int normalized = ((Math.round(degrees / 90f) * 90) % 360 + 360) % 360;
        if (normalized != angle) {
            angle = normalized;
            requestLayout();
        }
    }

    private boolean isSideways() {
        return angle == 90 || angle == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = isSideways() ? heightMeasureSpec : widthMeasureSpec;
        int childHeightSpec = isSideways() ? widthMeasureSpec : heightMeasureSpec;
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, childWidthSpec, childHeightSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int w = isSideways() ? maxH : maxW;
        int h = isSideways() ? maxW : maxH;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int left = (width - cw) / 2;
            int top = (height - ch) / 2;
            child.layout(left, top, left + cw, top + ch);
            child.setPivotX(cw / 2f);
            child.setPivotY(ch / 2f);
            child.setRotation(angle);
        }
    }
}
