/*
 * A message hub for the kiosk player. It parses session JSON with Gson into KioskSession objects
 * and forwards the results to a single kiosk listener. It routes command JSON to a sensor or COM
 * listener according to a type string. It also fans text messages out to a list of message
 * listeners. The kiosk, COM and sensor listeners are single slots: each setter replaces the
 * previous one, and a null slot means that event is dropped silently. sendPlayTrigger and
 * sendSensorCommand build JSON envelopes and send them through broadcast.
 */
package com.melrizo.player.util;

import org.json.JSONArray;
import org.json.JSONObject;
import android.text.TextUtils;

import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;
import com.melrizo.player.vo.TriggerRule;

import java.util.ArrayList;
import java.util.List;

public class PlayerEventBus {

    public interface SensorDataListener {
        boolean onSensorData(String action, String encoding, String eol);
    }

    public interface ComDataListener {
        void onComData(String action, String encoding, String eol);
    }

    public  interface KioskListener {
        void onPlayerAssigned(String sid, KioskPlayer player);
        void onSessionUpdated(KioskSession session);
        void onSessionPlayerChanged(KioskPlayer old, KioskSession session);
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    /**
     * Holds MessageListener instances; addListener keeps entries unique by equals.
     */
    private final List listeners = new ArrayList<MessageListener>();
    private KioskListener kioskListener;
    private ComDataListener comListener;
    private SensorDataListener sensorListener;


    /**
     * Returns the parsed session, or null when obj is null. It also returns null if parsing or the
     * listener throws, so an exception in onSessionPlayerChanged discards a session that parsed
     * successfully.
     */
    public KioskSession parseKioskSession(KioskPlayer old, JSONObject obj){
        KioskSession send = null;
        if(obj != null) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                send = gson.fromJson(obj.toString(), KioskSession.class);
                if (kioskListener != null) {
                    kioskListener.onSessionPlayerChanged(old, send);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return send;
    }

    public void handleSessionUpdate(KioskSession oldSession, JSONObject obj) {
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            KioskSession update = gson.fromJson(obj.toString(), KioskSession.class);
            // Notifies only when the update has a sid and at least one entry in args, and only the
            // first entry is passed on.
            if (update.sid != null && update.args != null && update.args.size() != 0) {

                KioskPlayer player = update.args.get(0);

                if (kioskListener != null) {
                    // Passes the old session's sid, not the update's. A null oldSession or obj
                    // throws inside the try and is only printed.
                    kioskListener.onPlayerAssigned(oldSession.sid, player);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns "" for missing keys, so a command without encoding or value is ignored.
     * eol may be empty. A type other than the two checked strings reaches neither listener, and
     * the boolean from onSensorData is ignored.
     */
    public void handleCommand(String type, JSONObject obj) {
        String encoding = obj.optString("encoding");
        String action = obj.optString("value");
        String eol = obj.optString("eol");

        if (TextUtils.isEmpty(encoding) || TextUtils.isEmpty(action)) {
            return;
        }

        if (sensorListener != null && "sendDataToSensor".equals(type)) {
            sensorListener.onSensorData(action, encoding, eol);
        }

        if (comListener != null && "sendDataToCom".equals(type)) {
            comListener.onComData(action, encoding, eol);
        }

    }

    public void notifySessionChanged(KioskSession session) {
        if(kioskListener != null) {
            kioskListener.onSessionUpdated(session);
        }
    }

    public void setKioskListener(KioskListener kioskListener) {
        this.kioskListener = kioskListener;
    }

    public void setComListener(ComDataListener comListener) {
        this.comListener = comListener;
    }

    public void setSensorListener(SensorDataListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    public void addListener(MessageListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterates the live ArrayList, so a listener that adds or removes listeners during onMessage
     * causes a ConcurrentModificationException, which is not caught here.
     */
    public void broadcast(String txt) {

        for(MessageListener l: (List<MessageListener>) listeners) {
            l.onMessage(txt);
        }
    }

    /**
     * Builds {"type":"playTrigger","data":{"event":"playTrigger","playTrigger":on,"rule":{...}}}.
     * The rule key is omitted when toJSONObject returns null, and a null rule throws inside the
     * try and is only printed.
     */
    public void sendPlayTrigger(TriggerRule rule, boolean on){
        try {
            JSONObject parent = new JSONObject();
            parent.put("type", "playTrigger");
            JSONObject child = new JSONObject();
            child.put("event", "playTrigger");
            child.put("playTrigger", on);
            JSONObject rule1 = rule.toJSONObject();
            if(rule1 != null) {
                child.put("rule", rule1);
            }
            parent.put("data", child);

            broadcast(parent.toString());

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"type":"sensor","data":[{"event":"command","value":cmd}]}; unlike sendPlayTrigger,
     * data here is an array holding one object.
     */
    public void sendSensorCommand(String cmd){
        try {
            JSONObject parent = new JSONObject();
            parent.put("type", "sensor");
            JSONArray array = new JSONArray();
            JSONObject child = new JSONObject();

            child.put("event", "command");
            child.put("value", cmd);
            array.put(child);

            parent.put("data", array);

            broadcast(parent.toString());

        }catch(Exception e) {
            e.printStackTrace();
        }
    }



}
