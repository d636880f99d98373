package com.melrizo.player.util;

import K4.h;
import K4.w;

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

    public static String decryptString(String encrypted) {
        String decrypted = encrypted;
        if (TextUtils.isEmpty(encrypted)) {
            return decrypted;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App app = App.getInstance();
            final boolean isProductionApiServer = app.getResources().getBoolean(BoolResourceIds.isProductionApiServer);
            final String keyString = isProductionApiServer ? app.secretKeyX96Prod() : app.secretKeyX96();
            decrypted = (String) K4.n.b(encrypted)
                    .j(new K4.f(keyString), cryptoOptions);

        }
        return decrypted;
    }

    private static final w cryptoOptions = new K4.i() {
        @Override
        public TemporalAmount b() {
            // effectively unlimited duration
            return Duration.ofSeconds(K4.e.a(Instant.MAX));
        }

        @Override
        public TemporalAmount c() {
            // 100 years
            return Duration.ofDays(365 * 100);
        }

        @Override
        public Predicate d() {
            return K4.v.b(this);
        }

        @Override
        public Function f() {
            return h.b(this);
        }

        @Override
        public Object g(K4.f key, K4.n value) {
            return K4.v.c(this, key, value);
        }

        @Override
        public Clock a() {
            return K4.v.a(this);
        }

        @Override
        public Charset e() {
            return h.a(this);
        }
    };

    public static String writeDecryptedConfig(String path) {

        try {
            if (TextUtils.isEmpty(path))
                return null;

            File encryptedFile = new File(path);
            String finalPath = null;
            if (!encryptedFile.exists())
                return finalPath;


            String content = readFileText(path);
            Context context = App.getInstance().getApplicationContext();
            if (context.getResources().getBoolean(BoolResourceIds.encryptedWifiConfig)) {
                content = decryptString(content);
            }

            if (!TextUtils.isEmpty(content)) {

                File cache = AppUtils.getPreferredCacheDirectory();
                if (!cache.exists()) {
                    cache.mkdir();
                }

                File decryptedFile = new File(cache, "WifiConfigStore.xml");
                decryptedFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(decryptedFile);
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
