/*
 * Loads user.properties from a given directory once, at construction, and exposes its logging and
 * flush keys as raw strings. Each getter returns null when the file is missing, unreadable, or
 * lacks the key.
 */
package com.melrizo.player.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class UserProperties {
    Properties m_properties = new Properties();
    /**
     * Records only whether the file existed at construction, even if loading it later failed.
     */
    boolean m_fileExists;

    public UserProperties(String appDataPath) {
        File file = new File(appDataPath, "user.properties");
        m_fileExists = file.exists();

        if (m_fileExists) {
            FileInputStream inputStream = null;

            // A load IOException is swallowed, so the properties may be empty or only partly
            // filled.
            try {
                inputStream = new FileInputStream(file);
                m_properties.load(inputStream);
            } catch (IOException e) {
            } finally {
                // The stream is closed whether or not load succeeded; a close failure is only
                // printed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Values are not parsed, so callers must interpret the strings, such as "true".
     */
    public String getFlushEnabled() {
        return m_properties.getProperty("flushEnabled");
    }

    public String getLogEnabled() {
        return m_properties.getProperty("logEnabled");
    }

    public String getLogFilterDebugEnabled() {
        return m_properties.getProperty("logFilterDebugEnabled");
    }

    public String getLogFilterErrorEnabled() {
        return m_properties.getProperty("logFilterErrorEnabled");
    }

    public String getLogFilterInfoEnabled() {
        return m_properties.getProperty("logFilterInfoEnabled");
    }

    public String getLogFilterVerboseEnabled() {
        return m_properties.getProperty("logFilterVerboseEnabled");
    }

    public String getLogFilterWarningEnabled() {
        return m_properties.getProperty("logFilterWarningEnabled");
    }

    public String getLogToFileEnabled() {
        return m_properties.getProperty("logToFileEnabled");
    }
}
