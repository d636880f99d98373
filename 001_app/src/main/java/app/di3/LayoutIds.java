package app.di3;

public abstract class LayoutIds {
    public static int layoutA = 0x7f030000;

    public static int layoutB = 0x7f030001;

    public static int layoutC = 0x7f030002;

    public static int layoutD = 0x7f030004;
}
