/*
 * Dialog for choosing the clock's time source: automatic, client, server or off, stored in
 * settings as a mode number. selectMode rebuilds the view from settings. Client mode lists the
 * clock's hosts as radio buttons plus a sync switch, server mode shows the local addresses, and
 * auto mode labels itself with the connected host. Picking another mode or host writes it to
 * settings, notifies the listener and dismisses. While started, the dialog listens to the clock
 * and rebuilds on every sync state change.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.StringIds;
import app.di3.ViewIds;
import app.settings.AppSettings;
import app.ui.binding.DialogNetworkBinding;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.util.synctime.client.Host;

import java.util.List;

import app.clock.Clock2;
import app.timesync.SyncListener;

public class NetworkDialog extends BaseDialog<DialogNetworkBinding> implements SyncListener {
    /**
     * Told about a changed mode number or a newly chosen host; each call is followed by dismissal.
     */
    public interface NetworkListener {
        void onModeSelected(int mode);
        void onHostSelected(Host host);
    }

    private final AppSettings settings;
    private final NetworkListener listener;
    private final Clock2 timeSync;

    /**
     * Maps each generated radio-button id to the host it stands for; it is cleared and refilled
     * together with the host buttons.
     */
    private final SparseArray<Host> hostsById = new SparseArray<>();
    /**
     * The host treated as current; onHostChanged compares against it by address string so that
     * picking the same host again does nothing.
     */
    private Host connectedHost;

    /**
     * The mode number last loaded from settings or picked: 1 client, 2 server, 3 off, anything
     * else auto.
     */
    private int selectedMode;

    public NetworkDialog(Context context, NetworkListener listener, AppSettings appSettings) {
        super(context);
        this.settings = appSettings;
        this.listener = listener;
        timeSync = App.getInstance().clock;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_network; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window takes 80% of the screen width, e.g. 1536 px on a 1920 px screen, and its
        // height follows the content.
        if (null != getWindow())
            getWindow().setLayout((int)(DeviceInfoUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutUtil.applyRotation(binding.getRoot(), settings.getRotation());
        ((DialogNetworkBinding) binding).modeGroup.setOnCheckedChangeListener(this::onModeChanged);
        ((DialogNetworkBinding) binding).hostGroup.setOnCheckedChangeListener(this::onHostChanged);
        ((DialogNetworkBinding) binding).syncSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        ((DialogNetworkBinding) binding).doneButton.setOnClickListener(this::onDoneClick);
        // This runs after the listeners are set, so the radio button it checks does reach
        // onModeChanged; selectMode sets the mode first so that call changes nothing.
        selectMode();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog follows sync changes only while started; removing the listener in onStop
        // keeps the clock from calling into a stopped dialog.
        timeSync.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timeSync.removeListener(this);
    }

    @Override
    public void onSyncStateChanged(int syncState, int model) {
        // Both arguments are ignored; the whole view is rebuilt from settings and the clock's
        // current state.
        selectMode();
    }

    @Override
    public void onSyncEvent() {
    }

    /**
     * selectedMode is loaded before a radio button is checked, so when the check reaches
     * onModeChanged the mapped number (1 to 3, or 0 for auto) equals it and nothing is saved or
     * dismissed. connectedHost is reset here and set again only in client mode.
     */
    private void selectMode() {
        clearViews();
        selectedMode = settings.getTimeSourceType();
        connectedHost = null;
        switch(selectedMode) {
            case 1:
                ((DialogNetworkBinding) binding).clientRadio.setChecked(true);
                ((DialogNetworkBinding) binding).clientRadio.requestFocus();
                populateHosts();
                break;
            case 2:
                ((DialogNetworkBinding) binding).serverRadio.setChecked(true);
                ((DialogNetworkBinding) binding).serverRadio.requestFocus();
                populateAddresses();
                break;
            case 3:
                ((DialogNetworkBinding) binding).offRadio.setChecked(true);
                ((DialogNetworkBinding) binding).offRadio.requestFocus();
                break;
            default:
                ((DialogNetworkBinding) binding).autoRadio.setChecked(true);
                ((DialogNetworkBinding) binding).autoRadio.requestFocus();
                updateHeader();
        }
    }

    private void clearViews() {
        // Clearing the map together with the views keeps stale ids from resolving to old hosts.
        hostsById.clear();
        ((DialogNetworkBinding) binding).hostGroup.removeAllViews();
        ((DialogNetworkBinding) binding).addressText.setVisibility(View.GONE);
        ((DialogNetworkBinding) binding).addressText.setText("");
        ((DialogNetworkBinding) binding).syncSwitch.setVisibility(View.GONE);
    }

    private void populateHosts() {
        boolean connectedToSyncTime = settings.isSyncEnabled();
        ((DialogNetworkBinding) binding).syncSwitch.setVisibility(View.VISIBLE);
        ((DialogNetworkBinding) binding).syncSwitch.setChecked(connectedToSyncTime);

        List<Host> hosts = timeSync.getHosts();
        // This is read before the buttons are added: adding a pre-checked button can make the
        // group report a check, and onHostChanged then finds the same address and does nothing.
        connectedHost = timeSync.getConnectedHost();
        // With no hosts, the sync switch is still shown but the host group stays empty.
        if (null == hosts || hosts.isEmpty()) { return; }
        for (Host host : hosts) {
            String addr = host.address.getHostAddress();
            int id = View.generateViewId();
            hostsById.append(id, host);
            AppCompatRadioButton btn = new AppCompatRadioButton(getContext());
            btn.setId(id);
            String displayAddr = EnvironmentUtils.formatAddress(addr);
            // Hosts are matched by address string; a host whose address string is null is never
            // marked as connected.
            if (null != addr && null != connectedHost && addr.equals(connectedHost.address.getHostAddress())) {
                btn.setChecked(true);
                displayAddr += " (connected)";
            }
            btn.setText(displayAddr);
            ((DialogNetworkBinding) binding).hostGroup.addView(btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    private void populateAddresses() {
        List<String> addresses = timeSync.getLocalAddresses();
        if (null == addresses || addresses.isEmpty()) {
            return;
        }
        // Joins the formatted addresses with a comma and a space, e.g. two addresses give "a, b";
        // on a null or empty list the field stays hidden from clearViews.
        StringBuilder sb = new StringBuilder();
        for (String addr : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
                sb.append(EnvironmentUtils.formatAddress(addr));
            } else {
                sb.append(EnvironmentUtils.formatAddress(addr));
            }
        }
        ((DialogNetworkBinding) binding).addressText.setVisibility(View.VISIBLE);
        ((DialogNetworkBinding) binding).addressText.setText(sb);
    }

    /**
     * The auto radio label gets the connected host's formatted address in parentheses, or the
     * no-host string when the clock reports no connected host.
     */
    private void updateHeader() {
        Context context = getContext();
        String headerText = context.getString(StringIds.time_sync_auto);
        Host connected = timeSync.getConnectedHost();
        if (null != connected) {
            headerText += (" (" + EnvironmentUtils.formatAddress(connected.address.getHostAddress()) + ")");
        }
        else {
            headerText += (" (" + context.getString(StringIds.time_sync_no_host) + ")");
        }
        ((DialogNetworkBinding) binding).autoRadio.setText(headerText);
    }

    private void onModeChanged(RadioGroup group, int btnId) {
        // Any id other than client, server or off counts as auto (0).
        int selected = 0;
        if (btnId == ViewIds.radio_client) {
            selected = 1;
        }
        else if (btnId == ViewIds.radio_server) {
            selected = 2;
        }
        else if (btnId == ViewIds.radio_off) {
            selected = 3;
        }
        // Only a real change is saved, reported and closes the dialog; a re-check of the current
        // mode is ignored.
        if (selectedMode != selected) {
            selectedMode = selected;
            settings.setTimeSourceType(selectedMode);
            listener.onModeSelected(selectedMode);
            dismiss();
        }
    }

    private void onHostChanged(RadioGroup group, int btnId) {
        // This is null when the id is not from the current host list, e.g. -1 after the group is
        // cleared.
        Host host = hostsById.get(btnId);
        if (null != host && null != host.address.getHostAddress()) {
            if (null == connectedHost || !host.address.getHostAddress().equals(connectedHost.address.getHostAddress())) {
                connectedHost = host;
                settings.setTimeSourceHost(host.address.getHostAddress());
                listener.onHostSelected(host);
                dismiss();
            }

        }

    }

    private void onSwitchChanged(CompoundButton btn, boolean checked) {
        settings.setSyncEnabled(checked);
    }

    private void onDoneClick(View v) {
        dismiss();
    }
}
