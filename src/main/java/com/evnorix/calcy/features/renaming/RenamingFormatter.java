package com.evnorix.calcy.features.renaming;

import app.prefs.ObservablePrefs;
import app.renaming.SymbolTable;
import app.resources.ResourceProvider;
import app.trainer.TrainerSettings;
import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Type;
import evnorix.calcy.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a history item into its nickname: holds the block catalog (by tag), the default and
 * compact schemes, the symbol preferences and the box manager, and joins each block's label over
 * a scheme.
 */
public final class RenamingFormatter {

    public static final Companion Companion = new Companion();

    /** The game's nickname length limit. */
    public static final int MAX_NAME_LENGTH = 12;

    private final ResourceProvider resources;
    private final ObservablePrefs preferences;
    private final TrainerSettings statsPreferences;
    private final GameStats gameStats;
    private final CombinationCache combinationStorage;
    private final CandidateFinder pvpRankCalculator;
    private final List<RenamingBlock> allBlocks = new ArrayList<>();
    private final Map<String, RenamingBlock> blocksByName = new LinkedHashMap<>();
    private final RenamingScheme defaultScheme;
    private final RenamingScheme compactScheme;
    private final RenamingBoxManager handler;

    public RenamingFormatter(ResourceProvider resources, ObservablePrefs preferences, TrainerSettings statsPreferences,
                             GameStats gameStats, CombinationCache combinationStorage, CandidateFinder pvpRankCalculator) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.resources = resources;
        this.preferences = preferences;
        this.statsPreferences = statsPreferences;
        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.pvpRankCalculator = pvpRankCalculator;
        RenamingBlock.BlockCategory id = RenamingBlock.BlockCategory.ID;
        RenamingBlock.BlockCategory iv = RenamingBlock.BlockCategory.IV;
        RenamingBlock.BlockCategory category = RenamingBlock.BlockCategory.CATEGORY;
        RenamingBlock.BlockCategory moves = RenamingBlock.BlockCategory.MOVES;
        RenamingBlock.BlockCategory pvp = RenamingBlock.BlockCategory.PVP;
        // Each block's description (shown on a long press in the scheme editor), in block order.
        int[] descriptions = {R.string.block_description_name, R.string.block_description_name2,
                R.string.block_description_name3, R.string.block_description_naab, R.string.block_description_namefill,
                R.string.block_description_form, R.string.block_description_nr, R.string.block_description_csv1,
                R.string.block_description_csv2, R.string.block_description_cp, R.string.block_description_hp,
                R.string.block_description_att, R.string.block_description_def, R.string.block_description_ivperfect,
                R.string.block_description_ivstars, R.string.block_description_gender, R.string.block_description_lucky,
                R.string.block_description_catchdate, R.string.block_description_tank, R.string.block_description_showcase,
                R.string.block_description_fasttype, R.string.block_description_specialtype,
                R.string.block_description_special2type, R.string.block_description_pvp5rankm,
                R.string.block_description_pvp15rankm, R.string.block_description_pvp25rankm};
        addBlocks(descriptions, new NameWithFormBlock(id), new Name2Block(id), new Name3Block(id), new SpeciesAbbrevBlock(id),
                new NameFillBlock(id), new FormBlock(id), new NumberBlock(id), new Csv1Block(id), new Csv2Block(id),
                new CpBlock(iv), new HpBlock(iv), new AttackBlock(iv), new DefenseBlock(iv), new IvPerfectBlock(iv),
                new IvStarsBlock(iv), new GenderBlock(category, this), new LuckyBlock(category, this),
                new CatchDateBlock(category), new TankBlock(category), new ShowcaseBlock(category),
                new MoveTypeBlock(moves, "FastType", 0, this), new MoveTypeBlock(moves, "SpecialType", 1, this),
                new MoveTypeBlock(moves, "Special2Type", 2, this),
                new PvpRankBlock(pvp, "Pvp5RankM", 5, this), new PvpRankBlock(pvp, "Pvp15RankM", 15, this),
                new PvpRankBlock(pvp, "Pvp25RankM", 25, this));
        this.defaultScheme = parseScheme("$IVPerfect$ $Name3$$Gender$$Lucky$");
        this.compactScheme = parseScheme("$IVPerfect$$FastType$$SpecialType$$Special2Type$ $Name2$");
        this.handler = new RenamingBoxManager(resources, this, preferences);
    }

    private void addBlocks(int[] descriptions, RenamingBlock... blocks) {
        for (int i = 0; i < blocks.length; i++) {
            RenamingBlock block = blocks[i];
            block.setDescriptionRes(descriptions[i]);
            this.allBlocks.add(block);
            this.blocksByName.put(block.getTag(), block);
        }
    }

    /* **************** Blocks and schemes **************** */

    public final Map<String, RenamingBlock> getBlocksByName() {
        return this.blocksByName;
    }

    public final List<RenamingBlock> getAllBlocks() {
        return Collections.unmodifiableList(this.allBlocks);
    }

    /** The blocks the editor offers while "show all" is off: all but the optional ones. */
    public final List<RenamingBlock> getEnabledBlocks() {
        List<RenamingBlock> result = new ArrayList<>();
        for (RenamingBlock block : this.allBlocks) {
            if (!block.isOptionalBlock()) {
                result.add(block);
            }
        }
        return result;
    }

    /** The tags an editor turns into block images, as they are written in a scheme. */
    public final List<String> getBlockKeys() {
        List<String> keys = new ArrayList<>();
        for (RenamingBlock block : this.allBlocks) {
            keys.add(block.getStorageKey());
        }
        return keys;
    }

    public final RenamingScheme getDefaultScheme() {
        return this.defaultScheme;
    }

    public final RenamingScheme getCompactScheme() {
        return this.compactScheme;
    }

    public final RenamingScheme parseScheme(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        return RenamingScheme.Companion.parse(text, this.blocksByName);
    }

    /* **************** Formatting **************** */

    /**
     * Joins each block's label for the item. A NameFill block becomes as much of the species name
     * as still fits the game's length limit.
     */
    public final String formatWithScheme(HistoryItem item, RenamingScheme scheme) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(scheme, "scheme");
        StringBuilder builder = new StringBuilder();
        int fillAt = -1;
        for (RenamingBlock block : scheme) {
            if (block instanceof NameFillBlock) {
                fillAt = builder.length();
            }
            builder.append(block.getLabel(item));
        }
        if (fillAt >= 0) {
            builder.insert(fillAt, NameFillBuilder.INSTANCE.fill(item.getName(), builder.length()));
        }
        return builder.toString();
    }

    /** The nickname from the item's box, or "" when its box renames nothing. */
    public final String formatItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        RenamingScheme scheme = this.handler.getBoxForItem(item).getEnabledScheme();
        return scheme == null ? "" : formatWithScheme(item, scheme);
    }

    public final String getNickname(HistoryItem item) {
        return formatItem(item);
    }

    public final String formatItemWithSchemeId(HistoryItem item, long boxId) {
        Intrinsics.checkNotNullParameter(item, "item");
        RenamingScheme scheme = this.handler.getBoxOrDefault(boxId).getEnabledScheme();
        return scheme == null ? "" : formatWithScheme(item, scheme);
    }

    /* **************** Symbols **************** */

    public final String getTypeSymbol(Type type) {
        Intrinsics.checkNotNullParameter(type, "type");
        return this.preferences.getStringOrDefault(SymbolPreferenceDefaults.typeKey(type),
                SymbolPreferenceDefaults.INSTANCE.defaultTypeSymbol(type));
    }

    public final String getDefaultSymbol() {
        return this.preferences.getStringOrDefault("pref_renaming_symbol_default", SymbolTable.instance.getDefaultSymbol());
    }

    public final String getLabelTwo() {
        return this.preferences.getStringOrDefault("pref_renaming_symbol_two", SymbolTable.instance.getSecondSymbol());
    }

    public final String getLuckySymbol() {
        return this.preferences.getStringOrDefault("pref_renaming_symbol_lucky", SymbolTable.instance.getLuckySymbol());
    }

    public final GenderSymbols getGenderSymbols() {
        return GenderSymbols.GenderSymbolParser.INSTANCE.fromString(
                this.preferences.getStringOrDefault("pref_renaming_gender_symbols", GenderSymbols.SYMBOLS.toPrefString()));
    }

    /* **************** State **************** */

    public final void saveState() {
        this.handler.saveAllBoxes();
    }

    public final RenamingBoxManager getHandler() {
        return this.handler;
    }

    public final RenamingBoxManager getBoxManager() {
        return this.handler;
    }

    public final RenamingBoxManager getBoxes() {
        return this.handler;
    }

    public final RenamingBoxManager getTriggerHandler() {
        return this.handler;
    }

    public final ResourceProvider getResources() {
        return this.resources;
    }

    public final ObservablePrefs getPreferences() {
        return this.preferences;
    }

    public final TrainerSettings getStatsPreferences() {
        return this.statsPreferences;
    }

    public final GameStats getGameStats() {
        return this.gameStats;
    }

    public final CombinationCache getCombinationStorage() {
        return this.combinationStorage;
    }

    public final CandidateFinder getPvpRankCalculator() {
        return this.pvpRankCalculator;
    }

    /* **************** Nested **************** */

    /** Text helpers the blocks and the scan output share. */
    public static final class Companion {
        private Companion() {
        }

        /** An IV value, or its range "min-max" when the scan left more than one value. */
        public final String formatIv(int iv, int range) {
            return range > 0 ? iv + "-" + (iv + range) : String.valueOf(iv);
        }

        /** The shadow/purified form of a species, its first letter when abbreviated; "" for the normal form. */
        public final String formatForm(MonsterShadow monster, boolean abbreviate) {
            String name = monster == null ? null : monster.getShadowName();
            if (name == null || name.isEmpty()) {
                return "";
            }
            return abbreviate ? name.substring(0, 1) : name;
        }

        /** A two-digit year, e.g. 7 gives "07". */
        public final String formatYear(int year) {
            return String.format(Locale.US, "%02d", year);
        }

        public final String formatTank(double power) {
            return String.valueOf(Math.round(power));
        }

        public final String formatShowcase(int score) {
            return String.valueOf(score);
        }

        /** A species number, three digits at least, e.g. 1 gives "001". */
        public final String formatNumber(int number) {
            return String.format(Locale.US, "%03d", number);
        }
    }

    /** The game's nickname length: what a NameFill block may still take. */
    public static final class NameFillBuilder {
        public static final NameFillBuilder INSTANCE = new NameFillBuilder();

        private NameFillBuilder() {
        }

        public final RemainingSpace measureRemainingSpace(String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            return new RemainingSpace(MAX_NAME_LENGTH - text.codePointCount(0, text.length()));
        }

        /** As much of the name as fits beside the rest of the nickname. */
        public final String fill(String name, int usedLength) {
            int space = Math.max(0, MAX_NAME_LENGTH - usedLength);
            return name.length() <= space ? name : name.substring(0, space);
        }

        public static final class RemainingSpace {
            private final int remaining;

            public RemainingSpace(int remaining) {
                this.remaining = remaining;
            }

            public final int getRemaining() {
                return this.remaining;
            }

            public final boolean isOverflowing() {
                return this.remaining < 0;
            }
        }
    }

    /** How a gender shows in a nickname; stored by its pref string. */
    public enum GenderSymbols {
        SYMBOLS("\u2642", "\u2640"),
        LETTERS("M", "F"),
        NONE("", "");

        private final String male;
        private final String female;

        GenderSymbols(String male, String female) {
            this.male = male;
            this.female = female;
        }

        public final String getMale() {
            return this.male;
        }

        public final String getFemale() {
            return this.female;
        }

        public final String toPrefString() {
            return name().toLowerCase(Locale.US);
        }

        public static final class GenderSymbolParser {
            public static final GenderSymbolParser INSTANCE = new GenderSymbolParser();

            private GenderSymbolParser() {
            }

            /** Unknown text gives the symbols. */
            public final GenderSymbols fromString(String text) {
                Intrinsics.checkNotNullParameter(text, "text");
                for (GenderSymbols symbols : values()) {
                    if (symbols.toPrefString().equals(text)) {
                        return symbols;
                    }
                }
                return SYMBOLS;
            }
        }
    }

    /** Writes the type symbol preferences: the symbol set, or letters for Android 7's fonts. */
    public static final class SymbolPreferenceDefaults {
        public static final SymbolPreferenceDefaults INSTANCE = new SymbolPreferenceDefaults();

        private SymbolPreferenceDefaults() {
        }

        static String typeKey(Type type) {
            return "pref_renaming_symbol_" + type.name().toLowerCase(Locale.US);
        }

        /** The 18 type symbols in the types' order; unknownTypeSymbol for any other. */
        public final String defaultTypeSymbol(Type type) {
            SymbolTable t = SymbolTable.instance;
            String[] symbols = {t.getNormalSymbol(), t.getFightingSymbol(), t.getFlyingSymbol(), t.getPoisonSymbol(), t.getGroundSymbol(),
                    t.getRockSymbol(), t.getBugSymbol(), t.getGhostSymbol(), t.getSteelSymbol(), t.getFireSymbol(), t.getWaterSymbol(),
                    t.getGrassSymbol(), t.getElectricSymbol(), t.getPsychicSymbol(), t.getIceSymbol(), t.getDragonSymbol(), t.getDarkSymbol(),
                    t.getFairySymbol()};
            int index = type.ordinal() - Type.NORMAL.ordinal();
            return index >= 0 && index < symbols.length ? symbols[index] : t.getUnknownTypeSymbol();
        }

        public final void applyDefaultSymbols(ObservablePrefs prefs) {
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            for (Type type : Type.values()) {
                prefs.putString(typeKey(type), defaultTypeSymbol(type));
            }
        }

        /** The first letter of each type's name, which every font shows. */
        public final void applyAndroid7Symbols(ObservablePrefs prefs) {
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            for (Type type : Type.values()) {
                prefs.putString(typeKey(type), type.name().substring(0, 1));
            }
        }
    }
}
