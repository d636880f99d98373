/*
 * Static helpers that push status data into Android views: download progress text, error images
 * and messages, admin status codes, check-row glyphs, QR codes and remote images. Two panes found
 * by fixed ids are rearranged either through LinearLayout params or a ConstraintSet, stacked when
 * an error is shown and side by side otherwise. Colours and strings are read through the view's
 * Context, so each helper must run on the main thread like any other view update. The class keeps
 * no state of its own; every method acts only on the views it is given.
 */
package app.binding;
import app.di3.ColorPalette;

import app.di3.BoolResourceIds;
import app.di3.ColorIds;
import app.di3.StringIds;
import app.di3.ViewIds;
import app.connectivity.DownloadProgress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.GlideUtils;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.vo.ErrorObject;

import qrcode.QrCode;

/**
 * Binding helpers for admin, error and download status views.
 */
public abstract class AdminStatusViews {


    /** Render a download progress observation into a text view. */
    public static void bindProgress(TextView textView, DownloadProgress progress) {
        // A null observation clears the text and resets the colour, since a reused view may still
        // carry an earlier error in the error colour.
        if (progress == null) {
            textView.setText("");
            textView.setTextColor(textView.getContext().getResources().getColor(ColorPalette.text_default));
            return;
        }

        // An error message wins over any progress values and is shown in the error colour.
        if (progress.errorMessage != null) {
            textView.setText(progress.errorMessage);
            textView.setTextColor(textView.getContext().getResources().getColor(ColorPalette.text_error));
            return;
        }

        // The formatted size is computed once and used by both the finished and the in-progress
        // strings.
        final String size = StorageUtils.formatFileSize(progress.bytesTransferred);
        // A progress of exactly 1 counts as finished; the text then shows the size and
        // elapsedMillis divided by 1000 with an s suffix instead of a percentage.
        if (progress.progress == 1) {
            String elapsed = progress.elapsedMillis / 1000 + "s";
            textView.setText(textView.getContext().getString(StringIds.download_complete_format, size, elapsed));
        } else {
            // Progress is a fraction scaled to a rounded percentage, e.g. 0.456 becomes 45.6,
            // rounds to 46 and shows as 46 (%).
            String pct = Math.round(progress.progress * 100) + " (%)";
            textView.setText(textView.getContext().getString(StringIds.download_progress_format, size, pct));
        }
        // Both success paths reset the colour here because an earlier error bind may have left the
        // view in the error colour.
        textView.setTextColor(textView.getContext().getResources().getColor(ColorPalette.text_default));
    }

    /**
     * The portrait drawable is used only when isPortrait is set and portraitDrawable is positive,
     * e.g. portraitDrawable 0 falls back to drawable. A null error leaves the image and focus
     * unchanged.
     */
    public static void loadErrorImage(androidx.appcompat.widget.AppCompatImageView imgView, ErrorObject objError, boolean isPortrait) {
        if (objError != null) {
            Context ctx = imgView.getContext();
            int resId = objError.portraitDrawable <= 0 || !isPortrait ? objError.drawable : objError.portraitDrawable;
            GlideUtils.getGlideForContext(ctx).load(resId).into(imgView);
            // Focus is requested after the load is started, so key input goes to the error image
            // if it is focusable.
            imgView.requestFocus();
        }
    }

    /**
     * Renders the token as a QR bitmap with the library's padding set to 400, 400; an empty or
     * null token leaves the previous image in place.
     */
    public static void loadQrCode(androidx.appcompat.widget.AppCompatImageView imgView, String token) {
        if (!TextUtils.isEmpty(token)) {
            imgView.setImageBitmap(QrCode.create(token).withPadding(400, 400).toBitmap());
        }
    }

    /** Apply admin-mode colouring and text to an error pane. */
    public static void bindError(TextView textView, ErrorObject objError) {
        if (objError == null) {
            return;
        }
        Resources res = textView.getContext().getResources();
        // Admin-connected errors get their own colour and one of two text styles, picked by a
        // boolean resource so configuration can switch off the styled text.
        if (objError.type == ErrorObject.ADMIN_CONNECTED_TYPE) {
            textView.setTextColor(res.getColor(ColorPalette.text_admin_connected));

            // False selects the spannable version with a styled title, true the plain string; both
            // depend on subType 1 or 2.
            if (!res.getBoolean(BoolResourceIds.plain_admin_connected_text)) {
                textView.setText(buildConnectedText(res, objError.subType));
            } else {
                textView.setText(connectedMessage(objError.subType));
            }
        } else {
            // Every other error type shows its own message in the highlight colour.
            textView.setTextColor(res.getColor(ColorPalette.text_highlight));
            textView.setText(objError.message);
        }
    }

