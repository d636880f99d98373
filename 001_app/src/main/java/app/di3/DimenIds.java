package app.di3;

public abstract class DimenIds {
    public static int dimenA = 0x7f050002;

    public static int dimenB = 0x7f050003;

    public static int dimenC = 0x7f050004;

    public static int dimenD = 0x7f050005;

    public static int dimenE = 0x7f050006;

    public static int dimenF = 0x7f050007;

    public static int dimenG = 0x7f05000c;

    public static int dimenH = 0x7f05000d;

    public static int dimenI = 0x7f05000e;

    public static int dimenJ = 0x7f05000f;

    public static int dimenK = 0x7f050010;

    public static int dimenL = 0x7f050011;

    public static int dimenM = 0x7f050012;

    public static int dimenN = 0x7f050013;

    public static int dimenO = 0x7f050014;

    public static int dimenP = 0x7f050017;

    public static int dimenQ = 0x7f050018;

    public static int dimenR = 0x7f050019;

    public static int dimenS = 0x7f05001a;

    public static int dimenT = 0x7f05001b;

    public static int dimenU = 0x7f05001c;

    public static int dimenV = 0x7f05001d;

    public static int dimenW = 0x7f05001e;

    public static int dimenX = 0x7f05001f;

    public static int dimenY = 0x7f050021;
}
