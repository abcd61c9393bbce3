package com.evnorix.calcy.gamestats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.ResourceProvider;
import evnorix.calcy.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ranges.IntRange;
import kotlinx.serialization.KSerializer;

/**
 * A monster or move type. Three numberings:
 * getIndex() is the slot in the effectiveness matrix and in per-type arrays (NORMAL 0 .. FAIRY 17,
 * then NONE 18 and UNKNOWN 19); getId() is the monster numbering of the game data (Monsters.type1/2,
 * NONE 0, NORMAL 1 .. FAIRY 18, read with fromId); the move numbering (Moves.type, read with fromCode)
 * counts from 0 (NORMAL 0 .. FAIRY 17).
 */
public enum Type {
    NONE(0, 0xFFFFFFFF, 0),
    NORMAL(1, 0xFFA8A77A, R.string.type_normal),
    FIGHTING(2, 0xFFC22E28, R.string.type_fighting),
    FLYING(3, 0xFFA98FF3, R.string.type_flying),
    POISON(4, 0xFFA33EA1, R.string.type_poison),
    GROUND(5, 0xFFE2BF65, R.string.type_ground),
    ROCK(6, 0xFFB6A136, R.string.type_rock),
    BUG(7, 0xFFA6B91A, R.string.type_bug),
    GHOST(8, 0xFF735797, R.string.type_ghost),
    STEEL(9, 0xFFB7B7CE, R.string.type_steel),
    FIRE(10, 0xFFEE8130, R.string.type_fire),
    WATER(11, 0xFF6390F0, R.string.type_water),
    GRASS(12, 0xFF7AC74C, R.string.type_grass),
    ELECTRIC(13, 0xFFF7D02C, R.string.type_electric),
    PSYCHIC(14, 0xFFF95587, R.string.type_psychic),
    ICE(15, 0xFF96D9D6, R.string.type_ice),
    DRAGON(16, 0xFF6F35FC, R.string.type_dragon),
    DARK(17, 0xFF705746, R.string.type_dark),
    FAIRY(18, 0xFFD685AD, R.string.type_fairy),
    UNKNOWN(-1, 0xFF808080, R.string.type_unknown);

    /**
     * Effectiveness of each real type (row, attacker) against each real type (column, defender), in
     * getIndex() order: + super effective, - not very effective, 0 immune, . neutral.
     */
    private static final String[] CHART = {
            ".....-.0-.........", // NORMAL
            "+.--.+-0+....-+.+-", // FIGHTING
            ".+...-+.-..+-.....", // FLYING
            "...---.-0..+.....+", // POISON
            "..0+.+-.++.-+.....", // GROUND
            ".-+.-.+.-+....+...", // ROCK
            ".---...---.+.+..+-", // BUG
            "0......+.....+..-.", // GHOST
            ".....+..---.-.+..+", // STEEL
            ".....-+.+--+..+-..", // FIRE
            "....++...+--...-..", // WATER
            "..--++-.--+-...-..", // GRASS
            "..+.0.....+--..-..", // ELECTRIC
            ".+.+....-....-..0.", // PSYCHIC
            "..+.+...---+..-+..", // ICE
            "........-......+.0", // DRAGON
            ".-.....+.....+..--", // DARK
            ".+.-....--.....++.", // FAIRY
    };

