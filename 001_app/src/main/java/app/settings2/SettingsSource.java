/*
 * Exposes the app settings alongside the Crashlytics settings object.
 */
package app.settings2;

import settings.AppSettings;

import com.google.firebase.crashlytics.internal.settings.c_2;

public interface SettingsSource {
  AppSettings getAppSettings();

  c_2 getCrashlyticsSettings();
}
