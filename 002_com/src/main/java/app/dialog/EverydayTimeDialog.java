/*
 * Lets the user pick a daily hour and minute for an AutoUpdate with the platform time picker in
 * 12-hour mode, starting from the object's everydayHour and everydayMinute. Picker changes are
 * only tracked in pickedHour and pickedMinute. The positive button copies them into the shared
 * AutoUpdate, while the negative button leaves it unchanged. Both buttons then save the object to
 * the store, notify the listener and cancel the dialog.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.melrizo.player.vo.AutoUpdate;

import app.repository.BedSink;

public class EverydayTimeDialog extends TimePickerDialog {
    public interface TimeListener {
        void onTimeUpdated(AutoUpdate au);
    }

    private final BedSink store;
    private final TimeListener listener;
    private final AutoUpdate autoUpdate;

    private int pickedHour;
    private int pickedMinute;

    public EverydayTimeDialog(Context context,
                              BedSink store,
                              AutoUpdate autoUpdate,
                              TimeListener listener) {
        // No OnTimeSetListener is passed because onClick below handles both buttons itself without
        // calling the base version.
        super(context, null, autoUpdate.everydayHour, autoUpdate.everydayMinute, false);
        pickedHour = autoUpdate.everydayHour;
        pickedMinute = autoUpdate.everydayMinute;
        this.store = store;
        this.autoUpdate = autoUpdate;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A which value other than positive or negative matches no case and does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                autoUpdate.everydayHour = pickedHour;
                autoUpdate.everydayMinute = pickedMinute;
                store.setAutoUpdate(autoUpdate);
                if (listener != null) {
                    listener.onTimeUpdated(autoUpdate);
                }
                cancel();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                store.setAutoUpdate(autoUpdate);
                if (listener != null) {
                    listener.onTimeUpdated(autoUpdate);
                }
                cancel();
                break;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        pickedHour = hourOfDay;
        pickedMinute = minute;
    }
}
