/*
 * Converts between the scan history and CSV text in both directions. Export walks the history's
 * items, writes a header built from the chosen league options, then one row per item followed by
 * one row per ancestor, and returns the UTF-8 bytes with counts of saved and failed items. Import
 * decodes the bytes, detects one of two column layouts (CalcyIv or PG), turns each base row into a
 * HistoryItem, lets the ancestor rows after it refine that item, and adds the valid items to the
 * history. The many small parse helpers each read one column, often trying the CalcyIv column name
 * first and the PG one second, and yield null when a value is absent or unreadable so callers can
 * apply defaults. Rows read and written share the same column names, so an exported file imports
 * back through the CalcyIv path.
 */
package app.csvio;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;

import app.csvio.ScanHistoryCsv.CsvColumns.CsvFormat;
import app.util.AppLog;
import app.util.IntInterval;
import app.util.TextFormatter;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.PvpStatList;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.features.history.HistoryFormat;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ItemRelations;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.ScanHistoryStore;
import com.evnorix.calcy.features.history.csv.PvpRankOptions;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.ShadowFormFlag;
import com.evnorix.calcy.helper.LabelFormatter;
import com.evnorix.calcy.resources.BoxIcon;

import app.config.MonsterMatcher;
import app.gamedata.IvCombination;
import app.gamedata.TemporaryEvolutionType;
import evnorix.calcy.R;
import app.trainer.TrainerSettings;
import app.ui.ProgressSink;
import app.util.datetime.DateFormatter;
import app.util.datetime.SimpleDate;
import app.util.datetime.Timestamp;
import csv.Csv;
import csv.CsvTable;
import csv.CsvTable.CsvRecord;
import app.resources.ResourceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

/**
 * Class that (tries to) read and write scan history data to/from CSV files.
 */
public final class ScanHistoryCsv {

    /**
     * Name-based monster lookup over the same game data; used only as the name-only fallback in
     * resolveMonster.
     */
    private final MonsterMatcher speciesLookup;
    /**
     * Scan dates ending in AM or PM, in any case, are parsed with this 12-hour pattern; see
     * parseScanDate.
     */
    private final DateFormatter amPmDateFormat = new DateFormatter("M/d/yy h:mm:ss a");
    /**
     * Export always writes scan dates with this 24-hour pattern, and import uses it for any scan
     * date without an AM/PM suffix, so exported rows read back with the same pattern.
     */
    private final DateFormatter twentyFourHourDateFormat = new DateFormatter("M/d/yy H:mm:ss");
    /**
     * Used for the "Scan Date" and "Original Scan Date" columns, after every double quote is
     * removed from the value.
     */
    private final DateFormatter isoDateFormat = new DateFormatter("yyyy-MM-dd HH:mm");

    /**
     * Shared holder of the column list builder and the default league options; the format enum
     * lives inside it.
     */
    public static final CsvColumns Companion = new CsvColumns();
    /**
     * Tag for every log call in this class and its nested result classes; set once in the static
     * block below.
     */
    private static final String logTag;

    private final GameStats gameStats;
    /**
     * Passed to the combination refresh, refinement and rank calls, which read IV combination data
     * from it.
     */
    private final CombinationCache combinationStorage;
    /**
     * Supplies nicknames on export and, through its box manager, the renaming boxes behind the Box
     * column.
     */
    private final RenamingFormatter renamingHandler;
    /**
     * Only its trainer level is read, when a base row is post-processed on import.
     */
    private final TrainerSettings playerProfile;
    /**
     * Used only by writeRankData to compute the league ranks written on export.
     */
    private final CandidateFinder pvpRankCalculator;
    /** Distinct temporary evolution types of all monsters, computed on first use. */
    private final Lazy temporaryEvolutions;

