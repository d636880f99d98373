/*
 * Connects a serial port to the asset polling flow. When a device selection carries a sensor asset
 * id and serial settings, it opens an Rs232Controller on that connection, and stops it when the
 * state is cleared. Each received line goes first to the registered listeners on the main thread,
 * then through onReceived into a ComEvent that the TriggerRuleMatcher checks against the rules. A
 * matched rule notifies the listeners and may post a network event. Outgoing commands come from
 * event-bus requests and from device rules. The comData and controller fields hold the current
 * connection and are shared by all of these paths.
 */
package app.serial;

import app.playback.AssetPollingController;
import app.playback.AssetSelection;
import app.playback.PlaybackSession;

import android.text.TextUtils;

import com.melrizo.player.util.PlayerEventBus;
import com.melrizo.player.util.ThreadUtils;
import com.melrizo.player.util.rs232.Rs232Controller;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.ComData;
import com.melrizo.player.vo.ComItem;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.TriggerRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.NetworkChecker;

import app.comm.ComError;
import app.comm.PortInfo;

public class SensorPort extends AssetPollingController implements Rs232Controller.Listener, PlayerEventBus.SensorDataListener {

    /**
     * Holds SensorPortListener instances; addListener rejects an entry already present by equals,
     * so each listener is notified once per event.
     */
    private final List listeners = new ArrayList();
    private final PlayerEventBus hub;
    private Rs232Controller controller;
    private ComData comData;

    public SensorPort(PlayerEventBus playerEventBus, AssetPollingController.Callback callback) {
        // Registering with the bus here lets onSensorData receive send requests from construction
        // on, even before any selection is applied.
        super(new TriggerRuleMatcher(), callback);
        this.hub = playerEventBus;
        playerEventBus.setSensorListener(this);
    }

    private void startConnection() {
        // Uses whatever comData is current, so callers set it first; with no connection the
        // controller stays null and later opens and sends do nothing.
        ComConnection comConnection = this.comData.connection;
        if (comConnection != null) {
            Rs232Controller rs232Controller = new Rs232Controller(this.context, comConnection);
            this.controller = rs232Controller;
            // Passing this makes the controller report connect, disconnect, message and permission
            // events back to this object.
            rs232Controller.start(this);
        }
    }

    private void stopConnection() {
        Rs232Controller rs232Controller = this.controller;
        if (rs232Controller != null) {
            rs232Controller.stop();
            // Clearing the field makes isPortOpen return false and getSerialStream return null
            // until a new connection starts.
            this.controller = null;
        }
    }

    @Override
    protected AssetSelection resolveSelection(Device device) {
        return createComState(device);
    }

    @Override
    protected void applySelection(AssetSelection selection) {
        applyComState((DeviceComState) selection);
    }

    @Override
    protected void clearState() {
        // Drops the configuration before closing the port, so getPortPath returns null during and
        // after the stop.
        this.comData = null;
        stopConnection();
    }

    @Override
    protected Assets getFallbackAssets() {
        return LoadResult.getAssets();
    }

    @Override
    protected void applyAssets(Assets assets) {
        LoadResult.setAssets(assets);
    }

    public void addListener(SensorPortListener sensorPortListener) {
        if (this.listeners.contains(sensorPortListener)) {
            return;
        }
        this.listeners.add(sensorPortListener);
    }

    protected void applyComState(DeviceComState deviceComState) {
        this.comData = deviceComState.comData;
        startConnection();
    }

    protected void updateComState(DeviceComState deviceComState) {
        // Lets the base class record the new selection first. The port is restarted only when the
        // connection settings differ; otherwise comData is swapped while the open port is kept.
        // This method relies on an earlier applyComState having set comData.
        super.onSelectionChanged(deviceComState);
        ComData comData = deviceComState.comData;
        if (this.comData.isConnectionChange(comData)) {
            this.comData = comData;
            stopConnection();
            startConnection();
            return;
        }
        this.comData = comData;
    }

    public void reconnect() {
        // Reopens only an existing controller that is closed, and only while active; it never
        // creates a controller.
        if (isActive()) {
            Rs232Controller rs232Controller = this.controller;
            if (rs232Controller != null && !rs232Controller.isConnected()) {
                this.controller.open();
            }
        }
    }

