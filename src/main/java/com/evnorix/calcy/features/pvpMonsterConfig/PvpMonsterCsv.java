/*
 * Converts a PvP monster configuration to CSV bytes and back. Export pairs each config entry with
 * the stats that GameStats gives for its id, sorts the rows, and writes a header row, a minCP row
 * and one row per monster. Import decodes the bytes, checks the required headers, then applies
 * each record to a fresh config. The nested CsvHeaders instance supplies the column names and the
 * column-to-league pairs that both directions use, so column order and league flags stay
 * consistent. Import returns either an ErrorResult holding a message or a PartialResult holding
 * the config plus the records that threw while being applied.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterId;
import com.evnorix.calcy.gamestats.MonsterStats;

import csv.Csv;
import csv.CsvTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

import app.util.AppLog;
import app.util.TextFormatter;

public final class PvpMonsterCsv {

    /**
     * Column names shared by export and import, held as the single Companion instance; the
     * enclosing class can call its private builders because it is nested.
     */
    public static final class CsvHeaders {

        private CsvHeaders() {
        }

        /**
         * Export header order; toCsvRow emits its nine values in exactly this order, so a change
         * here must be mirrored there.
         */
        private final List buildAllHeaders() {
            return CollectionsKt.listOf(new String[] {
                "ID",
                "TempEvo",
                "Nr",
                "Name",
                "Little League",
                "Great League",
                "Ultra League",
                "Master League",
                "Manual"
            });
        }

        /**
         * Pairs each league column name with its League2 value; export uses only the league for
         * flags, while import uses both to read the cells.
         */
        private final List buildLeagueColumns() {
            return CollectionsKt.listOf(new Pair[] {
                TuplesKt.to("Little League", League2.LITTLE),
                TuplesKt.to("Great League", League2.GREAT),
                TuplesKt.to("Ultra League", League2.ULTRA),
                TuplesKt.to("Master League", League2.MASTER)
            });
        }

        /**
         * Import checks only these; Nr, Name and Manual are not required.
         */
        private final List buildRequiredHeaders() {
            return CollectionsKt.listOf(new String[] {
                "ID",
                "TempEvo",
                "Little League",
                "Great League",
                "Ultra League",
                "Master League"
            });
        }
    }

    /**
     * Closed set of import outcomes; the private constructor limits subclasses to the two nested
     * here.
     */
    public abstract static class ImportResult {

        private ImportResult() {
        }

        public abstract String describe(ResourceProvider resources);

        public static final class PartialResult extends ImportResult {
            private final PvpMonsterConfigImpl config;
            private final List failedRows;

            public PvpMonsterConfigImpl getConfig() {
                return this.config;
            }

            public PartialResult(PvpMonsterConfigImpl pvpMonsterConfig, List failedRows) {
                super();
                Intrinsics.checkNotNullParameter(pvpMonsterConfig, "pvpMonsterConfig");
                Intrinsics.checkNotNullParameter(failedRows, "failedRows");
                this.config = pvpMonsterConfig;
                this.failedRows = failedRows;
            }

            @Override
            public String describe(ResourceProvider resources) {
                Intrinsics.checkNotNullParameter(resources, "resources");
                StringBuilder sb = new StringBuilder();
                TextFormatter formatter = TextFormatter.INSTANCE;
                String message = formatter.format(resources.getString(R.string.imported_entries_text), Integer.valueOf(this.config.getEntryCount()));
                sb.append(message);
                if (!this.failedRows.isEmpty()) {
                    sb.append("\n\n");
                    String failedMessage = formatter.format(resources.getString(R.string.failed_rows_text), Integer.valueOf(this.failedRows.size()));
                    sb.append(failedMessage);
                    AppLog.INSTANCE.logError(PvpMonsterCsv.TAG, "Failed to parse " + this.failedRows.size() + " lines:");
                    for (Object failedRow : this.failedRows) {
                        AppLog.INSTANCE.logError(PvpMonsterCsv.TAG, ((CsvTable.CsvRecord) failedRow).toCsvLine());
                    }
                }
                String string = sb.toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                return string;
            }
        }

        public static final class ErrorResult extends ImportResult {
            private final String message;

            public ErrorResult(String message) {
                super();
                Intrinsics.checkNotNullParameter(message, "message");
                this.message = message;
            }

            @Override
            public String describe(ResourceProvider resources) {
                Intrinsics.checkNotNullParameter(resources, "resources");
                return this.message;
            }
        }
    }

    private final GameStats gameStats;
    public static final CsvHeaders Companion = new CsvHeaders();

    private static final String TAG;

    static {
        // TAG is the class's simple name from Kotlin reflection, used for log output.
        String name = Reflection.getOrCreateKotlinClass(PvpMonsterCsv.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public PvpMonsterCsv(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.gameStats = gameStats;
    }

    /**
     * Inverse of parseManual: USER writes X, META writes Meta and DEFAULT leaves the cell empty,
     * so an exported file reimports with the same sources.
     */
    private final String manualCode(PvpMonsterConfigImpl.MonsterLeagueEntry entry) {
        String code;
        switch (entry.getSource()) {
            case USER:
                code = "X";
                break;
            case META:
                code = "Meta";
                break;
            case DEFAULT:
                code = "";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return code;
    }

    private final String leagueFlag(PvpMonsterConfigImpl.MonsterLeagueEntry entry, League2 league) {
        return entry.hasLeague(league) ? "X" : "";
    }

    /**
     * Returns the generation, or Integer.MAX_VALUE when stats is null; as ten digits starting with
     * 2, that places unresolved monsters after any padded key starting with 0 or 1.
     */
    private final int cpOrMax(MonsterStats stats) {
        return stats != null ? stats.getGeneration() : Integer.MAX_VALUE;
    }

    /**
     * Same null fallback for the temp evolution part of the sort key.
     */
    private final int rankOrMax(MonsterStats stats) {
        return stats != null ? stats.getTempEvo() : Integer.MAX_VALUE;
    }

    /**
     * Builds one export row from an (id, stats, entry) triple: ID, TempEvo, Nr, Name, then one X
     * or empty cell per league in buildLeagueColumns order, then the Manual code. Nr becomes ?
     * when stats is null, and Name becomes ? when stats is null or has no name.
     */
    private final List toCsvRow(Triple row) {
        MonsterId id = (MonsterId) row.getFirst();
        MonsterStats stats = (MonsterStats) row.getSecond();
        PvpMonsterConfigImpl.MonsterLeagueEntry entry = (PvpMonsterConfigImpl.MonsterLeagueEntry) row.getThird();
        Iterable leagueColumns = (Iterable) Companion.buildLeagueColumns();
        Collection leagueFlags = new ArrayList(CollectionsKt.collectionSizeOrDefault(leagueColumns, 10));
        for (Object column : leagueColumns) {
            League2 league = (League2) ((Pair) column).getSecond();
            leagueFlags.add(leagueFlag(entry, league));
        }
        String[] fields = new String[4];
        fields[0] = String.valueOf(id.getMonsterId());
        fields[1] = String.valueOf(id.getTempEvoType());
        String nameOrFallback = "?";
        String numberOrFallback = stats != null ? String.valueOf(stats.getGeneration()) : "?";
        fields[2] = numberOrFallback;
        if (stats != null) {
            String name = stats.getName();
            if (name != null) {
                nameOrFallback = name;
            }
        }
        fields[3] = nameOrFallback;
        // Concatenation gives 4 + 4 + 1 = 9 cells, matching buildAllHeaders.
        return CollectionsKt.plus((Collection) CollectionsKt.plus((Collection) CollectionsKt.listOf(fields), (Iterable) leagueFlags), (Iterable) CollectionsKt.listOf(this.manualCode(entry)));
    }

    /**
     * Puts the minCP marker in the Name position so parseCsv can recognize the row on import; it
     * has eight cells, leaving out Manual.
     */
    private final List minCpRow(PvpMonsterConfigImpl.LeagueMinCp leagueMinCp) {
        String[] fields = new String[8];
        fields[0] = "";
        fields[1] = "";
        fields[2] = "";
        fields[3] = "minCP";
        fields[4] = String.valueOf(leagueMinCp.getLittle());
        fields[5] = String.valueOf(leagueMinCp.getGreat());
        fields[6] = String.valueOf(leagueMinCp.getUltra());
        fields[7] = String.valueOf(leagueMinCp.getMaster());
        return CollectionsKt.listOf(fields);
    }

    /**
     * Export iterates pvpMonsterConfig as map entries of MonsterId to MonsterLeagueEntry; stats
     * can be null, and the sort and toCsvRow both handle that.
     */
    public final byte[] toCsv(PvpMonsterConfigImpl pvpMonsterConfig) {
        Intrinsics.checkNotNullParameter(pvpMonsterConfig, "pvpMonsterConfig");
        Iterable entries = (Iterable) pvpMonsterConfig;
        Collection monsterRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        Iterator entryIterator = entries.iterator();

        while (entryIterator.hasNext()) {
            Map.Entry it = (Map.Entry) entryIterator.next();
            MonsterId key = (MonsterId) it.getKey();
            PvpMonsterConfigImpl.MonsterLeagueEntry value = (PvpMonsterConfigImpl.MonsterLeagueEntry) it.getValue();
            MonsterStats stats = MonsterId.Companion.createMonster(this.gameStats, key);
            monsterRows.add(new Triple(key, stats, value));
        }

        // Rows are ordered by zero-padded number, then temp evolution, then name.
        Iterable sortedRows = CollectionsKt.sortedWith((Iterable) monsterRows, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                Triple row = (Triple) first;
                MonsterStats stats = (MonsterStats) row.getSecond();
                String name = stats != null ? stats.getName() : null;
                // Example: generation 3, temp evo 0 and name Abc give 000030Abc. Keys are compared
                // as strings, the temp evo digits are not padded, and a null name sorts as ?.
                String keyA = StringsKt.padStart(String.valueOf(PvpMonsterCsv.this.cpOrMax((MonsterStats) row.getSecond())), 5, '0')
                    + String.valueOf(PvpMonsterCsv.this.rankOrMax((MonsterStats) row.getSecond()))
                    + (name != null ? name : "?");
                Triple row2 = (Triple) second;
                MonsterStats stats2 = (MonsterStats) row2.getSecond();
                String name2 = stats2 != null ? stats2.getName() : null;
                String keyB = StringsKt.padStart(String.valueOf(PvpMonsterCsv.this.cpOrMax((MonsterStats) row2.getSecond())), 5, '0')
                    + String.valueOf(PvpMonsterCsv.this.rankOrMax((MonsterStats) row2.getSecond()))
                    + (name2 != null ? name2 : "?");
                return ComparisonsKt.compareValues(keyA, keyB);
            }
        });
        Collection csvRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedRows, 10));
        Iterator rowIterator = sortedRows.iterator();

        while (rowIterator.hasNext()) {
            Triple row = (Triple) rowIterator.next();
            csvRows.add(this.toCsvRow(row));
        }

        List minCp = this.minCpRow(pvpMonsterConfig.getConfig());
        // Final order is the header row, the minCP row, then the sorted monster rows; parseCsv
        // reads the first row as headers.
        List allRows = CollectionsKt.plus((Collection) CollectionsKt.listOf(new List[]{Companion.buildAllHeaders(), minCp}), (Iterable) csvRows);

        // Joins the rows with comma separators, then encodes the text as UTF-8 bytes, matching
        // decodeToString on import.
        String csv = (new Csv(allRows, ",", null)).joinRows();
        return StringsKt.encodeToByteArray(csv);
    }

    private final PvpMonsterConfigImpl.EntrySource parseManual(CsvTable.CsvRecord row) {
        String manual = row.getString("Manual");
        // Only exact X or Meta are recognized; any other text, empty or null, gives DEFAULT.
        return Intrinsics.areEqual(manual, "X") ? PvpMonsterConfigImpl.EntrySource.USER : (Intrinsics.areEqual(manual, "Meta") ? PvpMonsterConfigImpl.EntrySource.META : PvpMonsterConfigImpl.EntrySource.DEFAULT);
    }

    /**
     * Each league cell must parse as an integer. A null from getInt fails checkNotNull before
     * setConfig runs, so parseCsv marks the row failed and the earlier min CP stays.
     */
    private final void applyMinCpRow(CsvTable.CsvRecord row, PvpMonsterConfigImpl config) {
        Integer value = row.getInt("Little League");
        Intrinsics.checkNotNull(value);
        int little = value;
        value = row.getInt("Great League");
        Intrinsics.checkNotNull(value);
        int great = value;
        value = row.getInt("Ultra League");
        Intrinsics.checkNotNull(value);
        int ultra = value;
        value = row.getInt("Master League");
        Intrinsics.checkNotNull(value);
        int master = value;
        config.setConfig(new PvpMonsterConfigImpl.LeagueMinCp(little, great, ultra, master));
    }

    /**
     * Any non-blank cell counts as membership, not just X, so a cell holding 1 also adds that
     * league; a blank cell skips it, and a null cell throws and fails the row.
     */
    private final List parseLeagues(CsvTable.CsvRecord row) {
        Iterable leagueColumns = (Iterable) Companion.buildLeagueColumns();
        Collection leagues = new ArrayList();
        Iterator columnIterator = leagueColumns.iterator();

        while (columnIterator.hasNext()) {
            Pair it = (Pair) columnIterator.next();
            String key = (String) it.component1();
            League2 league = (League2) it.component2();
            String v = row.getString(key);
            Intrinsics.checkNotNull(v);
            if (StringsKt.isBlank(v)) {
                league = null;
            }

            if (league != null) {
                leagues.add(league);
            }
        }

        return (List) leagues;
    }

    /**
     * ID and TempEvo must both be integers, or the row fails; the row's leagues and source become
     * an entry keyed by MonsterId(ID, TempEvo).
     */
    private final void applyMonsterRow(CsvTable.CsvRecord row, PvpMonsterConfigImpl config) {
        Integer value = row.getInt("ID");
        Intrinsics.checkNotNull(value);
        int monsterId = value;
        value = row.getInt("TempEvo");
        Intrinsics.checkNotNull(value);
        int tempEvo = value;
        List leagues = parseLeagues(row);
        PvpMonsterConfigImpl.EntrySource manual = parseManual(row);
        config.setEntry(new MonsterId(monsterId, tempEvo), new PvpMonsterConfigImpl.MonsterLeagueEntry(manual, leagues));
    }

    /**
     * Decodes the bytes as UTF-8 and parses them with comma separators. It returns an ErrorResult
     * when required headers are missing, and otherwise a PartialResult, even when every row
     * failed.
     */
    public final ImportResult parseCsv(byte[] byteArray, PvpMonsterConfigImpl.LeagueMinCp defaultMinCp) {
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");
        String text = StringsKt.decodeToString(byteArray);
        CsvTable csvTable = CsvTable.Companion.from(Csv.Companion.parse(text, ",", null));
        List header = csvTable.getHeaders();
        List missing = CollectionsKt.minus((Iterable) Companion.buildRequiredHeaders(), (Iterable) header);
        if (!missing.isEmpty()) {
            // Missing headers are listed one per line; a limit of -1 means none are cut off.
            return new ImportResult.ErrorResult("Missing some required CSV headers:\n" + CollectionsKt.joinToString((Iterable) missing, "\n", "", "", -1, "...", null));
        } else {
            PvpMonsterConfigImpl config = PvpMonsterConfigImpl.Companion.createEmpty();
            // A null defaultMinCp keeps the min CP that createEmpty starts with; a minCP row in
            // the file overrides either one.
            if (defaultMinCp != null) {
                config.setConfig(defaultMinCp);
            }

            List failedRows = new ArrayList();
            Iterable rows = (Iterable) csvTable;

            for (Object element : rows) {
                CsvTable.CsvRecord row = (CsvTable.CsvRecord) element;
                try {
                    // Rows whose Name is minCP set league minimums; all others are treated as
                    // monster rows.
                    if (Intrinsics.areEqual(row.getValue("Name"), "minCP")) {
                        applyMinCpRow(row, config);
                    } else {
                        applyMonsterRow(row, config);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedRows.add(row);
                }
            }

            return new ImportResult.PartialResult(config, failedRows);
        }
    }

    /**
     * Same as parseCsv with the default min CP set first, so a file lacking a minCP row still gets
     * minimums.
     */
    public final ImportResult parseCsvWithDefaults(byte[] byteArray) {
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");
        // Imports with the default min CP per league as the starting value.
        return parseCsv(byteArray, PvpMonsterConfigImpl.LeagueMinCp.Companion.createDefault());
    }

    public static final String getTag() {
        return TAG;
    }
}
