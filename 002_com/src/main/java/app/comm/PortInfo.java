package app.comm;

/** Which serial port is in use: how many were found, the index of the one used, its name. */
public class PortInfo {
    public final int total;
    public final int index;
    public final String name;

    public PortInfo(int total, int index, String name) {
        this.total = total;
        this.index = index;
        this.name = name;
    }
}