    private static final Type[] REAL = Arrays.copyOfRange(values(), 1, 19);
    private static final Lazy<KSerializer> serializer$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, TypeSerializerProvider.INSTANCE);

    public static final Companion Companion = new Companion();

    private final int id;
    private final int color;
    private final int nameRes;

    Type(int id, int color, int nameRes) {
        this.id = id;
        this.color = color;
        this.nameRes = nameRes;
    }

    /** Slot in the effectiveness matrix and in per-type arrays. */
    public final int getIndex() {
        return id > 0 ? id - 1 : (this == NONE ? 18 : 19);
    }

    public final int getId() {
        return id;
    }

    public final int typeId() {
        return id;
    }

    public final int getColor() {
        return color;
    }

    public final int getColor(int unused) {
        return color;
    }

    public final int color() {
        return color;
    }

    public final int displayColor() {
        return color;
    }

    /** NONE and UNKNOWN are no real types. */
    public final boolean isValid() {
        return id > 0;
    }

    public final boolean isRealType() {
        return id > 0;
    }

    public final String getLocalizedName(ResourceProvider resources) {
        return nameRes != 0 ? resources.getString(nameRes) : "";
    }

    public final String localizedName(ResourceProvider resources) {
        return getLocalizedName(resources);
    }

    public final String getDisplayName(ResourceProvider resources) {
        return getLocalizedName(resources);
    }

    /** Names as loaded by Companion.loadNames, indexed by getIndex(). */
    public final String getLocalizedName(List<String> names) {
        return names.get(getIndex());
    }

    public final String localizedName(List<String> names) {
        return getLocalizedName(names);
    }

    /** The type's name and the types it is super effective against. */
    public final String getInfoText(ResourceProvider resources) {
        StringBuilder text = new StringBuilder(getLocalizedName(resources));
        if (isValid()) {
            String separator = ": ×1.6 ";
            for (Type defender : REAL) {
                if (CHART[getIndex()].charAt(defender.getIndex()) == '+') {
                    text.append(separator).append(defender.getLocalizedName(resources));
                    separator = ", ";
                }
            }
        }
        return text.toString();
    }

    /** NONE first, then every real type: the choices of a type filter. */
    public static List<Type> allTypes() {
        List<Type> types = new ArrayList<>();
        types.add(NONE);
        types.addAll(Arrays.asList(REAL));
        return types;
    }

    /** NONE, then UNKNOWN (a missing move), then every real type: the choices of a move type filter. */
    public static List<Type> moveTypes() {
        List<Type> types = new ArrayList<>();
        types.add(NONE);
        types.add(UNKNOWN);
        types.addAll(Arrays.asList(REAL));
        return types;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Monster numbering; any id outside 0..18 is UNKNOWN. */
        public final Type fromId(int id) {
            return id == 0 ? NONE : id >= 1 && id <= 18 ? REAL[id - 1] : UNKNOWN;
        }

        /** Move numbering, from 0; any other code is UNKNOWN. */
        public final Type fromCode(int code) {
            return code >= 0 && code < 18 ? REAL[code] : UNKNOWN;
        }

        public final int getIdOrDefault(Type type, int defaultId) {
            return type != null ? type.getId() : defaultId;
        }

        public final IntRange getIdRange() {
            return new IntRange(1, 18);
        }

        /** The real types in getIndex() order. */
        public final List<Type> getTypes() {
            return Arrays.asList(REAL);
        }

        public final List<Type> getAll() {
            return getTypes();
        }

        public final List<Type> getAllTypes() {
            return getTypes();
        }

        public final List<Type> getAll(ResourceProvider resources) {
            return getTypes();
        }

        /** Localized names of all types, indexed by getIndex(). */
        public final List<String> loadNames(ResourceProvider resources) {
            String[] names = new String[values().length];
            for (Type type : values()) {
                names[type.getIndex()] = type.getLocalizedName(resources);
            }
            return Arrays.asList(names);
        }

        public final List<String> getLocalizedNames(ResourceProvider resources) {
            return loadNames(resources);
        }

        /**
         * Multipliers indexed [attacker.getIndex()][defender.getIndex()]: em super effective, nem not
         * very effective, im immune; 1 otherwise, and for NONE and UNKNOWN on either side.
         */
        public final double[][] createMatrix(double em, double nem, double im) {
            int size = values().length;
            double[][] matrix = new double[size][size];
            for (int attacker = 0; attacker < size; attacker++) {
                for (int defender = 0; defender < size; defender++) {
                    char c = attacker < 18 && defender < 18 ? CHART[attacker].charAt(defender) : '.';
                    matrix[attacker][defender] = c == '+' ? em : c == '-' ? nem : c == '0' ? im : 1.0;
                }
            }
            return matrix;
        }

        public final KSerializer serializer() {
            return serializer$delegate.getValue();
        }
    }
}
