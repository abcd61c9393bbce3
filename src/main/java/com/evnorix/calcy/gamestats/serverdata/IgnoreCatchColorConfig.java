package com.evnorix.calcy.gamestats.serverdata;

import com.evnorix.calcy.gamestats.MonsterFamily;

import java.util.List;
import java.util.Map;

/**
 * Catch-ring colours that a monster's own colours produce on the catch screen, by dex number.
 * The catch screen reader skips these colours when it looks for the ring.
 */
public final class IgnoreCatchColorConfig {
    private final Map<Integer, List<IgnoreColors>> colorsByDexNumber;

    public IgnoreCatchColorConfig(Map<Integer, List<IgnoreColors>> colorsByDexNumber) {
        this.colorsByDexNumber = colorsByDexNumber;
    }

    /** Null when the monster is unknown or has no colours to skip. */
    public List<IgnoreColors> getIgnoreColors(MonsterFamily monster) {
        return monster == null ? null : colorsByDexNumber.get(monster.getDexNumber());
    }

    /** One ring colour to skip: a full red or full green channel with the other channel's value. */
    public static final class IgnoreColors {
        private final int red;
        private final int green;

        public IgnoreColors(int red, int green) {
            this.red = red;
            this.green = green;
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public boolean matchesRed(int red) {
            return this.red == red;
        }

        public boolean matchesGreen(int green) {
            return this.green == green;
        }
    }
}
