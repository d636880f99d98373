/*
 * Lets the user pick how automatic updates run: every set number of hours, once a day at a set
 * time, or off. onCreate rotates the layout by the updater's orientation, reads the stored
 * AutoUpdate from it, shows the matching radio button and texts, and only then wires up the radio
 * group and buttons. Picking a radio button replaces the pending choice. Save reports that choice
 * to the listener and closes. Cancel closes without reporting anything.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.StringIds;
import app.di3.ViewIds;
import app.ui.binding.DialogAutoUpdateBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.repository.BedSink;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.vo.AutoUpdate;

public class AutoUpdateDialog extends BaseDialog<DialogAutoUpdateBinding> {

    /**
     * Receives the chosen AutoUpdate when Save is pressed; the dialog also accepts a null
     * listener.
     */
    public interface AutoUpdateListener {
        void onUpdateSelected(AutoUpdate selected);
    }

    private final BedSink updater;
    private final AutoUpdateListener listener;

    /**
     * The choice that Save hands on: it starts as the stored setting and is replaced by a fresh
     * default whenever the user picks another type.
     */
    private AutoUpdate selected;

    public AutoUpdateDialog(Context context, BedSink updater, AutoUpdateListener listener) {
        super(context);
        this.updater = updater;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_auto_update; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUtil.applyRotation(binding.getRoot(), updater.getOrientation());
        AutoUpdate current = updater.getAutoUpdate();
        RadioGroup radio = ((DialogAutoUpdateBinding) binding).typeGroup;
        selected = current;
        // A type outside the three known values leaves the radio group and texts untouched, while
        // selected still holds the stored setting.
        if(current.type==AutoUpdate.TYPE_EVERY) {
            showEveryHour(current.everyHour);
        } else if(current.type==AutoUpdate.TYPE_EVERY_DAY) {
            showEveryDay(current.everydayHour,current.everydayMinute);
        } else if(current.type==AutoUpdate.TYPE_OFF) {
            showOff();
        }

        // Listeners are attached only after the initial show call has checked a radio button, so
        // that check never reaches selectType and replaces the stored setting with a default.
        radio.setOnCheckedChangeListener(this::onTypeChanged);
        ((DialogAutoUpdateBinding) binding).saveButton.setOnClickListener(this::onSaveClick);
        ((DialogAutoUpdateBinding) binding).cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onTypeChanged(RadioGroup group, int id) {
        selectType(id);
    }

    /**
     * Each branch replaces the selection with the factory default for that type, so hours or times
     * the user had stored are not carried over; an unknown id changes nothing. RadioGroup ignores
     * a check of the id that is already checked, so the show calls here do not loop back into
     * onTypeChanged.
     */
    void selectType(int id) {
        if (id == ViewIds.radio_every_hours) {
            selected = AutoUpdate.autoUpdateEvery();
            showEveryHour(selected.everyHour);
        }
        else if (id == ViewIds.radio_every_day) {
            selected = AutoUpdate.autoUpdateEveryDay();
            showEveryDay(selected.everydayHour,selected.everydayMinute);
        }
        else if (id == ViewIds.radio_update_off) {
            selected = AutoUpdate.autoUpdateOff();
            showOff();
        }
    }


    /**
     * Hands the current selection to the listener, if there is one, and then dismisses.
     */
    private void onSaveClick(View view) {
        if (selected.type == AutoUpdate.TYPE_OFF) {
            updater.setAutoUpdate(selected);
        }
        if (null != listener) {
            listener.onUpdateSelected(selected);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    void showEveryHour(int hours) {
        ((DialogAutoUpdateBinding) binding).typeGroup.check(ViewIds.radio_every_hours);
        ((DialogAutoUpdateBinding) binding).intervalText.setText(getContext().getResources().getString(StringIds.auto_update_interval,String.valueOf(hours)));
        ((DialogAutoUpdateBinding) binding).timeText.setText(getContext().getResources().getString(StringIds.auto_update_time, DateUtils.formatTime(3,0)));
    }

    void showEveryDay(int hourOfDay, int minute) {
        ((DialogAutoUpdateBinding) binding).typeGroup.check(ViewIds.radio_every_day);
        ((DialogAutoUpdateBinding) binding).intervalText.setText(getContext().getResources().getString(StringIds.auto_update_interval,String.valueOf(2)));
        ((DialogAutoUpdateBinding) binding).timeText.setText(getContext().getResources().getString(StringIds.auto_update_time, DateUtils.formatTime(hourOfDay,minute)));
    }

    void showOff() {
        ((DialogAutoUpdateBinding) binding).intervalText.setText(getContext().getResources().getString(StringIds.auto_update_interval,String.valueOf(2)));
        ((DialogAutoUpdateBinding) binding).timeText.setText(getContext().getResources().getString(StringIds.auto_update_time, DateUtils.formatTime(3,0)));
        ((DialogAutoUpdateBinding) binding).typeGroup.check(ViewIds.radio_update_off);
    }
}
