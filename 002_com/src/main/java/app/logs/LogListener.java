package app.logs;

import java.util.List;

/** Receives new log entries on the main thread. */
public interface LogListener {
    void showItems(List<LogEntry> items);
}
