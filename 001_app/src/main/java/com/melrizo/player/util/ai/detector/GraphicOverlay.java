package com.melrizo.player.util.ai.detector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The camera-preview overlay of activity_main (graphic_overlay); detections are drawn by whoever uses it. */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
