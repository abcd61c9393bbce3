package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.Rect2;
import app.scan2.Analytics;
import app.scan2.ImageProcessor;
import app.util.AppLog;
import appraisal.Gender;
import appraisal.LevelSet;
import appraisal.MultiMonster;
import battle.MonsterMatcher;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.Type;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Decides which forms of a family a monster screen shows: by the evolve cost under the candy name,
 * then by CP and HP fitting the levels, the read gender, and the type colours in the row below the
 * HP bar. Null when no form is left.
 */
public final class MonsterFormDecider {

    public static final MonsterFormDecider INSTANCE = new MonsterFormDecider();
    private static final String TAG = Reflection.getOrCreateKotlinClass(MonsterFormDecider.class).getSimpleName();
    /** Share of the type row that a type's colour must cover to count as shown. */
    private static final double TYPE_COLOR_MIN_RATIO = 0.01;
    private static final int TYPE_COLOR_DISTANCE = 30;
    private static final int NIDORAN_FEMALE = 29;
    private static final int NIDORAN_MALE = 32;
    private static final int NIDORAN_FEMALE_COLOR = 0xFF8FC3E6;
    private static final int NIDORAN_MALE_COLOR = 0xFFC98AC8;

    private MonsterFormDecider() {
    }

    public final MultiMonster decideMonsterIdsForCandy(BitmapSurface image, MonsterFamily candiesFor, int evoCost, boolean isLucky, int cp, int hp, LevelSet levels, int shadowForm, Gender gender, ScanConfig scanConfig, Rect2 typeSearchRect, int topSearchOffset, Analytics analytics, ImageProcessor imageProcessor, GameStats gameStats, boolean isMegaEvoScreen) {
        Intrinsics.checkNotNullParameter(candiesFor, "candiesFor");
        Map<MonsterStats, ShadowForm> byCost = MonsterMatcher.INSTANCE.groupByEvolveCost(candiesFor, evoCost, false);
        List<MonsterStats> forms = new ArrayList<>(byCost.keySet());
        forms = narrow(image, forms, cp, hp, levels, gender, typeSearchRect, topSearchOffset, gameStats);
        List monsters = new ArrayList();
        for (MonsterStats form : forms) {
            int costFlags = byCost.get(form).getFlags();
            // The dust cost's shadow form narrows the evolve cost's one where both agree.
            int flags = ShadowForm.overlaps(costFlags, shadowForm) ? (costFlags & shadowForm) : costFlags;
            monsters.addAll(form.getFormsByFlag(flags));
        }
        return MultiMonster.Companion.of(monsters);
    }

    public final MultiMonster decideMonsterIds(BitmapSurface image, ScanConfig scanConfig, Rect2 typeSearchRect, int topSearchOffset, MonsterFamily family, int cp, int hp, LevelSet levels, int shadowForm, Gender gender, Analytics analytics, ImageProcessor imageProcessor, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(family, "family");
        List<MonsterStats> usable = new ArrayList<>();
        for (MonsterStats form : family.getAlternateForms()) {
            if (form.isUsable()) {
                usable.add(form);
            }
        }
        return toMonsters(narrow(image, usable, cp, hp, levels, gender, typeSearchRect, topSearchOffset, gameStats), shadowForm);
    }

    public final MultiMonster decideMonsterIdsFromCandidates(BitmapSurface image, ScanConfig scanConfig, Rect2 typeSearchRect, int topSearchOffset, List<MonsterStats> candidates, MonsterFamily family, boolean isLucky, int cp, int hp, LevelSet levels, int shadowForm, Gender gender, Analytics analytics, ImageProcessor imageProcessor, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(candidates, "candidates");
        return toMonsters(narrow(image, candidates, cp, hp, levels, gender, typeSearchRect, topSearchOffset, gameStats), shadowForm);
    }

    /**
     * The catch screen shows both Nidoran under one name; the body colour tells them apart. Null
     * when neither colour is found.
     */
    public final MonsterFamily detectCaughtMonster(BitmapSurface screen, ImageProcessor imageProcessor, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        int w = screen.getWidth();
        int h = screen.getHeight();
        ColorUtil colors = ColorUtil.INSTANCE;
        // The monster stands in the middle of the screen.
        double female = colors.getColorRatioInRect(screen, w / 4, w * 3 / 4, 2, h / 4, h * 3 / 4, 2, NIDORAN_FEMALE_COLOR, TYPE_COLOR_DISTANCE);
        double male = colors.getColorRatioInRect(screen, w / 4, w * 3 / 4, 2, h / 4, h * 3 / 4, 2, NIDORAN_MALE_COLOR, TYPE_COLOR_DISTANCE);
        AppLog.INSTANCE.logVerbose(TAG, "detectCaughtMonster: female colour " + female + ", male colour " + male);
        if (female <= TYPE_COLOR_MIN_RATIO && male <= TYPE_COLOR_MIN_RATIO) {
            return null;
        }
        return gameStats.getFamily(female >= male ? NIDORAN_FEMALE : NIDORAN_MALE);
    }

    private MultiMonster toMonsters(List<MonsterStats> forms, int shadowForm) {
        List monsters = new ArrayList();
        for (MonsterStats form : forms) {
            monsters.addAll(form.getFormsByFlag(shadowForm));
        }
        return MultiMonster.Companion.of(monsters);
    }

    /** CP and HP first (unknown values keep all), then gender, then the type colours. */
    private List<MonsterStats> narrow(BitmapSurface image, List<MonsterStats> forms, int cp, int hp, LevelSet levels, Gender gender, Rect2 typeSearchRect, int topSearchOffset, GameStats gameStats) {
        List<MonsterStats> fitting = MonsterMatcher.INSTANCE.filterLegendary(forms, cp, hp, levels, gameStats);
        if (gender == Gender.MALE || gender == Gender.FEMALE) {
            List<MonsterStats> gendered = new ArrayList<>();
            for (MonsterStats form : fitting) {
                if (!form.isAlwaysGenderless()) {
                    gendered.add(form);
                }
            }
            fitting = gendered;
        }
        if (fitting.size() < 2 || image == null || typeSearchRect == null) {
            return fitting;
        }
        // The types are shown in the row between the HP bar and the first grey line.
        int top = Math.max(0, typeSearchRect.getBottom());
        int bottom = Math.min(image.getHeight() - 1, topSearchOffset);
        int left = Math.max(0, typeSearchRect.getLeft());
        int right = Math.min(image.getWidth() - 1, typeSearchRect.getRight());
        if (bottom <= top || right <= left) {
            return fitting;
        }
        List<MonsterStats> shown = new ArrayList<>();
        for (MonsterStats form : fitting) {
            if (isTypeShown(image, form.getPrimaryType(), left, right, top, bottom)
                    && (form.getSecondaryType() == null || isTypeShown(image, form.getSecondaryType(), left, right, top, bottom))) {
                shown.add(form);
            }
        }
        AppLog.INSTANCE.logVerbose(TAG, "forms by type colour: " + shown + " of " + fitting);
        // Type colours that match no form leave the choice to the other checks.
        return shown.isEmpty() ? fitting : shown;
    }

    private boolean isTypeShown(BitmapSurface image, Type type, int left, int right, int top, int bottom) {
        return type != null && ColorUtil.INSTANCE.getColorRatioInRect(image, left, right, 1, top, bottom, 1, type.getColor(), TYPE_COLOR_DISTANCE) > TYPE_COLOR_MIN_RATIO;
    }
}
