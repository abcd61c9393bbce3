/*
 * Central table of drawable resource ids read by LeagueStats, TypeStyles and LeagueDrawables. The
 * fields fall into groups: a level icon and a CP icon for each league, eight numbered list icons,
 * and symbol icons that feed the style tables. Every getter is an instance method over static
 * data, so callers go through INSTANCE.
 */
package app.lib.prefs;

import evnorix.calcy.R;

/**
 * Drawable resource IDs copied from R.drawable at class initialisation and exposed through getters.
 * The class holds no other state.
 */
public final class TypeColorIds {
    /**
     * The private constructor leaves this as the only instance, and it carries no fields of its
     * own.
     */
    public static final TypeColorIds INSTANCE = new TypeColorIds();

    /**
     * One per League2 constant; LeagueStats.levelForLeague picks among these four.
     */
    private static final int greatLevelIcon = R.drawable.ic_league_great_level;
    private static final int ultraLevelIcon = R.drawable.ic_league_ultra_level;
    private static final int masterLevelIcon = R.drawable.ic_league_master_level;
    private static final int littleLevelIcon = R.drawable.ic_league_little_level;

    /**
     * Read through LeagueStats.cpForLeague. TypeStyles.primaryStyles uses each of these twice,
     * once at default alpha and once at alpha 130.
     */
    private static final int greatCpIcon = R.drawable.ic_league_great_cp;
    private static final int ultraCpIcon = R.drawable.ic_league_ultra_cp;
    private static final int masterCpIcon = R.drawable.ic_league_master_cp;
    private static final int littleCpIcon = R.drawable.ic_league_little_cp;

    /**
     * LeagueStats.getAllIconIds returns these in this order, with firstListIcon at index 0.
     */
    private static final int firstListIcon = R.drawable.ic_list_1;
    private static final int secondListIcon = R.drawable.ic_list_2;
    private static final int thirdListIcon = R.drawable.ic_list_3;
    private static final int fourthListIcon = R.drawable.ic_list_4;
    private static final int fifthListIcon = R.drawable.ic_list_5;
    private static final int sixthListIcon = R.drawable.ic_list_6;
    private static final int seventhListIcon = R.drawable.ic_list_7;
    private static final int eighthListIcon = R.drawable.ic_list_8;

    /**
     * TypeStyles puts thetaIcon in primaryStyles and the other four in secondaryStyles, where
     * shoIcon alone gets a width ratio of one third.
     */
    private static final int thetaIcon = R.drawable.ic_symbol_theta;
    private static final int shoIcon = R.drawable.ic_symbol_sho;
    private static final int koppaIcon = R.drawable.ic_symbol_koppa;
    private static final int iotaDiaeresisIcon = R.drawable.ic_symbol_iota_diaeresis;
    private static final int smallShoIcon = R.drawable.ic_symbol_small_sho;

    /**
     * Styles for these three are built in the static iconMap of LeagueDrawables.
     */
    private static final int thetaSymbolIcon = R.drawable.ic_symbol_theta_symbol;
    private static final int piSymbolIcon = R.drawable.ic_symbol_pi;
    private static final int sigmaIcon = R.drawable.ic_symbol_sigma;

    public final int getThetaIcon() {
        return thetaIcon;
    }

    public final int getKoppaIcon() {
        return koppaIcon;
    }

    public final int getIotaDiaeresisIcon() {
        return iotaDiaeresisIcon;
    }

    public final int getShoIcon() {
        return shoIcon;
    }

    public final int getGreatLevelIcon() {
        return greatLevelIcon;
    }

    public final int getGreatCpIcon() {
        return greatCpIcon;
    }

    public final int getLittleLevelIcon() {
        return littleLevelIcon;
    }

    public final int getLittleCpIcon() {
        return littleCpIcon;
    }

    public final int getMasterLevelIcon() {
        return masterLevelIcon;
    }

    public final int getMasterCpIcon() {
        return masterCpIcon;
    }

    public final int getUltraLevelIcon() {
        return ultraLevelIcon;
    }

    public final int getUltraCpIcon() {
        return ultraCpIcon;
    }

    public final int getPiSymbolIcon() {
        return piSymbolIcon;
    }

    public final int getThetaSymbolIcon() {
        return thetaSymbolIcon;
    }

    public final int getSigmaIcon() {
        return sigmaIcon;
    }

    public final int getSmallShoIcon() {
        return smallShoIcon;
    }

    public final int getSecondListIcon() {
        return secondListIcon;
    }

    public final int getFifthListIcon() {
        return fifthListIcon;
    }

    public final int getEighthListIcon() {
        return eighthListIcon;
    }

    public final int getFourthListIcon() {
        return fourthListIcon;
    }

    public final int getThirdListIcon() {
        return thirdListIcon;
    }

    public final int getSeventhListIcon() {
        return seventhListIcon;
    }

    public final int getFirstListIcon() {
        return firstListIcon;
    }

    public final int getSixthListIcon() {
        return sixthListIcon;
    }

    private TypeColorIds() {}
}
