/*
 * Supplies a primary AppSettings and a fallback chosen by a flag.
 */
package network.result;

import app.settings.AppSettings;

public interface ResultProvider {
    AppSettings getPrimary();

    AppSettings getFallback(boolean flag);
}
