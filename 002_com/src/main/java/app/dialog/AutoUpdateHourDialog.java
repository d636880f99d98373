/*
 * Edits the everyHour value of an AutoUpdate handed in by the caller. The value appears in a text
 * field whose filter only lets through edits that leave it empty or a whole number from 1 to 24.
 * Save writes the parsed number into that same object, which changes the caller's instance in
 * place. Cancel leaves everyHour as it was. Both paths end in applyAndDismiss, which passes the
 * object to the store and then to the listener.
 */
package app.dialog;

import app.di3.LayoutRes;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.AutoUpdateHourBinding;

import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.vo.AutoUpdate;

import java.util.Objects;

import app.repository.BedSink;

public class AutoUpdateHourDialog extends BaseDialog<AutoUpdateHourBinding> implements View.OnFocusChangeListener {
    public interface UpdateListener {
        void onUpdated(AutoUpdate au);
    }

    private final BedSink store;
    private final AutoUpdate autoUpdate;
    private final UpdateListener listener;

    public AutoUpdateHourDialog(Context context,
                                BedSink store,
                                AutoUpdate autoUpdate,
                                UpdateListener listener) {
        super(context);
        this.store = store;
        this.autoUpdate = autoUpdate;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_auto_update_hour;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.applyRotation(
                binding.getRoot(),
                store.getOrientation()
        );

        // setText runs before setFilters and the filter only checks later edits, so a stored value
        // outside 1..24 is still shown.
        binding.hourInput.setText(String.valueOf(autoUpdate.everyHour));
        binding.hourInput.setFilters(new InputFilter[]{new HourRangeFilter("1", "24")});
        binding.hourInput.setOnFocusChangeListener(this);

        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            DeviceInfoUtils.hideKeyboard(v);
        }
    }

    private void onCancelClicked(View v) {
        applyAndDismiss();
    }

    private void onSaveClicked(View v) {
        try {
            String value = Objects.requireNonNull(binding.hourInput.getText()).toString();
            // Empty text leaves the dialog open with nothing saved, and a swallowed parse failure
            // has the same result.
            if (!TextUtils.isEmpty(value)) {
                autoUpdate.everyHour = Integer.parseInt(value);
                applyAndDismiss();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void applyAndDismiss() {
        store.setAutoUpdate(autoUpdate);
        if (listener != null) {
            listener.onUpdated(autoUpdate);
        }
        dismiss();
    }

    private static class HourRangeFilter implements InputFilter {
        private final int min, max;

        public HourRangeFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        /**
         * True when c lies between a and b inclusive, whichever of the two is larger.
         */
        private boolean inRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Builds the text the field would hold after this edit: the kept prefix, then the
                // inserted characters, then the kept suffix. Example: with "2" in the field,
                // typing "5" at the end gives "25", which is above 24 and is rejected.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString();
                // An empty result is accepted so the user can delete every digit before typing a
                // new value.
                if (result.isEmpty()) {
                    return null;
                }
                int input = Integer.parseInt(result);
                if (inRange(min, max, input)) {
                    // Returning null accepts the edit as typed. Falling through to the empty
                    // string drops the inserted characters, as happens for "0", "25", "-" or any
                    // non-digit text.
                    return null;
                }
            } catch (NumberFormatException nfe) {
                // do nothing
            }
            return "";
        }

    }
}
