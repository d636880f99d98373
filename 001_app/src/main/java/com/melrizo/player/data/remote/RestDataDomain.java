package com.melrizo.player.data.remote;

import T5.g_2;
import T5.r_2;
import T5.v_2;

import app.api.DeviceApi;
import app.api.NetworkMonitor;

import android.text.TextUtils;

import com.melrizo.player.util.TimeFormat;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.util.ArrayList;
import java.util.List;

public class RestDataDomain {
    private final DeviceApi api;
    private final NetworkMonitor domainProvider;

    public RestDataDomain(DeviceApi api, NetworkMonitor domainProvider) {
        this.api = api;
        this.domainProvider = domainProvider;
    }

    private static v_2 recordAndRequest(List consumedDomains, DomainRequest dc, String domain) {
        consumedDomains.add(domain);
        return dc.request(domain);
    }

    private static P7.a_2 mapDomainError(Throwable error) {
        if (error instanceof NextDomainInvalid) {
            return g_2.k(error);
        } else {
            return g_2.t(0);
        }
    }

    private static P7.a_2 recoverFromError(g_2 source) {
        return source.n(error -> mapDomainError((Throwable) error));
    }

    private String resolveDomain(List consumedDomains) {
        String domain;
        if (consumedDomains.isEmpty()) {
            domain = domainProvider.getDomain();
        } else {
            domain = domainProvider.getNextDomain(consumedDomains);
        }
        if (TextUtils.isEmpty(domain)) {
            throw new NextDomainInvalid();
        }
        return domain;
    }

    public r_2 fetchAccount(String token) {
        return api.fetchAccount(token);
    }

    public r_2 fetchDevice(String token) {
        return api.fetchDevice(token);
    }

    public r_2 fetchByThree(String a, String b, String c) {
        return api.fetchByThree(a, b, c);
    }

    private r_2 fetchItem(String authorization, String domain) {
        return api.fetchItem(domain, authorization);
    }

    public r_2 provision(String authorization, ProvisioningCfg cfg) {
        return requestWithResolution(domain -> provisionDevice(authorization, cfg, domain));
    }

    public r_2 registerDevice(RegisterDevice body) {
        return api.registerDevice(body);
    }

    public r_2 fetchRecordById(String authorization, String id) {
        return requestWithResolution(domain -> fetchRecord(authorization, id, domain));
    }

    public r_2 fetchBySecret(String deviceId, String key) {
        return api.fetchBySecret(deviceId, key);
    }

    public r_2 fetchByToken(String token, String playerId) {
        return api.fetchByToken(token, playerId);
    }

    public r_2 fetchConfigFor(String authorization) {
        return requestWithResolution(domain -> fetchConfig(authorization, domain));
    }

    public r_2 updateFeatureFor(String authorization, UpdateDeviceFeature body) {
        return requestWithResolution(domain -> updateFeature(authorization, body, domain));
    }

    public r_2 updateDeviceInfoFor(String authorization, DeviceInfo info) {
        return requestWithResolution(domain -> updateDeviceInfo(authorization, info, domain));
    }

    public r_2 updateEsperInfoFor(String authorization, EsperInfo info) {
        return requestWithResolution(domain -> updateEsperInfo(authorization, info, domain));
    }

    public r_2 updateFlagFor(String authorization, boolean flag) {
        return requestWithResolution(domain -> updateFlag(authorization, flag, domain));
    }

    public r_2 fetchAlternateFor(String authorization, String url) {
        return requestWithResolution(domain -> fetchAlternate(authorization, url, domain));
    }

    public r_2 pairDevice(AutoPairData body) {
        return api.pairDevice(body);
    }

    public r_2 checkPairing(String code) {
        return api.checkPairing(code);
    }

    public r_2 fetchWithThree(String a, String b, String c) {
        return requestWithResolution(domain -> requestWithFour(a, b, c, domain));
    }

    public r_2 fetchDefault() {
        return requestWithResolution(domain -> api.fetchDefault(domain));
    }

    public r_2 fetchItemFor(String authorization) {
        return requestWithResolution(domain -> fetchItem(authorization, domain));
    }

    public r_2 fetchUpdate(String authorization) {
        return api.fetchUpdate(authorization);
    }

    public r_2 fetchSchedule(String authorization) {
        return api.fetchSchedule(authorization);
    }

    public r_2 fetchStatusFor(String authorization) {
        return requestWithResolution(domain -> fetchStatus(authorization, domain));
    }

    private r_2 fetchRecord(String authorization, String recordId, String domain) {
        return api.fetchRecord(domain, authorization, recordId);
    }

    private r_2 requestWithFour(String a, String b, String c, String domain) {
        return api.fetchWithThree(domain, a, b, c);
    }

    private r_2 provisionDevice(String authorization, ProvisioningCfg cfg, String domain) {
        return api.provisionDevice(domain, authorization, cfg);
    }

    private r_2 fetchConfig(String authorization, String domain) {
        return api.fetchConfig(domain, authorization);
    }

    private r_2 updateFeature(String authorization, UpdateDeviceFeature body, String domain) {
        return api.updateFeature(domain, authorization, body);
    }

    private r_2 updateDeviceInfo(String authorization, DeviceInfo body, String domain) {
        return api.updateDeviceInfo(domain, authorization, body);
    }

    private r_2 updateEsperInfo(String authorization, EsperInfo body, String domain) {
        return api.updateEsperInfo(domain, authorization, body);
    }

    private r_2 updateFlag(String authorization, boolean stats, String domain) {
        return api.updateFlag(domain, authorization, stats, TimeFormat.currentTime());
    }

    private r_2 fetchAlternate(String authorization, String url, String domain) {
        return api.fetchAlternate(domain, authorization, url);
    }

    private r_2 fetchStatus(String authorization, String domain) {
        return api.fetchStatus(domain, authorization);
    }

    private r_2 deferDomain(List consumedDomains) {
        return r_2.r(() -> resolveDomain(consumedDomains));
    }

    // Runs the request on a resolved domain and retries on the next domain after a failure.
    private r_2 requestWithResolution(DomainRequest dc) {
        List consumedDomains = new ArrayList();
        return deferDomain(consumedDomains).q(domain -> recordAndRequest(consumedDomains, dc, (String) domain)).z(errors -> recoverFromError((g_2) errors));
    }

    private interface DomainRequest {
        r_2 request(String domain);
    }

    private static class NextDomainInvalid extends RuntimeException {
    }
}
