package app.resources2;

import evnorix.calcy.R;

/** Drawable resource ids of the league, list and symbol icons (see app.lib.prefs.TypeColorIds). */
public final class Drawables {
    public static final int greatLevelIcon = R.drawable.ic_league_great_level;
    public static final int ultraLevelIcon = R.drawable.ic_league_ultra_level;
    public static final int masterLevelIcon = R.drawable.ic_league_master_level;
    public static final int littleLevelIcon = R.drawable.ic_league_little_level;
    public static final int greatCpIcon = R.drawable.ic_league_great_cp;
    public static final int ultraCpIcon = R.drawable.ic_league_ultra_cp;
    public static final int masterCpIcon = R.drawable.ic_league_master_cp;
    public static final int littleCpIcon = R.drawable.ic_league_little_cp;
    public static final int firstListIcon = R.drawable.ic_list_1;
    public static final int secondListIcon = R.drawable.ic_list_2;
    public static final int thirdListIcon = R.drawable.ic_list_3;
    public static final int fourthListIcon = R.drawable.ic_list_4;
    public static final int fifthListIcon = R.drawable.ic_list_5;
    public static final int sixthListIcon = R.drawable.ic_list_6;
    public static final int seventhListIcon = R.drawable.ic_list_7;
    public static final int eighthListIcon = R.drawable.ic_list_8;
    public static final int thetaIcon = R.drawable.ic_symbol_theta;
    public static final int shoIcon = R.drawable.ic_symbol_sho;
    public static final int koppaIcon = R.drawable.ic_symbol_koppa;
    public static final int iotaDiaeresisIcon = R.drawable.ic_symbol_iota_diaeresis;
    public static final int smallShoIcon = R.drawable.ic_symbol_small_sho;
    public static final int thetaSymbolIcon = R.drawable.ic_symbol_theta_symbol;
    public static final int piSymbolIcon = R.drawable.ic_symbol_pi;
    public static final int sigmaIcon = R.drawable.ic_symbol_sigma;

    private Drawables() {
    }
}
