package app.settings;

import logging.ErrorLogger;

import android.content.Context;
import android.provider.Settings;

import com.melrizo.player.util.SystemIdStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Resolves a stable device UUID from several stores and writes it back to them.
 */
public class NetworkClient {
  /**
   * This field is static and shared by all instances. Only the first instance constructed resolves
   * and saves it; later instances reuse it.
   */
  private static volatile UUID cachedUuid;

  private final Context appContext;
  private final AppSettings store;
  private final ErrorLogger logger;
  private final File uuidFile;

  public NetworkClient(
      Context appContext,
      AppSettings store,
      ErrorLogger logger) {
    this(appContext, store, logger, readAndroidId(appContext),
        new File(appContext.getFilesDir(), ".device_uuid"));
  }

  /**
   * ANDROID_ID value known to mean "no usable id". Compared after
   * lowercase/trim normalization.
   */
  private static final String NULL_ANDROID_ID = "9774d56d682e549c";

  /**
   * Returns true only when the supplied raw ANDROID_ID looks like a usable
   * device identifier. Null, shorter than 8 characters, the well-known
   * NULL_ANDROID_ID, and all-same-character strings (including the canonical
   * all-zero) are rejected.
   */
  static boolean isValidAndroidId(String rawAndroidId) {
    if (rawAndroidId == null) return false;

    // Locale.ROOT keeps the lowercasing independent of the device locale, for example a Turkish
    // dotted i.
    final String normalized = rawAndroidId.trim().toLowerCase(Locale.ROOT);
    if (normalized.length() < 8) return false;
    if (NULL_ANDROID_ID.equals(normalized)) return false;
    // "aaaaaaaa" and "00000000" are rejected, while "aaaaaaab" is accepted.
    final char first = normalized.charAt(0);
    for (int i = 1; i < normalized.length(); i++) {
      if (normalized.charAt(i) != first) return true;
    }
    return false;
  }

  /**
   * A valid ANDROID_ID gives a name-based UUID, so the same id always yields the same UUID. Any
   * other id gets a random UUID.
   */
  private static UUID generateUuid(String androidId) {
    if (isValidAndroidId(androidId)) {
      return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }

    return UUID.randomUUID();
  }

  private UUID parseUuid(String raw) {
    if (raw == null || raw.isEmpty()) return null;

    try {
      return UUID.fromString(raw);
    } catch (IllegalArgumentException ex) {
      // Don't include the raw value, only its length
      logger.logError(new IllegalArgumentException("Stored UUID unparseable (len=" + raw.length() + ")"));

      return null;
    }
  }

  /**
   * Each store is rewritten only when its value differs. SystemIdStore is written only when
   * doPersist is true.
   */
  private void saveUuid(UUID uuid, boolean doPersist) {
    final String value = uuid.toString();
    if (!value.equals(store.getUuid())) store.setUuid(value);
    writeUuidFile(value);
    if (!uuid.equals(SecureUuidStore.readSecureUuid(appContext))) {
      SecureUuidStore.writeSecureUuid(appContext, uuid);
    }
    if (doPersist) SystemIdStore.saveId(appContext, value, true);
  }

  private static String readAndroidId(Context appContext) {
    try {
      return Settings.Secure.getString(appContext.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    } catch (Exception ignored) {
      return null;
    }
  }

  private UUID readSavedUuid() {
    return parseUuid(readUuidFile());
  }

  private String readUuidFile() {
    if (uuidFile == null || !uuidFile.exists()) return null;
    try {
      final long length = uuidFile.length();
      // An empty file or one over 128 bytes is treated as absent. A canonical UUID string is 36
      // characters.
      if (length <= 0 || length > 128) return null;
      final byte[] data = new byte[(int) length];
      int read = 0;
      try (FileInputStream fis = new FileInputStream(uuidFile)) {
        // read() may return fewer bytes than requested, so this loops until the buffer is full or
        // the stream ends.
        while (read < data.length) {
          final int n = fis.read(data, read, data.length - read);
          if (n < 0) break;
          read += n;
        }
      }

      return new String(data, 0, read, StandardCharsets.UTF_8).trim();
    } catch (IOException | SecurityException e) {
      logger.logError(e);
      return null;
    }
  }

  /**
   * Returns null only when no layer holds a parseable UUID. The constructor then derives or
   * generates a new one.
   */
  private UUID resolveUuid() {
    // Layers are checked in order; the first valid UUID wins
    //    (A) AppSettings
    final UUID fromPrefs = parseUuid(store.getUuid());
    if (fromPrefs != null) return fromPrefs;
    //    (B) private file on disk
    final UUID fromFile = readSavedUuid();
    if (fromFile != null) return fromFile;
    //    (C) Settings.Secure
    final UUID fromSecure = SecureUuidStore.readSecureUuid(appContext);
    if (fromSecure != null) return fromSecure;
    //    (D) last resort - SystemIdStore
    return parseUuid(SystemIdStore.readId(appContext));
  }

  private void writeUuidFile(String value) {
    if (uuidFile == null) return;
    // Skips the write when the file already holds this value, so unchanged starts don't rewrite
    // it.
    if (value.equals(readUuidFile())) return;

    try {
      final File parent = uuidFile.getParentFile();
      if (parent != null && !parent.exists()) parent.mkdirs();
      try (FileOutputStream fos = new FileOutputStream(uuidFile, /* append */ false)) {
        fos.write(value.getBytes(StandardCharsets.UTF_8));
      }
    } catch (IOException | SecurityException ignored) {
      // Non-fatal - the Prefs write still succeeded - just log the error.
      logger.logError(ignored);
    }
  }

  public UUID getUuid() {
    return cachedUuid;
  }

  /**
   * Replaces the UUID shared by every instance and writes it to all stores, SystemIdStore
   * included.
   */
  public String resetUuid() {
    synchronized (NetworkClient.class) {
      final UUID uuid = UUID.randomUUID();
      cachedUuid = uuid;

      saveUuid(uuid, /* doPersist= */ true);

      return uuid.toString();
    }
  }

  /** Takes the raw ANDROID_ID and the UUID file explicitly. */
  NetworkClient(Context appContext, AppSettings store, ErrorLogger logger,
                String rawAndroidId, File uuidFile) {
    this.appContext = appContext.getApplicationContext();
    this.store = store;
    this.logger = logger;
    this.uuidFile = uuidFile;

    // Double-checked locking on the class. Because cachedUuid is volatile, the unlocked check sees
    // a fully published UUID.
    if (cachedUuid == null) {
      synchronized (NetworkClient.class) {
        if (cachedUuid == null) {
          final UUID uuid = resolveUuid();
          // If nothing is stored anywhere, a new UUID is persisted to SystemIdStore too. If a UUID
          // was found, it is copied back to the other stores and SystemIdStore is left as is.
          if (uuid == null) {
            this.cachedUuid = generateUuid(rawAndroidId);
            saveUuid(this.cachedUuid, /* doPersist= */ true);
          } else {
            this.cachedUuid = uuid;
            saveUuid(uuid, /* doPersist= */ false);
          }
        }
      }
    }
  }
}
