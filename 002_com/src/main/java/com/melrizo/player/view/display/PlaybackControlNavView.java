/*
 * Horizontal bar with previous, play/pause and next buttons, built in code. bind sets padding,
 * draws a rounded, translucent background from a hex color and an alpha, then adds three 40dp
 * buttons tinted with the icon color and wired to a ControlListener. Each call to bind adds three
 * more buttons. show and updateControls set the play/pause icon and show or hide the side buttons;
 * hide removes the whole bar from layout.
 */
package com.melrizo.player.view.display;

import app.di3.IconRes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;

public class PlaybackControlNavView extends LinearLayout {

    private AppCompatImageView previousButton;
    private AppCompatImageView playPauseButton;
    private AppCompatImageView nextButton;

    public PlaybackControlNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Examples: -0.5 becomes 0.3, 1.4 becomes 1 and 0.6 stays 0.6. Exactly 0 passes unchanged,
     * which removes the background.
     */
    private float clampAlpha(float alpha) {
        float result = alpha;

        if (alpha < 0f) {
            // Limit alpha to 30% if it's < 0
            result = .3f;
        } else if (alpha > 1f) {
            // Or 100% if it's > 1
            result = 1f;
        }

        return result;
    }

    private int getFillColor(String hex) {
        Integer color = DeviceInfoUtils.parseColorOrNull(hex);
        // A parse failure falls back to a fixed default fill color.
        if (color != null) return color;
        return Color.parseColor("#dddddd");
    }

    private int getIconColor(String hex) {
        Integer color = DeviceInfoUtils.parseColorOrNull(hex);
        // A parse failure falls back to a fixed default icon color.
        if (color != null) return color;
        return Color.parseColor("#000000");
    }

    private void updateBackground(String color, float alpha) {
        float fillAlpha = clampAlpha(alpha);

        Drawable background = null;
        // At zero alpha the background is set to null instead of a transparent shape.
        if (fillAlpha > 0f) {
            int fillColor = getFillColor(color);
            int fillColorAlpha = DeviceInfoUtils.applyAlpha(fillColor, fillAlpha);
            // The border is 0.5 more opaque than the fill, capped at 1: a fill of 0.3 gives a 0.8
            // border, and a fill of 0.7 gives 1.
            int bgStroke = DeviceInfoUtils.applyAlpha(fillColor,
                    fillAlpha + 0.5f > 1f ? 1f : fillAlpha + 0.5f);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(fillColorAlpha);
            bg.setCornerRadius(AppUtils.dpToPx(10));
            bg.setStroke(AppUtils.dpToPx(1), bgStroke);
            background = bg;
        }
        setBackground(background);
    }

    private AppCompatImageView createButton(String iconColor, int drawableId){
        AppCompatImageView button = new AppCompatImageView(getContext());
        int paddingHorizontal = AppUtils.dpToPx(4);
        button.setId(View.generateViewId());
        // An id of 0 leaves the button with no image; play/pause gets its icon later from
        // updateControls.
        if (drawableId != 0) button.setImageResource(drawableId);
        button.setColorFilter(getIconColor(iconColor));
        button.setPadding(paddingHorizontal,paddingHorizontal,paddingHorizontal,paddingHorizontal);
        // The same padding on all sides keeps the icon centred in the square button.
        button.setBackgroundResource(IconRes.buttonBackground);

        return button;
    }

    public void bind(String fillColor, float fillAlpha, String iconColor, final ControlListener listener) {
        setPadding(
                AppUtils.dpToPx(8),
                AppUtils.dpToPx(4),
                AppUtils.dpToPx(8),
                AppUtils.dpToPx(4)
        );
        updateBackground(fillColor, fillAlpha);

        // The button side is converted from dp to pixels once and used for all three buttons.
        int size = AppUtils.dpToPx(40);

        previousButton = createButton(iconColor, IconRes.iconPrevious);
        previousButton.setOnClickListener(v -> listener.onPrevious());
        LinearLayout.LayoutParams previousParams = new LinearLayout.LayoutParams(size, size);
        addView(previousButton, previousParams);

        // Created with no icon until show or updateControls chooses play or pause.
        playPauseButton = createButton(iconColor, 0);
        playPauseButton.setOnClickListener(v -> listener.onPlayPause());
        LinearLayout.LayoutParams playPauseParams = new LinearLayout.LayoutParams(
                size,
                size
        );
        // Margins on the middle button alone provide the gaps on both sides.
        playPauseParams.setMargins(AppUtils.dpToPx(6), 0, AppUtils.dpToPx(6), 0);
        addView(playPauseButton, playPauseParams);

        nextButton = createButton(iconColor, IconRes.iconNext);
        // Each listener is captured when bind runs, so a new listener needs a new bind.
        nextButton.setOnClickListener(v -> listener.onNext());
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(size, size);
        addView(nextButton, nextParams);
    }

    public void hide() {
        // GONE frees the bar's layout space as well as hiding it.
        setVisibility(GONE);
    }

    public void show(boolean isAutoHide, boolean isPlaying) {
        updateControls(isAutoHide, isPlaying);
        setVisibility(VISIBLE);
    }

    public void updateControls(boolean isAutoHide, boolean isPlaying) {
        // isAutoHide true shows the previous and next buttons; false removes them from the layout.
        int visibility = isAutoHide ? View.VISIBLE : View.GONE;
        // The null checks let this run safely before bind has created the buttons.
        if (previousButton != null) previousButton.setVisibility(visibility);

        if (playPauseButton != null)
            playPauseButton.setImageResource(isPlaying ? IconRes.iconPause : IconRes.iconPlay);

        if (nextButton != null) nextButton.setVisibility(visibility);
    }

    public interface ControlListener {
        void onPrevious();
        void onPlayPause();
        void onNext();
    }
}