    static {
        // The simple class name comes from Kotlin reflection; the null check makes a missing name
        // fail at class load instead of logging under a null tag.
        String simpleName = Reflection.getOrCreateKotlinClass(ScanHistoryCsv.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    public ScanHistoryCsv(GameStats gameStats, CombinationCache combinationStorage, RenamingFormatter renamingHandler,
            TrainerSettings playerProfile, CandidateFinder pvpRankCalculator) {
        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.renamingHandler = renamingHandler;
        this.playerProfile = playerProfile;
        this.pvpRankCalculator = pvpRankCalculator;
        // Built from the same game data as the number lookups, so name and number matching see the
        // same monsters.
        speciesLookup = new MonsterMatcher(gameStats);
        // The list is built on the first tempEvoId call, so constructing the class does not walk
        // the whole game data.
        temporaryEvolutions = LazyKt.lazy(() -> {
            Collection collection = new ArrayList<>();
            for (MonsterStats monster : (Iterable<MonsterStats>) gameStats.getEntryList()) {
                TemporaryEvolutionType tempEvolution = monster.getTempEvoData();
                if (tempEvolution != null) {
                    collection.add(tempEvolution);
                }
            }
            // distinct keeps the first occurrence of each type in entry order, so tempEvoId's
            // first match is stable across calls.
            return CollectionsKt.distinct(collection);
        });
    }

    /**
     * Reverse of knownStateToText: "?", "1" and "0" map back to the three states; any other text
     * yields null, which the Favorite reader turns into UNKNOWN. The factory argument is not read.
     */
    private KnownState parseKnownState(KnownState.Factory companion, String value) {
        switch (value) {
            case "?":
                return KnownState.UNKNOWN;
            case "1":
                return KnownState.True;
            case "0":
                return KnownState.False;
            default:
                return null;
        }
    }

    /**
     * Reads the "Scan Date" column, capital D, which is a different header from "Scan date";
     * quotes are stripped before the ISO parse, and a parse failure becomes null through
     * parseFieldWith.
     */
    private Timestamp parseScanDateIso(CsvRecord line) {
        return (Timestamp) parseFieldWith(line, "Scan Date",
                dateString -> isoDateFormat.parse(app.util.StringsKt.removeSubstring((String) dateString, "\"")));
    }

    /**
     * Matches the text LabelFormatter.getGenderSymbol produces on export, so exported genders read back unchanged.
     */
    private Gender parseGenderSymbol(Gender.Factory companion, String value) {
        // The first gender whose export symbol equals the text wins; no match yields null, which
        // parseGender turns into ERROR.
        for (Gender gender : Gender.values()) {
            if (Intrinsics.areEqual(value, LabelFormatter.INSTANCE.getGenderSymbol(gender, true))) {
                return gender;
            }
        }
        return null;
    }

    private Double parseLevel(CsvRecord line) {
        // The single "Level" column takes priority; only when it is absent does the Min/Max pair
        // decide, e.g. Min 20 and Max 20 gives 20.0.
        Double level = parseCalcyLevel(line);
        return level == null ? parseLevelRange(line) : level;
    }

    /**
     * "?", "1" and "0" map to the three states; any other text yields null, which parseItemBase
     * turns into UNKNOWN.
     */
    private ThreeState parseThreeState(ThreeState.Factory companion, String value) {
        switch (value) {
            case "?":
                return ThreeState.UNKNOWN;
            case "1":
                return ThreeState.True;
            case "0":
                return ThreeState.False;
            default:
                return null;
        }
    }

    /** "?" stands for an unknown level (-2), "-" for no level (-1). */
    private Double parseCalcyLevel(CsvRecord line) {
        // A missing column gives null here, which makes the whole method return null and lets
        // parseLevel fall back to the range columns.
        String value = line.getString("Level");
        String trimmed = value != null ? value.trim() : null;
        Double level = null;
        if (trimmed != null) {
            if (Intrinsics.areEqual(trimmed, "?")) {
                level = HistoryItem.LEVEL_SEVERAL;
            } else if (Intrinsics.areEqual(trimmed, "-")) {
                level = HistoryItem.LEVEL_UNKNOWN;
            } else {
                // Any other text is read as a number; text that getDouble cannot turn into one
                // gives LEVEL_UNKNOWN rather than null, so the range columns are not consulted.
                Double parsed = line.getDouble("Level");
                level = parsed != null ? parsed.doubleValue() : HistoryItem.LEVEL_UNKNOWN;
            }
        }
        return level;
    }

    /**
     * "?", "1" and "0" are the texts yesNoToText writes; any other text yields null.
     */
    private YesNoState parseYesNoState(YesNoState.Factory companion, String value) {
        switch (value) {
            case "?":
                return YesNoState.UNKNOWN;
            case "1":
                return YesNoState.YES;
            case "0":
                return YesNoState.NO;
            default:
                return null;
        }
    }

    /** Differing min and max levels give an unknown level (-2). */
    private Double parseLevelRange(CsvRecord line) {
        // Both ends must be present; with either one missing the result is null. Equal ends give
        // that level, e.g. 25.0 and 25.0 yields 25.0, while 20.0 and 25.0 yields -2.0.
        Double min = line.getDouble("Level Min");
        Double max = line.getDouble("Level Max");
        if (min != null && max != null) {
            if (!Intrinsics.areEqual(min, max)) {
                min = -2.0;
            }
        } else {
            min = null;
        }
        return min;
    }

    private Gender parseGenderPg(Gender.Factory companion, String value) {
        // Only the exact male and female sign characters are recognised; any other text, including
        // an empty cell, gives ERROR rather than null.
        return Intrinsics.areEqual(value, "\u2642") ? Gender.MALE
                : Intrinsics.areEqual(value, "\u2640") ? Gender.FEMALE : Gender.ERROR;
    }

    /**
     * Each of the two format constants picks its own lucky reader; the default branch throws only
     * for a constant that has no branch here.
     */
    private YesNoState parseLuckyForFormat(CsvRecord line, CsvFormat format) {
        YesNoState lucky;
        switch (format) {
            case CalcyIv:
                lucky = parseLuckyCalcy(line);
                break;
            case PG:
                lucky = parseLuckyPg(line);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return lucky;
    }

    private YesNoState yesNoFromInt(YesNoState.Factory companion, int value) {
        // 0 maps to NO, 1 to YES and any other number, for example 2 or -1, to UNKNOWN.
        return value != 0 ? value != 1 ? YesNoState.UNKNOWN : YesNoState.YES : YesNoState.NO;
    }

    private YesNoState parseLuckyCalcy(CsvRecord line) {
        // A "Lucky" column, when present, is read as a number; otherwise the "?"/"1"/"0" text of
        // "Lucky?" is read, which is the column export writes.
        return line.hasColumn("Lucky") ? parseLuckyNumber(line) : parseLuckyText(line);
    }

    private ShadowForm shadowFormFromInt(ShadowForm.Companion companion, int value) {
        // 0 is the normal form, 1 shadow and 2 purified; any other value yields null, so the
        // caller keeps the resolved monster's own flag.
        return value != 0 ? value != 1 ? value != 2 ? null : ShadowForm.box(companion.getPurifiedFlag())
                : ShadowForm.box(companion.getShadowFlag())
                : ShadowForm.box(companion.getNormalFlag());
    }

    private YesNoState parseLuckyText(CsvRecord line) {
        return (YesNoState) parseFieldWith(line, "Lucky?",
                value -> parseYesNoState(YesNoState.Companion, (String) value));
    }

    /** Build and yield the export line itself. */
    private String formatAncestorLine(HistoryItem.Ancestor ancestor, HistoryItem baseItem, String boxName,
            PvpRankOptions options) {
        // A single possible level is written as plain Java double text, e.g. 20.5 gives "20.5" and
        // 20.0 gives "20.0"; several levels give "?", which reads back as LEVEL_SEVERAL.
        String levelStr = ancestor.getPossibleLevels().length == 1 ? String.valueOf(ancestor.getPossibleLevels()[0]) : "?";
        String possible = HistoryFormat.Companion.formatDoubles(ancestor.getPossibleLevels());
        // The first field is 1, which isAncestor reads on import to attach this row to the base
        // item written just before it.
        StringBuilder sb = appendBooleanField(new StringBuilder(), true);
        appendText(sb, twentyFourHourDateFormat.format(ancestor.getScanDate()));
        appendInt(sb, ancestor.getNumber());
        appendText(sb, stripCommas(ancestor.getMonster().getName()));
        appendText(sb, tempEvoName(ancestor.getMonster().getTempEvoData()));
        // Gender and nickname columns are written as "-" on ancestor rows.
        appendText(sb, "-");
        appendText(sb, "-");
        appendText(sb, levelStr);
        appendText(sb, possible);
        appendInt(sb, ancestor.getCp());
        appendInt(sb, ancestor.getHp());
        appendInt(sb, ancestor.getDustCost(gameStats));
        // IVs, uniqueness, lucky, favorite and the later flags come from the base item; only the
        // scan date, monster, levels, CP, HP and dust cost are read from the ancestor here.
        appendDoubleComma(sb, baseItem.getMinIv() * 100.0, 1);
        appendDoubleComma(sb, baseItem.getAvgIv() * 100.0, 1);
        appendDoubleComma(sb, baseItem.getMaxIv() * 100.0, 1);
        appendDoubleComma(sb, baseItem.getAttackIv(), 1);
        appendDoubleComma(sb, baseItem.getDefenseIv(), 1);
        appendDoubleComma(sb, baseItem.getStaminaIv(), 1);
        appendBooleanField(sb, baseItem.isUnique());
        // The three move columns and DPS are placeholders on ancestor rows.
        appendText(sb, " - ");
        appendText(sb, " - ");
        appendText(sb, " - ");
        appendText(sb, "-");
        // Placeholder rank fields keep the box and every later field under the right header when
        // league columns are enabled.
        appendText(appendOptionFields(sb, options), stripCommas(boxName));
        // Custom1 and Custom2 are left empty on ancestor rows.
        appendText(sb, "");
        appendText(sb, "");
        appendBooleanField(sb, baseItem.isSaved());
        appendBooleanField(sb, baseItem.isEgg());
        appendText(sb, yesNoToText(baseItem.getLucky()));
        appendText(sb, knownStateToText(baseItem.getFavorite()));
        appendBooleanField(sb, baseItem.isBuddyBoosted());
        // The monster id fills the "Form" column, which resolveMonsterByForm reads back on import.
        appendInt(sb, ancestor.getMonster().getId());
        appendInt(sb, baseItem.getShadowForm());
        appendBooleanField(sb, baseItem.isMultiForm());
        appendText(sb, dynamaxToText(baseItem.getDynamax()));
        // Height, weight, height tag and catch date are "-"; the final "-" ends the row without a
        // trailing comma.
        appendText(sb, "-");
        appendText(sb, "-");
        return appendText(sb, "-").append("-").toString();
    }

    private YesNoState parseLuckyNumber(CsvRecord line) {
        // A null from getInt gives null here; YesNoState's own fromValue decides what each number
        // means.
        Integer lucky = line.getInt("Lucky");
        if (lucky != null) {
            int value = lucky;
            return YesNoState.Companion.fromValue(value);
        }
        return null;
    }

    private YesNoState parseLuckyPg(CsvRecord line) {
        // Unlike the CalcyIv reader, PG numbers go through yesNoFromInt's fixed 0/1/other mapping.
        Integer lucky = line.getInt("Lucky");
        if (lucky != null) {
            int value = lucky;
            return yesNoFromInt(YesNoState.Companion, value);
        }
        return null;
    }

    private String formatItemLine(HistoryItem item, String boxName, PvpRankOptions options) {
        // LEVEL_SEVERAL is written as "?", any other level as the effective level with one
        // decimal, e.g. 20.5 stays "20.5".
        String levelStr = item.getLevel() == HistoryItem.LEVEL_SEVERAL ? "?" : app.util.StringsKt.formatDouble(item.getEffectiveLevel(), 1);
        String possible = HistoryFormat.Companion.formatDoubles(item.getPossibleLevels());
        // Items without DPS still get the field, written as 0 with one decimal, so the column
        // count stays the same.
        float dps = item.hasDps() ? item.getDps(gameStats) : 0.0F;
        // Unknown weight and invalid height are written as "?"; on import Double.parseDouble
        // throws on it and parseFieldWith turns that into null, giving invalid values again.
        String weight = item.getWeight().isKnown() ? String.valueOf(item.getWeight().getGrams()) : "?";
        String height = item.getHeight().isValid() ? String.valueOf(item.getHeight().getCentimeters()) : "?";
        // An unknown catch date is written as "?".
        String catchDate = !item.getCatchDate().isUnknown() ? item.getCatchDate().formatDate(true) : "?";
        // The first field 0 marks a base row.
        StringBuilder sb = appendBooleanField(new StringBuilder(), false);
        appendText(sb, twentyFourHourDateFormat.format(item.getScanDate()));
        appendInt(sb, item.getNumber());
        // Commas are removed from free text because fields are joined with bare commas and never
        // quoted; a name like "A, B" is written "A B".
        appendText(sb, stripCommas(item.getName()));
        appendText(sb, tempEvoName(item.getMonster().getTempEvoData()));
        appendText(sb, genderToText(item.getGender()));
        appendText(sb, stripCommas(renamingHandler.getNickname(item)));
        appendText(sb, levelStr);
        appendText(sb, possible);
        appendInt(sb, item.getCp());
        appendInt(sb, item.getHp());
        appendInt(sb, item.getDustCost(gameStats));
        // The overall IV values are fractions scaled by 100 here, e.g. 0.889 becomes 88.9.
        appendDoubleComma(sb, item.getMinIv() * 100.0, 1);
        appendDoubleComma(sb, item.getAvgIv() * 100.0, 1);
        appendDoubleComma(sb, item.getMaxIv() * 100.0, 1);
        appendDoubleComma(sb, item.getAttackIv(), 1);
        appendDoubleComma(sb, item.getDefenseIv(), 1);
        appendDoubleComma(sb, item.getStaminaIv(), 1);
        appendBooleanField(sb, item.isUnique());
        appendText(sb, item.getFastMoveName(" - "));
        appendText(sb, item.getSpecialMoveName(" - "));
        appendText(sb, item.getSpecialMove2Name(" - "));
        appendFloatComma(sb, dps, 1);
        // Rank fields come right after DPS and before Box, matching the header order from
        // buildColumns.
        appendText(writeRankData(sb, item, options), stripCommas(boxName));
        appendText(sb, stripCommas(item.getCustom1()));
        appendText(sb, stripCommas(item.getCustom2()));
        appendBooleanField(sb, item.isSaved());
        appendBooleanField(sb, item.isEgg());
        appendText(sb, yesNoToText(item.getLucky()));
        appendText(sb, knownStateToText(item.getFavorite()));
        appendBooleanField(sb, item.isBuddyBoosted());
        // Written under the "Form" header; the CalcyIv import resolves the monster from it before
        // any name matching.
        appendInt(sb, item.getMonster().getId());
        appendInt(sb, item.getShadowForm());
        appendBooleanField(sb, item.isMultiForm());
        appendText(sb, dynamaxToText(item.getDynamax()));
        appendText(sb, height);
        appendText(sb, weight);
        // Catch date is the last field, so it gets no trailing comma.
        return appendInt(sb, item.getHeightTag()).append(catchDate).toString();
    }

    private MonsterShadow resolveMonster(CsvRecord line, CsvFormat format, int tempEvo) {
        // Only CalcyIv rows carry a numeric monster id in "Form"; PG uses that column for form
        // text.
        if (format == CsvFormat.CalcyIv) {
            // A hit here skips every name and number match below.
            MonsterShadow byForm = resolveMonsterByForm(line, tempEvo);
            if (byForm != null) {
                return byForm;
            }
        }
        String name = parseMonsterName(line, format);
        Integer number = parseMonsterNumber(line, format);
        // Castform is picked by charge move or exact name before the general matcher runs.
        MonsterStats castform = findCastformForm(line, number);
        MonsterShadow monster;
        if (castform != null) {
            monster = castform.findShadowForm();
            // If the Castform form has no shadow-form entry, the search continues with the general
            // matcher.
            if (monster != null) {
                return monster;
            }
        }
        // Order after that: family form match by number and name, then name-only lookup, then the
        // number's primary form; the first non-null result wins.
        MonsterStats match = findMonsterMatch(number, name, tempEvo, format);
        if (match != null) {
            monster = match.findShadowForm();
        } else {
            monster = findMonsterByName(name);
            if (monster == null) {
                monster = findMonsterByNumber(number, tempEvo);
                if (monster == null) {
                    // Logged but not thrown; the callers then drop the row and count it as a
                    // failed line.
                    AppLog.INSTANCE.logError(logTag, "Did not find matching monster for name=[" + name + "], nr=[" + number + "]");
                    monster = null;
                }
            }
        }
        return monster;
    }

    private List getTemporaryEvolutions() {
        // Reading the value builds the lazy list on the first call and reuses it afterwards.
        return (List) temporaryEvolutions.getValue();
    }

    private MonsterShadow resolveMonsterByForm(CsvRecord line, int tempEvo) {
        // parseFormId gives -1 when the column has no integer value, and then this path is
        // skipped.
        int formId = parseFormId(line);
        if (formId != -1) {
            // Any exception from the lookup is logged and turns into null, so the Castform, name
            // and number fallbacks still run.
            try {
                return normalizeShadow(gameStats.getMonsterShadow(formId, tempEvo));
            } catch (Exception e) {
                AppLog.INSTANCE.logErrorNow(logTag, "Read invalid form ID: " + formId);
                return null;
            }
        }
        return null;
    }

    private RenamingBoxManager getRenamer() {
        return renamingHandler.getBoxManager();
    }

    private Move parseMove(CsvRecord line, String column) {
        // The cell text is passed to the game data's move lookup by name; a thrown exception
        // becomes null through parseFieldWith.
        return (Move) parseFieldWith(line, column, value -> gameStats.getMoveByName((String) value));
    }

    /**
     * Looks for a form of the numbered family by exact name, then by form name, then by partial
     * form name. PG's "Normal" and "Mega" forms fall back to the family's base form.
     */
    private MonsterStats findMonsterMatch(Integer number, String name, int tempEvo, CsvFormat format) {
        // Both the number and the name are needed; without either one, or without a family for the
        // number, the matcher yields null.
        if (number != null && name != null) {
            MonsterFamily family = gameStats.getFamily(number);
            if (family == null) {
                return null;
            }
            ArrayList forms = new ArrayList<>();
            // Forms that findTempEvo returns null for are dropped; callers pass tempEvo 0 when no
            // temporary evolution was read.
            for (MonsterStats form : (Iterable<MonsterStats>) family.getAlternateForms()) {
                MonsterStats evolved = form.findTempEvo(tempEvo);
                if (evolved != null) {
                    forms.add(evolved);
                }
            }
            MonsterStats exactMatch = null;
            for (MonsterStats form : (List<MonsterStats>) forms) {
                if (Intrinsics.areEqual(form.getName(), name)) {
                    exactMatch = form;
                    break;
                }
            }
            if (exactMatch != null) {
                AppLog.INSTANCE.logVerbose(logTag, "Found exact name match: " + exactMatch.getNameWithId());
                return exactMatch;
            }
            // The family name is cut out of the full name and the rest trimmed, e.g. name "Foo
            // Alolan" in family "Foo" leaves "Alolan" to compare with the form keys.
            String formName = StringsKt.trim(app.util.StringsKt.removeSubstring(name, family.getName())).toString();
            MonsterStats formMatch = null;
            for (MonsterStats form : (List<MonsterStats>) forms) {
                if (Intrinsics.areEqual(form.getKey(), formName)) {
                    formMatch = form;
                    break;
                }
            }
            if (formMatch != null) {
                AppLog.INSTANCE.logVerbose(logTag, "Found form name match " + formMatch.getNameWithId());
                return formMatch;
            }
            MonsterStats partialMatch = null;
            for (MonsterStats form : (List<MonsterStats>) forms) {
                String candidate = form.getKey();
                // Containment is case-sensitive; the first form whose key contains the remaining
                // text wins.
                if (candidate != null && StringsKt.contains(candidate, formName, false)) {
                    partialMatch = form;
                    break;
                }
            }
            if (partialMatch != null) {
                AppLog.INSTANCE.logVerbose(logTag, "Found form name partial match " + name + " -> " + partialMatch.getNameWithId());
                return partialMatch;
            }
            // Both checks ignore case, so "normal" or a name ending in "MEGA" also qualify; the
            // base form's temporary evolution version is preferred when findTempEvo finds one.
            if (format == CsvFormat.PG
                    && (StringsKt.equals(formName, "Normal", true) || StringsKt.endsWith(formName, "Mega", true))) {
                MonsterStats baseForm = family.getPrimaryForm();
                MonsterStats evolved = baseForm.findTempEvo(tempEvo);
                return evolved != null ? evolved : baseForm;
            }
            return null;
        }
        return null;
    }

    private Boolean parseMultiForm(CsvRecord line) {
        return parseFlag(line, "MultiForm?");
    }

    /** Unknown box names get a placeholder box. */
    private RenamingBox findOrCreateBox(String name) {
        // The lookup uses the trimmed name, but a new placeholder box keeps the name exactly as
        // read.
        RenamingBoxManager manager = getRenamer();
        RenamingBox box = manager.findBoxByName(name.trim());
        if (box == null) {
            box = new RenamingBox(name, BoxIcon.QUESTION_MARK);
            box.setRenamingKey(null);
            box.setHasScheme(false);
            // The box is registered with the manager so that its id can be returned and stored on
            // the item.
            getRenamer().addBox(box, true);
            AppLog appLog = AppLog.INSTANCE;
            if (appLog.isVerboseEnabled()) {
                appLog.logVerbose(logTag, "Did not find box " + name + " -> created placeholder");
            }
        }
        return box;
    }

    private String parseMonsterName(CsvRecord line, CsvFormat format) {
        String name;
        switch (format) {
            case CalcyIv:
                name = line.getString("Name");
                break;
            case PG:
                // PG rows split the name across "Name" and "Form", joined with a space and
                // trimmed, e.g. "Foo" and "Alolan" give "Foo Alolan"; with neither column the name
                // is null.
                name = !line.hasColumn("Name") && !line.hasColumn("Form") ? null
                        : StringsKt.trim(line.getString("Name") + " " + line.getString("Form")).toString();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return name;
    }

    private MonsterShadow findMonsterByName(String name) {
        // A null name skips the lookup; otherwise MonsterMatcher is called with its default for
        // the optional argument.
        return name != null ? MonsterMatcher.findMonster$default(speciesLookup, name, false, 2, null) : null;
    }

    private Integer parseMonsterNumber(CsvRecord line, CsvFormat format) {
        Integer number;
        switch (format) {
            case CalcyIv:
                // CalcyIv reads "Nr" and PG reads "Pokemon Number"; both are required columns of
                // their format, checked before any row is parsed.
                number = line.getInt("Nr");
                break;
            case PG:
                number = line.getInt("Pokemon Number");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return number;
    }

    private MonsterShadow findMonsterByNumber(Integer number, int tempEvo) {
        if (number == null) {
            return null;
        }
        MonsterFamily family = gameStats.getFamily(number);
        MonsterStats monster;
        if (family != null) {
            // The family's primary form is the last fallback, so a row whose form could not be
            // matched still imports as the base form.
            monster = family.getPrimaryForm();
        } else {
            monster = null;
        }
        if (monster == null) {
            AppLog.INSTANCE.logDebugNow(logTag, "Invalid monster number: " + number);
            return null;
        }
        // The temporary evolution replaces the base form only when findTempEvo finds one;
        // otherwise the base form stays.
        MonsterStats evolved = monster.findTempEvo(tempEvo);
        if (evolved != null) {
            monster = evolved;
        }
        AppLog.INSTANCE.logVerbose(logTag, "Fallback Monster from Nr: " + monster);
        return monster.findShadowForm();
    }

    private double[] parsePossibleLevels(CsvRecord line) {
        // The "possibleLevels" text column is preferred; only without it are the Min/Max bounds
        // turned into a list.
        double[] levels = parseCalcyPossibleLevels(line);
        return levels == null ? parsePgPossibleLevels(line) : levels;
    }

    private double[] parseCalcyPossibleLevels(CsvRecord line) {
        String value = line.getString("possibleLevels");
        if (value == null) {
            return null;
        }
        HistoryFormat.Companion companion = HistoryFormat.Companion;
        // Spaces around the text are trimmed before HistoryFormat parses the list, the same helper
        // class export uses to format it.
        return companion.parseDoubles(value.trim());
    }

    private boolean hasAmPm(String dateString) {
        // The check ignores case, so "am" and "pm" endings count too.
        return StringsKt.endsWith(dateString, "AM", true) || StringsKt.endsWith(dateString, "PM", true);
    }

    private double[] parsePgPossibleLevels(CsvRecord line) {
        Double min = line.getDouble("Level Min");
        Double max = line.getDouble("Level Max");
        // Either bound missing gives null, leaving the caller's fallback to apply.
        if (min == null) {
            return null;
        }
        if (max == null) {
            return null;
        }
        // CpCalculator turns the two bounds into the level list, which is copied into a primitive
        // array.
        return CollectionsKt.toDoubleArray((Collection) CpCalculator.INSTANCE.getPossibleLevelsFromRange(min, max));
    }

    private boolean isAncestor(CsvRecord line) {
        // A missing or non-1 value counts as a base row, so files without the "Ancestor?" column
        // read every row as a base item.
        return line.getIntOrDefault("Ancestor?", 0) == 1;
    }

    private Boolean parseSaved(CsvRecord line) {
        return parseFlag(line, "Saved");
    }

    private Double parseAttackIv(CsvRecord line) {
        // The CalcyIv average column, which may be fractional, is preferred; PG's whole-number
        // "Atk IV" is the fallback, e.g. 15 becomes 15.0.
        Double iv = line.getDouble("\u00d8ATT IV");
        if (iv == null) {
            Integer value = line.getInt("Atk IV");
            if (value != null) {
                iv = (double) value.intValue();
            } else {
                iv = null;
            }
        }
        return iv;
    }

    private ShadowForm parseShadowForm(CsvRecord line) {
        // The CalcyIv flag column wins when present and the PG column is tried otherwise, whatever
        // the detected format.
        ShadowForm form = parseCalcyShadowForm(line);
        return form == null ? parsePgShadowForm(line) : form;
    }

    private Boolean parseFlag(CsvRecord line, String column) {
        // Any non-zero number is true, e.g. 2 reads as true; a null from getInt gives null so the
        // caller's default applies.
        Integer value = line.getInt(column);
        if (value != null) {
            return value.intValue() != 0;
        }
        return null;
    }

    private ShadowForm parseCalcyShadowForm(CsvRecord line) {
        Integer value = line.getInt("ShadowForm");
        if (value != null) {
            int flags = value;
            // 0 maps directly to the normal flag; every other value goes through checkedFlag.
            if (flags == 0) {
                return ShadowForm.box(ShadowForm.Companion.getNormalFlag());
            }
            return ShadowForm.box(ShadowForm.Companion.checkedFlag(flags));
        }
        return null;
    }

    /** " - " means no box (-100), "Default" the default box. */
    private Long parseBoxId(CsvRecord line) {
        String boxName = line.getString("Box");
        if (boxName == null) {
            return null;
        }
        // Exactly " - " with its spaces, as export writes for items without a box.
        if (Intrinsics.areEqual(boxName, " - ")) {
            return HistoryItem.NO_BOX;
        }
        if (Intrinsics.areEqual(boxName, "Default")) {
            // The literal name "Default" is checked before any lookup, so it always maps to the
            // default box rather than to a box found or created by that name.
            return getRenamer().getDefaultBox().getId();
        }
        return findOrCreateBox(boxName).getId();
    }

    private ShadowForm parsePgShadowForm(CsvRecord line) {
        Integer value = line.getInt("Shadow/Purified");
        if (value != null) {
            int flags = value;
            return shadowFormFromInt(ShadowForm.Companion, flags);
        }
        return null;
    }

    private Boolean parseBuddyBoosted(CsvRecord line) {
        return parseFlag(line, "BuddyBoosted");
    }

    private Move parseChargeMove(CsvRecord line) {
        // CalcyIv's "Special move" is tried first and PG's "Charge Move" second.
        Move move = parseMove(line, "Special move");
        return move == null ? parseMove(line, "Charge Move") : move;
    }

    private Integer parseCp(CsvRecord line) {
        return line.getInt("CP");
    }

    private Move parseChargeMove2(CsvRecord line) {
        // Same order for the second charge move: "Special move 2", then "Charge Move 2".
        Move move = parseMove(line, "Special move 2");
        return move == null ? parseMove(line, "Charge Move 2") : move;
    }

    private SimpleDate parseCatchDate(CsvRecord line, CsvFormat format) {
        SimpleDate catchDate;
        switch (format) {
            case CalcyIv:
                catchDate = parseCatchDateCalcy(line);
                break;
            case PG:
                catchDate = parseCatchDatePg(line);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return catchDate;
    }

    private Double parseStaminaIv(CsvRecord line) {
        Double iv = line.getDouble("\u00d8HP IV");
        if (iv == null) {
            Integer value = line.getInt("Sta IV");
            if (value != null) {
                iv = (double) value.intValue();
            } else {
                iv = null;
            }
        }
        return iv;
    }

    private SimpleDate parseCatchDateCalcy(CsvRecord line) {
        // SimpleDate parses the text; export writes formatDate(true) or "?", and an unparsable
        // value becomes null and later an unknown date.
        return (SimpleDate) parseFieldWith(line, "Catch Date", value -> SimpleDate.Companion.parse((String) value));
    }

    private Integer parseTempEvo(CsvRecord line, CsvFormat format) {
        String tempEvo;
        switch (format) {
            case CalcyIv:
                // CalcyIv stores the temporary evolution identifier in its own column; PG keeps it
                // in "Form".
                tempEvo = line.getString("Temp Evo");
                break;
            case PG:
                tempEvo = line.getString("Form");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (tempEvo == null) {
            return null;
        }
        // Identifiers not in the list give 0, the same value callers use when the column is
        // absent.
        return tempEvoId(tempEvo);
    }

    private SimpleDate parseCatchDatePg(CsvRecord line) {
        // Same parsing as the CalcyIv catch date; only the format dispatch differs.
        return (SimpleDate) parseFieldWith(line, "Catch Date", value -> SimpleDate.Companion.parse((String) value));
    }

    private Weight parseWeight(CsvRecord line, CsvFormat format) {
        Weight weight;
        switch (format) {
            case CalcyIv:
                weight = parseWeightCalcy(line);
                break;
            case PG:
                weight = parseWeightPg(line);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return weight;
    }

    private String parseCustom1(CsvRecord line) {
        return line.getString("Custom1");
    }

    private Weight parseWeightCalcy(CsvRecord line) {
        // Grams are rounded to a whole number, e.g. "1234.6" gives 1235; "?" throws and becomes
        // null.
        return (Weight) parseFieldWith(line, "Weight (g)",
                value -> new Weight((int) Math.round(Double.parseDouble((String) value))));
    }

    private String parseCustom2(CsvRecord line) {
        return line.getString("Custom2");
    }

    private Weight parseWeightPg(CsvRecord line) {
        // PG gives kilograms, converted by Weight's own factory.
        return (Weight) parseFieldWith(line, "Weight",
                value -> Weight.Companion.fromKilograms(Double.parseDouble((String) value)));
    }

    private Double parseDefenseIv(CsvRecord line) {
        Double iv = line.getDouble("\u00d8DEF IV");
        if (iv == null) {
            Integer value = line.getInt("Def IV");
            if (value != null) {
                iv = (double) value.intValue();
            } else {
                iv = null;
            }
        }
        return iv;
    }

    private String stripCommas(String text) {
        return app.util.StringsKt.removeSubstring(text, ",");
    }

    private ThreeState parseDynamax(CsvRecord line) {
        return (ThreeState) parseFieldWith(line, "Dynamax",
                value -> parseThreeState(ThreeState.Companion, (String) value));
    }

    /**
     * No temporary evolution, or one without a CSV identifier, is written as "-".
     */
    private String tempEvoName(TemporaryEvolutionType tempEvolution) {
        if (tempEvolution != null) {
            String name = tempEvolution.getCsvIdentifier();
            if (name != null) {
                return name;
            }
        }
        return "-";
    }

    private Move parseFastMove(CsvRecord line) {
        Move move = parseMove(line, "Fast move");
        return move == null ? parseMove(line, "Quick Move") : move;
    }

    private int tempEvoId(String name) {
        TemporaryEvolutionType match = null;
        // The first identifier equal to the text wins, compared with case.
        for (TemporaryEvolutionType tempEvolution : (Iterable<TemporaryEvolutionType>) getTemporaryEvolutions()) {
            if (Intrinsics.areEqual(tempEvolution.getCsvIdentifier(), name)) {
                match = tempEvolution;
                break;
            }
        }
        return match != null ? match.getTypeId() : 0;
    }

    private KnownState parseFavoriteText(CsvRecord line) {
        return (KnownState) parseFieldWith(line, "Favorite",
                value -> parseKnownState(KnownState.Companion, (String) value));
    }

    private String knownStateToText(KnownState state) {
        String text;
        // Inverse of parseKnownState, so exported favorites read back unchanged.
        switch (state) {
            case UNKNOWN:
                text = "?";
                break;
            case True:
                text = "1";
                break;
            case False:
                text = "0";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return text;
    }

    private Timestamp parseScanDateWithFallback(CsvRecord line) {
        // The "Scan date" column is preferred and "Original Scan Date" in ISO form is the
        // fallback; callers use the current time when both give null.
        Timestamp scanDate = parseScanDate(line);
        return scanDate == null ? parseOriginalScanDate(line) : scanDate;
    }

    private String genderToText(Gender gender) {
        // Exports the same symbol text parseGenderSymbol compares against on import.
        return LabelFormatter.INSTANCE.getGenderSymbol(gender, true);
    }

    private Timestamp parseScanDate(CsvRecord line) {
        return (Timestamp) parseFieldWith(line, "Scan date",
                dateString -> hasAmPm((String) dateString) ? amPmDateFormat.parse((String) dateString)
                        : twentyFourHourDateFormat.parse((String) dateString));
    }

    private String dynamaxToText(ThreeState dynamax) {
        String text;
        switch (dynamax) {
            case UNKNOWN:
                text = "?";
                break;
            case True:
                text = "D";
                break;
            case False:
                text = " - ";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return text;
    }

    private HistoryItem postProcessItem(HistoryItem item, int trainerLevel, ScanHistory scanHistory) {
        // Rows without a possible-level list get their combinations computed here from the trainer
        // level.
        if (item.getPossibleLevels() == null) {
            ScanHistoryStore.Companion.refreshCombinations(item, trainerLevel, gameStats, combinationStorage);
        }
        // Legacy candidates are replaced by the item the store returns, so the returned object may
        // differ from the argument.
        if (scanHistory.isLegacyCandidate(item)) {
            item = ScanHistoryStore.Companion.adjustLegacyItem(item, combinationStorage, false);
        }
        // 351 is Castform
        if (item.getMonster().getDexNumber() == 351) {
            AppLog.INSTANCE.logVerbose(logTag, "Checking Castform special move");
            applyCastformMoves(item);
        }
        return item;
    }

    private Timestamp parseOriginalScanDate(CsvRecord line) {
        return (Timestamp) parseFieldWith(line, "Original Scan Date",
                dateString -> isoDateFormat.parse(app.util.StringsKt.removeSubstring((String) dateString, "\"")));
    }

    private String yesNoToText(YesNoState state) {
        String text;
        // Inverse of parseYesNoState, written under the "Lucky?" header.
        switch (state) {
            case UNKNOWN:
                text = "?";
                break;
            case YES:
                text = "1";
                break;
            case NO:
                text = "0";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return text;
    }

    /** Falls back to the normal form if the CSV monster has no such shadow variant. */
    private MonsterShadow normalizeShadow(MonsterShadow monster) {
        // withLogName may return a different monster; only then is the shadow flag carried over to
        // it.
        MonsterStats normalized = HistoryFormat.Companion.withLogName(monster.getMonster(), "CSV");
        if (!Intrinsics.areEqual(normalized, monster.getMonster())) {
            // The row's shadow flag is kept on the replacement when that monster has a form with
            // it.
            MonsterShadow variant = normalized.findFormByFlag(monster.getShadowFormFlag());
            if (variant == null) {
                AppLog.INSTANCE.logErrorNow(logTag,
                        "Invalid shadowform " + ShadowFormFlag.flagName(monster.getShadowFormFlag()) + " for "
                        + normalized.getNameWithId() + " - falling back to normal");
                monster = normalized.findShadowForm();
            } else {
                monster = variant;
            }
        }
        return monster;
    }

    private Integer parseIvCombination(CsvRecord line) {
        // Only unique rows carry a combination; others return null and the item gets -1.
        boolean unique = isUnique(line);
        Integer combination = null;
        if (unique) {
            Double attackIv = parseAttackIv(line);
            // A missing IV becomes -1.0 before fromAverages; if it then returns null, the raw
            // cells are logged below.
            double attack = attackIv != null ? attackIv.doubleValue() : -1.0;
            Double defenseIv = parseDefenseIv(line);
            double defense = defenseIv != null ? defenseIv.doubleValue() : -1.0;
            Double staminaIv = parseStaminaIv(line);
            double stamina = staminaIv != null ? staminaIv.doubleValue() : -1.0;
            IvCombination ivCombination = IvCombination.Companion.fromAverages(attack, defense, stamina);
            if (ivCombination == null) {
                // Both column variants are concatenated so whichever was present shows; a missing
                // one appears as "null" in the log text.
                String attackText = line.getString("\u00d8ATT IV") + line.getString("Atk IV");
                String defenseText = line.getString("\u00d8DEF IV") + line.getString("Def IV");
                String staminaText = line.getString("\u00d8HP IV") + line.getString("Sta IV");
                AppLog.INSTANCE.logErrorNow(logTag,
                        "Error while reading combination from [" + attackText + "," + defenseText + "," + staminaText + "]");
            } else {
                // A combination that fromAverages accepts is stored as its reverse-packed key.
                combination = ivCombination.toReversePackedKey();
            }
        }
        return combination;
    }

    private String rankToText(Integer rank) {
        // A null rank is written as " - "; otherwise the number's text, e.g. 12 gives "12".
        if (rank != null) {
            String text = rank.toString();
            if (text != null) {
                return text;
            }
        }
        return " - ";
    }

    private Gender applyNeutralGender(Gender gender, MonsterStats monster) {
        // Only ERROR is changed, and only for always genderless monsters; an unrecognised symbol
        // on a gendered monster stays ERROR.
        return gender == Gender.ERROR && monster.isAlwaysGenderless() ? Gender.NEUTRAL : gender;
    }

    private int parseFormId(CsvRecord line) {
        Integer formId = line.getInt("Form");
        return formId != null ? formId.intValue() : -1;
    }

    /** Parses the column's text, logging and yielding {@code null} on failure. */
    private Object parseFieldWith(CsvRecord line, String column, Function1 parser) {
        // A missing column returns null before the parser runs, so parsers never receive null.
        String value = line.getString(column);
        Object result = null;
        if (value == null) {
            return null;
        }
        try {
            result = parser.invoke(value);
        } catch (Exception e) {
            // Only the message is logged, at debug level; the row still imports, with this field
            // at its caller's default.
            AppLog.INSTANCE.logDebugNow(logTag, "Exception parsing '" + column + "' data: " + e.getMessage());
        }
        return result;
    }

    private StringBuilder appendDouble(StringBuilder sb, double value, int digits) {
        sb.append(app.util.StringsKt.formatDouble(value, digits));
        return sb;
    }

    private Gender parseGender(CsvRecord line, CsvFormat format) {
        // A missing Gender column yields ERROR, the same as an unrecognised symbol.
        String value = line.getString("Gender");
        if (value == null) {
            return Gender.ERROR;
        }
        Gender gender;
        switch (format) {
            case CalcyIv:
                gender = parseGenderSymbol(Gender.Companion, value);
                break;
            case PG:
                gender = parseGenderPg(Gender.Companion, value);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return gender == null ? Gender.ERROR : gender;
    }

    /** Picks the Castform (351) form by its charge move, else by its trimmed name. */
    private MonsterStats findCastformForm(CsvRecord line, Integer number) {
        // Any other number, or none, skips the Castform path.
        if (number == null || number.intValue() != 351) {
            return null;
        }
        Move chargeMove = parseChargeMove(line);
        MonsterFamily family = gameStats.getFamily(351);
        // The family for 351 has to exist in the game data; a missing family throws here and the
        // row fails.
        Intrinsics.checkNotNull(family);
        List forms = family.getAlternateForms();
        if (chargeMove != null) {
            MonsterStats byMove = null;
            for (MonsterStats form : (Iterable<MonsterStats>) forms) {
                // The first form whose charged moves include the row's charge move wins.
                if (form.getChargedMoves().contains(chargeMove)) {
                    byMove = form;
                    break;
                }
            }
            if (byMove != null) {
                return byMove;
            }
        }
        String value = line.getString("Name");
        String name = value != null ? value.trim() : null;
        if (name != null) {
            MonsterStats byName = null;
            for (MonsterStats form : (Iterable<MonsterStats>) forms) {
                // Names are compared after trimming both sides, with case.
                if (Intrinsics.areEqual(form.getName().trim(), name)) {
                    byName = form;
                    break;
                }
            }
            if (byName != null) {
                return byName;
            }
            return null;
        }
        return null;
    }

    private StringBuilder appendFloat(StringBuilder sb, float value, int digits) {
        sb.append(app.util.StringsKt.formatFloat(value, digits));
        return sb;
    }

    private Integer parseHp(CsvRecord line) {
        return line.getInt("HP");
    }

    /** Ancestor rows carry no ranks; fills the rank columns with placeholders. */
    private StringBuilder appendOptionFields(StringBuilder sb, PvpRankOptions options) {
        // Two placeholders for LL (min, max) and three each for GL and UL (evo, min, max),
        // matching buildColumns and writeRankData.
        if (options.getLittleLeague()) {
            appendText(sb, " - ");
            appendText(sb, " - ");
        }
        if (options.getGreatLeague()) {
            appendText(sb, " - ");
            appendText(sb, " - ");
            appendText(sb, " - ");
        }
        if (options.getUltraLeague()) {
            appendText(sb, " - ");
            appendText(sb, " - ");
            appendText(sb, " - ");
        }
        return sb;
    }

    private boolean isUnique(CsvRecord line) {
        Boolean unique = parseUniqueFlag(line);
        // Without a "Unique?" column, a row counts as unique when all three PG IV columns have
        // values.
        return unique != null ? unique.booleanValue() : hasAllIvs(line);
    }

    private StringBuilder appendBoolean(StringBuilder sb, boolean value) {
        // Booleans are written as 1 or 0, which parseFlag reads back.
        sb.append(boolToInt(value));
        return sb;
    }

    private Boolean parseUniqueFlag(CsvRecord line) {
        return parseFlag(line, "Unique?");
    }

    /** Write all ranks for each item. */
    private StringBuilder writeRankData(StringBuilder sb, HistoryItem item, PvpRankOptions options) {
        boolean littleLeague = options.getLittleLeague();
        Integer ultraRankMax = null;
        if (littleLeague) {
            // Little league ranks use FilterMode.BASE, while great and ultra league use NO_MEGAS.
            PvpStats ranking = item.getLittleLeagueRank(PvpStatList.FilterMode.BASE, pvpRankCalculator,
                    combinationStorage, gameStats).getPvpStats();
            IntInterval range;
            Integer rankMin;
            // A missing ranking or rank range is written as " - " through rankToText.
            if (ranking != null && (range = ranking.getRankRange()) != null) {
                rankMin = range.getMin();
            } else {
                rankMin = null;
            }
            appendText(sb, rankToText(rankMin));
            IntInterval range2;
            Integer rankMax;
            if (ranking != null && (range2 = ranking.getRankRange()) != null) {
                rankMax = range2.getMax();
            } else {
                rankMax = null;
            }
            appendText(sb, rankToText(rankMax));
        }
        boolean greatLeague = options.getGreatLeague();
        String ultraEvo = " - ";
        if (greatLeague) {
            PvpStats ranking = item.getGreatLeagueRank(PvpStatList.FilterMode.NO_MEGAS, pvpRankCalculator,
                    combinationStorage, gameStats).getPvpStats();
            MonsterStats monster;
            String name;
            // The evo name falls back to " - " when the ranking, its monster or the name is null.
            if (ranking == null || (monster = ranking.getMonster()) == null || (name = monster.getName()) == null) {
                name = " - ";
            }
            appendText(sb, name);
            IntInterval range;
            Integer rankMin;
            if (ranking != null && (range = ranking.getRankRange()) != null) {
                rankMin = range.getMin();
            } else {
                rankMin = null;
            }
            appendText(sb, rankToText(rankMin));
            IntInterval range2;
            Integer rankMax;
            if (ranking != null && (range2 = ranking.getRankRange()) != null) {
                rankMax = range2.getMax();
            } else {
                rankMax = null;
            }
            appendText(sb, rankToText(rankMax));
        }
        if (options.getUltraLeague()) {
            PvpStats ranking = item.getUltraLeagueRank(PvpStatList.FilterMode.NO_MEGAS, pvpRankCalculator,
                    combinationStorage, gameStats).getPvpStats();
            // Ultra league follows the same pattern, with the evo name preset to " - " before the
            // block.
            if (ranking != null) {
                MonsterStats monster = ranking.getMonster();
                if (monster != null) {
                    String name = monster.getName();
                    if (name != null) {
                        ultraEvo = name;
                    }
                }
            }
            appendText(sb, ultraEvo);
            IntInterval range;
            Integer rankMin;
            if (ranking != null && (range = ranking.getRankRange()) != null) {
                rankMin = range.getMin();
            } else {
                rankMin = null;
            }
            appendText(sb, rankToText(rankMin));
            if (ranking != null) {
                IntInterval range2 = ranking.getRankRange();
                if (range2 != null) {
                    ultraRankMax = range2.getMax();
                }
            }
            appendText(sb, rankToText(ultraRankMax));
        }
        return sb;
    }

    private boolean hasAllIvs(CsvRecord line) {
        // All three cells need a value; one empty cell makes the row non-unique unless "Unique?"
        // says otherwise.
        return line.hasValue("Atk IV") && line.hasValue("Def IV") && line.hasValue("Sta IV");
    }

    private StringBuilder appendDoubleComma(StringBuilder sb, double value, int digits) {
        // Formats the number and then appends the separator, e.g. 88.9 with one digit gives
        // "88.9,".
        return appendDouble(sb, value, digits).append(",");
    }

    private Boolean parseEgg(CsvRecord line) {
        return parseFlag(line, "Egg");
    }

    private StringBuilder appendFloatComma(StringBuilder sb, float value, int digits) {
        return appendFloat(sb, value, digits).append(",");
    }

    private Height parseHeight(CsvRecord line, CsvFormat format) {
        Height height;
        switch (format) {
            case CalcyIv:
                height = parseHeightCalcy(line);
                break;
            case PG:
                height = parseHeightPg(line);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return height;
    }

    private StringBuilder appendInt(StringBuilder sb, int value) {
        sb.append(value);
        sb.append(",");
        return sb;
    }

    private Height parseHeightCalcy(CsvRecord line) {
        return (Height) parseFieldWith(line, "Height (cm)",
                value -> new Height((int) Math.round(Double.parseDouble((String) value)), null));
    }

    private StringBuilder appendText(StringBuilder sb, String text) {
        sb.append(text);
        sb.append(",");
        return sb;
    }

    private Height parseHeightPg(CsvRecord line) {
        // PG heights are in meters, converted by Height's own factory.
        return (Height) parseFieldWith(line, "Height",
                value -> Height.Companion.fromMeters(Double.parseDouble((String) value)));
    }

    private StringBuilder appendBooleanField(StringBuilder sb, boolean value) {
        // Writes the 1/0 digit plus a comma, e.g. true gives "1,".
        return appendBoolean(sb, value).append(",");
    }

    private Integer parseHeightTag(CsvRecord line) {
        // Null when absent; parseItemBase then uses HeightTag's default.
        Integer value = line.getInt("Height Tag");
        if (value != null) {
            int tag = value;
            return tag;
        }
        return null;
    }

    private int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Parses an ancestor row. Its level comes from the level columns or, if there is exactly one,
     * from the possible levels; otherwise it is unknown (-2).
     */
    private HistoryItem parseAncestorFromFullLine(CsvRecord line, CsvFormat format) {
        Integer tempEvo = parseTempEvo(line, format);
        // The monster is resolved the same way as for a base row; an unresolved monster drops the
        // ancestor row.
        MonsterShadow monster = resolveMonster(line, format, tempEvo != null ? tempEvo.intValue() : 0);
        if (monster == null) {
            AppLog.INSTANCE.logDebugNow(logTag, "Invalid Monster (ID), skipping entry");
            return null;
        }
        Boolean multiForm = parseMultiForm(line);
        boolean isMultiForm = multiForm != null ? multiForm.booleanValue() : false;
        ShadowForm shadowForm = parseShadowForm(line);
        // Without a shadow column the resolved monster's own flag is used.
        int flags = shadowForm != null ? shadowForm.getFlags() : monster.getShadowFormFlag();
        Double parsedLevel = parseLevel(line);
        double level;
        if (parsedLevel != null) {
            level = parsedLevel;
        } else {
            level = HistoryItem.LEVEL_UNKNOWN;
        }
        double[] possibleLevels = parsePossibleLevels(line);
        Boolean buddyBoosted = parseBuddyBoosted(line);
        boolean isBuddyBoosted = buddyBoosted != null ? buddyBoosted.booleanValue() : false;
        // The row is usable when it has a valid level or a non-empty possible-level list.
        if (!MonsterRules.INSTANCE.isValidLevel(level) && (possibleLevels == null || possibleLevels.length == 0)) {
            AppLog.INSTANCE.logDebugNow(logTag, "Ancestor does not contain valid level info: " + line);
            return null;
        }
        // Example: Level 20 with no list gives [20.0]; the list [21.5] sets the level to 21.5; the
        // list [20.0, 20.5] sets LEVEL_SEVERAL.
        if (possibleLevels == null) {
            possibleLevels = new double[]{level};
        } else if (possibleLevels.length == 1) {
            level = possibleLevels[0];
        } else {
            level = HistoryItem.LEVEL_SEVERAL;
        }
        Integer parsedCp = parseCp(line);
        int cp = parsedCp != null ? parsedCp.intValue() : -1;
        Integer parsedHp = parseHp(line);
        int hp = parsedHp != null ? parsedHp.intValue() : -1;
        Gender gender = applyNeutralGender(parseGender(line, format), monster.getMonster());
        Move parsedFastMove = parseFastMove(line);
        Move fastMove = parsedFastMove != null ? HistoryFormat.Companion.ifRatedOrNull(parsedFastMove) : null;
        Move parsedChargeMove = parseChargeMove(line);
        Move chargeMove = parsedChargeMove != null ? HistoryFormat.Companion.ifSupported(parsedChargeMove) : null;
        Move parsedChargeMove2 = parseChargeMove2(line);
        Move chargeMove2 = parsedChargeMove2 != null ? HistoryFormat.Companion.ifSupported(parsedChargeMove2) : null;
        Boolean egg = parseEgg(line);
        boolean isEgg = egg != null ? egg.booleanValue() : false;
        Timestamp parsedScanDate = parseScanDateWithFallback(line);
        // An unreadable scan date becomes the import time.
        Timestamp scanDate = parsedScanDate == null ? Timestamp.Companion.now() : parsedScanDate;
        Timestamp parsedStoredScanDate = parseStoredScanDate(line);
        // Without the ISO "Scan Date", the stored scan date equals the scan date.
        Timestamp storedScanDate = parsedStoredScanDate == null ? scanDate : parsedStoredScanDate;
        String parsedCustom1 = parseCustom1(line);
        String custom1 = parsedCustom1 == null ? "" : parsedCustom1;
        String parsedCustom2 = parseCustom2(line);
        String custom2 = parsedCustom2 == null ? "" : parsedCustom2;
        // Box, saved, lucky, favorite, size, dynamax, IV combination and catch date get fixed
        // defaults on ancestors; those values on the base item are left as they are.
        YesNoState lucky = YesNoState.UNKNOWN;
        HistoryItem result = new HistoryItem(monster.getMonster(), flags, cp, hp, gender, fastMove, chargeMove, chargeMove2,
                false, HistoryItem.NO_BOX, isEgg, false, lucky, KnownState.UNKNOWN, Weight.Companion.getInvalid(),
                Height.Companion.getInvalid(), HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, -1,
                SimpleDate.Companion.unknown(), scanDate, storedScanDate, custom1, custom2, new ArrayList(), level,
                possibleLevels, isBuddyBoosted, new double[8], 0L, 536870912, null);
        result.setMultiForm(isMultiForm);
        return result;
    }

    /**
     * Replaces special moves that the item's monster doesn't know with its move of the same name.
     */
    private void applyCastformMoves(HistoryItem item) {
        // The first and second charge moves are checked one after the other; either one, both or
        // neither may be replaced.
        Move found = findMatchingMove(item.getMonster(), item.getSpecialMove());
        if (found != null) {
            AppLog appLog = AppLog.INSTANCE;
            if (appLog.isVerboseEnabled()) {
                appLog.logVerbose(logTag, "Adjusted first special move to " + found.getName() + ", (" + found.getId() + "), type: " + found.getType());
            }
            item.setSpecialMove(found);
        }
        Move found2 = findMatchingMove(item.getMonster(), item.getSpecialMove2());
        if (found2 != null) {
            AppLog appLog = AppLog.INSTANCE;
            if (appLog.isVerboseEnabled()) {
                appLog.logVerbose(logTag, "Adjusted first special move to " + found2.getName() + ", (" + found2.getId() + "), type: " + found2.getType());
            }
            item.setSpecialMove2(found2);
        }
    }

    /**
     * Attempts to parse an item from a single line.
     */
    private HistoryItem parseItemBase(CsvRecord line, CsvFormat format) {
        HistoryItem result;
        // Exceptions inside the row parsing are caught below, so a bad row ends as null and never
        // sets parseItemRows' exception flag.
        try {
            Integer tempEvo = parseTempEvo(line, format);
            MonsterShadow monster = resolveMonster(line, format, tempEvo != null ? tempEvo.intValue() : 0);
            if (monster == null) {
                AppLog.INSTANCE.logDebugNow(logTag, "Invalid Monster (ID) skipping entry");
                return null;
            }
            Boolean multiForm = parseMultiForm(line);
            boolean isMultiForm = multiForm != null ? multiForm.booleanValue() : false;
            ShadowForm shadowForm = parseShadowForm(line);
            int flags = shadowForm != null ? shadowForm.getFlags() : monster.getShadowFormFlag();
            ThreeState parsedDynamax = parseDynamax(line);
            ThreeState dynamax = parsedDynamax == null ? ThreeState.UNKNOWN : parsedDynamax;
            Integer parsedCp = parseCp(line);
            int cp = parsedCp != null ? parsedCp.intValue() : -1;
            Integer parsedHp = parseHp(line);
            int hp = parsedHp != null ? parsedHp.intValue() : -1;
            Gender gender = applyNeutralGender(parseGender(line, format), monster.getMonster());
            Move parsedFastMove = parseFastMove(line);
            Move fastMove = parsedFastMove != null ? HistoryFormat.Companion.ifRatedOrNull(parsedFastMove) : null;
            Move parsedChargeMove = parseChargeMove(line);
            Move chargeMove = parsedChargeMove != null ? HistoryFormat.Companion.ifSupported(parsedChargeMove) : null;
            Move parsedChargeMove2 = parseChargeMove2(line);
            Move chargeMove2 = parsedChargeMove2 != null ? HistoryFormat.Companion.ifSupported(parsedChargeMove2) : null;
            Boolean saved = parseSaved(line);
            // A missing Saved column counts as saved, while missing Egg and BuddyBoosted count as
            // false.
            boolean isSaved = saved != null ? saved.booleanValue() : true;
            Boolean egg = parseEgg(line);
            boolean isEgg = egg != null ? egg.booleanValue() : false;
            YesNoState parsedLucky = parseLuckyForFormat(line, format);
            YesNoState isLucky = parsedLucky == null ? YesNoState.UNKNOWN : parsedLucky;
            KnownState parsedFavorite = parseFavoriteText(line);
            KnownState isFavorite = parsedFavorite == null ? KnownState.UNKNOWN : parsedFavorite;
            Timestamp parsedScanDate = parseScanDateWithFallback(line);
            Timestamp scanDate = parsedScanDate == null ? Timestamp.Companion.now() : parsedScanDate;
            Timestamp parsedStoredScanDate = parseStoredScanDate(line);
            Timestamp storedScanDate = parsedStoredScanDate == null ? scanDate : parsedStoredScanDate;
            String parsedCustom1 = parseCustom1(line);
            String custom1 = parsedCustom1 == null ? "" : parsedCustom1;
            String parsedCustom2 = parseCustom2(line);
            String custom2 = parsedCustom2 == null ? "" : parsedCustom2;
            Height parsedHeight = parseHeight(line, format);
            Height height = parsedHeight == null ? Height.Companion.getInvalid() : parsedHeight;
            Integer parsedHeightTag = parseHeightTag(line);
            int heightTag = parsedHeightTag != null ? parsedHeightTag : HeightTag.Companion.getDefault();
            Weight parsedWeight = parseWeight(line, format);
            Weight weight = parsedWeight == null ? Weight.Companion.getInvalid() : parsedWeight;
            SimpleDate parsedCatchDate = parseCatchDate(line, format);
            SimpleDate catchDate = parsedCatchDate == null ? SimpleDate.Companion.unknown() : parsedCatchDate;
            Long parsedBoxId = parseBoxId(line);
            // A missing Box column gives NO_BOX, the same as " - ".
            long boxId = parsedBoxId != null ? parsedBoxId.longValue() : HistoryItem.NO_BOX;
            Double parsedLevel = parseLevel(line);
            // A null level, e.g. from a PG row missing Level Min or Max, becomes LEVEL_UNKNOWN.
            double level = parsedLevel != null ? parsedLevel.doubleValue() : HistoryItem.LEVEL_UNKNOWN;
            double[] possibleLevels = parsePossibleLevels(line);
            Boolean buddyBoosted = parseBuddyBoosted(line);
            boolean isBuddyBoosted = buddyBoosted != null ? buddyBoosted.booleanValue() : false;
            Integer parsedIvCombination = parseIvCombination(line);
            int ivCombination = parsedIvCombination != null ? parsedIvCombination.intValue() : -1;
            RenamingBox renamingBox = getRenamer().getBoxOrDefault(boxId);
            // inUserBox is true unless the box found for the id reports a sentinel id.
            boolean inUserBox = !renamingBox.isSentinelId();
            result = new HistoryItem(monster.getMonster(), flags, cp, hp, gender, fastMove, chargeMove, chargeMove2,
                    inUserBox, boxId, isEgg, isSaved, isLucky, isFavorite, weight, height, heightTag, dynamax,
                    ivCombination, catchDate, scanDate, storedScanDate, custom1, custom2, new ArrayList(), level,
                    possibleLevels, isBuddyBoosted, new double[8], 0L, 536870912, null);
            // Multi-form is not a constructor argument and is set afterwards.
            result.setMultiForm(isMultiForm);
        } catch (Exception e) {
            // The whole exception text is logged at debug level and the row counts as failed in
            // parseItemRows.
            AppLog.INSTANCE.logDebugNow(logTag, "Exception while parsing item base entry:\n" + e);
            result = null;
        }
        return result;
    }

    private CsvFormat detectCsvFormat(CsvTable table) {
        CsvFormat found = null;
        // PG is checked first; the first format whose detection columns are all present wins.
        for (CsvFormat format : (Iterable<CsvFormat>) CollectionsKt.listOf(new CsvFormat[]{CsvFormat.PG, CsvFormat.CalcyIv})) {
            if (table.hasAllHeaders(format.getDetectColumns())) {
                found = format;
                break;
            }
        }
        if (found != null) {
            AppLog.INSTANCE.logVerbose(logTag, "Found matching CSV format: " + found);
        } else {
            AppLog.INSTANCE.logVerbose(logTag, "Did not find matching CSV format");
        }
        return found;
    }

    /**
     * Parses all rows. Ancestor rows refine the preceding base item; ancestor rows following a
     * base row that threw are skipped.
     */
    private ImportResult parseItemRows(CsvTable table, CsvFormat format, ScanHistory scanHistory, ProgressSink progress) {
        // The maximum is the record count, set before the loop starts.
        progress.setMax(table.getRecordCount());
        ArrayList items = new ArrayList<>();
        List failedLines = new ArrayList<>();
        // Set only by an exception escaping a row; while set, ancestor rows are skipped, until the
        // next non-ancestor row clears it.
        boolean baseRowFailed = false;
        // The most recent base item; ancestor rows refine this object in place.
        HistoryItem item = null;
        for (CsvRecord line : (Iterable<CsvRecord>) table) {
            try {
                boolean ancestorRow = isAncestor(line);
                if (ancestorRow && baseRowFailed) {
                    AppLog.INSTANCE.logErrorNow(logTag, "Skipping ancestor row due to exception with base row");
                    failedLines.add(line);
                    continue;
                }
                // An ancestor row with no base item falls through to the else branch and is read
                // as a base row.
                if (ancestorRow && item != null) {
                    // Before refinement the base item is pinned to its single level, unless its
                    // level is LEVEL_SEVERAL.
                    if (item.getLevel() != HistoryItem.LEVEL_SEVERAL) {
                        item.setPossibleLevels(new double[]{item.getLevel()});
                    }
                    HistoryItem ancestor = parseAncestorFromFullLine(line, format);
                    if (ancestor == null) {
                        AppLog.INSTANCE.logErrorNow(logTag, "Could not create ancestor item from line:\n" + line);
                        failedLines.add(line);
                        baseRowFailed = false;
                        continue;
                    }
                    // Ancestors that are not refinable are skipped without being counted as
                    // failures.
                    if (ancestor.isRefinable()) {
                        ItemRelations refiner = ItemRelations.INSTANCE;
                        if (!refiner.refineAgainstAncestor(item, ancestor, combinationStorage)) {
                            AppLog appLog = AppLog.INSTANCE;
                            String tag = logTag;
                            appLog.logErrorNow(tag, "Could not refine " + item.getName() + " with " + ancestor.getName() + ".");
                            // When normal refinement fails, a legacy refine is tried only for
                            // related items; either outcome is only logged.
                            if (scanHistory.isRelatedItem(item, ancestor, combinationStorage)) {
                                appLog.logVerbose(tag, "Trying legacy refine.");
                                if (refiner.refineAgainstLegacy(item, ancestor, combinationStorage)) {
                                    appLog.logVerbose(tag, "Legacy refine successful.");
                                } else {
                                    appLog.logErrorNow(tag, "Legacy refine didn't work, either.");
                                }
                            } else {
                                appLog.logDebugNow(tag, "Items do not seem to be legacy compatible.");
                            }
                        }
                    }
                    baseRowFailed = false;
                } else {
                    if (item == null && ancestorRow) {
                        AppLog.INSTANCE.logErrorNow(logTag, "Read ancestor without 'base' monster - assuming this is the 'base'");
                    }
                    // A null result leaves item null, so ancestor rows after a base row that
                    // returned null are read as base rows themselves.
                    item = parseItemBase(line, format);
                    if (item == null) {
                        AppLog.INSTANCE.logDebugNow(logTag, "Could not read item base entry from line:\n" + line);
                        failedLines.add(line);
                        baseRowFailed = false;
                        continue;
                    }
                    // Post-processing may return a different item, so the variable is reassigned
                    // before the combinations are updated.
                    item = postProcessItem(item, playerProfile.getTrainerLevel(), scanHistory);
                    item.updateCombinations(combinationStorage);
                    if (!item.isValid()) {
                        AppLog.INSTANCE.logErrorNow(logTag, "Item is invalid: " + HistoryItem.toDebugString$default(item, false, 1, null));
                    }
                    // Invalid items are still added here; they are split out after the loop, once
                    // their ancestors have refined them.
                    items.add(item);
                    baseRowFailed = false;
                }
            } catch (Exception e) {
                failedLines.add(line);
                AppLog.INSTANCE.logDebugNow(logTag, "Exception parsing CSV line: [" + line + "]");
                e.printStackTrace();
                // An exception outside parseItemBase, such as in post-processing or refinement,
                // marks the line failed and makes following ancestor rows be skipped.
                baseRowFailed = true;
            }
            progress.increment();
        }
        // Grouping by isValid into a LinkedHashMap keeps the original order inside each group.
        Map byValidity = new LinkedHashMap<>();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object parsed = iterator.next();
            Boolean valid = ((HistoryItem) parsed).isValid();
            Object group = byValidity.get(valid);
            if (group == null) {
                group = new ArrayList<>();
                byValidity.put(valid, group);
            }
            ((List) group).add(parsed);
        }
        List validItems = (List) byValidity.get(Boolean.TRUE);
        List invalidItems = (List) byValidity.get(Boolean.FALSE);
        // A missing group becomes an empty list, so the result never holds null lists.
        return new ImportResult(validItems == null ? CollectionsKt.emptyList() : validItems,
                invalidItems == null ? CollectionsKt.emptyList() : invalidItems, failedLines);
    }

    /** Finds the monster's own move named like the given one, if the monster lacks that move. */
    private Move findMatchingMove(MonsterStats monster, Move move) {
        // Returns null when the move is null or already one of the monster's charged moves.
        if (move != null && !monster.getChargedMoves().contains(move)) {
            for (Move candidate : (Iterable<Move>) monster.getChargedMoves()) {
                if (candidate.getName().equals(move.getName())) {
                    return candidate;
                }
            }
            return null;
        }
        return null;
    }

    private Timestamp parseStoredScanDate(CsvRecord line) {
        // The stored date comes only from the ISO "Scan Date" column.
        return parseScanDateIso(line);
    }

    public final ExportResult exportScanHistory(PvpRankOptions pvpRankOptions, ScanHistory scanHistory, ProgressSink progress) {
        StringBuilder sb = new StringBuilder();
        // Progress counts items, not written lines; ancestor rows share their item's step.
        progress.setMax(scanHistory.getItemCount());
        progress.setProgress(0);
        // The header depends on the league options, and each row writes the same rank fields
        // through the same options.
        String header = Csv.CsvRow.Companion.joinWith(
                (Iterable) Companion.buildColumns(pvpRankOptions), ",", null);
        AppLog.INSTANCE.logVerbose(logTag, "Exporting data fields:\n" + header);
        sb.append(header);
        List savedItems = new ArrayList<>();
        List failedItems = new ArrayList<>();
        // Items are iterated through copyOfList rather than directly from getItems().
        for (HistoryItem item : (List<HistoryItem>) app.util.CollectionsKt.copyOfList(scanHistory.getItems())) {
            // Each row starts with a line break, so the text has no trailing newline.
            sb.append("\n");
            String boxName;
            // Items without a box export " - ", which parseBoxId reads back as NO_BOX.
            if (item.hasNoBox()) {
                boxName = " - ";
            } else {
                RenamingBox box = getRenamer().getBoxOrDefault(item.getBoxId());
                // The display name is written, and import finds or creates the box by that name.
                boxName = getRenamer().getBoxDisplayName(box);
            }
            try {
                sb.append(formatItemLine(item, boxName, pvpRankOptions));
                for (HistoryItem.Ancestor ancestor : (List<HistoryItem.Ancestor>) item.getAncestors()) {
                    sb.append("\n");
                    sb.append(formatAncestorLine(ancestor, item, boxName, pvpRankOptions));
                }
                // An item counts as saved only after its own row and all its ancestor rows were
                // formatted.
                savedItems.add(item);
            } catch (Exception e) {
                AppLog.INSTANCE.logDebugNow(logTag, "Error saving generating CSV lines for item: " + item);
                e.printStackTrace();
                failedItems.add(item);
            }
            progress.increment();
        }
        String result = sb.toString();
        // Kotlin's encodeToByteArray writes UTF-8, matching decodeToString on import.
        byte[] bytes = StringsKt.encodeToByteArray(result);
        return new ExportResult(bytes, savedItems, failedItems);
    }

    /** Parses the file and adds the valid items to the scan history; {@code null} if the file can't be read. */
    public final ImportResult importScanHistory(byte[] fileContent, ScanHistory scanHistory, ProgressSink progressDialog) {
        // The maximum stays 0 until parseItemRows knows the record count.
        progressDialog.setMax(0);
        // A final line end closes the last line; it starts no empty row (a failed line) of its own.
        String content = StringsKt.trimEnd(StringsKt.decodeToString(fileContent), '\r', '\n');
        Csv lines = Csv.Companion.parse(content, ",", null);
        if (lines.getSize() == 0) {
            AppLog.INSTANCE.logDebugNow(logTag, "Can not read first line - is the file empty?");
            return null;
        }
        // At least one line exists at this point for CsvTable to build from.
        CsvTable table = CsvTable.Companion.from(lines);
        CsvFormat csvFormat = detectCsvFormat(table);
        if (csvFormat == null) {
            // Files that match neither detection set are read as CalcyIv.
            csvFormat = CsvFormat.CalcyIv;
        }
        // Missing required columns reject the whole file with null before any row is read.
        if (!table.validateHeaders(csvFormat.getColumns())) {
            return null;
        }
        ImportResult importResult = parseItemRows(table, csvFormat, scanHistory, progressDialog);
        // Only valid items are added; invalid items and failed lines stay in the result for the
        // summary.
        ScanHistory.addAllItems$default(scanHistory, importResult.getValidItems(), null, 2, null);
        return importResult;
    }

    public static final class CsvColumns {

        private CsvColumns() {
        }

        /**
         * Fixed columns, then the enabled league groups in LL, GL, UL order, then the trailing
         * fixed columns; e.g. with only GL enabled, three columns sit between DPS and Box.
         */
        private List buildColumns(PvpRankOptions options) {
            List littleLeagueColumns = options.getLittleLeague()
                    ? CollectionsKt.listOf(new String[]{"LL Rank (min)", "LL Rank (max)"})
                    : CollectionsKt.emptyList();
            List greatLeagueColumns = options.getGreatLeague()
                    ? CollectionsKt.listOf(new String[]{"GL Evo", "GL Rank (min)", "GL Rank (max)"})
                    : CollectionsKt.emptyList();
            List ultraLeagueColumns = options.getUltraLeague()
                    ? CollectionsKt.listOf(new String[]{"UL Evo", "UL Rank (min)", "UL Rank (max)"})
                    : CollectionsKt.emptyList();
            return CollectionsKt.plus((Collection) CollectionsKt.plus((Collection) CollectionsKt.plus(
                    (Collection) CollectionsKt.plus((Collection) CollectionsKt.listOf(new String[]{"Ancestor?",
                    "Scan date", "Nr", "Name", "Temp Evo", "Gender", "Nickname", "Level", "possibleLevels", "CP", "HP",
                    "Dust cost", "min IV%", "\u00d8IV%", "max IV%", "\u00d8ATT IV", "\u00d8DEF IV", "\u00d8HP IV",
                    "Unique?", "Fast move", "Special move", "Special move 2", "DPS"}), (Iterable) littleLeagueColumns),
                    (Iterable) greatLeagueColumns), (Iterable) ultraLeagueColumns),
                    (Iterable) CollectionsKt.listOf(new String[]{"Box", "Custom1", "Custom2", "Saved", "Egg", "Lucky?",
                    "Favorite", "BuddyBoosted", "Form", "ShadowForm", "MultiForm?", "Dynamax", "Height (cm)",
                    "Weight (g)", "Height Tag", "Catch Date"}));
        }

        public final PvpRankOptions getDefaultOptions() {
            // All three leagues are enabled by default.
            return new PvpRankOptions(true, true, true);
        }

        public enum CsvFormat {
            /**
             * Detection columns pick the format; the required columns are then checked by
             * validateHeaders in importScanHistory.
             */
            CalcyIv(CollectionsKt.listOf(new String[]{"possibleLevels", "Ancestor?"}),
                    CollectionsKt.listOf(new String[]{"Nr", "Level", "CP", "HP"})),
            /**
             * PG's detection set includes Level Min and Max, which are also in its required set.
             */
            PG(CollectionsKt.listOf(new String[]{"Level Min", "Level Max", "Quick Move", "Shadow/Purified", "Weight"}),
                    CollectionsKt.listOf(new String[]{"Pokemon Number", "Level Min", "Level Max", "CP", "HP"}));

            /** Columns whose presence identifies the format. */
            private final List detectColumns;

            /** Columns the format requires. */
            private final List columns;

            CsvFormat(List detectColumns, List columns) {
                this.detectColumns = detectColumns;
                this.columns = columns;
            }

            public final List getColumns() {
                return this.columns;
            }

            public final List getDetectColumns() {
                return this.detectColumns;
            }
        }
    }

    public static final class ImportResult {
        /**
         * Items that passed isValid after all refinement; the only list added to the history.
         */
        private final List validItems;

        /**
         * Parsed items that failed isValid; reported and logged in the summary but not imported.
         */
        private final List invalidItems;

        /**
         * Records that could not be parsed; buildSummary logs each through toCsvLine.
         */
        private final List failedLines;

        public ImportResult(List parsedItemsValid, List parsedItemsInvalid, List failedLines) {
            validItems = parsedItemsValid;
            this.invalidItems = parsedItemsInvalid;
            this.failedLines = failedLines;
        }

        /**
         * The imported count always comes first. Invalid-item and failed-line messages are added,
         * one a line, only when those lists aren't empty, and every entry is also logged.
         */
        public final String buildSummary(ResourceProvider resources) {
            StringBuilder sb = new StringBuilder();
            TextFormatter textFormatter = TextFormatter.INSTANCE;
            sb.append(textFormatter.format(resources.getString(R.string.imported_items), Integer.valueOf(validItems.size())));
            ArrayList alErrors = new ArrayList<>();
            if (!this.invalidItems.isEmpty()) {
                alErrors.add(textFormatter.format(resources.getString(R.string.invalid_items), Integer.valueOf(invalidItems.size())));
                AppLog.INSTANCE.logError(logTag, "Did not import " + invalidItems.size() + " items due to invalid IV:");
                for (HistoryItem item : (List<HistoryItem>) invalidItems) {
                    AppLog.INSTANCE.logError(logTag, item.toString());
                }
            }
            if (!failedLines.isEmpty()) {
                alErrors.add(TextFormatter.INSTANCE.format(resources.getString(R.string.failed_lines), Integer.valueOf(failedLines.size())));
                AppLog.INSTANCE.logError(logTag, "Failed to parse " + failedLines.size() + " lines:");
                for (CsvRecord line : (List<CsvRecord>) failedLines) {
                    AppLog.INSTANCE.logError(logTag, line.toCsvLine());
                }
            }
            // A blank line separates the count from the error messages, which are joined by line
            // breaks with none after the last.
            if (!alErrors.isEmpty()) {
                sb.append("\n\n");
                Iterator iterator = alErrors.iterator();
                while (iterator.hasNext()) {
                    sb.append((String) iterator.next());
                    if (iterator.hasNext()) {
                        sb.append("\n");
                    }
                }
            }
            return sb.toString();
        }

        public final List getValidItems() {
            return validItems;
        }
    }

    public static final class ExportResult {
        /**
         * The encoded CSV text returned to the caller through getBytes.
         */
        private final byte[] bytes;

        private final List savedItems;

        private final List failedItems;

        public ExportResult(byte[] bytes, List savedItems, List failedItems) {
            this.bytes = bytes;
            this.savedItems = savedItems;
            this.failedItems = failedItems;
        }

        public final String buildSummary(ResourceProvider resources) {
            StringBuilder summary = new StringBuilder();
            TextFormatter textFormatter = TextFormatter.INSTANCE;
            // The saved count always comes first; the failure message follows a blank line only
            // when some items failed, and each failed item is also logged.
            summary.append(textFormatter.format(resources.getString(R.string.saved_items), Integer.valueOf(savedItems.size())));
            if (!failedItems.isEmpty()) {
                String result = textFormatter.format(resources.getString(R.string.failed_items), failedItems.size());
                summary.append("\n\n");
                summary.append(result);
                AppLog.INSTANCE.logError(logTag, "Failed to save " + failedItems.size() + " items:");
                for (HistoryItem item : (List<HistoryItem>) failedItems) {
                    AppLog.INSTANCE.logError(logTag, item.toString());
                }
            }
            return summary.toString();
        }

        public final byte[] getBytes() {
            return bytes;
        }
    }
}
