/*
 * Answers the troubleshooting wizard's questions about the device: identity, time zone, heat,
 * memory, storage, host reachability and internet access. Internet access is decided by racing
 * three probe requests in parallel and taking the first positive reply. The time zone comes from a
 * chain of public geo-IP lookups, cached per network for thirty days in shared preferences.
 * Several checks swallow exceptions and answer with a neutral value such as false, null or an
 * empty list. The network checks make blocking HTTP calls and can hold the calling thread for many
 * seconds.
 */
package com.melrizo.player.view.troubleshooting.wizard;

import wizard.model.DeviceSnapshot;

import app.di3.BoolResourceIds;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.NetworkDetail;
import com.melrizo.player.vo.StorageStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

public final class DiagnosticEnvironment
    implements DeviceSnapshot {

  /**
   * A probe counts as reachable on HTTP 204, or on a successful body containing "Success" or
   * "fl=".
   */
  private static final String[] PROBE_URLS = new String[]{
      "https://connectivitycheck.gstatic.com/generate_204",
      "https://captive.apple.com",
      "https://cloudflare.com/cdn-cgi/trace"};

  private final Context context;

  /**
   * Passed unchanged to ConnectivityChecker by unreachableHosts.
   */
  private final String url;

  public DiagnosticEnvironment(Context context, String url) {
    // The application context is kept so the instance does not hold on to an activity.
    this.context = context.getApplicationContext();
    this.url = url;
  }

  private App app() {
    return App.getInstance();
  }

  /**
   * Builds the cache key for the time zone: "wifi:" plus the trimmed Wi-Fi name, so " Lobby "
   * gives "wifi:Lobby". A blank name, a name containing "unknown" in any case, no Wi-Fi, or any
   * error gives "net".
   */
  private String networkKey() {
    try {
      NetworkDetail detail = EnvironmentUtils.getNetworkDetail(context);
      if (detail != null && detail.wifiNetwork != null) {
        String root = detail.wifiNetwork.trim();
        if (!root.isEmpty() && !root.toLowerCase().contains("unknown")) {
          return "wifi:" + root;
        }
      }
    } catch (Exception ignored) {
    }
    return "net";
  }

  /**
   * Reads one field from a JSON reply. A path with a dot after its first character is split once
   * into object and field, so "timezone.id" reads json.timezone.id, while "timezone" reads a
   * top-level string. Non-2xx replies, bad JSON, network errors and empty values all give null;
   * try-with-resources closes the response.
   */
  private String fetchGeoField(OkHttpClient client, String url, String path) {
    try (Response response = client.newCall(
        new Request.Builder().url(url).get().build()).execute()) {
      if (!response.isSuccessful() || response.body() == null) {
        return null;
      }
      JSONObject json = new JSONObject(response.body().string());
      int dot = path.indexOf('.');
      String value = dot > 0
          ? json.optJSONObject(path.substring(0, dot)) == null
            ? ""
            : json.optJSONObject(path.substring(0, dot)).optString(path.substring(dot + 1), "")
          : json.optString(path, "");
      return value.isEmpty() ? null : value;
    } catch (Exception ignored) {
      return null;
    }
  }

  /**
   * The body is read only for successful replies; any exception, including a timeout, counts as
   * unreachable.
   */
  private static boolean isConnectivityResponse(Call call) {
    try (Response response = call.execute()) {
      if (response.code() == 204) {
        return true;
      }
      if (response.isSuccessful() && response.body() != null) {
        String body = response.body().string();
        return body.contains("Success") || body.contains("fl=");
      }
      return false;
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * Boxes the result so the lambda can be submitted as a Callable of Boolean.
   */
  private static Boolean probeSucceeds(Call call) {
    return isConnectivityResponse(call);
  }

  /**
   * Uses one thread per probe, so all requests run at once and results are taken in completion
   * order; a 204 from the second URL after 300 ms returns true right away without waiting for the
   * others. Each poll waits up to 7.5 s, and a timeout or failure just moves on, so the worst case
   * is about three such waits. The finally block cancels every call and interrupts leftover
   * workers however the method exits.
   */
  private static boolean anyProbeReachable() {
    OkHttpClient raced = HttpClientHolder.getClient().newBuilder().connectTimeout(7000L, TimeUnit.MILLISECONDS).readTimeout(7000L, TimeUnit.MILLISECONDS).callTimeout(7000L, TimeUnit.MILLISECONDS).build();
    ExecutorService pool = Executors.newFixedThreadPool(PROBE_URLS.length);
    CompletionService done = new ExecutorCompletionService(pool);
    List inFlight = new ArrayList();
    try {
      String[] urls = PROBE_URLS;
      int count = urls.length;
      for (int index = 0; index < count; ++index) {
        String url = urls[index];
        final Call call = raced.newCall(new Request.Builder().url(url).get().build());
        inFlight.add(call);
        done.submit(() -> probeSucceeds(call));
      }
      for (int i = 0; i < PROBE_URLS.length; ++i) {
        try {
          Future result = done.poll(7500L, TimeUnit.MILLISECONDS);
          if (result != null && Boolean.TRUE.equals(result.get())) {
            return true;
          }
          continue;
        } catch (Exception ignored) {
          continue;
        }
      }
      return false;
    } finally {
      Iterator it = inFlight.iterator();
      while (it.hasNext()) {
        Call call = (Call) it.next();
        try {
          call.cancel();
        } catch (Exception ignored) {
        }
      }
      pool.shutdownNow();
    }
  }

  @Override
  public Device device() {
    return app().deviceRepository.getDevice();
  }

  @Override
  public String timeZoneId() {
    if (!EnvironmentUtils.isNetworkConnected()) {
      return null;
    }
    // Cache entries: "tz" holds the zone, "net" the network key it was found on, and "ts" the time
    // it was stored. Mode 0 is private.
    SharedPreferences cache = context.getSharedPreferences("tsw_geo", 0);
    String id = networkKey();
    long now = System.currentTimeMillis();
    String cached = cache.getString("tz", "");
    // 2592000000 ms is 30 days; a hit needs a non-empty zone, the same network key and an age
    // below that.
    if (!cached.isEmpty() && id.equals(cache.getString("net", "")) && now - cache.getLong("ts", 0L) < 2592000000L) {
      return cached;
    }
    // Each lookup is capped at 5 s overall, so four failing services take at most about 20 s.
    OkHttpClient client = HttpClientHolder.getClient().newBuilder().connectTimeout(4L, TimeUnit.SECONDS).readTimeout(4L, TimeUnit.SECONDS).callTimeout(5L, TimeUnit.SECONDS).build();
    String tz = fetchGeoField(client, "https://ipwho.is/", "timezone.id");
    if (tz == null) {
      tz = fetchGeoField(client, "https://get.geojs.io/v1/ip/geo.json", "timezone");
    }
    if (tz == null) {
      tz = fetchGeoField(client, "https://ipapi.co/json/", "timezone");
    }
    if (tz == null) {
      tz = fetchGeoField(client, "https://ipinfo.io/json", "timezone");
    }
    // Only a success is cached, so a failed chain is tried again on the next call.
    if (tz != null) {
      cache.edit().putString("net", id).putString("tz", tz).putLong("ts", now).apply();
    }
    return tz;
  }

  @Override
  public boolean isOverheating() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return false;
    }
    try {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // Requires API 29; status 3 is PowerManager's severe level, so severe, critical, emergency
      // and shutdown all count.
      return pm != null && pm.getCurrentThermalStatus() >= 3;
    } catch (Exception ignored) {
      return false;
    }
  }

  @Override
  public List unreachableHosts() {
    try {
      // The strict flag comes from a boolean resource; a missing resource or any checker error
      // yields an empty list rather than a failure.
      boolean strict = context.getResources().getBoolean(BoolResourceIds.strictHostChecks);
      return new ConnectivityChecker(context, this.url).findFailures(strict);
    } catch (Exception ignored) {
      return Collections.emptyList();
    }
  }

  @Override
  public boolean hasInternet() {
    if (!EnvironmentUtils.isNetworkConnected()) {
      return false;
    } else {
      // The second race runs only if the first fails, giving one retry and doubling the worst-case
      // wait.
      return anyProbeReachable() || anyProbeReachable();
    }
  }

  @Override
  public NetworkDetail networkDetail() {
    return EnvironmentUtils.getNetworkDetail(context);
  }

  @Override
  public boolean isConnected() {
    return EnvironmentUtils.isNetworkConnected();
  }

  @Override
  public boolean isLowMemory() {
    try {
      ActivityManager am = (ActivityManager) context.getSystemService(
          "activity");
      if (am == null) {
        return false;
      } else {
        ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Low when the system flags it or when available memory has fallen to the system's
        // threshold.
        return mi.lowMemory || mi.availMem <= mi.threshold;
      }
    } catch (Exception ignored) {
      return false;
    }
  }

  @Override
  public StorageStat ramStat() {
    return DeviceInfoUtils.getRamStat(context);
  }

  @Override
  public StorageStat storageStat() {
    return AppUtils.getStorageStat();
  }
}
