/*
 * Turns an on-disk config file into a plaintext copy in the app's cache directory. The copy is
 * Fernet-decrypted first when a boolean resource says the file is encrypted. decryptString picks
 * the production or non-production key from another boolean resource and validates with a custom
 * validator. writeDecryptedConfig reads the file through readFileText, optionally decrypts it,
 * writes the result and returns the new path, or null. Decryption runs only on API level 26 or
 * higher; on older versions the text passes through unchanged.
 */
package com.melrizo.player.util;

import com.macasaet.fernet.Key;
import com.macasaet.fernet.StringValidator;
import com.macasaet.fernet.Token;
import com.macasaet.fernet.Validator;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.di3.BoolResourceIds;
import com.melrizo.player.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.TemporalAmount;
import java.util.function.Function;
import java.util.function.Predicate;

public abstract class ConfigFileCrypto {

    /**
     * Null or empty input is returned as is. Parsing and validation exceptions are not caught here
     * and reach the caller.
     */
    public static String decryptString(String encrypted) {
        String decrypted = encrypted;
        if (TextUtils.isEmpty(encrypted)) {
            return decrypted;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App app = App.getInstance();
            final boolean isProductionApiServer = app.getResources().getBoolean(BoolResourceIds.isProductionApiServer);
            // The key choice depends only on the isProductionApiServer resource, so builds with
            // different resource values need matching encrypted files.
            final String keyString = isProductionApiServer ? app.secretKeyX96Prod() : app.secretKeyX96();
            decrypted = (String) Token.fromString(encrypted)
                    .validateAndDecrypt(new Key(keyString), cryptoOptions);

        }
        return decrypted;
    }

    /**
     * Only the time-to-live and clock-skew overrides change behavior. The other overrides return
     * the interface defaults, so token age practically never causes rejection.
     */
    private static final Validator<String> cryptoOptions = new StringValidator() {
        @Override
        public TemporalAmount getTimeToLive() {
            // effectively unlimited duration
            return Duration.ofSeconds(Instant.MAX.getEpochSecond());
        }

        @Override
        public TemporalAmount getMaxClockSkew() {
            // 100 years
            return Duration.ofDays(365 * 100);
        }

        @Override
        public Predicate getObjectValidator() {
            return StringValidator.super.getObjectValidator();
        }

        @Override
        public Function getTransformer() {
            return StringValidator.super.getTransformer();
        }

        @Override
        public String validateAndDecrypt(Key key, Token value) {
            return StringValidator.super.validateAndDecrypt(key, value);
        }

        @Override
        public Clock getClock() {
            return StringValidator.super.getClock();
        }

        @Override
        public Charset getCharset() {
            return StringValidator.super.getCharset();
        }
    };

    /**
     * Returns the absolute path of the written plaintext file. It returns null for an empty path,
     * a missing file, empty content after the optional decryption, or a caught IO failure. Runtime
     * exceptions from decryption are not caught and propagate.
     */
    public static String writeDecryptedConfig(String path) {

        try {
            if (TextUtils.isEmpty(path))
                return null;

            File encryptedFile = new File(path);
            String finalPath = null;
            if (!encryptedFile.exists())
                return finalPath;


            // readFileText returns "" when reading fails, which makes the method return null
            // further down.
            String content = readFileText(path);
            Context context = App.getInstance().getApplicationContext();
            if (context.getResources().getBoolean(BoolResourceIds.encryptedWifiConfig)) {
                content = decryptString(content);
            }

            if (!TextUtils.isEmpty(content)) {

                File cache = AppUtils.getPreferredCacheDirectory();
                if (!cache.exists()) {
                    // mkdir creates only the last directory level, so this step succeeds only if
                    // the parent already exists; its result is not checked.
                    cache.mkdir();
                }

                // The output name is fixed, so each call overwrites the previous plaintext copy,
                // because FileOutputStream truncates an existing file.
                File decryptedFile = new File(cache, "WifiConfigStore.xml");
                decryptedFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(decryptedFile);
                // getBytes uses the platform default charset, while readFileText decoded the input
                // as UTF-8.
                fos.write(content.getBytes());
                fos.close();
                finalPath = decryptedFile.getAbsolutePath();
            }

            return finalPath;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads the whole file with a single read sized by available(), decodes it as UTF-8, and
     * returns "" if any IOException occurs.
     */
    public static String readFileText(String fileName) {
        String res = "";
        try {
            File encryptedFile = new File(fileName);
            InputStream in = new FileInputStream(encryptedFile);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            res = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
}
