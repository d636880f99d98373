/*
 * Drives a TV over HDMI-CEC: the constructor runs connect, which first adjusts the global CEC
 * settings and then looks up the "hdmi_control" system service by reflection, keeping it in
 * hdmiService. turnOnTv and turnOffTv first write a raw command to the sysfs CEC node through
 * ShellCommands, and fall back to the service's playback client only when that run reports false.
 * queryDisplay and sendOneTouchPlay reach the playback client by reflection and pass it
 * dynamic-proxy callbacks backed by CallbackHandler. Display status replies then flow from the
 * handler to the TvPowerListener set through setListener. Reflection failures are caught and their
 * stack traces printed.
 */
package app.display;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.melrizo.player.util.ShellCommands;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HdmiHelper {

    /**
     * Handle returned by getSystemService("hdmi_control"). It stays null if connect fails;
     * queryDisplay then returns early, while standby and sendOneTouchPlay throw on it and end in
     * their catch blocks.
     */
    private Object hdmiService;

    /**
     * Each helper adjusts the settings and looks up the service once here; calling connect again
     * repeats both steps.
     */
    public HdmiHelper(Context context) {
        connect(context);
    }

    // ======================================
    // Enable CEC features if disabled, turn off auto sleep and TV control
    // ======================================

    private void enableHdmiControl(Context context) {
        // Writing Settings.Global needs the platform's secure-settings permission. A refusal
        // throws and is caught below, and any writes already made before it stay in place.
        try {

            ContentResolver resolver = context.getContentResolver();

            // The -1 default marks a key missing on this device, so the checks below leave such
            // keys unwritten instead of creating them.
            int cecEnabled = Settings.Global.getInt(resolver, "hdmi_control_enabled", -1);
            int cecAutoWakeup = Settings.Global.getInt(resolver, "hdmi_control_auto_wakeup_enabled", -1);
            int cecAutoDeviceOff = Settings.Global.getInt(resolver, "hdmi_control_auto_device_off_enabled", -1);
            int oneTouchPlay = Settings.Global.getInt(resolver, "hdmi_control_one_touch_play_enabled", -1);
            int deviceSleep = Settings.Global.getInt(resolver, "hdmi_control_auto_device_sleep_enabled", -1);
            int tvControl = Settings.Global.getInt(resolver, "hdmi_control_controlled_by_tv", -1);

            Log.e("HdmiHelper",
                    "HDMI_CEC"
                    + " hdmi_control_enabled: " + cecEnabled
                    + ", hdmi_control_auto_wakeup_enabled: " + cecAutoWakeup
                    + ", hdmi_control_auto_device_off_enabled: " + cecAutoDeviceOff
                    + ", hdmi_control_one_touch_play_enabled: " + oneTouchPlay
                    + ", hdmi_control_auto_device_sleep_enabled: " + deviceSleep
                    + ", hdmi_control_controlled_by_tv: " + tvControl
            );

            // The four enabling switches are forced to 1 only when present and not already 1. For
            // example, 0 becomes 1, while -1 is not written.
            if (cecEnabled != -1 && cecEnabled != 1) {
                Settings.Global.putInt(resolver, "hdmi_control_enabled", 1);
            }

            if (cecAutoWakeup != -1 && cecAutoWakeup != 1) {
                Settings.Global.putInt(resolver, "hdmi_control_auto_wakeup_enabled", 1);
            }

            if (cecAutoDeviceOff != -1 && cecAutoDeviceOff != 1) {
                Settings.Global.putInt(resolver, "hdmi_control_auto_device_off_enabled", 1);
            }

            if (oneTouchPlay != -1 && oneTouchPlay != 1) {
                Settings.Global.putInt(resolver, "hdmi_control_one_touch_play_enabled", 1);
            }

            // The sleep and TV-control switches are cleared only when they read exactly 1; any
            // other value, including -1, is left as it is.
            if (deviceSleep == 1) {
                Settings.Global.putInt(resolver, "hdmi_control_auto_device_sleep_enabled", 0);
            }

            if (tvControl == 1) {
                Settings.Global.putInt(resolver, "hdmi_control_controlled_by_tv", 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================
    // Send CEC standby command to TV
    // ======================================

    private void standby() {
        // Calls getPlaybackClient on the stored service and then sendStandby on the returned
        // client, both by reflection. A null client means nothing is sent; turnOffTv uses this as
        // its fallback.
        try {
            Method method = hdmiService.getClass().getMethod("getPlaybackClient");
            Object playbackClient = method.invoke(hdmiService);

            if (playbackClient != null) {
                Method sendStandby = playbackClient.getClass().getMethod("sendStandby");
                sendStandby.invoke(playbackClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================
    // Connect to HDMI service
    // ======================================

    public void connect(Context context) {
        // getSystemService is found by reflection on the context's runtime class and called with
        // the name "hdmi_control". If the call throws, hdmiService keeps its earlier value.
        // enableHdmiControl catches its own errors, so the lookup still runs when the settings
        // step fails.
        try {
            enableHdmiControl(context);
            Method method = context.getClass().getMethod("getSystemService", String.class);
            hdmiService = method.invoke(context, "hdmi_control");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================
    // Send CEC One Touch Play
    // ======================================

    public void sendOneTouchPlay() {
        // Builds a proxy for the platform's OneTouchPlayCallback interface, loaded by name, and
        // hands it to the playback client's oneTouchPlay. The callback's onComplete reaches
        // CallbackHandler, which ignores it because only DisplayStatusCallback results are
        // dispatched. turnOnTv falls back to this method.
        try {
            Class<?> callbackClass = Class.forName("android.hardware.hdmi.HdmiPlaybackClient$OneTouchPlayCallback");
            Object callback = Proxy.newProxyInstance(
                    callbackClass.getClassLoader(),
                    new Class[]{callbackClass},
                    new CallbackHandler()
            );

            Method method = hdmiService.getClass().getMethod("getPlaybackClient");
            Object playbackClient = method.invoke(hdmiService);

            if (playbackClient != null) {
                Log.e("HdmiHelper", "oneTouchPlay");

                Method oneTouchPlay = playbackClient.getClass().getMethod("oneTouchPlay", callbackClass);
                oneTouchPlay.invoke(playbackClient, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================
    // Query TV / Display Status
    // ======================================

    public void queryDisplay() {

        // Asks the display for its power status. The answer arrives later through the proxied
        // DisplayStatusCallback, whose onComplete goes through CallbackHandler to dispatchStatus
        // and then to the listener.
        try {

            if (hdmiService == null) {
                return;
            }

            Class<?> callbackClass = Class.forName("android.hardware.hdmi.HdmiPlaybackClient$DisplayStatusCallback");
            Object callback = Proxy.newProxyInstance(
                    callbackClass.getClassLoader(),
                    new Class[]{callbackClass},
                    new CallbackHandler()
            );

            Method getPlaybackClient = hdmiService.getClass().getMethod("getPlaybackClient");
            Object playbackClient = getPlaybackClient.invoke(hdmiService);

            if (playbackClient != null) {
                Method queryDisplayStatus = playbackClient.getClass().getMethod("queryDisplayStatus", callbackClass);
                queryDisplayStatus.invoke(playbackClient, callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // ======================================
    // Callback Handler
    // ======================================

    public class CallbackHandler implements InvocationHandler {

        // status 0 means the display is on, 1 means it is off
        void dispatchStatus(int status) {
            // Values other than 0 and 1 are dropped, as is any reply arriving while no listener is
            // set. For example, status 1 calls onTvPowerChanged(false).
            if ((status == 0 || status == 1) && getListener(HdmiHelper.this) != null) {
                getListener(HdmiHelper.this).onTvPowerChanged(status == 0);
            }
        }

        /**
         * Every call on the proxy is routed here, including toString, hashCode and equals, so
         * those three are answered directly: the handler's own string, the proxy's identity hash,
         * and reference equality with the argument. Any other method except onComplete returns
         * null. onComplete is forwarded only when DisplayStatusCallback declares it and it has at
         * least one argument, which is unboxed as the status. A failed cast or a listener error is
         * caught and printed.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)  {

            try {
                if (!method.getName().equals("onComplete")) {
                    if (method.getName().equals("toString")) {
                        return toString();
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("equals")) {
                        return args != null && proxy == args[0];
                    }
                    return null;
                }
                if (args != null && args.length > 0 && method.getDeclaringClass().getSimpleName().equals("DisplayStatusCallback")) {
                    dispatchStatus((Integer) args[0]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Static accessor that the inner handler uses to read the outer instance's listener.
     */
    static TvPowerListener getListener(HdmiHelper hdmiHelper) {
        return hdmiHelper.listener;
    }

    /**
     * Null until setListener is called; display status replies are dropped while it is null.
     */
    private TvPowerListener listener;

    public void setListener(TvPowerListener tvPowerListener) {
        listener = tvPowerListener;
    }

    /**
     * Receives true when the display reported status 0 and false when it reported status 1.
     */
    public interface TvPowerListener {
        void onTvPowerChanged(boolean tvPowerChanged);
    }

    public void turnOffTv() {
        Log.e("HdmiHelper", "turnOffTv");
        // The command is written to /sys/class/cec/cmd through a shell. Only when
        // ShellCommands.run returns false is the reflective standby call made.
        if (!ShellCommands.run(new String[]{"echo 0x40 0x36 > /sys/class/cec/cmd"})) {
            standby();
        }
    }

    public void turnOnTv() {
        Log.e("HdmiHelper", "turnOnTv");
        // Same sysfs write with a different command; a false result from ShellCommands.run falls
        // back to the reflective one-touch-play call.
        if (!ShellCommands.run(new String[]{"echo 0x40 0x04 > /sys/class/cec/cmd"})) {
            sendOneTouchPlay();
        }
    }
}
