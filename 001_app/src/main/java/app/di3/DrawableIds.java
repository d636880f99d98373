package app.di3;

public abstract class DrawableIds {
    public static int drawableAA = 0x7f0801de;

    public static int drawableBB = 0x7f0801e7;

    public static int drawableCC = 0x7f0801e8;

    public static int drawableDD = 0x7f080250;

    public static int drawableEE = 0x7f080254;

    public static int drawableFF = 0x7f080258;

    public static int drawableGG = 0x7f080259;

    public static int drawableHH = 0x7f08025c;

    public static int drawableA = 0x7f08007e;

    public static int drawableB = 0x7f0800fc;

    public static int drawableC = 0x7f080100;

    public static int drawableD = 0x7f08010d;

    public static int drawableE = 0x7f080111;

    public static int drawableF = 0x7f0801c5;

    public static int drawableG = 0x7f0801c6;

    public static int drawableH = 0x7f0801c7;

    public static int drawableI = 0x7f0801c8;

    public static int drawableJ = 0x7f0801c9;

    public static int drawableK = 0x7f0801ca;

    public static int drawableL = 0x7f0801cb;

    public static int drawableM = 0x7f0801cc;

    public static int drawableN = 0x7f0801cd;

    public static int drawableO = 0x7f0801ce;

    public static int drawableP = 0x7f0801cf;

    public static int drawableQ = 0x7f0801d0;

    public static int drawableR = 0x7f0801d1;

    public static int drawableS = 0x7f0801d2;

    public static int drawableT = 0x7f0801d3;

    public static int drawableU = 0x7f0801d4;

    public static int drawableV = 0x7f0801d5;

    public static int drawableW = 0x7f0801d7;

    public static int drawableX = 0x7f0801d8;

    public static int drawableY = 0x7f0801d9;

    public static int drawableZ = 0x7f0801da;
}
