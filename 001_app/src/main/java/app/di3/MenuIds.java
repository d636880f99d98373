package app.di3;

public abstract class MenuIds {
    public static int menuAA = 0x7f0d0047;

    public static int menuBB = 0x7f0d0048;

    public static int menuCC = 0x7f0d0049;

    public static int menuDD = 0x7f0d0055;

    public static int menuEE = 0x7f0d0056;

    public static int menuFF = 0x7f0d0057;

    public static int menuGG = 0x7f0d0058;

    public static int menuHH = 0x7f0d0059;

    public static int menuII = 0x7f0d005a;

    public static int menuJJ = 0x7f0d005b;

    public static int menuKK = 0x7f0d005c;

    public static int menuLL = 0x7f0d005d;

    public static int menuMM = 0x7f0d0060;

    public static int menuNN = 0x7f0d0064;

    public static int menuOO = 0x7f0d0067;

    public static int menuPP = 0x7f0d0068;

    public static int menuQQ = 0x7f0d00ba;

    public static int menuRR = 0x7f0d00c0;

    public static int menuSS = 0x7f0d00c2;

    public static int menuTT = 0x7f0d00c3;

    public static int menuUU = 0x7f0d00c4;

    public static int menuVV = 0x7f0d00c5;

    public static int menuWW = 0x7f0d00c6;

    public static int menuXX = 0x7f0d00c7;

    public static int menuYY = 0x7f0d00c8;

    public static int menuZZ = 0x7f0d00c9;

    public static int menuA = 0x7f0d001d;

    public static int menuA0 = 0x7f0d00ca;

    public static int menuB = 0x7f0d001e;

    public static int menuB0 = 0x7f0d00cb;

    public static int menuC = 0x7f0d001f;

    public static int menuC0 = 0x7f0d00cc;

    public static int menuD = 0x7f0d0020;

    public static int menuD0 = 0x7f0d00cd;

    public static int menuE = 0x7f0d0021;

    public static int menuE0 = 0x7f0d00ce;

    public static int menuF = 0x7f0d0022;

    public static int menuF0 = 0x7f0d00d0;

    public static int menuG = 0x7f0d0023;

    public static int menuG0 = 0x7f0d00d1;

    public static int menuH = 0x7f0d0025;

    public static int menuH0 = 0x7f0d00d2;

    public static int menuI = 0x7f0d0035;

    public static int menuI0 = 0x7f0d00d3;

    public static int menuJ = 0x7f0d0036;

    public static int menuK = 0x7f0d0037;

    public static int menuL = 0x7f0d0038;

    public static int menuM = 0x7f0d0039;

    public static int menuN = 0x7f0d003a;

    public static int menuO = 0x7f0d003b;

    public static int menuP = 0x7f0d003c;

    public static int menuQ = 0x7f0d003d;

    public static int menuR = 0x7f0d003e;

    public static int menuS = 0x7f0d003f;

    public static int menuT = 0x7f0d0040;

    public static int menuU = 0x7f0d0041;

    public static int menuV = 0x7f0d0042;

    public static int menuW = 0x7f0d0043;

    public static int menuX = 0x7f0d0044;

    public static int menuY = 0x7f0d0045;

    public static int menuZ = 0x7f0d0046;
}
