package com.melrizo.player.view.kioskplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.ViewGroup;
import com.melrizo.player.vo.KioskAsset;
import com.melrizo.player.vo.KioskPlayer;

/**
 * The kiosk navigation bar: back, forward and home/close, plus volume buttons for the web kiosk overlay.
 * Used by KioskPlayerFragment (NavListener/HomeListener) and by KioskView (NavigationListener/ActionListener).
 */
public class KioskNavLayout extends LinearLayout {

    public interface NavListener {
        void onNavForward();

        void onNavClosed();

        void onNavIdle();

        void onBackPressed();
    }

    public interface HomeListener {
        void onHomeClicked();
    }

    public interface NavigationListener {
        void goBack();

        void goForward();

        void resetAndHide();
    }

    public interface ActionListener {
        void volumeUp();

        void volumeDown();
    }

    /** Where the bar sits ("none" hides it) for a kiosk player. */
    public static class NavItem {
        public final String iconPos;

        NavItem(String iconPos) {
            this.iconPos = iconPos;
        }

        public static NavItem from(KioskPlayer player) {
            return new NavItem(player != null ? player.iconPos : null);
        }
    }

    /** Bar settings of the web kiosk overlay. */
    public static class NavLayoutConfig {
        public final String iconPos;
        public final boolean showVolume;

        NavLayoutConfig(String iconPos, boolean showVolume) {
            this.iconPos = iconPos;
            this.showVolume = showVolume;
        }

        public static NavLayoutConfig create(KioskAsset asset, boolean showVolume) {
            String pos = asset != null && asset.navigationConfig != null ? asset.navigationConfig.iconPos : null;
            return new NavLayoutConfig(pos, showVolume);
        }
    }

    private final TextView backButton;
    private final TextView forwardButton;
    private final TextView homeButton;
    private final TextView volumeDownButton;
    private final TextView volumeUpButton;

    private NavListener navListener;
    private HomeListener homeListener;
    private NavigationListener navigationListener;
    private ActionListener actionListener;

    public KioskNavLayout(Context context) {
        this(context, null);
    }

    public KioskNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        backButton = addButton(context, "\u2039");
        forwardButton = addButton(context, "\u203A");
        homeButton = addButton(context, "\u2302");
        volumeDownButton = addButton(context, "\u2212");
        volumeUpButton = addButton(context, "+");
        volumeDownButton.setVisibility(GONE);
        volumeUpButton.setVisibility(GONE);

        backButton.setOnClickListener(v -> onBack());
        forwardButton.setOnClickListener(v -> onForward());
        homeButton.setOnClickListener(v -> onHome());
        volumeDownButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.volumeDown();
        });
        volumeUpButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.volumeUp();
        });
    }

    private TextView addButton(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(28f);
        button.setPadding(24, 8, 24, 8);
        button.setClickable(true);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void onBack() {
        if (navListener != null) navListener.onBackPressed();
        if (navigationListener != null) navigationListener.goBack();
    }

    private void onForward() {
        if (navListener != null) navListener.onNavForward();
        if (navigationListener != null) navigationListener.goForward();
    }

    private void onHome() {
        if (homeListener != null) homeListener.onHomeClicked();
        if (navigationListener != null) navigationListener.resetAndHide();
    }

    public void setListeners(NavListener navListener, HomeListener homeListener) {
        this.navListener = navListener;
        this.homeListener = homeListener;
    }

    public void setListeners(NavigationListener navigationListener, ActionListener actionListener) {
        this.navigationListener = navigationListener;
        this.actionListener = actionListener;
    }

    /** KioskPlayerFragment: bar position for the player; the icon view marks where the player's nav icon is. */
    public void setNavItem(NavItem item, View navIconView) {
        applyPosition(item != null ? item.iconPos : null);
        if (navIconView != null) {
            navIconView.setVisibility(item == null || "none".equals(item.iconPos) ? GONE : VISIBLE);
        }
    }

    /** KioskView: bar position and volume buttons of the web overlay. */
    public void bind(NavLayoutConfig config, ViewGroup kioskView) {
        applyPosition(config.iconPos);
        volumeDownButton.setVisibility(config.showVolume ? VISIBLE : GONE);
        volumeUpButton.setVisibility(config.showVolume ? VISIBLE : GONE);
    }

    public void setNavButtonStates(boolean canGoBack, boolean canGoForward) {
        setNavState(canGoBack, canGoForward);
    }

    public void setNavState(boolean canGoBack, boolean canGoForward) {
        backButton.setEnabled(canGoBack);
        backButton.setAlpha(canGoBack ? 1f : 0.4f);
        forwardButton.setEnabled(canGoForward);
        forwardButton.setAlpha(canGoForward ? 1f : 0.4f);
    }

    private void applyPosition(String iconPos) {
        if (getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = iconPos != null && iconPos.startsWith("bottom") ? Gravity.BOTTOM : Gravity.TOP;
            params.gravity |= iconPos != null && iconPos.endsWith("Right") ? Gravity.END : Gravity.START;
            setLayoutParams(params);
        }
    }
}
