/*
 * Assembles a RegisterDevice registration payload from browser info, build info, timezone and
 * device time. The serial number is added only for a secret that already existed.
 */
package com.melrizo.player.data;

import app.settings.DeviceMatcher;
import app.settings.ForeignIdChecker;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.util.AppLauncher;
import com.melrizo.player.util.TimeFormat;
import com.melrizo.player.vo.BrowserInfo;
import com.melrizo.player.vo.RegisterDevice;

public class RegisterDeviceBuilder implements DeviceRegistrar {
    private final Context context;
    private final ForeignIdChecker registerDeviceSource;

    public RegisterDeviceBuilder(Context context, ForeignIdChecker registerDeviceSource) {
        this.context = context;
        this.registerDeviceSource = registerDeviceSource;
    }

    /**
     * Each call builds a fresh payload; the first argument becomes the UUID field.
     */
    @Override
    public RegisterDevice register(String uuid, String secret, boolean existedSecret) {
        DeviceMatcher buildInfo = registerDeviceSource.getMatcher();
        RegisterDevice registerDevice = new RegisterDevice();
        BrowserInfo browserInfo = AppLauncher.getBrowserInfo(context);
        // When no browser info is found, the browser fields stay unset.
        if (browserInfo != null) {
            registerDevice.browser = browserInfo.name;
            registerDevice.browserVersion = browserInfo.version;
        }
        registerDevice.secret = secret;
        registerDevice.UUID = uuid;
        registerDevice.typeBuild = buildInfo.getTypeBuild();
        registerDevice.timezone = AppLauncher.getTimezone();
        registerDevice.deviceTime = TimeFormat.deviceTime();
        // A registration with a new secret, or a build with an empty serial, never sends serialNo.
        if (existedSecret && !TextUtils.isEmpty(buildInfo.getSerialNo())) {
            registerDevice.serialNo = buildInfo.getSerialNo();
        }
        return registerDevice;
    }
}
