package com.evnorix.calcy.calc;

import app.resources.ResourceProvider;

import java.util.Arrays;
import java.util.List;

import evnorix.calcy.R;

/**
 * The four standard PvP leagues: id (as in CupData), CP cap, lowest CP of the meta (mi) and CP
 * ceiling (pr). The Master cap 2000000 stands for uncapped, as in League.
 */
public enum League2 {
    LITTLE(3, 500, 350, 654),
    GREAT(0, 1500, 1350, 2600),
    ULTRA(1, 2500, 2250, 4900),
    MASTER(2, 2000000, 2900, 7000);

    public static final Companion Companion = new Companion();

    private final int id;
    private final int cp;
    private final int mi;
    private final int pr;

    League2(int id, int cp, int mi, int pr) {
        this.id = id;
        this.cp = cp;
        this.mi = mi;
        this.pr = pr;
    }

    public final int id() {
        return id;
    }

    public final int cp() {
        return cp;
    }

    public final int mi() {
        return mi;
    }

    public final int pr() {
        return pr;
    }

    public final int getCpCap() {
        return cp;
    }

    public final int getCpLimit() {
        return cp;
    }

    public final int getDefaultMinCp() {
        return mi;
    }

    /** The league's display name. */
    public final String label(ResourceProvider resources) {
        switch (this) {
            case LITTLE: return resources.getString(R.string.little_league);
            case ULTRA: return resources.getString(R.string.ultra_league);
            case MASTER: return resources.getString(R.string.master_league);
            default: return resources.getString(R.string.great_league);
        }
    }

    /** The leagues a monster takes part in when nothing else was chosen: all of them. */
    public static List<League2> defaults() {
        return Companion.getAll();
    }

    public static final class Companion {
        private Companion() {
        }

        /** The league with this id; GREAT for an unknown id. */
        public final League2 of(int id) {
            for (League2 league : values()) {
                if (league.id == id) {
                    return league;
                }
            }
            return GREAT;
        }

        public final List<League2> getAll() {
            return Arrays.asList(values());
        }

        /** The CP-capped leagues, lowest cap first. */
        public final List<League2> getStandardLeagues() {
            return Arrays.asList(LITTLE, GREAT, ULTRA);
        }

        public final League2 getDefault() {
            return GREAT;
        }
    }
}
