package app.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

public class SettingsLogBufferTest {
    // logcat threadtime lines become entries; other lines are skipped
    @Test
    public void parsesThreadtimeLines() {
        LogEntry e = LogEntry.parse("12-10 22:47:01.123  4242  4250 W MelriZo : player started: ok");
        assertEquals("12-10", e.getDate());
        assertEquals("4242", e.getPid());
        assertEquals("W", e.getGrade());
        assertEquals("MelriZo", e.getTag());
        assertEquals("player started: ok", e.getMessage());
        assertNull(LogEntry.parse("--------- beginning of main"));
    }

    // the viewer keeps only the newest entries
    @Test
    public void dropsOldestBeyondMaxSize() {
        LogBuffer buffer = new LogBuffer(250000, 2);
        LogEntry a = new LogEntry("d", "t", "1", "1", "I", "A", "a");
        LogEntry b = new LogEntry("d", "t", "1", "1", "I", "B", "b");
        LogEntry c = new LogEntry("d", "t", "1", "1", "I", "C", "c");
        buffer.addAll(Arrays.asList(a, b));
        buffer.addAll(Arrays.asList(c));
        assertEquals(2, buffer.size());
        assertEquals(b, buffer.get(0));
        assertEquals(c, buffer.get(1));
    }
}
