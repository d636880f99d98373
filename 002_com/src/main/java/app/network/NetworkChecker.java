package app.network;

import app.comm.ComError;

import com.melrizo.player.vo.TriggerRule;

import org.json.JSONObject;

/** Sensor-port events reported when a trigger rule asks for it (rule.sendData) or a command is sent. */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    /** A received sensor value that fired a rule. */
    public static JSONObject createRuleEvent(String assetId, ComError received, TriggerRule rule) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", "sensorRule");
            event.put("assetId", assetId);
            event.put("value", received != null ? received.message : null);
            event.put("rule", rule != null ? rule.value : null);
            event.put("at", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        return event;
    }

    /** A command sent to the sensor port. */
    public static JSONObject createCommandEvent(int type, String value, String encoding, String eol, boolean test) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            event.put("value", value);
            event.put("encoding", encoding);
            event.put("eol", eol);
            event.put("test", test);
            event.put("at", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        return event;
    }
}