    @Override
    public void onMessage(String str) {
        ThreadUtils.runOnMainThread(() -> {   // from the port's reader thread: the console's log and the trigger rules on the main thread
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((SensorPortListener) it.next()).onData(str);
            }
            // Listeners see every message, but onReceived ignores it for rule handling when the
            // port is inactive.
            onReceived(new ComError(str));
        });
    }

    protected DeviceComState createComState(Device device) {
        String str = device.sensorAssetId;
        ComData comData = device.sensorComData;
        // Returns no selection when the sensor asset id is null or empty or the device has no
        // sensor configuration, so such a device is not handled by this port.
        if (TextUtils.isEmpty(str) || comData == null) {
            return null;
        }
        return new DeviceComState(str, comData);
    }

    public PortInfo getSerialStream() {
        Rs232Controller rs232Controller = this.controller;
        if (rs232Controller != null) {
            // Null when no controller exists, for example after clearState.
            return rs232Controller.getPortInfo();
        }
        return null;
    }

    public String getPortPath() {
        ComData comData = this.comData;
        if (comData != null) {
            ComConnection comConnection = comData.connection;
            if (comConnection != null) {
                // Null unless both a configuration and its connection are set.
                return comConnection.path;
            }
        }
        return null;
    }

    @Override
    public void onDisconnected() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SensorPortListener) it.next()).onConnectionState(false);
        }
    }

    public boolean isPortOpen() {
        Rs232Controller rs232Controller = this.controller;
        return rs232Controller != null && rs232Controller.isConnected();
    }

    @Override
    public void onRuleMatched(PlaybackSession playbackSession, TriggerRule triggerRule) {
        // The cast relies on the sessions being ComEvents, which onReceived creates.
        dispatchRuleEvent((ComEvent) playbackSession, triggerRule);
    }

    public void dispatchRuleEvent(ComEvent comEvent, TriggerRule triggerRule) {
        // The network event carries this port's asset id and is posted only for a non-null rule
        // with sendData set; listeners are told about the rule in every case, even when it is
        // null.
        if (triggerRule != null && triggerRule.sendData) {
            PlaybackSession.post(NetworkChecker.createRuleEvent(this.assetId, comEvent.event, triggerRule));
        }
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SensorPortListener) it.next()).onRuleFired(comEvent.getName(), triggerRule);
        }
    }

    @Override
    public void onDataChanged(TriggerRule triggerRule, PlayerData data) {
        if (isActive()) {
            // Tells the hub whether the rule now has data before the base class handles the
            // change.
            this.hub.sendPlayTrigger(triggerRule, data != null);
        }
        super.onDataChanged(triggerRule, data);
    }

    public void removeListener(SensorPortListener sensorPortListener) {
        this.listeners.remove(sensorPortListener);
    }

    @Override
    public boolean onSensorData(String str, String str2, String str3) {
        // Bus requests always pass false as the last flag of the posted command event.
        return sendCommand(str, str2, str3, false);
    }

    public boolean sendCommand(String str, String str2, String str3, boolean z) {
        if (isActive()) {
            Rs232Controller rs232ControllerV = this.controller;
            if (rs232ControllerV != null) {
                boolean zV = rs232ControllerV.send(str, str2, str3);
                // A command event with code 20 is posted only after a successful send. The method
                // returns false when inactive, when no controller exists, or when the send fails.
                if (zV) {
                    PlaybackSession.post(NetworkChecker.createCommandEvent(20, str, str2, str3, z));
                }
                return zV;
            }
        }
        return false;
    }

    @Override
    public void onUsbPermission(Rs232Controller.UsbPermission usbPermission) {
        // Acts only on a Granted permission while active, and then opens an existing closed
        // controller.
        if (!isActive() || usbPermission != Rs232Controller.UsbPermission.Granted) {
            return;
        }
        Rs232Controller rs232ControllerV = this.controller;
        if (rs232ControllerV != null && !rs232ControllerV.isConnected()) {
            this.controller.open();
        }
    }

    @Override
    public void onError(ComError comError) {
    }

    @Override
    public void onConnected() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SensorPortListener) it.next()).onConnectionState(true);
        }
    }

    @Override
    public void onDeviceRule(Device device, TriggerRule triggerRule) {
        List list;
        // Rules without command ids send nothing.
        if ((list = triggerRule.commandIds) == null || list.size() <= 0) {
            return;
        }
        for (String str : triggerRule.commandIds) {
            ComData comData = device.sensorComData;
            // Looks each id up in the sensor configuration first, then in the external one. For
            // example, an id found only in externalComData is still sent. An id found in neither
            // is skipped. An event is posted only when the send succeeds and the rule has sendData
            // set.
            ComItem comItemFindCommandById = comData != null ? comData.findCommandById(str) : null;
            if (comItemFindCommandById == null) {
                ComData comData2 = device.externalComData;
                if (comData2 != null) {
                    comItemFindCommandById = comData2.findCommandById(str);
                }
            }
            if (comItemFindCommandById != null && this.controller != null && this.controller.sendCommand(comItemFindCommandById) && triggerRule.sendData) {
                PlaybackSession.post(NetworkChecker.createCommandEvent(20, comItemFindCommandById.value, comItemFindCommandById.encoding, comItemFindCommandById.eol, false));
            }
        }
    }

    @Override
    public void onDeviceAvailable() {
        // Device availability reopens a closed controller, as reconnect does.
        if (!isActive()) {
            return;
        }
        Rs232Controller rs232ControllerV = this.controller;
        if (rs232ControllerV != null && !rs232ControllerV.isConnected()) {
            this.controller.open();
        }
    }

    @Override
    public void onReceived(ComError comError) {
        if (!isActive()) {
            return;
        }
        // Forwards the text to the hub, then attaches a ComEvent so the matcher checks it against
        // the rules.
        this.hub.sendSensorCommand(comError.message);
        attach(new ComEvent(comError));
    }

    @Override
    protected void onSelectionChanged(AssetSelection selection) {
        // The base onSelectionChanged is reached through updateComState, which calls it first.
        updateComState((DeviceComState) selection);
    }

    /**
     * Callbacks for connection changes, raw received text and matched rules; they run on the
     * thread that delivers each event, which is the main thread for onData.
     */
    public interface SensorPortListener {
        void onConnectionState(boolean z);

        void onData(String str);

        void onRuleFired(String str, TriggerRule triggerRule);
    }
}
