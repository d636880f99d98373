package app.api;

import T5.r_2;

import a8.a_2;
import a8.c_2;
import a8.e_2;
import a8.f_2;
import a8.o_2;
import a8.s_2;
import a8.t_2;
import a8.x_2;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.DeviceRest;
import com.melrizo.player.vo.DeviceRestV5;
import com.melrizo.player.vo.EsperDeviceRes;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.HeartBeatRes;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.ScheduleItem;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.util.List;

public interface DeviceRetrofitService {

    @o_2("/api/v5.0/updateDeviceFeature/{id}")
    r_2<DeviceRest> updateDeviceFeature(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @a_2 UpdateDeviceFeature param
    );


    @o_2("/api/v5.0/registerDevice")
    r_2<DeviceRest> registerDevice(
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @a_2 RegisterDevice param
    );

    @o_2("/api/v5.0/updateEsperMeta/{id}")
    r_2<EsperDeviceRes> updateEsperMeta(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @a_2 EsperInfo param
    );

    @o_2("/api/v5.0/updateDeviceInfo/{id}")
    r_2<DeviceRest> updateDeviceInfo(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @a_2 DeviceInfo param
    );

    @o_2("/api/v5.0/autoPairAndroid")
    r_2<DeviceRest> autoPair(
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @a_2 AutoPairData param
    );

    @f_2("/api/v5.0/getDeviceByUUID/{id}/{time}")
    r_2<DeviceRestV5> getDeviceByUuid(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @s_2("time") String action,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @t_2("lastUpdatedDate") String lastUpdatedDate
    );

    @f_2("/api/v5.0/scheduleItems/{id}/{time}")
    r_2<List<ScheduleItem>> getScheduleItems(
            @x_2 String baseUrl,
            @s_2("id") String scheduleId,
            @s_2("time") String date,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @f_2("/api/v5.0/assets/{id}")
    r_2<List<Assets>> getAssets(
            @x_2 String baseUrl,
            @s_2("id") String assetId,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @f_2("/api/v5.0/playlists/{id}")
    r_2<List<Playlists>> getPlaylists(
            @x_2 String baseUrl,
            @s_2("id") String playlistId,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @e_2
    @o_2("/api/v5.0/rotateScreen/{id}")
    r_2<DeviceRest> rotateScreen(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @c_2("orientation") String orientation
    );

    @e_2
    @o_2("/api/v5.0/updateHeartBeat/{id}")
    r_2<HeartBeatRes> updateHeartBeat(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @c_2("lastHeartBeat") String lastHeartBeat,
            @c_2("hdmiActive") String hdmiActive
    );

    @o_2("/api/v5.0/unpairDevice/{id}")
    r_2<DeviceRest> unpairDevice(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @f_2("/api/v5.0/appCfgs/{appType}")
    r_2<List<DeviceConfig>> getAppConfigs(
            @x_2 String baseUrl,
            @s_2("appType") String appType,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @o_2("/api/v5.0/provisionDevice/{id}")
    r_2<DeviceRest> provisionDevice(
            @x_2 String baseUrl,
            @s_2("id") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires,
            @a_2 ProvisioningCfg param
    );
}