    /** Stack the two panes vertically, or place them side by side. */
    public static void arrangePairCompact(LinearLayout parent, boolean hasError) {
        // Both panes must exist; a layout missing either id is left untouched.
        View first = parent.findViewById(ViewIds.first_pane);
        View second = parent.findViewById(ViewIds.second_pane);
        if (first == null || second == null) {
            return;
        }

        // The casts require both panes to be direct children of a LinearLayout; params of another
        // type throw ClassCastException.
        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) first.getLayoutParams();
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) second.getLayoutParams();
        // With an error both panes take full width and stack, separated by top margins of 5 dp and
        // 10 dp.
        if (hasError) {
            parent.setOrientation(LinearLayout.VERTICAL);
            param1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param1.setMargins(0, AppUtils.dpToPx(5), 0, 0);

            param2.width = LinearLayout.LayoutParams.MATCH_PARENT;
            param2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param2.setMargins(0, AppUtils.dpToPx(10), 0, 0);
        } else {
            // Without an error each pane gets width 0 and weight 1, so they split the row equally
            // with 5 dp on each inner side; in this variant the second pane fills the row height
            // while the first wraps.
            parent.setOrientation(LinearLayout.HORIZONTAL);
            param1.width = 0;
            param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param1.setMargins(0, 0, AppUtils.dpToPx(5), 0);
            param1.weight = 1;

            param2.width = 0;
            param2.height = LinearLayout.LayoutParams.MATCH_PARENT;
            param2.setMargins(AppUtils.dpToPx(5), 0, 0, 0);
            param2.weight = 1;
        }
        // Handing the params back is what makes each view request a new layout; editing the fields
        // alone would not.
        first.setLayoutParams(param1);
        second.setLayoutParams(param2);
    }

    /**
     * Same as arrangePairCompact except in the side-by-side case, where the first pane fills the
     * row height and the second wraps its content.
     */
    public static void arrangePairStretched(LinearLayout parent, boolean hasError) {
        View first = parent.findViewById(ViewIds.first_pane);
        View second = parent.findViewById(ViewIds.second_pane);
        if (first == null || second == null) {
            return;
        }

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) first.getLayoutParams();
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) second.getLayoutParams();
        if (hasError) {
            parent.setOrientation(LinearLayout.VERTICAL);
            param1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param1.setMargins(0, AppUtils.dpToPx(5), 0, 0);

            param2.width = LinearLayout.LayoutParams.MATCH_PARENT;
            param2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param2.setMargins(0, AppUtils.dpToPx(10), 0, 0);
        } else {
            parent.setOrientation(LinearLayout.HORIZONTAL);
            param1.width = 0;
            param1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            param1.setMargins(0, 0, AppUtils.dpToPx(5), 0);
            param1.weight = 1;

            param2.width = 0;
            param2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param2.setMargins(AppUtils.dpToPx(5), 0, 0, 0);
            param2.weight = 1;
        }
        first.setLayoutParams(param1);
        second.setLayoutParams(param2);
    }

    /**
     * Status 1, 2 and 3 map to their strings in the default, notice and error colours; any other
     * value clears the text but leaves the colour as it was.
     */
    public static void bindAdminStatus(TextView targetView, int status) {
        if (status == 1) {
            targetView.setText(StringIds.admin_status_code_1);
            targetView.setTextColor(targetView.getContext().getResources().getColor(ColorPalette.text_default));
        } else if (status == 2) {
            targetView.setText(StringIds.admin_status_code_2);
            targetView.setTextColor(targetView.getContext().getResources().getColor(ColorPalette.text_notice));
        } else if (status == 3) {
            targetView.setText(StringIds.admin_status_code_3);
            targetView.setTextColor(targetView.getContext().getResources().getColor(ColorPalette.text_error));
        } else {
            targetView.setText("");
        }
    }

    /**
     * Rewires the two panes on a copy of the parent's current constraints and applies them in one
     * step; a layout missing either pane is left alone.
     */
    public static void applyPairConstraints(ConstraintLayout parent, boolean hasError) {
        View first = parent.findViewById(ViewIds.first_pane);
        View second = parent.findViewById(ViewIds.second_pane);
        if (first == null || second == null) {
            return;
        }

        final ConstraintSet set = new ConstraintSet();
        // Cloning keeps every other child's constraints, so only the connections listed below
        // change.
        set.clone(parent);
        // With an error the first pane spans the top edge and the second sits 5 dp below it,
        // pinned to the bottom and end.
        if (hasError) {
            set.connect(first.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(first.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(first.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            set.connect(second.getId(), ConstraintSet.TOP, first.getId(), ConstraintSet.BOTTOM, AppUtils.dpToPx(5));
            set.connect(second.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(second.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        } else {
            // Without an error both panes share one row pinned top and bottom, the first ending 5
            // dp before the second starts.
            set.connect(first.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(first.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(first.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(first.getId(), ConstraintSet.END, second.getId(), ConstraintSet.START, AppUtils.dpToPx(5));

            set.connect(second.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(second.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(second.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        }
        // Nothing moves on screen until the set is applied to the parent.
        set.applyTo(parent);
    }


    // --- private helpers --------------------------------------------------

    private static String connectedMessage(int loadType) {
        if (loadType == 1) {
            return "Connected\n\nPlease continue on your phone to set up WiFi.";
        }
        if (loadType == 2) {
            return "Connected\n\nReceiving WiFi information and setting up WiFi.\nThis may take a moment.";
        }
        // Any other load type yields an empty string, so the pane shows no text.
        return "";
    }

    /**
     * Builds "Connected to" followed by a bold title in the highlight colour, then for load types
     * 1 and 2 a subtitle at 0.8 of the text size; other types get only the first line.
     */
    private static CharSequence buildConnectedText(Resources res, int loadType) {
        SpannableString title = new SpannableString("Signboard Admin");
        // Spans cover the whole title and are exclusive at both ends, so text appended after it
        // does not pick up the bold style or colour.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(res.getColor(ColorPalette.text_highlight)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("Connected to ").append(title);
        if (loadType == 1) {
            SpannableString subtitle = new SpannableString("\n\nPlease continue on your phone to set up WiFi.");
            subtitle.setSpan(new RelativeSizeSpan(0.8f), 0, subtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(subtitle);
        } else if (loadType == 2) {
            SpannableString subtitle = new SpannableString("\n\nReceiving WiFi information and setting up WiFi.\nThis may take a moment.");
            subtitle.setSpan(new RelativeSizeSpan(0.8f), 0, subtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(subtitle);
        }
        return builder;
    }


    /**
     * Plain passthrough to setText with no formatting.
     */
    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    /**
     * Hidden views use GONE, so they also give up their space in the layout.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A check row's state: 0 idle, 1 running, 2 passed, 3 failed. */
    public static void setStatus(TextView view, int status) {
        // Status 1, 2 and 3 each show a single glyph; 0 and any other value clear the text.
        Resources res = view.getResources();
        view.setText(status == 1 ? "\u2026" : status == 2 ? "\u2713" : status == 3 ? "\u2717" : "");
        // Colour follows the same code: failed uses the error colour, passed the highlight colour,
        // and every other value the default.
        view.setTextColor(res.getColor(status == 3 ? ColorIds.text_error : status == 2 ? ColorIds.text_highlight : ColorIds.text_default));
    }

    /**
     * Loads the URL into the view with a Glide request obtained for that view; a new call replaces
     * the request the view had before.
     */
    public static void bindImageLink(android.widget.ImageView view, String url) {
        GlideUtils.getGlideForView(view).load(url).into(view);
    }

    /** The check screen's detail line: when the device report was last taken. */
    public static void setDetailInfo(TextView view, app.connectivity.DeviceInfo2 info) {
        // A null report shows an empty line rather than leaving earlier text in place.
        view.setText(info == null ? "" : info.currentTimeLine());
    }
}
