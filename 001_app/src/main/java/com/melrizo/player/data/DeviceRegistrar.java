/*
 * Contract for building a RegisterDevice from an identifier, a secret, and whether that secret
 * already existed.
 */
package com.melrizo.player.data;

import androidx.annotation.NonNull;

import com.melrizo.player.vo.RegisterDevice;

public interface DeviceRegistrar {
    RegisterDevice register(@NonNull String androidId, String secret, boolean existedSecret);

}
