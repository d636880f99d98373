package app.di3;

public abstract class ViewIds2 {
    public static int viewAA = 0x7f0a00df;

    public static int viewAA0 = 0x7f0a024e;

    public static int viewAA1 = 0x7f0a02b1;

    public static int viewBB = 0x7f0a00e0;

    public static int viewBB0 = 0x7f0a024f;

    public static int viewBB1 = 0x7f0a02ba;

    public static int viewCC = 0x7f0a00e2;

    public static int viewCC0 = 0x7f0a0250;

    public static int viewCC1 = 0x7f0a02bb;

    public static int viewDD = 0x7f0a00e3;

    public static int viewDD0 = 0x7f0a0251;

    public static int viewDD1 = 0x7f0a02bc;

    public static int viewEE = 0x7f0a00e4;

    public static int viewEE0 = 0x7f0a0253;

    public static int viewEE1 = 0x7f0a02be;

    public static int viewFF = 0x7f0a00e5;

    public static int viewFF0 = 0x7f0a0254;

    public static int viewFF1 = 0x7f0a02d0;

    public static int viewGG = 0x7f0a011a;

    public static int viewGG0 = 0x7f0a0257;

    public static int viewGG1 = 0x7f0a02d1;

    public static int viewHH = 0x7f0a011b;

    public static int viewHH0 = 0x7f0a0258;

    public static int viewHH1 = 0x7f0a02d2;

    public static int viewII = 0x7f0a011c;

    public static int viewII0 = 0x7f0a0259;

    public static int viewII1 = 0x7f0a02d3;

    public static int viewJJ = 0x7f0a011e;

    public static int viewJJ0 = 0x7f0a025a;

    public static int viewJJ1 = 0x7f0a02d4;

    public static int viewKK = 0x7f0a0139;

    public static int viewKK0 = 0x7f0a025b;

    public static int viewKK1 = 0x7f0a02db;

    public static int viewLL = 0x7f0a013d;

    public static int viewLL0 = 0x7f0a025c;

    public static int viewLL1 = 0x7f0a02f6;

    public static int viewMM = 0x7f0a0149;

    public static int viewMM0 = 0x7f0a025d;

    public static int viewMM1 = 0x7f0a02fe;

    public static int viewNN = 0x7f0a014e;

    public static int viewNN0 = 0x7f0a0262;

    public static int viewNN1 = 0x7f0a02ff;

    public static int viewOO = 0x7f0a0158;

    public static int viewOO0 = 0x7f0a026b;

    public static int viewOO1 = 0x7f0a0312;

    public static int viewPP = 0x7f0a0159;

    public static int viewPP0 = 0x7f0a026d;

    public static int viewPP1 = 0x7f0a0313;

    public static int viewQQ = 0x7f0a015a;

    public static int viewQQ0 = 0x7f0a0282;

    public static int viewQQ1 = 0x7f0a0314;

    public static int viewRR = 0x7f0a015d;

    public static int viewRR0 = 0x7f0a0283;

    public static int viewRR1 = 0x7f0a0316;

    public static int viewSS = 0x7f0a0160;

    public static int viewSS0 = 0x7f0a0284;

    public static int viewSS1 = 0x7f0a0317;

    public static int viewTT = 0x7f0a0161;

    public static int viewTT0 = 0x7f0a0290;

    public static int viewTT1 = 0x7f0a0318;

    public static int viewUU = 0x7f0a016c;

    public static int viewUU0 = 0x7f0a0291;

    public static int viewUU1 = 0x7f0a0319;

    public static int viewVV = 0x7f0a0170;

    public static int viewVV0 = 0x7f0a0292;

    public static int viewVV1 = 0x7f0a031a;

    public static int viewWW = 0x7f0a0193;

    public static int viewWW0 = 0x7f0a0293;

    public static int viewWW1 = 0x7f0a031b;

    public static int viewXX = 0x7f0a01f2;

    public static int viewXX0 = 0x7f0a0294;

    public static int viewXX1 = 0x7f0a031c;

    public static int viewYY = 0x7f0a01f3;

    public static int viewYY0 = 0x7f0a0295;

    public static int viewYY1 = 0x7f0a031d;

    public static int viewZZ = 0x7f0a01fb;

    public static int viewZZ0 = 0x7f0a0296;

    public static int viewZZ1 = 0x7f0a031e;

    public static int viewA = 0x7f0a0040;

    public static int viewA0 = 0x7f0a01fc;

    public static int viewA1 = 0x7f0a0297;

    public static int viewA2 = 0x7f0a031f;

    public static int viewB = 0x7f0a0064;

    public static int viewB0 = 0x7f0a0228;

    public static int viewB1 = 0x7f0a0298;

    public static int viewB2 = 0x7f0a0321;

    public static int viewC = 0x7f0a006c;

    public static int viewC0 = 0x7f0a0229;

    public static int viewC1 = 0x7f0a0299;

