/*
 * Wraps DeviceApi calls as RxJava Singles. Some calls pass straight through, while others run
 * against a server domain chosen at subscription time. Each public method that uses
 * requestWithResolution supplies a lambda that takes a domain. A list of tried domains lives for
 * the returned Single; deferDomain resolves the next domain from NetworkMonitor, recordAndRequest
 * adds it to the list and calls the lambda, and retryWhen resubscribes after a failure. The chain
 * ends with the API's result, or with NextDomainInvalid once the monitor has no further domain.
 */
package com.melrizo.player.data.remote;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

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
    /**
     * The source of domains: getDomain for the first attempt, and getNextDomain given the tried
     * list for later ones.
     */
    private final NetworkMonitor domainProvider;

    public RestDataDomain(DeviceApi api, NetworkMonitor domainProvider) {
        this.api = api;
        this.domainProvider = domainProvider;
    }

    /** The REST client (background music, OptiSound queue/flash/campaign/schedule calls). */
    public DeviceApi getApi() {
        return api;
    }

    /**
     * The domain is recorded before the request is issued, so even an attempt that fails at once
     * counts as tried when the next domain is chosen.
     */
    private static SingleSource recordAndRequest(List consumedDomains, DomainRequest dc, String domain) {
        consumedDomains.add(domain);
        return dc.request(domain);
    }

    /**
     * Decides the fate of one failure. NextDomainInvalid passes through as an error and ends the
     * retry loop. Any other error emits a value, and that emission (its 0 is ignored) makes
     * retryWhen resubscribe.
     */
    private static org.reactivestreams.Publisher mapDomainError(Throwable error) {
        if (error instanceof NextDomainInvalid) {
            return Flowable.error(error);
        } else {
            return Flowable.just(0);
        }
    }

    private static org.reactivestreams.Publisher recoverFromError(Flowable source) {
        return source.flatMap(error -> mapDomainError((Throwable) error));
    }

    private String resolveDomain(List consumedDomains) {
        String domain;
        // Worked case: on the first attempt the list is empty, so getDomain's value is used, say
        // a. After a fails the list is [a] and getNextDomain([a]) picks the next one. An empty or
        // null result throws NextDomainInvalid.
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

    public Single fetchAccount(String token) {
        return api.fetchAccount(token);
    }

    public Single fetchDevice(String token) {
        return api.fetchDevice(token);
    }

    /**
     * Methods like this one call the API with no domain argument and get no domain resolution or
     * retry.
     */
    public Single fetchByThree(String a, String b, String c) {
        return api.fetchByThree(a, b, c);
    }

    private Single fetchItem(String authorization, String domain) {
        return api.fetchItem(domain, authorization);
    }

    public Single provision(String authorization, ProvisioningCfg cfg) {
        return requestWithResolution(domain -> provisionDevice(authorization, cfg, domain));
    }

    public Single registerDevice(RegisterDevice body) {
        return api.registerDevice(body);
    }

    public Single fetchRecordById(String authorization, String id) {
        return requestWithResolution(domain -> fetchRecord(authorization, id, domain));
    }

    public Single fetchBySecret(String deviceId, String key) {
        return api.fetchBySecret(deviceId, key);
    }

    public Single fetchByToken(String token, String playerId) {
        return api.fetchByToken(token, playerId);
    }

    public Single fetchConfigFor(String authorization) {
        return requestWithResolution(domain -> fetchConfig(authorization, domain));
    }

    public Single updateFeatureFor(String authorization, UpdateDeviceFeature body) {
        return requestWithResolution(domain -> updateFeature(authorization, body, domain));
    }

    public Single updateDeviceInfoFor(String authorization, DeviceInfo info) {
        return requestWithResolution(domain -> updateDeviceInfo(authorization, info, domain));
    }

    public Single updateEsperInfoFor(String authorization, EsperInfo info) {
        return requestWithResolution(domain -> updateEsperInfo(authorization, info, domain));
    }

    public Single updateFlagFor(String authorization, boolean flag) {
        return requestWithResolution(domain -> updateFlag(authorization, flag, domain));
    }

    public Single fetchAlternateFor(String authorization, String url) {
        return requestWithResolution(domain -> fetchAlternate(authorization, url, domain));
    }

    public Single pairDevice(AutoPairData body) {
        return api.pairDevice(body);
    }

    public Single checkPairing(String code) {
        return api.checkPairing(code);
    }

    public Single fetchWithThree(String a, String b, String c) {
        return requestWithResolution(domain -> requestWithFour(a, b, c, domain));
    }

    public Single fetchDefault() {
        return requestWithResolution(domain -> api.fetchDefault(domain));
    }

    public Single fetchItemFor(String authorization) {
        return requestWithResolution(domain -> fetchItem(authorization, domain));
    }

    public Single fetchUpdate(String authorization) {
        return api.fetchUpdate(authorization);
    }

    public Single fetchSchedule(String authorization) {
        return api.fetchSchedule(authorization);
    }

    public Single fetchStatusFor(String authorization) {
        return requestWithResolution(domain -> fetchStatus(authorization, domain));
    }

    /**
     * These private helpers pass each lambda's domain as the API's leading parameter.
     */
    private Single fetchRecord(String authorization, String recordId, String domain) {
        return api.fetchRecord(domain, authorization, recordId);
    }

    private Single requestWithFour(String a, String b, String c, String domain) {
        return api.fetchWithThree(domain, a, b, c);
    }

    private Single provisionDevice(String authorization, ProvisioningCfg cfg, String domain) {
        return api.provisionDevice(domain, authorization, cfg);
    }

    private Single fetchConfig(String authorization, String domain) {
        return api.fetchConfig(domain, authorization);
    }

    private Single updateFeature(String authorization, UpdateDeviceFeature body, String domain) {
        return api.updateFeature(domain, authorization, body);
    }

    private Single updateDeviceInfo(String authorization, DeviceInfo body, String domain) {
        return api.updateDeviceInfo(domain, authorization, body);
    }

    private Single updateEsperInfo(String authorization, EsperInfo body, String domain) {
        return api.updateEsperInfo(domain, authorization, body);
    }

    /**
     * The timestamp is read each time the lambda runs, so every retry on a new domain sends a
     * fresh current time.
     */
    private Single updateFlag(String authorization, boolean stats, String domain) {
        return api.updateFlag(domain, authorization, stats, TimeFormat.currentTime());
    }

    private Single fetchAlternate(String authorization, String url, String domain) {
        return api.fetchAlternate(domain, authorization, url);
    }

    private Single fetchStatus(String authorization, String domain) {
        return api.fetchStatus(domain, authorization);
    }

    private Single deferDomain(List consumedDomains) {
        // fromCallable defers resolveDomain until subscription, so each resubscription by
        // retryWhen resolves again against the updated list. An exception thrown there becomes the
        // Single's error.
        return Single.fromCallable(() -> resolveDomain(consumedDomains));
    }

    // Runs the request on a resolved domain and retries on the next domain after a failure.
    private Single requestWithResolution(DomainRequest dc) {
        // The list is created once per call and shared by every attempt of the returned Single.
        // There is no retry count, so attempts continue while the monitor keeps returning
        // non-empty domains.
        List consumedDomains = new ArrayList();
        return deferDomain(consumedDomains).flatMap(domain -> recordAndRequest(consumedDomains, dc, (String) domain)).retryWhen(errors -> recoverFromError((Flowable) errors));
    }

    /**
     * One request against a given domain; it is invoked again for each retry.
     */
    private interface DomainRequest {
        Single request(String domain);
    }

    /**
     * Unchecked and private, it marks that no usable domain remains and is the only error that
     * recoverFromError does not retry.
     */
    private static class NextDomainInvalid extends RuntimeException {
    }
}
