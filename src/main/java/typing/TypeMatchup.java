package typing;

import app.resources.ResourceProvider;
import app.ui.StyledText;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * The type matchup of a defender: the attacking types that deal it more damage (primary) and the
 * ones it resists (secondary), strongest first, each in its type colour with its multiplier.
 */
public final class TypeMatchup {
    public static final Factory Companion = new Factory();

    private final StyledText primary;
    private final StyledText secondary;

    public TypeMatchup(StyledText primary, StyledText secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public StyledText getPrimary() {
        return primary;
    }

    public StyledText getSecondary() {
        return secondary;
    }

    public static final class Factory {
        private Factory() {}

        /** Attacking type against both defender types; NONE or invalid second type counts as neutral. */
        public double effectiveness(Type attacker, Type type1, Type type2, GameStats gameStats) {
            double result = type1.isValid() ? gameStats.getTypeEffectiveness(attacker, type1) : 1.0;
            if (type2.isValid() && type2 != type1) {
                result *= gameStats.getTypeEffectiveness(attacker, type2);
            }
            return result;
        }

        public TypeMatchup create(MonsterStats stats, GameStats gameStats, ResourceProvider resources) {
            Type type1 = stats.getPrimaryType();
            Type type2 = stats.getSecondaryType();
            List<Type> strong = new ArrayList<>();
            List<Type> weak = new ArrayList<>();
            List<Double> strongValues = new ArrayList<>();
            List<Double> weakValues = new ArrayList<>();
            for (Type attacker : Type.Companion.getAllTypes()) {
                double value = effectiveness(attacker, type1, type2, gameStats);
                if (value > 1.1) {
                    insertSorted(strong, strongValues, attacker, value, true);
                } else if (value < 0.9) {
                    insertSorted(weak, weakValues, attacker, value, false);
                }
            }
            return new TypeMatchup(format(strong, strongValues, resources), format(weak, weakValues, resources));
        }

        private static void insertSorted(List<Type> types, List<Double> values, Type type, double value, boolean descending) {
            int index = 0;
            while (index < values.size() && (descending ? values.get(index) >= value : values.get(index) <= value)) {
                index++;
            }
            types.add(index, type);
            values.add(index, value);
        }

        private static StyledText format(List<Type> types, List<Double> values, ResourceProvider resources) {
            StyledText text = new StyledText();
            for (int i = 0; i < types.size(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                Type type = types.get(i);
                text.appendColored(type.getDisplayName(resources), type.getColor());
                text.append(" " + Math.round(values.get(i) * 100.0) + "%");
            }
            return text;
        }
    }
}
