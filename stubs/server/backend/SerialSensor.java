// STAND-IN for a serial sensor on the player's USB/RS-232 port: a pseudo-terminal (python3's pty, raw mode) whose device
// path (/dev/pts/N) is the port the app opens. Lines given to send() arrive at the app as the sensor's readings; what the
// app writes to the port is collected in received(). Needs python3 on the machine.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SerialSensor implements AutoCloseable {
    private static final String PTY = "import os, pty, select, sys, tty\n"
            + "m, s = pty.openpty()\n"
            + "tty.setraw(s)\n"
            + "print(os.ttyname(s), flush=True)\n"
            + "while True:\n"
            + "    r = select.select([m, 0], [], [])[0]\n"
            + "    if 0 in r:\n"
            + "        d = os.read(0, 4096)\n"
            + "        if not d: break\n"
            + "        os.write(m, d)\n"
            + "    if m in r:\n"
            + "        os.write(1, os.read(m, 4096))\n";

    private final Process process;
    private final String path;
    private final StringBuffer received = new StringBuffer();

    public SerialSensor() throws IOException {
        process = new ProcessBuilder("python3", "-c", PTY).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        InputStream in = process.getInputStream();
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; line.append((char) c)) if (c < 0) throw new IOException("no pseudo-terminal");
        path = line.toString();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = in.read(buf)) > 0; ) received.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
            } catch (IOException ignored) {
            }
        }, "serial-sensor");
        reader.setDaemon(true);
        reader.start();
    }

    /** The port's device path, as device.sensorComData.connection.path gives it. */
    public String path() { return path; }

    /** The sensor sends this text (e.g. "TEMP>38.5\n"). */
    public void send(String text) throws IOException {
        OutputStream out = process.getOutputStream();
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Everything the app has written to the port so far. */
    public String received() { return received.toString(); }

    @Override
    public void close() { process.destroy(); }
}
