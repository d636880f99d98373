package com.melrizo.player.util.youtube;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Verified installer for the yt-dlp wheel kept under an updates dir.
 *
 * The installed wheel is replaced ONLY after its SHA-256 matches the expected
 * value; a mismatch never installs.
 * <p>Storage layout under {@code updatesDir}: {@code yt-dlp.whl} (the wheel),
 * {@code pkg/} (the extracted package with the {@code yt_dlp} directory at
 * its root), and {@code version.json} (version/sha256/installedAt JSON).
 */
public abstract class YtdlpInstaller {

  public enum Result {
    INSTALLED,            // new wheel downloaded, verified and installed
    UNCHANGED,            // version already installed -- no work
    CHECKSUM_MISMATCH,    // wheel rejected, the existing install untouched
    DOWNLOAD_FAILED,      // transport or HTTP error -- the existing install untouched
    IO_ERROR;             // local filesystem failure -- the existing install untouched
  }

  private static final String WHEEL = "yt-dlp.whl";
  private static final String PKG   = "pkg";
  private static final String META  = "version.json";

  /**
   * A 64 MiB cap on the download and a 128 MiB cap on the declared unpacked size.
   */
  private static final long MAX_WHEEL_BYTES   =  64L * 1024 * 1024;
  private static final long MAX_UNPACK_BYTES  = 128L * 1024 * 1024;
  private static final int  CONNECT_TIMEOUT_MS = 20_000;
  private static final int  READ_TIMEOUT_MS    = 60_000;

  /** File the wheel is stored as once a verified install completes. */
  public static File wheelFile(File updatesDir) {
    return new File(updatesDir, WHEEL);
  }

