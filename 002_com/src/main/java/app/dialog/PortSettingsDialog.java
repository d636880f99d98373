/*
 * Diagnostic dialog for two serial links: an external COM port and a sensor port. It shows each
 * port's status, connects a port once USB permission is granted, sends typed commands to the port
 * picked in the mode spinner, and lists incoming data and events newest-first. onStart registers a
 * permission broadcast receiver and subscribes to both ports; onStop undoes all three. Port events
 * either call refreshAll, which updates status, then the mode spinner, then the send button, or
 * append a LogEntry to the LogAdapter. When permission has to be requested, pendingPortType
 * records which port asked, so the receiver connects the right one once the grant arrives.
 */
package app.dialog;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.binding.PortSettingsBinding;
import app.di3.LayoutRes;
import res.SpinnerEntries;
import app.di3.ViewIds;
import app.serial.SensorPort;
import app.comm.ComError;
import app.comm.PortInfo;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.ExternalPort;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.vo.TriggerRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortSettingsDialog extends BaseDialog<PortSettingsBinding> implements View.OnFocusChangeListener, ExternalPort.ExternalPortListener, SensorPort.SensorPortListener {

    // Action to grant USB permission
    private final String grantPermissionAction = "com.melrizo.playe1.GRANT_USB";
    // device port tags
    private static final String sensorTag = "sensor";
    private static final String externalTag = "external";

    private final ExternalPort externalPort;
    private final SensorPort sensorPort;
    private LogAdapter logAdapter;
    /**
     * Set by ensureUsbPermission just before a request is sent. It is never cleared, so a later
     * grant acts on the most recent request.
     */
    private String pendingPortType;
    /**
     * Spinner position: 0 selects the sensor port and any other value selects the external port.
     * It is read by onSendClicked and updateSendEnabled.
     */
    private int selectedMode;
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on this dialog's action with the permission granted. A denied request does
            // nothing.
            if (grantPermissionAction.equals(intent.getAction()) && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (sensorTag.equals(pendingPortType)) {
                    sensorPort.reconnect();
                } else if (externalTag.equals(pendingPortType)) {
                    externalPort.connect();
                }
            }
        }
    };

    public PortSettingsDialog(Context ctx, ExternalPort externalPort, SensorPort sensorPort) {
        super(ctx);
        this.externalPort = externalPort;
        this.sensorPort = sensorPort;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialogPortSettings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the window to 80% by 90% of the screen, truncated. For example, a 1920×1080 screen
        // gives 1536×972.
        int width = (int) (DeviceInfoUtils.getScreenWidth() * 0.8);
        int height = (int) (DeviceInfoUtils.getScreenHeight() * 0.9);
        getWindow().setLayout(width, height);

        String rotation = App.getInstance().settings.getRotation();
        LayoutUtil.bindValue(binding.contentLayout, rotation);

        // setupViews must run first, because refreshAll uses the spinner adapter and buttons that
        // it configures.
        setupViews();
        refreshAll();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            DeviceInfoUtils.hideKeyboard(v);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Not exported, so only broadcasts from inside the app reach the receiver. The
        // PendingIntent in ensureUsbPermission is also tied to this package.
        ContextCompat.registerReceiver(getContext(), permissionReceiver, new IntentFilter(grantPermissionAction), ContextCompat.RECEIVER_NOT_EXPORTED);
        externalPort.addListener(this);
        sensorPort.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        externalPort.removeListener(this);
        sensorPort.removeListener(this);
        // Unregistering here pairs with the registration in onStart. Registration and
        // unregistration must stay balanced across start/stop cycles.
        getContext().unregisterReceiver(permissionReceiver);
    }

    public void updatePortStatus() {
        // Set when the external port is present but not open. Its connect button then keeps focus,
        // and the sensor button does not take it.
        boolean hasDevice = false;
        if (externalPort.isAvailable()) {
            binding.externalLayout.setVisibility(View.VISIBLE);
            String portName = externalPort.getPortName();
            PortInfo portInfo = externalPort.getPortInfo();
            boolean isOpened = externalPort.isConnected();
            binding.externalConnectButton.setVisibility(isOpened ? View.GONE : View.VISIBLE);
            if (!isOpened) {
                binding.externalConnectButton.requestFocus();
                hasDevice = true;
            }
            // For example, port name "ttyS1", not opened, and portInfo with total 3, index -1 and
            // no name give "External COM port: ttyS1 - not open (total: 3)".
            String info = "External COM port: " + (portName != null ? (portName + " - ") : "") + (isOpened ? "opened" : "not open");
            if (portInfo != null) {
                info += " (total: " + portInfo.total;
                if (portInfo.index > -1) {
                    info += ", index: " + portInfo.index;
                }
                if (portInfo.name != null) {
                    info += ", name: " + portInfo.name;
                }
                info += ")";
            }
            binding.externalInfoText.setText(info);
        } else {
            binding.externalLayout.setVisibility(View.GONE);
        }

        // The sensor row uses the same format as the external row, with its PortInfo taken from
        // getSerialStream.
        if (sensorPort.isActive()) {
            binding.sensorLayout.setVisibility(View.VISIBLE);
            String portName = sensorPort.getPortPath();
            PortInfo portInfo = sensorPort.getSerialStream();
            boolean isOpened = sensorPort.isPortOpen();
            binding.sensorConnectButton.setVisibility(isOpened ? View.GONE : View.VISIBLE);
            if (!hasDevice && !isOpened) {
                binding.sensorConnectButton.requestFocus();
            }
            String info = "Sensor port: " + (portName != null ? (portName + " - ") : "") + (isOpened ? "opened" : "not open");
            if (portInfo != null) {
                info += " (total: " + portInfo.total;
                if (portInfo.index > -1) {
                    info += ", index: " + portInfo.index;
                }
                if (portInfo.name != null) {
                    info += ", name: " + portInfo.name;
                }
                info += ")";
            }
            binding.sensorInfoText.setText(info);
        } else {
            binding.sensorLayout.setVisibility(View.GONE);
        }
    }

    public String getEncoding() {
        int pos = binding.encodingSpinner.getSelectedItemPosition();
        // Position 0 maps to "ascii". Any other position maps to "hex".
        if (pos == 0) {
            return "ascii";
        }
        return "hex";
    }

    public String getLineEnding() {
        int pos = binding.lineEndingSpinner.getSelectedItemPosition();
        // Positions 0, 1 and 2 map to CRLF, CR and LF. Any other position returns null.
        if (pos == 0) {
            return "\r\n";
        }
        if (pos == 1) {
            return "\r";
        }
        if (pos == 2) {
            return "\n";
        }
        return null;
    }

    /**
     * setupCloseButton runs last, so the close button gets the initial focus. refreshAll may then
     * move focus to an unopened port's connect button.
     */
    public void setupViews() {
        setupConnectButtons();
        setupTextWatcher();
        setupEncodingSpinner();
        setupLineEndingSpinner();
        setupModeSpinner();
        setupSendButton();
        setupLogList();
        setupCloseButton();
    }

    @Override
    public void onConnectionState(boolean isConnected) {
        refreshAll();
    }

    @Override
    public void onData(String message) {
        // Entries are added only once setupLogList has created the adapter. Before that, events
        // are dropped.
        if (logAdapter != null) {
            logAdapter.add(new LogEntry(LogEntry.TYPE_DATA, "", message));
        }
    }

    @Override
    public void onRuleFired(String data, TriggerRule trigger) {
        if (logAdapter != null) {
            // Rule events are logged as TYPE_LOG, with the trigger's event as the source, or an
            // empty source when the trigger is null.
            logAdapter.add(new LogEntry(LogEntry.TYPE_LOG, trigger != null ? trigger.event : "", data));
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        refreshAll();
    }

    @Override
    public void onPortError(ComError error) {
        if (logAdapter != null) {
            logAdapter.add(new LogEntry(LogEntry.TYPE_LOG, "", error.message));
        }
    }

    @Override
    public void onDataReceived(String data) {
        if (logAdapter != null) {
            logAdapter.add(new LogEntry(LogEntry.TYPE_DATA, "", data));
        }
    }

    private void setupConnectButtons() {
        binding.sensorConnectButton.setOnClickListener(this::onSensorConnectClicked);
        binding.externalConnectButton.setOnClickListener(this::onExternalConnectClicked);
    }

    private void setupTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the send button after every edit, so it turns on or off as the input
                // becomes empty or non-empty.
                updateSendEnabled();
            }
        };
        binding.commandInput.addTextChangedListener(textWatcher);
    }

    private void setupEncodingSpinner() {
        Spinner spinner = binding.encodingSpinner;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), SpinnerEntries.encodings, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void setupLineEndingSpinner() {
        Spinner spinner = binding.lineEndingSpinner;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), SpinnerEntries.lineEndings, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void setupModeSpinner() {
        Spinner spinner = binding.modeSpinner;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), SpinnerEntries.portModes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position becomes the target port directly: 0 is the sensor port,
                // anything else is the external port.
                selectedMode = position;
                updateSendEnabled();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupSendButton() {
        binding.sendButton.setOnClickListener(this::onSendClicked);
    }

    private void setupLogList() {
        logAdapter = new LogAdapter();
        binding.logList.setAdapter(logAdapter);
    }

    private void setupCloseButton() {
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.closeButton.requestFocus();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onSensorConnectClicked(View view) {
        UsbDevice device = findUsbDevice();
        // With no USB device, or without permission yet, nothing connects now. When permission is
        // missing, the receiver connects after the grant.
        if (device != null && ensureUsbPermission(device, sensorTag)) {
            sensorPort.reconnect();
        }
    }

    private void onExternalConnectClicked(View view) {
        UsbDevice device = findUsbDevice();
        if (device != null && ensureUsbPermission(device, externalTag)) {
            externalPort.connect();
        }
    }

    private void onSendClicked(View view) {
        String text = getInputText();
        // getInputText may return null. TextUtils.isEmpty treats null and "" alike, so neither is
        // sent.
        if (TextUtils.isEmpty(text))
            return;
        boolean success;
        // If the selected port is not open, nothing is sent and no toast is shown.
        if (selectedMode == 0) {
            if (sensorPort.isPortOpen()) {
                success = sensorPort.sendCommand(text, getEncoding(), getLineEnding(), true);
                Toast.makeText(getContext(), success ? "Send command successful" : "Send command failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (externalPort.isConnected()) {
                success = externalPort.send(text, getEncoding(), getLineEnding(), true);
                Toast.makeText(getContext(), success ? "Send command successful" : "Send command failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateSendEnabled() {
        String text = getInputText();
        boolean isSensor = selectedMode == 0;
        // The button is enabled only when the input is non-empty and the port chosen by
        // selectedMode is open or connected.
        boolean hasPort = isSensor ? sensorPort.isPortOpen() : externalPort.isConnected();
        binding.sendButton.setEnabled(!TextUtils.isEmpty(text) && hasPort);
    }

    private void syncModeSpinner() {
        // Overrides the user's spinner choice on every refresh. The external port is selected
        // whenever it is connected, and the sensor port otherwise.
        if (externalPort.isConnected()) {
            selectedMode = 1;
        } else {
            selectedMode = 0;
        }
        binding.modeSpinner.setSelection(selectedMode);
    }

    /**
     * Order matters: status first, then the mode sync, then the send-button check, which reads the
     * selectedMode that the sync has just set.
     */
    private void refreshAll() {
        updatePortStatus();
        syncModeSpinner();
        updateSendEnabled();
    }

    /**
     * Returns true when permission is already held. Otherwise it records the tag, sends a
     * permission request whose result arrives at permissionReceiver, and returns false so the
     * caller does not connect yet.
     */
    private boolean ensureUsbPermission(UsbDevice device, String deviceTag) {
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        if (!usbManager.hasPermission(device)) {
            pendingPortType = deviceTag;
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_MUTABLE;
            }
            Intent intent = new Intent(grantPermissionAction);
            intent.setPackage(getContext().getPackageName());
            // Request code 0 is reused for both ports, so both tags share one broadcast.
            // pendingPortType is what tells the two apart.
            PendingIntent pi = PendingIntent.getBroadcast(getContext(), 0, intent, flags);
            usbManager.requestPermission(device, pi);
            return false;
        }
        return true;
    }

    private UsbDevice findUsbDevice() {
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // Returns the first device the HashMap iterates over, whatever its order, or null when no
        // USB device is attached. Both connect buttons use this same lookup.
        for (UsbDevice device : deviceList.values()) {
            return device;
        }
        return null;
    }

    private String getInputText() {
        Editable editable = binding.commandInput.getText();
        return editable != null ? editable.toString() : null;
    }

    /**
     * One row of the log. TYPE_LOG rows fill the message view and TYPE_DATA rows fill the data
     * view.
     */
    private static class LogEntry {
        public static final int TYPE_LOG = 0;
        public static final int TYPE_DATA = 1;

        final int type;
        final String source;
        final String text;

        private LogEntry(int type, String source, String text) {
            this.type = type;
            this.source = source;
            this.text = text;
        }

        public String formatText() {
            // Builds "source: text", or the text alone when the source is empty, and treats null
            // text as "". For example, source "alarm" with text "42" gives "alarm: 42".
            String result = TextUtils.isEmpty(source) ? "" : (source + ": ");
            result += !TextUtils.isEmpty(text) ? text : "";
            return result;
        }
    }

    private class LogAdapter extends BaseAdapter {
        private final List<LogEntry> entries = new ArrayList<>();

        public void add(LogEntry entry) {
            // New entries are inserted at index 0, so the newest appears at the top. The list
            // grows without limit.
            entries.add(0, entry);
            notifyDataSetChanged();
        }

        @Override
        public LogEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift each time a new entry is inserted at the
            // top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, which is why every branch below sets both text views.
            // Otherwise a reused row could keep stale text.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(LayoutRes.itemPortLog, parent, false);
            }
            LogEntry entry = getItem(position);
            String text = entry.formatText();
            if (entry.type == LogEntry.TYPE_LOG) {
                ((TextView) convertView.findViewById(ViewIds.logMessageText)).setText(text);
                ((TextView) convertView.findViewById(ViewIds.logDataText)).setText("");
            } else if (entry.type == LogEntry.TYPE_DATA) {
                ((TextView) convertView.findViewById(ViewIds.logDataText)).setText(text);
                ((TextView) convertView.findViewById(ViewIds.logMessageText)).setText("");
            } else {
                ((TextView) convertView.findViewById(ViewIds.logMessageText)).setText("");
                ((TextView) convertView.findViewById(ViewIds.logDataText)).setText("");
            }
            return convertView;
        }
    }
}
