/*
 * Converts timed subtitle text into WebVTT. It scans for timing lines and gathers the non-empty
 * text lines after each one until a blank line or the next timing line. It then strips markup
 * tags, drops a cue whose text repeats the previous emitted cue, and pads each output line with
 * non-breaking spaces. Lines outside cues, cue identifiers and cue settings are discarded.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VttConverter {
    private static final Pattern tagPattern;
    private static final Pattern timestampTagPattern;
    private static final Pattern cuePattern;


    private static String joinLines(List lines, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) builder.append(separator);
            builder.append((String) lines.get(i));
        }
        return builder.toString();
    }

    /**
     * Wraps every line in a non-breaking space on each side; for example, "Hi" and "you" become
     * NBSP Hi NBSP, newline, NBSP you NBSP.
     */
    private static String padLines(String text) {
        String[] lines = text.split("\n", -1);
        StringBuilder builder = new StringBuilder(text.length() + lines.length * 2);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) builder.append('\n');
            builder.append('\u00a0').append(lines[i]).append('\u00a0');
        }
        return builder.toString();
    }

    public static String toWebVtt(String raw) {
        String text = raw;
        if (text != null && !text.isEmpty()) {
            // Decided once for the whole input: if any inline timestamp tag appears, every cue's
            // lines are joined with spaces instead of newlines.
            boolean inline = timestampTagPattern.matcher(text).find();
            // Normalizes CRLF and lone CR to LF; the -1 limit keeps trailing empty lines.
            String[] source = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
            StringBuilder builder = new StringBuilder(text.length()).append("WEBVTT\n\n");
            String previous = "";
            int i = 0;
            while (i < source.length) {
                Matcher match = cuePattern.matcher(source[i].trim());
                if (!match.matches()) {
                    i++;
                    continue;
                }
                String start = match.group(1);
                String end = match.group(2);
                List lines = new ArrayList();
                // Only a truly empty line ends a cue; a line of spaces passes this test but is
                // skipped because it is empty after cleaning.
                for (i++; i < source.length && !source[i].isEmpty() && !cuePattern.matcher(source[i].trim()).matches(); i++) {
                    String clean = tagPattern.matcher(source[i]).replaceAll("").trim();
                    if (!clean.isEmpty()) lines.add(clean);
                }
                if (!lines.isEmpty()) {
                    String joined = inline ? joinLines(lines, " ") : joinLines(lines, "\n");
                    // A cue whose text equals the last emitted cue is dropped together with its
                    // timing, so repeated consecutive captions appear once.
                    if (!joined.isEmpty() && !joined.equals(previous)) {
                        builder.append(start).append(" --> ").append(end).append('\n').append(padLines(joined)).append("\n\n");
                        previous = joined;
                    }
                }
            }
            text = builder.toString();
        } else {
            text = "";
        }
        return text;
    }

    static {
        tagPattern = Pattern.compile("<[^>]*>");
        timestampTagPattern = Pattern.compile("<\\d{2}:\\d{2}:\\d{2}[.,]\\d{3}>");
        // Hours are optional and may have two or more digits, and comma or dot separators are both
        // accepted and kept as written. For example, "00:01.500 --> 00:02,000 align:start" yields
        // "00:01.500" and "00:02,000", and the trailing settings are ignored.
        cuePattern = Pattern.compile("^((?:\\d{2,}:)?\\d{2}:\\d{2}[.,]\\d{3})\\s*-->\\s*((?:\\d{2,}:)?\\d{2}:\\d{2}[.,]\\d{3})(.*)$");
    }
}
