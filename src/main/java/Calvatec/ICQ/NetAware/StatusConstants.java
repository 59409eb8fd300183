/*
 * Holds a large set of named int, short, byte, char, boolean and String constants for the package,
 * with no methods or state of its own. Every field declared in an interface is implicitly public,
 * static and final. Any class can therefore read these fields by qualified name, or use the bare
 * names after implementing the interface. Each primitive or String literal initializer here is a
 * compile-time constant, which javac copies into the class that uses it, so a changed value takes
 * effect only once every user is recompiled. Many names share one value, so a number read at run
 * time cannot be traced back to a single name.
 */
package Calvatec.ICQ.NetAware;

/**
 * Implementing this interface brings every name into the implementing class's scope, where a
 * same-named field of that class hides it; writing StatusConstants.name avoids that.
 */
public interface StatusConstants
{
    /**
     * Because these are constant expressions, an int like codeTwo can be assigned straight to a
     * byte or short variable without a cast, as long as the value fits that type's range.
     */
    final int codeZero = 0;
    final int codeOne = 1;
    final int codeTwo = 2;
    final int codeThree = 3;
    final int codeFour = 4;
    /**
     * All five flags are false. An if statement testing one has a constant condition, which Java
     * permits as a way of switching code off when the using class is compiled, so setting a flag
     * to true only matters after those classes are recompiled.
     */
    final boolean flagA = false;
    final boolean flagB = false;
    final boolean flagC = false;
    final boolean flagD = false;
    final boolean flagE = false;
    /**
     * This is the only negative value among the short codes that follow, so it sorts below all of
     * them. Widened to int it stays -1, while masking with 0xFFFF yields 65535.
     */
    final short noValueCode = -1;
    /**
     * Kept as text, so numeric comparison needs parsing; by String.equals, "1.50" is not equal to
     * "1.5".
     */
    final String versionString = "1.50";
    /**
     * byteCodeTwo and byteCodeTwoAlt hold the same value, as do byteCodeThree and
     * byteCodeThreeAlt, so a switch cannot use both names of a pair as case labels; javac rejects
     * duplicate case constants.
     */
    final byte byteCodeTwo = 2;
    final byte byteCodeThree = 3;
    final byte byteCodeTwoAlt = 2;
    final byte byteCodeThreeAlt = 3;
    /**
     * Steps of ten from 10 to 540, with no entries for 170, 400 or 410; every value lies well
     * inside short's range of -32768 to 32767.
     */
    final short code10 = 10;
    final short code20 = 20;
    final short code30 = 30;
    final short code40 = 40;
    final short code50 = 50;
    final short code60 = 60;
    final short code70 = 70;
    final short code80 = 80;
    final short code90 = 90;
    final short code100 = 100;
    final short code110 = 110;
    final short code120 = 120;
    final short code130 = 130;
    final short code140 = 140;
    final short code150 = 150;
    final short code160 = 160;
    final short code180 = 180;
    final short code190 = 190;
    final short code200 = 200;
    final short code210 = 210;
    final short code220 = 220;
    final short code230 = 230;
    final short code240 = 240;
    final short code250 = 250;
    final short code260 = 260;
    final short code270 = 270;
    final short code280 = 280;
    final short code290 = 290;
    final short code300 = 300;
    final short code310 = 310;
    final short code320 = 320;
    final short code330 = 330;
    final short code340 = 340;
    final short code350 = 350;
    final short code360 = 360;
    final short code370 = 370;
    final short code380 = 380;
    final short code390 = 390;
    final short code420 = 420;
    final short code430 = 430;
    final short code440 = 440;
    final short code450 = 450;
    final short code460 = 460;
    final short code470 = 470;
    final short code480 = 480;
    final short code490 = 490;
    final short code500 = 500;
    final short code510 = 510;
    final short code520 = 520;
    final short code530 = 530;
    final short code540 = 540;
    /**
     * The 2000 series is declared ahead of the 1000 series; declaration order has no effect on any
     * value or lookup.
     */
    final short code2000 = 2000;
    final short code2010 = 2010;
    final short code2020 = 2020;
    final short code2030 = 2030;
    final short code2040 = 2040;
    final short code2050 = 2050;
    final short code2060 = 2060;
    final short code1000 = 1000;
    final short code1010 = 1010;
    final short code1020 = 1020;
    final short code1030 = 1030;
    final short code1040 = 1040;
    final short code1050 = 1050;
    final short code1060 = 1060;
    final short code1070 = 1070;
    final short code1080 = 1080;
    final short code1090 = 1090;
    final short code1100 = 1100;
    final short code1110 = 1110;
    final short code1120 = 1120;
    final short code1130 = 1130;
    final short code1140 = 1140;
    final short code1150 = 1150;
    final short code1160 = 1160;
    final short code1170 = 1170;
    final short code1180 = 1180;
    final short code1190 = 1190;
    final short code1200 = 1200;
    final short code1210 = 1210;
    final short code1220 = 1220;
    final short code1230 = 1230;
    /**
     * code270Alt, code350Alt and code360Alt repeat code270, code350 and code360 exactly, so the
     * two names in each pair are interchangeable in any comparison.
     */
    final short code270Alt = 270;
    final short code350Alt = 350;
    final short code360Alt = 360;
    /**
     * Continues the 1000 series in steps of ten up to 1340, after the three repeated values above
     * interrupt it.
     */
    final short code1240 = 1240;
    final short code1250 = 1250;
    final short code1260 = 1260;
    final short code1270 = 1270;
    final short code1280 = 1280;
    final short code1290 = 1290;
    final short code1300 = 1300;
    final short code1310 = 1310;
    final short code1320 = 1320;
    final short code1330 = 1330;
    final short code1340 = 1340;
    /**
     * smallCode25 is the one value in this first group that is not a multiple of ten.
     * smallCode10Alt and smallCode20Alt below repeat smallCode10 and smallCode20.
     */
    final short smallCode10 = 10;
    final short smallCode20 = 20;
    final short smallCode25 = 25;
    final short smallCode30 = 30;
    final short smallCode40 = 40;
    final short smallCode50 = 50;
    final short smallCode0 = 0;
    final short smallCode1 = 1;
    final short smallCode2 = 2;
    final short smallCode3 = 3;
    final short smallCode4 = 4;
    final short smallCode5 = 5;
    final short smallCode6 = 6;
    final short smallCode7 = 7;
    final short smallCode8 = 8;
    final short smallCode9 = 9;
    final short smallCode10Alt = 10;
    final short smallCode11 = 11;
    final short smallCode12 = 12;
    final short smallCode13 = 13;
    final short smallCode14 = 14;
    final short smallCode15 = 15;
    final short smallCode16 = 16;
    final short smallCode17 = 17;
    final short smallCode18 = 18;
    final short smallCode19 = 19;
    final short smallCode20Alt = 20;
    final short smallCode21 = 21;
    final short code100Alt = 100;
    /**
     * Each of these fits in a short, but arithmetic on shorts is done in int. For example, 15000 +
     * 15000 = 30000 still fits back into a short, while 15000 * 3 = 45000 would wrap if cast to
     * short.
     */
    final short code12345 = 12345;
    final short code12346 = 12346;
    final short code500Alt = 500;
    final short code15000 = 15000;
    /**
     * byteOne and byteOneAlt both hold 1; no byte in this group holds 7, 8 or 9.
     */
    final byte byteOne = 1;
    final byte byteTwo = 2;
    final byte byteThree = 3;
    final byte byteFour = 4;
    final byte byteFive = 5;
    final byte byteSix = 6;
    final byte byteOneAlt = 1;
    final byte byteTen = 10;
    /**
     * Runs in steps of one from 100 to 154, then jumps to 160. The same numbers appear again in
     * the B and C series further down.
     */
    final short code100B = 100;
    final short code101 = 101;
    final short code102 = 102;
    final short code103 = 103;
    final short code104 = 104;
    final short code105 = 105;
    final short code106 = 106;
    final short code107 = 107;
    final short code108 = 108;
    final short code109 = 109;
    final short code110B = 110;
    final short code111 = 111;
    final short code112 = 112;
    final short code113 = 113;
    final short code114 = 114;
    final short code115 = 115;
    final short code116 = 116;
    final short code117 = 117;
    final short code118 = 118;
    final short code119 = 119;
    final short code120B = 120;
    final short code121 = 121;
    final short code122 = 122;
    final short code123 = 123;
    final short code124 = 124;
    final short code125 = 125;
    final short code126 = 126;
    final short code127 = 127;
    final short code128 = 128;
    final short code129 = 129;
    final short code130B = 130;
    final short code131 = 131;
    final short code132 = 132;
    final short code133 = 133;
    final short code134 = 134;
    final short code135 = 135;
    final short code136 = 136;
    final short code137 = 137;
    final short code138 = 138;
    final short code139 = 139;
    final short code140B = 140;
    final short code141 = 141;
    final short code142 = 142;
    final short code143 = 143;
    final short code144 = 144;
    final short code145 = 145;
    final short code146 = 146;
    final short code147 = 147;
    final short code148 = 148;
    final short code149 = 149;
    final short code150B = 150;
    final short code151 = 151;
    final short code152 = 152;
    final short code153 = 153;
    final short code154 = 154;
    final short code160B = 160;
    final short code1000B = 1000;
    final short code1001 = 1001;
    final short code1002 = 1002;
    /**
     * Same value as noValueCode and minusOneCode.
     */
    final short minusOne = -1;
    /**
     * Five consecutive values from 10001 to 10005, all under the short limit of 32767.
     */
    final short code10001 = 10001;
    final short code10002 = 10002;
    final short code10003 = 10003;
    final short code10004 = 10004;
    final short code10005 = 10005;
    /**
     * A second run over 101 to 154 in which code131B and code131C both hold 131. This run has no
     * entries for 148 or 149, which the first run has.
     */
    final short code101B = 101;
    final short code102B = 102;
    final short code103B = 103;
    final short code104B = 104;
    final short code105B = 105;
    final short code106B = 106;
    final short code107B = 107;
    final short code108B = 108;
    final short code109B = 109;
    final short code110C = 110;
    final short code111B = 111;
    final short code112B = 112;
    final short code113B = 113;
    final short code114B = 114;
    final short code115B = 115;
    final short code116B = 116;
    final short code117B = 117;
    final short code118B = 118;
    final short code119B = 119;
    final short code120C = 120;
    final short code121B = 121;
    final short code122B = 122;
    final short code123B = 123;
    final short code124B = 124;
    final short code125B = 125;
    final short code126B = 126;
    final short code127B = 127;
    final short code128B = 128;
    final short code129B = 129;
    final short code130C = 130;
    final short code131B = 131;
    final short code131C = 131;
    final short code132B = 132;
    final short code133B = 133;
    final short code134B = 134;
    final short code135B = 135;
    final short code136B = 136;
    final short code137B = 137;
    final short code138B = 138;
    final short code139B = 139;
    final short code140C = 140;
    final short code141B = 141;
    final short code142B = 142;
    final short code143B = 143;
    final short code144B = 144;
    final short code145B = 145;
    final short code146B = 146;
    final short code147B = 147;
    final short code150C = 150;
    final short code151B = 151;
    final short code152B = 152;
    final short code153B = 153;
    final short code154B = 154;
    /**
     * A separate text from versionString; nothing in this interface ties the two strings together.
     */
    final String versionLabel = "Version 0.981a";
    final short code114C = 114;
    final short zeroCode = 0;
    final short threeCode = 3;
    final short zeroCodeAlt = 0;
    final short twoCode = 2;
    final short zeroCodeB = 0;
    final short minusOneCode = -1;
    /**
     * Inside byte's range of -128 to 127; read as unsigned with (b & 0xFF) it gives 156.
     */
    final byte byteMinus100 = -100;
    /**
     * Ints from 0 to 16 in steps of one. The same values repeat below in the B to G series.
     */
    final int intZero = 0;
    final int intOne = 1;
    final int intTwo = 2;
    final int intThree = 3;
    final int intFour = 4;
    final int intFive = 5;
    final int intSix = 6;
    final int intSeven = 7;
    final int intEight = 8;
    final int intNine = 9;
    final int intTen = 10;
    final int intEleven = 11;
    final int intTwelve = 12;
    final int intThirteen = 13;
    final int intFourteen = 14;
    final int intFifteen = 15;
    final int intSixteen = 16;
    /**
     * shortFive2, shortSix2 and shortSeven2 repeat shortFive, shortSix and shortSeven, and the run
     * restarts at zero partway through.
     */
    final short shortOne = 1;
    final short shortTwo = 2;
    final short shortThree = 3;
    final short shortFour = 4;
    final short shortFive = 5;
    final short shortSix = 6;
    final short shortSeven = 7;
    final short shortZero = 0;
    final short shortOneAlt = 1;
    final short shortTwoAlt = 2;
    final short shortThreeAlt = 3;
    final short shortFourAlt = 4;
    final short shortFive2 = 5;
    final short shortSix2 = 6;
    final short shortSeven2 = 7;
    final short shortEight = 8;
    final short shortNine = 9;
    final short shortTen = 10;
    final short shortEleven = 11;
    final short shortTwelve = 12;
    final short shortThirteen = 13;
    final short shortFourteen = 14;
    final short shortFifteen = 15;
    final short shortSixteen = 16;
    final short shortSeventeen = 17;
    final short shortEighteen = 18;
    final short shortNineteen = 19;
    final short shortTwenty = 20;
    final short shortTwentyOne = 21;
    final short shortTwentyTwo = 22;
    final short shortTwentyThree = 23;
    final short shortTwentyFour = 24;
    final short shortTwentyFive = 25;
    final short shortTwentyFiveB = 25;
    /**
     * The only value in this group outside 0 to 25, and shortTwentyFive and shortTwentyFiveB both
     * hold 25.
     */
    final short shortNinetyNine = 99;
    /**
     * Consecutive ints from 1000 to 1008; the 2000 series below runs without gaps up to 2037.
     */
    final int intCode1000 = 1000;
    final int intCode1001 = 1001;
    final int intCode1002 = 1002;
    final int intCode1003 = 1003;
    final int intCode1004 = 1004;
    final int intCode1005 = 1005;
    final int intCode1006 = 1006;
    final int intCode1007 = 1007;
    final int intCode1008 = 1008;
    /**
     * These are ints while code2000 to code2060 above are shorts. The same number in each type
     * compares equal with == after promotion, but an Integer and a Short boxed from them are never
     * equal by equals().
     */
    final int intCode2000 = 2000;
    final int intCode2001 = 2001;
    final int intCode2002 = 2002;
    final int intCode2003 = 2003;
    final int intCode2004 = 2004;
    final int intCode2005 = 2005;
    final int intCode2006 = 2006;
    final int intCode2007 = 2007;
    final int intCode2008 = 2008;
    final int intCode2009 = 2009;
    final int intCode2010 = 2010;
    final int intCode2011 = 2011;
    final int intCode2012 = 2012;
    final int intCode2013 = 2013;
    final int intCode2014 = 2014;
    final int intCode2015 = 2015;
    final int intCode2016 = 2016;
    final int intCode2017 = 2017;
    final int intCode2018 = 2018;
    final int intCode2019 = 2019;
    final int intCode2020 = 2020;
    final int intCode2021 = 2021;
    final int intCode2022 = 2022;
    final int intCode2023 = 2023;
    final int intCode2024 = 2024;
    final int intCode2025 = 2025;
    final int intCode2026 = 2026;
    final int intCode2027 = 2027;
    final int intCode2028 = 2028;
    final int intCode2029 = 2029;
    final int intCode2030 = 2030;
    final int intCode2031 = 2031;
    final int intCode2032 = 2032;
    final int intCode2033 = 2033;
    final int intCode2034 = 2034;
    final int intCode2035 = 2035;
    final int intCode2036 = 2036;
    final int intCode2037 = 2037;
    final int intCode10 = 10;
    final int intCode1000C = 1000;
    /**
     * char is unsigned 16-bit, so 65534 fits and widens to the int 65534; cast to short it becomes
     * -2.
     */
    final char charCode = 65534;
    /**
     * Apart from zero and -1, every value in this group is a power of two: 1, 2, 4, 16, 32 and
     * 256. Such values combine with | and test with &; for example, 2 | 16 = 18, and 18 & 16 is
     * nonzero.
     */
    final short shortZeroB = 0;
    final short shortOneB = 1;
    final short shortTwoB = 2;
    final short shortFourB = 4;
    final short shortSixteenB = 16;
    final short shortThirtyTwo = 32;
    /**
     * 256 exceeds byte's range, so this one needs a cast to be stored in a byte, and it becomes 0
     * when cast.
     */
    final short shortTwoFiftySix = 256;
    final short shortMinusOne = -1;
    /**
     * A further run of shorts from 0 to 11, repeating values already held by the earlier short
     * groups.
     */
    final short shortZeroC = 0;
    final short shortOneC = 1;
    final short shortTwoC = 2;
    final short shortThreeB = 3;
    final short shortFourC = 4;
    final short shortFiveB = 5;
    final short shortSixB = 6;
    final short shortSevenB = 7;
    final short shortEightB = 8;
    final short shortNineB = 9;
    final short shortTenB = 10;
    final short shortElevenB = 11;
    /**
     * intMinusOne sits between two zero-based runs; the run from intZeroC to intFifteenB counts up
     * without gaps.
     */
    final int intZeroB = 0;
    final int intOneB = 1;
    final int intTwoB = 2;
    final int intMinusOne = -1;
    final int intZeroC = 0;
    final int intOneC = 1;
    final int intTwoC = 2;
    final int intThreeB = 3;
    final int intFourB = 4;
    final int intFiveB = 5;
    final int intSixB = 6;
    final int intSevenB = 7;
    final int intEightB = 8;
    final int intNineB = 9;
    final int intTenB = 10;
    final int intElevenB = 11;
    final int intTwelveB = 12;
    final int intThirteenB = 13;
    final int intFourteenB = 14;
    final int intFifteenB = 15;
    /**
     * Each value is a single bit: intBit20 is 1 << 20 = 1048576, up to intBit28 = 1 << 28 =
     * 268435456. ORing all nine gives 2^29 - 2^20 = 535822336, and no two of them overlap.
     */
    final int intBit20 = 1048576;
    final int intBit21 = 2097152;
    final int intBit22 = 4194304;
    final int intBit23 = 8388608;
    final int intBit24 = 16777216;
    final int intBit25 = 33554432;
    final int intBit26 = 67108864;
    final int intBit27 = 134217728;
    final int intBit28 = 268435456;
    final int intZeroD = 0;
    final int intOneD = 1;
    final int intTwoD = 2;
    final int intThreeD = 3;
    /**
     * Bytes from 0 to 3; byteOneB repeats byteOne and byteOneAlt.
     */
    final byte byteZero = 0;
    final byte byteOneB = 1;
    final byte byteTwoB = 2;
    final byte byteThreeB = 3;
    final String authorizeText = "Authorize";
    final String alwaysText = "Always";
    /**
     * The literal "N\\A" is three characters at run time: N, a backslash and A.
     */
    final String notApplicableText = "N\\A";
    /**
     * The field always refers to the same array, but its elements can still be assigned. Index 1
     * and index 3 both hold "Always", so indexOf-style searches for that text return 1 and never
     * 3.
     */
    final String[] replyModeNames = {
    "Authorize", "Always", "N\\A", "Always"
};
    /**
     * Values in this run are neither sorted nor unique: code17 and code17B are both 17, and code0B
     * to code11B repeat code0 to code3 and others.
     */
    final int code49 = 49;
    final int code10B = 10;
    final int code0 = 0;
    final int code1 = 1;
    final int code2 = 2;
    final int code3 = 3;
    final int code8 = 8;
    final int code9 = 9;
    final int code29 = 29;
    final int code30B = 30;
    final int code33 = 33;
    final int code34 = 34;
    final int code35 = 35;
    final int code36 = 36;
    final int code37 = 37;
    final int code38 = 38;
    final int code39 = 39;
    final int code44 = 44;
    final int code45 = 45;
    final int code46 = 46;
    final int code47 = 47;
    final int code48 = 48;
    final int code4B = 4;
    final int code41 = 41;
    final int code15 = 15;
    final int code43 = 43;
    final int code13 = 13;
    final int code11 = 11;
    final int code17 = 17;
    final int code16 = 16;
    final int code31 = 31;
    final int code28 = 28;
    final int code17B = 17;
    final int code26 = 26;
    final int code27 = 27;
    final int code32 = 32;
    final int code0B = 0;
    final int code1B = 1;
    final int code2B = 2;
    final int code3B = 3;
    final int code4C = 4;
    final int code5B = 5;
    final int code6 = 6;
    final int code7 = 7;
    final int code8B = 8;
    final int code9B = 9;
    final int code10C = 10;
    final int code11B = 11;
    final int code7B = 7;
    final int code5C = 5;
    final int code18 = 18;
    final int code25 = 25;
    final int code21 = 21;
    final int code6B = 6;
    final int code42 = 42;
    final int code14 = 14;
    final int code12 = 12;
    /**
     * code402 holds 40, so read the initializer rather than the digits in the name; the same
     * applies to code602, code4502 and code2002 below.
     */
    final int code402 = 40;
    /**
     * Shorts from 0 to 3; the int groups that follow repeat small counts from 0 several times
     * over.
     */
    final short shortZeroD = 0;
    final short shortOneD = 1;
    final short shortTwoD = 2;
    final short shortThreeD = 3;
    final int intZeroE = 0;
    final int intOneE = 1;
    final int intTwoE = 2;
    final int intThreeE = 3;
    final int intFourE = 4;
    final int intFiveE = 5;
    final int intSixE = 6;
    final int intSevenE = 7;
    final int intEightE = 8;
    final int intNineE = 9;
    final int intZeroF = 0;
    final int intOneF = 1;
    final int intTwoF = 2;
    /**
     * code100C sits alone between two int runs that start at zero.
     */
    final int code100C = 100;
    final int intZeroG = 0;
    final int intOneG = 1;
    final int intTwoG = 2;
    /**
     * Consecutive from 10 to 24 and from 30 to 54, except that code46D is declared after code54D
     * rather than in sequence.
     */
    final int code10D = 10;
    final int code11D = 11;
    final int code12D = 12;
    final int code13D = 13;
    final int code14D = 14;
    final int code15D = 15;
    final int code16D = 16;
    final int code17D = 17;
    final int code18D = 18;
    final int code19D = 19;
    final int code20D = 20;
    final int code21D = 21;
    final int code22D = 22;
    final int code23D = 23;
    final int code24D = 24;
    final int code30C = 30;
    final int code31D = 31;
    final int code32D = 32;
    final int code33D = 33;
    final int code34D = 34;
    final int code35D = 35;
    final int code36D = 36;
    final int code37D = 37;
    final int code38D = 38;
    final int code39D = 39;
    final int code40D = 40;
    final int code41D = 41;
    final int code42D = 42;
    final int code43D = 43;
    final int code44D = 44;
    final int code45D = 45;
    final int code47D = 47;
    final int code48D = 48;
    final int code49D = 49;
    final int code50D = 50;
    final int code51D = 51;
    final int code52D = 52;
    final int code53D = 53;
    final int code54D = 54;
    final int code46D = 46;
    /**
     * Consecutive from 1024 to 1038, then jumps to 1054.
     */
    final int code1024 = 1024;
    final int code1025 = 1025;
    final int code1026 = 1026;
    final int code1027 = 1027;
    final int code1028 = 1028;
    final int code1029 = 1029;
    final int code1030B = 1030;
    final int code1031 = 1031;
    final int code1032 = 1032;
    final int code1033 = 1033;
    final int code1034 = 1034;
    final int code1035 = 1035;
    final int code1036 = 1036;
    final int code1037 = 1037;
    final int code1038 = 1038;
    final int code1054 = 1054;
    /**
     * Each of these is above 32767 and so cannot be held in a short without wrapping; for example,
     * (short) 61204 is 61204 - 65536 = -4332.
     */
    final int code61204 = 61204;
    final int code61205 = 61205;
    final int code61233 = 61233;
    final int code61234 = 61234;
    final int code61235 = 61235;
    final int code61236 = 61236;
    final int code61237 = 61237;
    final int code61451 = 61451;
    final int code61452 = 61452;
    /**
     * code20E to code20I hold 20 under five names, and several other values here repeat: 3, 10,
     * 50, 100 and 255.
     */
    final int code3C = 3;
    final int code10E = 10;
    final int code20E = 20;
    final int code602 = 60;
    final int code20F = 20;
    final int code20G = 20;
    final int code20H = 20;
    final int code50E = 50;
    final int code100D = 100;
    final int code255 = 255;
    final int code40E = 40;
    final int code3D = 3;
    final int code4502 = 450;
    final int code255B = 255;
    final int code100E = 100;
    final int code50F = 50;
    final int code3E = 3;
    final int code10F = 10;
    final int code20I = 20;
    final int code60B = 60;
    final int code3F = 3;
    final int code40F = 40;
    final int code8C = 8;
    final int code100F = 100;
    final int code5D = 5;
    /**
     * Groups of values clustered in the 200s and the 500s. Within each cluster the numbers climb,
     * but some are skipped, such as 223, 241 and 504.
     */
    final int code2002 = 200;
    final int code203 = 203;
    final int code210B = 210;
    final int code220B = 220;
    final int code221 = 221;
    final int code222 = 222;
    final int code224 = 224;
    final int code225 = 225;
    final int code226 = 226;
    final int code227 = 227;
    final int code228 = 228;
    final int code230B = 230;
    final int code231 = 231;
    final int code240B = 240;
    final int code242 = 242;
    final int code243 = 243;
    final int code244 = 244;
    final int code501 = 501;
    final int code502 = 502;
    final int code503 = 503;
    final int code511 = 511;
    final int code512 = 512;
    final int code513 = 513;
    final int code514 = 514;
    final int code521 = 521;
    final int code522 = 522;
    final int code523 = 523;
    final int code524 = 524;
    final int code525 = 525;
    final int code531 = 531;
    final int code532 = 532;
    /**
     * These display strings are constants, so identical literals resolve to one interned String.
     */
    final String leaveMessageText = "Leave a Message";
    /**
     * savedEventNotice and savedEventNoticeAlt hold identical text, so both names refer to the
     * same interned object and compare equal even with ==.
     */
    final String savedEventNotice = "Your event has been saved on his/her Contact List.";
    /**
     * A field set to null is not a constant expression, so it is not copied into users. String
     * concatenation with it produces the text "null", and calling a method on it throws
     * NullPointerException.
     */
    final String nullAwayText = null;
    final String userAwayText = "User Is Away";
    final String awayMessageLabel = "Away message:";
    final String savedEventNoticeAlt = "Your event has been saved on his/her Contact List.";
    /**
     * Same null handling as nullAwayText.
     */
    final String nullOutText = null;
    final String userOutText = "User Is Out";
    final String outMessageLabel = "Out message:";
    final String sendUrgentText = "Send Urgent";
    final String occupiedMessageLabel = "Occupied message:";
    /**
     * occupiedUrgentNotice and occupiedOtherNotice are separate sentences; joining them with +
     * keeps a compile-time constant, but no separating space is added unless the caller supplies
     * one.
     */
    final String occupiedUrgentNotice = "User is in Occupied mode. Urgent Events will blink.";
    final String occupiedOtherNotice = "Other events will be indicated on his/her contact list.";
    final String userOccupiedText = "User is in Occupied mode";
    final String sendToContactListText = "Send To Contact List";
    /**
     * dndUrgentNotice and dndSendContactNotice are likewise split into two sentences that a caller
     * must join itself.
     */
    final String dndUrgentNotice = "User is in DND mode and selected not to accept urgent events.";
    final String dndSendContactNotice = "Send this event to his/her Contact List.";
    final String dndMessageLabel = "DND Message:";
    /**
     * Differs from userOccupiedText only in the mode name and the letter case of "is", so code
     * matching these texts must match them exactly.
     */
    final String userDndText = "User is in DND mode";
}
