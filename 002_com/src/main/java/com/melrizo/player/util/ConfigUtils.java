package com.melrizo.player.util;

import android.content.Context;

import com.google.gson.Gson;
import com.melrizo.player.vo.DeviceConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The app config bundled in the assets, used when the server's appCfgs cannot be fetched. */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static DeviceConfig loadFromAssets(Context context, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            DeviceConfig config = new Gson().fromJson(reader, DeviceConfig.class);
            return config != null ? config : new DeviceConfig();
        } catch (Exception e) {
            AppLog.error("ConfigUtils::loadFromAssets " + fileName + ": " + e.getMessage());
            return new DeviceConfig();
        }
    }
}
