/*
 * Exposes constant symbols through the single instance field, and the private constructor keeps
 * callers on that instance. Every value is a compile-time constant string, so nothing is computed
 * or changed at run time. Callers get a symbol only by calling its getter.
 */
package app.renaming;

/**
 * Fixed one-character strings, each behind its own getter. The getters are in no particular order.
 */
public final class SymbolTable {
    /**
     * This is the only instance; the getters are instance methods, although every one of them
     * reads a static field.
     */
    public static final SymbolTable instance = new SymbolTable();

    public final String getUnknownTypeSymbol() {
        return unknownTypeSymbol;
    }

    public final String getWaterSymbol() {
        return waterSymbol;
    }

    public final String getSymbol8() {
        return symbol8;
    }

    public final String getSymbol7() {
        return symbol7;
    }

    public final String getBugSymbol() {
        return bugSymbol;
    }

    public final String getDarkSymbol() {
        return darkSymbol;
    }

    public final String getDragonSymbol() {
        return dragonSymbol;
    }

    public final String getSymbol9() {
        return symbol9;
    }

    public final String getSymbol6() {
        return symbol6;
    }

    public final String getElectricSymbol() {
        return electricSymbol;
    }

    public final String getFairySymbol() {
        return fairySymbol;
    }

    public final String getFightingSymbol() {
        return fightingSymbol;
    }

    public final String getFireSymbol() {
        return fireSymbol;
    }

    public final String getFlyingSymbol() {
        return flyingSymbol;
    }

    public final String getGhostSymbol() {
        return ghostSymbol;
    }

    public final String getGrassSymbol() {
        return grassSymbol;
    }

    public final String getGroundSymbol() {
        return groundSymbol;
    }

    public final String getIceSymbol() {
        return iceSymbol;
    }

    public final String getSymbol4() {
        return symbol4;
    }

    public final String getLuckySymbol() {
        return luckySymbol;
    }

    public final String getNormalSymbol() {
        return normalSymbol;
    }

    public final String getSymbol3() {
        return symbol3;
    }

    public final String getPoisonSymbol() {
        return poisonSymbol;
    }

    public final String getPsychicSymbol() {
        return psychicSymbol;
    }

    public final String getRockSymbol() {
        return rockSymbol;
    }

    public final String getSecondSymbol() {
        return secondSymbol;
    }

    public final String getSteelSymbol() {
        return steelSymbol;
    }

    public final String getDefaultSymbol() {
        return defaultSymbol;
    }

    /**
     * defaultSymbol and symbol9 are the same character, so text alone cannot tell them apart.
     */
    private static final String defaultSymbol = "\u2694";
    private static final String secondSymbol = "\u26e8";
    /**
     * symbol3 and unknownTypeSymbol are plain ASCII punctuation, unlike most of the others.
     */
    private static final String symbol3 = "!";
    private static final String symbol4 = "\u271d";
    private static final String luckySymbol = "\u2618";
    private static final String symbol6 = "\u1d31";
    /**
     * symbol7 and symbol8 are written as literal non-ASCII characters rather than escapes, so the
     * source must be compiled with the matching file encoding or they change.
     */
    private static final String symbol7 = "Ø";
    private static final String symbol8 = "§";
    private static final String symbol9 = "\u2694";
    /**
     * Each of the eighteen constants from here to fairySymbol differs from every other constant in
     * the class, so the text alone shows which getter produced it.
     */
    private static final String normalSymbol = "\u25cb";
    private static final String fightingSymbol = "\u592b";
    private static final String flyingSymbol = "\u2708";
    private static final String poisonSymbol = "\u2620";
    private static final String groundSymbol = "\u26f0";
    private static final String rockSymbol = "\u265c";
    private static final String bugSymbol = "\u2042";
    private static final String ghostSymbol = "\u271e";
    private static final String steelSymbol = "\u2699";
    private static final String fireSymbol = "\u2668";
    private static final String waterSymbol = "\u2602";
    private static final String grassSymbol = "\u2741";
    private static final String electricSymbol = "\u21af";
    private static final String psychicSymbol = "\u26e4";
    private static final String iceSymbol = "\u2746";
    private static final String dragonSymbol = "\u262c";
    private static final String darkSymbol = "\u262a";
    private static final String fairySymbol = "\u2661";
    private static final String unknownTypeSymbol = "?";


    /**
     * Private, so that instance remains the only object of this class.
     */
    private SymbolTable() {
    }
}