  /**
   * Downloads the wheel and installs it on a SHA-256 match. No-op when the
   * given version is already installed together with its wheel.
   *
   * @param updatesDir         target directory (created if absent)
   * @param wheelUrl           wheel URL
   * @param installedVersion   version to record for the install
   * @param expectedSha256Hex  expected SHA-256 (any case; blank aborts)
   */
  public static Result download(File updatesDir, String wheelUrl,
                                String installedVersion, String expectedSha256Hex) {
    // Runs outside the try, so expectedSha256Hex and installedVersion must be non-null. A blank
    // hash returns before any network access.
    if (expectedSha256Hex.trim().isEmpty()) return Result.CHECKSUM_MISMATCH;
    // Both checks must hold: metadata naming this version does not skip the download when the
    // wheel is gone or empty.
    if (installedVersion.equals(readInstalledVersion(updatesDir)) && hasInstalledWheel(updatesDir)) {
      return Result.UNCHANGED; // already on this version with its wheel
    }
    if (!ensureDirectory(updatesDir)) return Result.IO_ERROR;
    File part = new File(updatesDir, WHEEL + ".part");
    // Bytes land in yt-dlp.whl.part first; the installed wheel is touched only after verification.
    deleteQuietly(part);
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(wheelUrl).openConnection();
      connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
      connection.setReadTimeout(READ_TIMEOUT_MS);
      connection.setInstanceFollowRedirects(true);
      connection.setRequestMethod("GET");
      // Only 2xx responses continue. A 3xx left over after redirect following also counts as a
      // failure.
      if (connection.getResponseCode() / 100 != 2) {
        return Result.DOWNLOAD_FAILED;
      }
      try (InputStream in = connection.getInputStream();
           OutputStream out = new FileOutputStream(part)) {
        byte[] buffer = new byte[64 * 1024];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) > 0) {
          total += read;
          // Checked before writing, so the part file never exceeds 64 MiB. It stays on disk until
          // the next download deletes it.
          if (total > MAX_WHEEL_BYTES) {
            return Result.DOWNLOAD_FAILED;
          }
          out.write(buffer, 0, read);
        }
        out.flush();
        // An empty body is a failed download, not a checksum mismatch.
        if (total == 0) return Result.DOWNLOAD_FAILED;
      }
      // Runs after both streams close, so the hash reads the fully flushed file.
      return installVerified(updatesDir, part, installedVersion, expectedSha256Hex);
    } catch (Throwable t) {
      // Any throwable, local write errors included, maps to DOWNLOAD_FAILED.
      return Result.DOWNLOAD_FAILED;
    } finally {
      if (connection != null) try { connection.disconnect(); } catch (Throwable ignored) {}
    }
  }

  private static Result installVerified(File updatesDir, File downloadedWheel,
                                        String version, String expectedSha256Hex) {
    String actual = sha256Hex(downloadedWheel);
    if (actual == null) {
      deleteQuietly(downloadedWheel);
      return Result.IO_ERROR;
    }
    // The computed hex is lowercase. The comparison ignores case, and whitespace around the
    // expected value.
    if (!actual.equalsIgnoreCase(expectedSha256Hex.trim())) {
      deleteQuietly(downloadedWheel);
      return Result.CHECKSUM_MISMATCH;
    }
    // Verified: make it the installed wheel. Keep the previous wheel just long
    // enough for a rollback; metadata + unpack only after the swap succeeds.
    File installed = wheelFile(updatesDir);
    File backup = new File(updatesDir, WHEEL + ".prev");
    deleteQuietly(backup);
    // The old wheel is moved aside first so the new one can take its name; File.renameTo may fail
    // onto an existing file.
    boolean hasOld = installed.isFile() && installed.renameTo(backup);
    if (!downloadedWheel.renameTo(installed)) {
      // Puts the previous wheel back under the installed name.
      if (hasOld) backup.renameTo(installed);
      deleteQuietly(downloadedWheel);
      return Result.IO_ERROR;
    }
    // Metadata is written ONLY from the verified install path.
    deleteQuietly(backup);
    // Written only after the swap, so version.json never names a wheel that failed to land. A
    // write failure is ignored.
    writeVersionJson(updatesDir, version, actual);
    // An unpack failure keeps the verified wheel installed.
    unpackWheel(updatesDir, null);
    return Result.INSTALLED;
  }

  /** Reads the version recorded by the last verified install, or null. */
  public static String readInstalledVersion(File updatesDir) {
    json.JsonConfig meta = readVersionJson(updatesDir);
    if (meta == null) return null;
    String v = meta.getString("version", "");
    return v.isEmpty() ? null : v;
  }

  /** True when a verified wheel is installed and nonempty. */
  public static boolean hasInstalledWheel(File updatesDir) {
    File wheel = wheelFile(updatesDir);
    // A zero-length wheel counts as not installed, so the next download does not return UNCHANGED.
    return wheel.isFile() && wheel.length() > 0;
  }

  /**
   * Extracts the installed wheel into {@code updatesDir}/pkg, staged in
   * {@code pkg.new} and renamed over {@code pkg} so an interrupted unpack
   * never leaves a half tree. Entry paths are confined to the staging root
   * and the total is bounded. Returns true when the new tree was installed.
   */
  public static boolean unpackWheel(File updatesDir, StringBuilder log) {
    File wheel = wheelFile(updatesDir);
    File staging = new File(updatesDir, PKG + ".new");
    File target = new File(updatesDir, PKG);
    deleteRecursively(staging);
    if (!wheel.isFile()) return false;
    // mkdirs returns false for an existing directory, hence the isDirectory fallback.
    if (!staging.mkdirs() && !staging.isDirectory()) {
      return false;
    }
    String stagingRoot;
    try {
      stagingRoot = staging.getCanonicalPath();
    } catch (Throwable t) {
      deleteRecursively(staging);
      return false;
    }
    try (ZipFile zip = new ZipFile(wheel)) {
      long written = 0;
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        File out = new File(staging, entry.getName());
        // The appended separator stops a sibling such as pkg.newx from passing the prefix test. An
        // entry that resolves outside, like one starting with ../, aborts the whole unpack.
        if (!out.getCanonicalPath().startsWith(stagingRoot + File.separator)) {
          setMessage(log, "entry escapes the staging tree: " + entry.getName());
          deleteRecursively(staging);
          return false;
        }
        if (entry.isDirectory()) {
          out.mkdirs();
          continue;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
          deleteRecursively(staging);
          return false;
        }
        // Sums declared entry sizes; an unknown size (-1) adds 0.
        written += Math.max(0, entry.getSize());
        if (written > MAX_UNPACK_BYTES) {
          setMessage(log, "unpacked size over " + MAX_UNPACK_BYTES + " bytes");
          deleteRecursively(staging);
          return false;
        }
        try (InputStream in = zip.getInputStream(entry);
             OutputStream fos = new FileOutputStream(out)) {
          byte[] buffer = new byte[64 * 1024];
          int read;
          while ((read = in.read(buffer)) > 0) fos.write(buffer, 0, read);
        }
      }
    } catch (Throwable t) {
      setMessage(log, "io error: " + t);
      deleteRecursively(staging);
      return false;
    }
    // The wheel must carry yt_dlp at its root, the same test packageDir applies.
    if (!new File(staging, "yt_dlp").isDirectory()) {
      setMessage(log, "no yt_dlp package in the wheel");
      deleteRecursively(staging);
      return false;
    }
    // The old tree is removed right before the rename, since File.renameTo generally fails onto an
    // existing directory.
    deleteRecursively(target);
    if (!staging.renameTo(target)) {
      deleteRecursively(staging);
      return false;
    }
    return true;
  }

  /** The unpacked package dir, or null when it has no yt_dlp directory. */
  public static File packageDir(File updatesDir) {
    File pkg = new File(updatesDir, PKG);
    return new File(pkg, "yt_dlp").isDirectory() ? pkg : null;
  }

  private static void writeVersionJson(File updatesDir, String version, String sha256Hex) {
    try {
      json.JsonConfig meta = new json.JsonConfig();
      meta.putString("version", version);
      meta.putString("sha256", sha256Hex);
      meta.putLong("installedAt", System.currentTimeMillis());
      try (OutputStream out = new FileOutputStream(new File(updatesDir, META))) {
        out.write(meta.toString().getBytes(StandardCharsets.UTF_8));
      }
    } catch (Throwable ignored) {
      // metadata is best-effort; the wheel itself is already verified in place
    }
  }

  private static json.JsonConfig readVersionJson(File updatesDir) {
    File meta = new File(updatesDir, META);
    if (!meta.isFile()) return null;
    try (InputStream in = new FileInputStream(meta)) {
      // Reads at most the length seen at open; a short read keeps only the off bytes read.
      int size = (int) meta.length();
      byte[] data = new byte[size];
      int off = 0, n;
      while (off < size && (n = in.read(data, off, size - off)) >= 0) off += n;
      return new json.JsonConfig(new String(data, 0, off, StandardCharsets.UTF_8));
    } catch (Throwable t) {
      return null;
    }
  }

  public static String sha256Hex(File file) {
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] buffer = new byte[64 * 1024];
      int read;
      while ((read = in.read(buffer)) > 0) digest.update(buffer, 0, read);
      StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
        // Two lowercase hex digits per byte, high nibble first. Byte 0x0A becomes "0a", and 32
        // digest bytes give 64 characters.
        hex.append(Character.forDigit((b >> 4) & 0xF, 16));
        hex.append(Character.forDigit(b & 0xF, 16));
      }
      return hex.toString();
    } catch (Throwable t) {
      // Null on any read or digest failure; installVerified maps it to IO_ERROR.
      return null;
    }
  }

  private static boolean ensureDirectory(File dir) {
    return dir.isDirectory() || dir.mkdirs();
  }

  private static void deleteQuietly(File file) {
    if (file == null) return;
    try { file.delete(); } catch (Throwable ignored) {}
  }

  private static void deleteRecursively(File file) {
    if (file == null || !file.exists()) return;
    File[] children = file.listFiles();
    if (children != null) for (File child : children) deleteRecursively(child);
    // Children are deleted first so the directory is empty when its own delete runs.
    file.delete();
  }

  private static void setMessage(StringBuilder log, String message) {
    // Keeps only the latest message.
    if (log != null) { log.setLength(0); log.append(message); }
  }
}
