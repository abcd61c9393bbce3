package app.renaming;

/**
 * Fixed one-character strings, each behind its own getter. The getters are not in numeric order.
 */
public final class SymbolTable {
    public static final SymbolTable instance = new SymbolTable();

    public final String getSymbol28() {
        return symbol28;
    }

    public final String getSymbol20() {
        return symbol20;
    }

    public final String getSymbol8() {
        return symbol8;
    }

    public final String getSymbol7() {
        return symbol7;
    }

    public final String getSymbol16() {
        return symbol16;
    }

    public final String getSymbol26() {
        return symbol26;
    }

    public final String getSymbol25() {
        return symbol25;
    }

    public final String getSymbol9() {
        return symbol9;
    }

    public final String getSymbol6() {
        return symbol6;
    }

    public final String getSymbol22() {
        return symbol22;
    }

    public final String getSymbol27() {
        return symbol27;
    }

    public final String getSymbol11() {
        return symbol11;
    }

    public final String getSymbol19() {
        return symbol19;
    }

    public final String getSymbol12() {
        return symbol12;
    }

    public final String getSymbol17() {
        return symbol17;
    }

    public final String getSymbol21() {
        return symbol21;
    }

    public final String getSymbol14() {
        return symbol14;
    }

    public final String getSymbol24() {
        return symbol24;
    }

    public final String getSymbol4() {
        return symbol4;
    }

    public final String getSymbol5() {
        return symbol5;
    }

    public final String getSymbol10() {
        return symbol10;
    }

    public final String getSymbol3() {
        return symbol3;
    }

    public final String getSymbol13() {
        return symbol13;
    }

    public final String getSymbol23() {
        return symbol23;
    }

    public final String getSymbol15() {
        return symbol15;
    }

    public final String getSymbol2() {
        return symbol2;
    }

    public final String getSymbol18() {
        return symbol18;
    }

    public final String getSymbol1() {
        return symbol1;
    }

    /**
     * symbol1 and symbol9 are the same character, so text alone cannot tell them apart.
     */
    private static final String symbol1 = "\u2694";
    private static final String symbol2 = "\u26e8";
    /**
     * symbol3 and symbol28 are plain ASCII punctuation, unlike most of the others.
     */
    private static final String symbol3 = "!";
    private static final String symbol4 = "\u271d";
    private static final String symbol5 = "\u2618";
    private static final String symbol6 = "\u1d31";
    private static final String symbol7 = "Ø";
    private static final String symbol8 = "§";
    private static final String symbol9 = "\u2694";
    private static final String symbol10 = "\u25cb";
    private static final String symbol11 = "\u592b";
    private static final String symbol12 = "\u2708";
    private static final String symbol13 = "\u2620";
    private static final String symbol14 = "\u26f0";
    private static final String symbol15 = "\u265c";
    private static final String symbol16 = "\u2042";
    private static final String symbol17 = "\u271e";
    private static final String symbol18 = "\u2699";
    private static final String symbol19 = "\u2668";
    private static final String symbol20 = "\u2602";
    private static final String symbol21 = "\u2741";
    private static final String symbol22 = "\u21af";
    private static final String symbol23 = "\u26e4";
    private static final String symbol24 = "\u2746";
    private static final String symbol25 = "\u262c";
    private static final String symbol26 = "\u262a";
    private static final String symbol27 = "\u2661";
    private static final String symbol28 = "?";


    private SymbolTable() {
    }
}