    public static int viewC2 = 0x7f0a0323;

    public static int viewD = 0x7f0a006d;

    public static int viewD0 = 0x7f0a022b;

    public static int viewD1 = 0x7f0a029a;

    public static int viewD2 = 0x7f0a0324;

    public static int viewE = 0x7f0a006e;

    public static int viewE0 = 0x7f0a022c;

    public static int viewE1 = 0x7f0a029b;

    public static int viewE2 = 0x7f0a0325;

    public static int viewF = 0x7f0a006f;

    public static int viewF0 = 0x7f0a0230;

    public static int viewF1 = 0x7f0a029c;

    public static int viewF2 = 0x7f0a0326;

    public static int viewG = 0x7f0a0070;

    public static int viewG0 = 0x7f0a0232;

    public static int viewG1 = 0x7f0a029d;

    public static int viewG2 = 0x7f0a0327;

    public static int viewH = 0x7f0a0085;

    public static int viewH0 = 0x7f0a0233;

    public static int viewH1 = 0x7f0a029e;

    public static int viewH2 = 0x7f0a0328;

    public static int viewI = 0x7f0a0086;

    public static int viewI0 = 0x7f0a0236;

    public static int viewI1 = 0x7f0a029f;

    public static int viewI2 = 0x7f0a0329;

    public static int viewJ = 0x7f0a008c;

    public static int viewJ0 = 0x7f0a0238;

    public static int viewJ1 = 0x7f0a02a0;

    public static int viewJ2 = 0x7f0a032a;

    public static int viewK = 0x7f0a008e;

    public static int viewK0 = 0x7f0a0239;

    public static int viewK1 = 0x7f0a02a1;

    public static int viewK2 = 0x7f0a032b;

    public static int viewL = 0x7f0a0091;

    public static int viewL0 = 0x7f0a023f;

    public static int viewL1 = 0x7f0a02a2;

    public static int viewL2 = 0x7f0a032c;

    public static int viewM = 0x7f0a0094;

    public static int viewM0 = 0x7f0a0240;

    public static int viewM1 = 0x7f0a02a3;

    public static int viewM2 = 0x7f0a032f;

    public static int viewN = 0x7f0a0095;

    public static int viewN0 = 0x7f0a0241;

    public static int viewN1 = 0x7f0a02a4;

    public static int viewN2 = 0x7f0a0330;

    public static int viewO = 0x7f0a0098;

    public static int viewO0 = 0x7f0a0242;

    public static int viewO1 = 0x7f0a02a5;

    public static int viewO2 = 0x7f0a0331;

    public static int viewP = 0x7f0a00a5;

    public static int viewP0 = 0x7f0a0243;

    public static int viewP1 = 0x7f0a02a6;

    public static int viewP2 = 0x7f0a0333;

    public static int viewQ = 0x7f0a00bc;

    public static int viewQ0 = 0x7f0a0244;

    public static int viewQ1 = 0x7f0a02a7;

    public static int viewQ2 = 0x7f0a0334;

    public static int viewR = 0x7f0a00bd;

    public static int viewR0 = 0x7f0a0245;

    public static int viewR1 = 0x7f0a02a8;

    public static int viewR2 = 0x7f0a0335;

    public static int viewS = 0x7f0a00c7;

    public static int viewS0 = 0x7f0a0246;

    public static int viewS1 = 0x7f0a02a9;

    public static int viewS2 = 0x7f0a0336;

    public static int viewT = 0x7f0a00ce;

    public static int viewT0 = 0x7f0a0247;

    public static int viewT1 = 0x7f0a02aa;

    public static int viewT2 = 0x7f0a0337;

    public static int viewU = 0x7f0a00cf;

    public static int viewU0 = 0x7f0a0248;

    public static int viewU1 = 0x7f0a02ab;

    public static int viewU2 = 0x7f0a033c;

    public static int viewV = 0x7f0a00d0;

    public static int viewV0 = 0x7f0a0249;

    public static int viewV1 = 0x7f0a02ac;

    public static int viewV2 = 0x7f0a0340;

    public static int viewW = 0x7f0a00d1;

    public static int viewW0 = 0x7f0a024a;

    public static int viewW1 = 0x7f0a02ad;

    public static int viewW2 = 0x7f0a0342;

    public static int viewX = 0x7f0a00d2;

    public static int viewX0 = 0x7f0a024b;

    public static int viewX1 = 0x7f0a02ae;

    public static int viewX2 = 0x7f0a0343;

    public static int viewY = 0x7f0a00d4;

    public static int viewY0 = 0x7f0a024c;

    public static int viewY1 = 0x7f0a02af;

    public static int viewY2 = 0x7f0a0344;

    public static int viewZ = 0x7f0a00de;

    public static int viewZ0 = 0x7f0a024d;

    public static int viewZ1 = 0x7f0a02b0;

    public static int viewZ2 = 0x7f0a034e;
}
