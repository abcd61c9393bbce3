/*
 * Static lookup tables of move ids: twenty small int arrays, each held in a private static field
 * and returned by its own getter on the singleton INSTANCE. Groups hold between one and four ids,
 * and the class gives no meaning beyond the grouping itself. Each getter hands out the same array
 * object rather than a copy.
 */
package app.gamedata;

public final class MoveIdTables {
    private MoveIdTables() {}

    public static final MoveIdTables INSTANCE = new MoveIdTables();

    /**
     * Ids within a group keep the written order and are not always ascending. idGroup20 lists 1807
     * before 1805, so Arrays.binarySearch is not valid on every group, while a linear scan works
     * for all of them.
     */
    private static final int[] idGroup1 = new int[]{
            2089,
            2091,
    };
    private static final int[] idGroup2 = new int[]{
            735,
            2078,
    };
    private static final int[] idGroup3 = new int[]{
            1353,
    };
    private static final int[] idGroup4 = new int[]{
            1590,
    };
    private static final int[] idGroup5 = new int[]{
            2149,
            2150,
    };
    private static final int[] idGroup6 = new int[]{
            552,
    };
    private static final int[] idGroup7 = new int[]{
            577,
            578,
    };
    private static final int[] idGroup8 = new int[]{
            540,
    };
    private static final int[] idGroup9 = new int[]{
            543,
    };
    private static final int[] idGroup10 = new int[]{
            545,
    };
    private static final int[] idGroup11 = new int[]{
            580,
    };
    private static final int[] idGroup12 = new int[]{
            1238,
            1239,
    };
    private static final int[] idGroup13 = new int[]{
            1240,
            1241,
    };
    private static final int[] idGroup14 = new int[]{
            819,
            820,
    };
    /**
     * idGroup15 and idGroup16 are the only four-element groups, covering the runs 858 to 861 and
     * 863 to 866; 862 appears in neither.
     */
    private static final int[] idGroup15 = new int[]{
            858,
            859,
            860,
            861,
    };
    private static final int[] idGroup16 = new int[]{
            863,
            864,
            865,
            866,
    };
    private static final int[] idGroup17 = new int[]{
            1275,
            1594,
    };
    private static final int[] idGroup18 = new int[]{
            1243,
    };
    private static final int[] idGroup19 = new int[]{
            1595,
            1596,
    };
    private static final int[] idGroup20 = new int[]{
            1807,
            1805,
    };

    /**
     * Like every getter below, this returns the shared static array, so writing an element changes
     * it for all callers.
     */
    public int[] getIdGroup1() {
        return idGroup1;
    }

    public int[] getIdGroup2() {
        return idGroup2;
    }

    public int[] getIdGroup3() {
        return idGroup3;
    }

    public int[] getIdGroup4() {
        return idGroup4;
    }

    public int[] getIdGroup5() {
        return idGroup5;
    }

    public int[] getIdGroup6() {
        return idGroup6;
    }

    public int[] getIdGroup7() {
        return idGroup7;
    }

    public int[] getIdGroup8() {
        return idGroup8;
    }

    public int[] getIdGroup9() {
        return idGroup9;
    }

    public int[] getIdGroup10() {
        return idGroup10;
    }

    public int[] getIdGroup11() {
        return idGroup11;
    }

    public int[] getIdGroup12() {
        return idGroup12;
    }

    public int[] getIdGroup13() {
        return idGroup13;
    }

    public int[] getIdGroup14() {
        return idGroup14;
    }

    public int[] getIdGroup15() {
        return idGroup15;
    }

    public int[] getIdGroup16() {
        return idGroup16;
    }

    public int[] getIdGroup17() {
        return idGroup17;
    }

    public int[] getIdGroup18() {
        return idGroup18;
    }

    public int[] getIdGroup19() {
        return idGroup19;
    }

    public int[] getIdGroup20() {
        return idGroup20;
    }
}
