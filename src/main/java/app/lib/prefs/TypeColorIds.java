package app.lib.prefs;

import app.resources2.Drawables;

/**
 * Drawable resource IDs copied from Drawables at class initialisation and exposed through getters.
 * The class holds no other state.
 */
public final class TypeColorIds {
    public static final TypeColorIds INSTANCE = new TypeColorIds();

    /**
     * Level icons per league, picked by LeagueStats.levelForLeague.
     */
    private static final int greatLevelIcon = Drawables.greatLevelIcon;
    private static final int ultraLevelIcon = Drawables.ultraLevelIcon;
    private static final int masterLevelIcon = Drawables.masterLevelIcon;
    private static final int littleLevelIcon = Drawables.littleLevelIcon;

    /**
     * CP icons per league. LeagueStats.cpForLeague hands them to TypeStyles, which uses each
     * twice: once at default alpha and once at ALPHA_MAX_LEVEL.
     */
    private static final int greatCpIcon = Drawables.greatCpIcon;
    private static final int ultraCpIcon = Drawables.ultraCpIcon;
    private static final int masterCpIcon = Drawables.masterCpIcon;
    private static final int littleCpIcon = Drawables.littleCpIcon;

    /**
     * The eight list icons, read in this order by LeagueStats.getAllIconIds.
     */
    private static final int firstListIcon = Drawables.firstListIcon;
    private static final int secondListIcon = Drawables.secondListIcon;
    private static final int thirdListIcon = Drawables.thirdListIcon;
    private static final int fourthListIcon = Drawables.fourthListIcon;
    private static final int fifthListIcon = Drawables.fifthListIcon;
    private static final int sixthListIcon = Drawables.sixthListIcon;
    private static final int seventhListIcon = Drawables.seventhListIcon;
    private static final int eighthListIcon = Drawables.eighthListIcon;

    /**
     * Icons behind the TypeStyles entries: theta in the primary map, the other four in the
     * secondary map.
     */
    private static final int thetaIcon = Drawables.thetaIcon;
    private static final int shoIcon = Drawables.shoIcon;
    private static final int koppaIcon = Drawables.koppaIcon;
    private static final int iotaDiaeresisIcon = Drawables.iotaDiaeresisIcon;
    private static final int smallShoIcon = Drawables.smallShoIcon;

    /**
     * Symbol icons used only by the LeagueDrawables icon map.
     */
    private static final int thetaSymbolIcon = Drawables.thetaSymbolIcon;
    private static final int piSymbolIcon = Drawables.piSymbolIcon;
    private static final int sigmaIcon = Drawables.sigmaIcon;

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
