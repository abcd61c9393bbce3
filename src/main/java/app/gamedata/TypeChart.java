/*
 * Singleton exposing a fixed table of eight rows of types. Row 0 is empty and rows 1 to 7 hold two
 * or three types each, with each of eighteen types appearing once.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.Type;

public final class TypeChart {
    private TypeChart() {}

    public static final TypeChart INSTANCE = new TypeChart();

    private static final Type[][] typeTable = new Type[][]{
            new Type[0],
            new Type[]{Type.GRASS, Type.GROUND, Type.FIRE},
            new Type[]{Type.WATER, Type.ELECTRIC, Type.BUG},
            new Type[]{Type.NORMAL, Type.ROCK},
            new Type[]{Type.FAIRY, Type.FIGHTING, Type.POISON},
            new Type[]{Type.DRAGON, Type.FLYING, Type.PSYCHIC},
            new Type[]{Type.ICE, Type.STEEL},
            new Type[]{Type.DARK, Type.GHOST}
    };

    /**
     * Returns the shared nested arrays, not a copy.
     */
    public Type[][] getTypeTable() {
        return typeTable;
    }
}
