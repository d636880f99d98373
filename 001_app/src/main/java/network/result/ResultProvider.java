package network.result;

import settings.AppSettings;

public interface ResultProvider {
    AppSettings getPrimary();

    AppSettings getFallback(boolean flag);
}
