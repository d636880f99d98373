package app.logs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One logcat line in "threadtime" format: date, time, pid, tid, grade (V/D/I/W/E/F/A), tag, message. */
public final class LogEntry {
    private static final Pattern THREADTIME = Pattern.compile(
            "^(\\d\\d-\\d\\d)\\s+(\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+(\\d+)\\s+(\\d+)\\s+([VDIWEFA])\\s+(.*?)\\s*: (.*)$");

    private final String date, time, pid, tid, grade, tag, message;

    public LogEntry(String date, String time, String pid, String tid, String grade, String tag, String message) {
        this.date = date;
        this.time = time;
        this.pid = pid;
        this.tid = tid;
        this.grade = grade;
        this.tag = tag;
        this.message = message;
    }

    /** The entry of a threadtime line; null when the line is not one (e.g. "--------- beginning of main"). */
    public static LogEntry parse(String line) {
        Matcher m = line == null ? null : THREADTIME.matcher(line);
        if (m == null || !m.matches()) {
            return null;
        }
        return new LogEntry(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), m.group(6), m.group(7));
    }

    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getPid() { return pid; }
    public String getTid() { return tid; }
    public String getGrade() { return grade; }
    public String getTag() { return tag; }
    public String getMessage() { return message; }

    int length() {
        return tag.length() + message.length();
    }
}
