package com.melrizo.player.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrizo.player.util.view.RotationLayout;

/** Small view helpers of the settings dialogs: header color, title, the rotation setting and the layout style. */
public class LayoutUtil {

    /** Background of a header in the theme color ("#RRGGBB"); unchanged when none or not a color. */
    public static void applyColor(View view, String color) {
        if (view == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            view.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void setTitle(View view, String title) {
        if (view instanceof TextView && title != null) {
            ((TextView) view).setText(title);
        }
    }

    /** Turns the view by the rotation setting ("0", "90", "180", "270"). */
    public static void applyRotation(View view, String rotation) {
        if (view == null) {
            return;
        }
        int degrees = toDegrees(rotation);
        if (view instanceof RotationLayout) {
            ((RotationLayout) view).setAngle(degrees);
        } else {
            view.setRotation(degrees);
        }
    }

    /** Degrees of a rotation setting: "rotate_90" / "rotate_180" / "rotate_270" (view.main.Rotation values) or "90"...; else 0. */
    static int toDegrees(String rotation) {
        if (TextUtils.isEmpty(rotation)) {
            return 0;
        }
        String digits = rotation.trim().replace("rotate_", "");
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void bindValue(View view, String rotation) {
        applyRotation(view, rotation);
    }

    /** Standard layout stacks the panels vertically, the other one puts them side by side. */
    public static void applyLayout(View view, boolean standard) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(standard ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
    }
}
