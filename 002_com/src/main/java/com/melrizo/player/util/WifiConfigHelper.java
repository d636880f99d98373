/*
 * Imports one Wi-Fi network from a WifiConfigStore-style XML file. parseConfigStore walks
 * WifiConfigStoreData, then NetworkList, then Network, then WifiConfiguration, and returns the
 * first entry with a non-empty SSID, read from its SSID, PreSharedKey and HiddenSSID values.
 * importWifiConfig first tries shell commands that copy the file into the system Wi-Fi store, and
 * falls back to adding and enabling the network through WifiManager. Every reader leaves the
 * parser on the end tag of the element it handled, and skipElement passes over subtrees that are
 * not needed.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WifiConfigHelper {
    /**
     * Parsing decides whether anything is tried: the shell copy and the WifiManager fallback run
     * only when the file yields a network.
     */
    public static boolean importWifiConfig(Context context, String path) {
        boolean result = false;

        WifiConfigInfo configInfo = parseConfigStore(path);
        if (configInfo != null) {
            result = applyViaShell(path);
            if (!result) {
                result = connectWithManager(context, configInfo);
            }
        }

        return result;
    }

    private static boolean connectWithManager(Context context, WifiConfigInfo configInfo) {
        try {
            if (connectToNetwork(context, configInfo, true)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean applyViaShell(String path) {
        // The steps run in order: remount /data read-write, copy, set mode 644, remount read-only,
        // then delete the source file. The return value comes from ShellCommands.run.
        String[] commands = new String[]{"mount -o remount,rw system /data", "cp " + path + " /data/misc/wifi/WifiConfigStore.xml", "chmod 644 /data/misc/wifi/WifiConfigStore.xml", "mount -o remount,ro system /data", "rm -f " + path};
        return ShellCommands.run(commands);
    }

    /**
     * Turns Wi-Fi on if it is off. "WEP" puts the password in key slot 0, "WPA" sets it as the
     * pre-shared key, and any other value, including the parser's "NONE", makes an open network.
     * If addNetwork returns -1, the result is false; otherwise the result comes from
     * enableNetwork, whose second argument disables other networks when true.
     */
    public static boolean connectToNetwork(Context context, WifiConfigInfo configInfo, boolean attemptConnect) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }

            WifiConfiguration configuration = new WifiConfiguration();
            // The SSID and key are passed on exactly as the XML text holds them, so any quotes in
            // the file are kept.
            configuration.SSID = configInfo.ssid;
            configuration.hiddenSSID = configInfo.hidden;

            switch (configInfo.security) {
                case "WEP":
                    if (configInfo.password != null) {
                        configuration.wepKeys[0] = configInfo.password;
                    }
                    configuration.wepTxKeyIndex = 0;
                    configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    break;
                case "WPA":
                    if (configInfo.password != null) {
                        configuration.preSharedKey = configInfo.password;
                    }
                    break;
                default:
                    configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            int networkId = wifiManager.addNetwork(configuration);
            if (networkId != -1) {
                return wifiManager.enableNetwork(networkId, attemptConnect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Event type 2 is START_TAG. For <boolean name="HiddenSSID" value="true" /> it returns true; a
     * missing attribute or a call that is not on a start tag gives false.
     */
    private static Boolean readBooleanValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = "";
        if (parser.getEventType() == 2) {
            String attributeValue = parser.getAttributeValue(NAMESPACE, "value");
            value = attributeValue;
            skipElement(parser);
        }

        return Boolean.valueOf(value);
    }

    private static WifiConfigInfo readNetwork(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, (String) NAMESPACE, "Network");

        WifiConfigInfo result = null;
        // Stops at the enclosing end tag or once a configuration has been read; the rest of the
        // element is then left unread.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (result != null) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("WifiConfiguration")) {
                    result = readWifiConfiguration(parser);
                } else {
                    skipElement(parser);
                }
            }
        }

        return result;
    }

    private static WifiConfigInfo readNetworkList(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "NetworkList");

        WifiConfigInfo result = null;
        // Keeps trying Network elements until one gives a non-null result, so entries without an
        // SSID are passed over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (result != null) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("Network")) {
                    result = readNetwork(parser);
                } else {
                    skipElement(parser);
                }
            }
        }

        return result;
    }

    /**
     * For an element with text, returns the text and moves to the end tag. For an empty element,
     * next() already lands on the end tag and "" is returned.
     */
    private static String readTextValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";

        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }

        return text;
    }

    /**
     * Returns null on any parsing or I/O error, or when no network qualifies; the stream is closed
     * in every case.
     */
    private static WifiConfigInfo parseConfigStore(String configPath) {
        InputStream inputStream = null;
        WifiConfigInfo result = null;

        try {
            inputStream = new FileInputStream(configPath);

            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            xmlParser.setInput(inputStream, null);
            xmlParser.nextTag();
            xmlParser.require(XmlPullParser.START_TAG, NAMESPACE, "WifiConfigStoreData");

            while (xmlParser.next() != XmlPullParser.END_TAG) {
                if (result != null) {
                    break;
                }

                if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                    String name = xmlParser.getName();

                    if (name.equals("NetworkList")) {
                        result = readNetworkList(xmlParser);
                    } else {
                        skipElement(xmlParser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Reads only the children whose name attribute is SSID, PreSharedKey or HiddenSSID and skips
     * the rest. The type is "WPA" when a key is present and "NONE" otherwise; the result is null
     * when the SSID is empty.
     */
    private static WifiConfigInfo readWifiConfiguration(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "WifiConfiguration");
        String ssid = null;
        String psk = null;
        boolean hiddenSsid = false;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String attrName = parser.getAttributeValue(null, "name");

                if ("SSID".equals(attrName)) {
                    ssid = readTextValue(parser);
                } else if ("PreSharedKey".equals(attrName)) {
                    psk = readTextValue(parser);
                } else if ("HiddenSSID".equals(attrName)) {
                    hiddenSsid = readBooleanValue(parser).booleanValue();
                } else {
                    skipElement(parser);
                }
            }
        }

        WifiConfigInfo result = null;

        if (!TextUtils.isEmpty(ssid)) {
            String securityType = "NONE";

            if (!TextUtils.isEmpty(psk)) {
                securityType = "WPA";
            }

            result = new WifiConfigInfo(ssid, securityType, hiddenSsid, psk);
        }

        return result;
    }

    /**
     * Disables and removes every configured network, then saves. Any exception is only printed.
     */
    public static void clearSavedNetworks(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Iterator iterator = wifiManager.getConfiguredNetworks().iterator();

            while (iterator.hasNext()) {
                WifiConfiguration wifiConfiguration = (WifiConfiguration) iterator.next();
                wifiManager.disableNetwork(wifiConfiguration.networkId);
                wifiManager.removeNetwork(wifiConfiguration.networkId);
            }

            wifiManager.saveConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts depth starting from 1 at the current start tag. For <a><b/></a>, b's start raises it
     * to 2, b's end lowers it to 1, and a's end brings it to 0, leaving the parser on a's end tag.
     * It throws if the parser is not on a start tag.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        } else {
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.END_TAG:
                        --depth;
                        break;
                    case XmlPullParser.START_TAG:
                        ++depth;
                        break;

                }
            }
        }
    }

    /**
     * Immutable holder for one parsed network, passed from the parser to connectToNetwork.
     */
    public static class WifiConfigInfo {
        public final String ssid;
        public final String security;
        public final boolean hidden;
        public final String password;

        public WifiConfigInfo(String ssid, String security, boolean hidden, String password) {
            this.ssid = ssid;
            this.security = security;
            this.hidden = hidden;
            this.password = password;
        }

        @Override
        public String toString() {
            return "WifiConfigInfo{ssid='" + this.ssid + '\'' + ", type='" + this.security + '\'' + ", hidden=" + this.hidden + ", password='" + this.password + '\'' + '}';
        }
    }

    private static final String NAMESPACE = null;

}
