package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device-wide UUID store in {@code Settings.Secure} under {@link #KEY}.
 * <p>
 * Writes need {@code WRITE_SECURE_SETTINGS} and are silently skipped if ungranted.
 */
abstract class SecureUuidStore {
  private static final String KEY = "melrizo_device_uuid";

  /** Returns the secure-store UUID, or {@code null} if unset or unreadable. */
  static UUID readSecureUuid(Context appContext) {
    // Any failure, including a malformed stored value, reads as unset, so resolveUuid moves on to
    // the next layer.
    try {
      final String raw = Settings.Secure.getString(appContext.getContentResolver(), KEY);
      if (raw == null || raw.isEmpty()) return null;

      return UUID.fromString(raw);
    } catch (Exception ignored) {
      return null;
    }
  }

  /** Writes {@code uuid} to the secure store. Returns false if not granted or threw. */
  static boolean writeSecureUuid(Context appContext, UUID uuid) {
    try {
      // The permission check comes first, so an ungranted app gets false without attempting the
      // write. Otherwise putString's own result is returned.
      if (appContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
          != PackageManager.PERMISSION_GRANTED) return false;

      return Settings.Secure.putString(appContext.getContentResolver(), KEY, uuid.toString());
    } catch (Exception ignored) {
      return false;
    }
  }
}
