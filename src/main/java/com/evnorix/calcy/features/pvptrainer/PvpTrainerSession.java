/*
 * Tracks the monsters scanned during PvP fights and stores finished fights as a delimited string
 * preference. addScan appends each scan to currentScans unless it repeats a recent scan of the
 * same form. finishFight flags the last scan, strips a trailing group of three scans that share a
 * type, and moves the scans into finishedFights only when the fight lasted at least 40 seconds.
 * saveHistory appends the finished scans to the stored string and clears them, and
 * deserializeHistory turns the stored string back into FightScan objects through HistoryCodec and
 * FightScanCodec. Scans are encoded as §-separated fields and joined with ¶, so the history is a
 * flat list where flags are the only trace of fight boundaries.
 */
package com.evnorix.calcy.features.pvptrainer;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterId;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import app.util.datetime.DateFormatter;
import app.util.datetime.Timestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import app.preferences.StringPreference;

import app.prefs.ObservablePrefs;

import app.util.AppLog;

public final class PvpTrainerSession {
    /**
     * Simple class name from Kotlin reflection, used as the tag for every AppLog message in this
     * class.
     */
    private static final String logTag;

    static {
        String tag = Reflection.getOrCreateKotlinClass(PvpTrainerSession.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        logTag = tag;
    }

    /**
     * Scans of the fight in progress, in arrival order; addScan appends, removeRocketFight trims
     * from the end, and finishFight empties it.
     */
    private final List currentScans;
    /**
     * Property reference for historyPref, handed to historyDelegate on each get and set as the
     * delegated-property key.
     */
    static final KProperty[] propertyDelegates = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(PvpTrainerSession.class, "historyPref", "getHistoryPref()Ljava/lang/String;",
            0))};
    /**
     * Backs historyPref with a string preference stored under prefKey, whose default is the empty
     * string.
     */
    private final StringPreference historyDelegate;
    /**
     * Scans of finished fights that passed the length check, held until saveHistory writes them
     * out and clears the list.
     */
    private final List finishedFights;
    public static final HistoryCodec Companion = new HistoryCodec(null);
    /**
     * Both lists start empty, and nothing is read from preferences here; each getHistoryPref call
     * goes through the delegate.
     */
    public PvpTrainerSession(ObservablePrefs preferences, String prefKey) {
        super();
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(prefKey, "prefKey");
        this.finishedFights = new ArrayList();
        this.currentScans = new ArrayList();
        historyDelegate = new StringPreference(preferences, prefKey, "", null, 8, null);
    }

    /**
     * Each scan's toString joined with a newline plus a space; limit -1 means no truncation, so
     * the "..." marker never appears.
     */
    private final String formatCurrentScans() {
        return CollectionsKt.joinToString((Iterable) currentScans, "\n ", "", "", -1, "...", null);
    }

    /**
     * True when the first and last scans are at least 40 s apart, e.g. first at 1000 ms and last
     * at 45000 ms gives 44000 ≥ 40000. Fewer than two scans span no time and count as short.
     */
    private final boolean isLongFight() {
        if (currentScans.size() < 2) return false;
        return Math.abs(
            ((FightScan) CollectionsKt.first(currentScans)).getTimeMs() - ((FightScan) CollectionsKt.last(currentScans)).getTimeMs()) >= 40000L;
    }

    /**
     * Drops the last three scans when they were taken within 120 s and all three monsters share at
     * least one type; the log calls this a rocket fight. At most one group of three is removed per
     * call.
     */
    private final void removeRocketFight() {
        List recentScans = CollectionsKt.takeLast(currentScans, 3);
        if (recentScans.size() < 3) {
            return;
        }

        // Compares the first and third of the trio: scans at 0, 50000 and 110000 ms span 110000 ≤
        // 120000 and go on to the type check; a span above 120000 keeps them.
        if (Math.abs(((FightScan) recentScans.get(0)).getTimeMs() - ((FightScan) recentScans.get(2)).getTimeMs()) > 120_000L) {
            return;
        }

        for (Type type : (Iterable<Type>) Type.Companion.getAll()) {
            Iterable scans = (Iterable) recentScans;
            // Mirrors Kotlin's all(), which is true on an empty collection; the trio here always
            // has three elements, so the loop below decides.
            boolean allHaveType = !(scans instanceof Collection) || !((Collection) scans).isEmpty();
            if (allHaveType) {
                for (Object element : scans) {
                    FightScan it = (FightScan) element;
                    if (!it.getMonster().hasType(type)) {
                        allHaveType = false;
                        break;
                    }
                }
            } else {
                allHaveType = true;
            }
            if (allHaveType) {
                AppLog.INSTANCE.v(logTag, "removing last 3 of fight and seen cause they seem to be from a rocket fight ");
                // Removes from currentScans itself; these are the same three scans, since takeLast
                // gave its last three.
                for (int i = 0; i < 3; ++i) {
                    CollectionsKt.removeLast(currentScans);
                }
                return;
            }
        }
    }

    private final String formatFinishedFights() {
        return CollectionsKt.joinToString((Iterable) finishedFights, "\n ", "", "", -1, "...", null);
    }

    /**
     * Appends a scan of the current form unless one of the scans returned by
     * takeFirst(currentScans, 3) has the same form within 180 s; such a match is treated as a
     * repeat and nothing is added.
     */
    public final void addScan(PvpTrainerViewModel.FormState data, long timeMs) {
        Intrinsics.checkNotNullParameter(data, "data");
        boolean hadRecentScans = false;
        FightScan newScan = new FightScan(data.getCurrentForm(), timeMs, false);
        if (hasCurrentScans()) {
            Iterable recentScans = (Iterable) app.util.CollectionsKt.takeFirst(currentScans, 3);
            Iterator iterator = recentScans.iterator();
            Object match;
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                Object candidate = iterator.next();
                // Example: a stored scan of the same form at 0 ms matches a new one at 100000 ms
                // (gap under 180000), so the new scan is dropped; at 200000 ms it is stale and
                // gets added.
                if (((FightScan) candidate).matchesRecentScan(data.getCurrentForm(), timeMs)) {
                    match = candidate;
                    break;
                }
            }
            boolean isRecentScan = match != null;
            hadRecentScans = isRecentScan;
            AppLog.INSTANCE.v(logTag, "session: new scan, session in fight: isRecentScan " + isRecentScan);
            if (hadRecentScans) {
                return;
            }
        } else {
            // With no scans yet, the scan starts a new fight and is always appended.
            AppLog.INSTANCE.v(logTag, "session: new scan, new fight ");
        }
        currentScans.add(newScan);
    }

    /**
     * Decodes the whole stored history into one flat list of scans; entries that fail to parse or
     * name an unknown form are left out.
     */
    public final List deserializeHistory(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        return Companion.decodeFights(getHistoryPref(), gameStats);
    }

    /**
     * Flagging comes before trimming, so if removeRocketFight drops the trailing three, the
     * flagged scan goes with them and the remaining scans carry no flag.
     */
    public final void finishFight() {
        FightScan it = (FightScan) CollectionsKt.lastOrNull(currentScans);
        if (it != null) it.setFlagged(true);

        removeRocketFight();

        // Length is measured after trimming, so removing a trailing trio can turn a long fight
        // into a short one that is discarded.
        if (isLongFight()) {
            finishedFights.addAll((Collection) currentScans);
        }
        // Cleared whether or not the scans were kept, so the next addScan starts a new fight.
        currentScans.clear();
    }

    /**
     * Reads the raw history string through the preference delegate on each call; nothing is cached
     * here.
     */
    public final String getHistoryPref() {
        return (String) historyDelegate.getValue(this, propertyDelegates[0]);
    }

    public final void setHistoryPref(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        historyDelegate.setValue(this, propertyDelegates[0], value);
    }

    public final boolean hasCurrentScans() {
        return !((Collection) currentScans).isEmpty();
    }

    public final void ignoreScan(PvpTrainerViewModel.FormState data, long timeMs) {
        Intrinsics.checkNotNullParameter(data, "data");
    }

    /**
     * Logs the raw stored string, then decodes it and logs the count and each scan, so the stored
     * and decoded forms can be compared.
     */
    public final void logSavedHistory(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        AppLog log = AppLog.INSTANCE;
        String tag = logTag;
        log.v(tag, "pref after saving: " + getHistoryPref());
        List deserialized = deserializeHistory(gameStats);
        log.v(tag, "pref after saving (deserialized), control size=" + deserialized.size() + "):");
        for (FightScan scan : (List<FightScan>) deserialized) {
            AppLog.INSTANCE.v(logTag, String.valueOf(scan));
        }
    }

    /**
     * Clearing after the write keeps a later save from appending the same fights twice.
     */
    public final void saveHistory() {
        // The leading ¶ and an empty finishedFights both leave empty segments (a default ""
        // becomes "¶a¶b"), which decodeFights skips.
        String history = getHistoryPref() + "¶" + HistoryCodec.encodeFights(Companion, (List) finishedFights);
        setHistoryPref(history);
        finishedFights.clear();
    }

    @Override
    public String toString() {
        // Finished scans followed directly by current ones, with no separator between the two
        // groups.
        return formatFinishedFights() + formatCurrentScans();
    }


    /**
     * Serializable record of one sighting: monster id, time in ms and whether it ended the fight;
     * its serializer treats all three fields as required.
     */
    public static final class MonsterSeenSerialization {
        private final MonsterId monsterId;
        private final long timeStampMs;
        private final boolean lastOfFight;
        public static final Companion Companion = new Companion(null);
        /**
         * Json instance built from the defaults plus JsonConfig, which ignores unknown keys when
         * decoding.
         */
        private static final Json jsonConfig = JsonKt.Json(Json.Default, JsonConfig.CONFIG);

        /**
         * Used by deserialize: seen1 is a bitmask of decoded fields (1 monsterId, 2 timeStampMs, 4
         * lastOfFight), and any bit missing from 7 throws. E.g. seen1 = 5 gives 5 & 7 = 5 ≠ 7, so
         * the missing timeStampMs is reported.
         */
        public MonsterSeenSerialization(int seen1, MonsterId monsterId, long timeStampMs, boolean lastOfFight, SerializationConstructorMarker serializationConstructorMarker) {
            if (7 != (seen1 & 7)) {
                PluginExceptionsKt.throwMissingFieldException(seen1, 7, $serializer.INSTANCE.getDescriptor());
            }
            this.monsterId = monsterId;
            this.timeStampMs = timeStampMs;
            this.lastOfFight = lastOfFight;
        }

        /**
         * Writes the fields at element indexes 0, 1 and 2, matching the descriptor order and
         * childSerializers.
         */
        public static final void writeSelf(MonsterSeenSerialization self, CompositeEncoder output, SerialDescriptor serialDesc) {
            output.encodeSerializableElement(serialDesc, 0, MonsterId.$serializer.INSTANCE, self.monsterId);
            output.encodeLongElement(serialDesc, 1, self.timeStampMs);
            output.encodeBooleanElement(serialDesc, 2, self.lastOfFight);
        }

        public static final class $serializer implements GeneratedSerializer {
            public static final $serializer INSTANCE = new $serializer();
            private static final PluginGeneratedSerialDescriptor descriptor;

            static {
                // Three elements under the fully qualified serial name; false marks each one as
                // not optional, which is why the constructor demands all three bits.
                PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.features.pvptrainer.PvpTrainerSession.MonsterSeenSerialization",
                        INSTANCE, 3);
                serialDescriptor.addElement("monsterId", false);
                serialDescriptor.addElement("timeStampMs", false);
                serialDescriptor.addElement("lastOfFight", false);
                descriptor = serialDescriptor;
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public KSerializer[] childSerializers() {
                // Order must match the element indexes: MonsterId, then long, then boolean.
                return new KSerializer[]{MonsterId.$serializer.INSTANCE, LongSerializer.INSTANCE, BooleanSerializer.INSTANCE};
            }

            @Override
            public MonsterSeenSerialization deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                int seen1 = 0;
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder input = decoder.beginStructure(desc);
                Object monsterId = null;
                boolean lastOfFight = false;
                long timeStampMs = 0;
                // Formats that decode in declaration order read all three fields directly and mark
                // them all seen.
                if (input.decodeSequentially()) {
                    monsterId = input.decodeSerializableElement(desc, 0, MonsterId.$serializer.INSTANCE, monsterId);
                    timeStampMs = input.decodeLongElement(desc, 1);
                    lastOfFight = input.decodeBooleanElement(desc, 2);
                    seen1 = 7;
                } else {
                    boolean reading = true;
                    while (reading) {
                        // Otherwise fields come in input order: -1 ends the structure, 0 to 2 set
                        // a field and its seen bit, and any other index throws
                        // UnknownFieldException.
                        int it = input.decodeElementIndex(desc);
                        if (it == -1) {
                            reading = false;
                        } else if (it == 0) {
                            monsterId = input.decodeSerializableElement(desc, 0, MonsterId.$serializer.INSTANCE, monsterId);
                            seen1 |= 1;
                        } else if (it == 1) {
                            timeStampMs = input.decodeLongElement(desc, 1);
                            seen1 |= 2;
                        } else if (it == 2) {
                            lastOfFight = input.decodeBooleanElement(desc, 2);
                            seen1 |= 4;
                        } else {
                            throw new UnknownFieldException(it);
                        }
                    }
                }
                // The structure is ended before the constructor runs, so a missing field is
                // reported only after the input was consumed.
                input.endStructure(desc);
                return new MonsterSeenSerialization(seen1, (MonsterId) monsterId, timeStampMs, lastOfFight, null);
            }

            /**
             * Wraps writeSelf in beginStructure and endStructure for this descriptor.
             */
            public void serialize(Encoder encoder, MonsterSeenSerialization value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(desc);
                MonsterSeenSerialization.writeSelf(value, output, desc);
                output.endStructure(desc);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                serialize(encoder, (MonsterSeenSerialization) value);
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return (KSerializer[]) GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            private $serializer() {
            }
        }

        static public final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Companion() {
            }

            public final KSerializer serializer() {
                return $serializer .INSTANCE;
            }
        }
    }

    /**
     * One scan of an enemy form with its time in ms; flagged is the only mutable field and is set
     * by finishFight on the last scan of a fight.
     */
    public static final class FightScan {
        public static final FightScanCodec Companion = new FightScanCodec(null);
        private final MonsterStats monster;
        private final long timeMs;
        private boolean flagged;

        public FightScan(MonsterStats monster, long timeMs, boolean flagged) {
            super();
            Intrinsics.checkNotNullParameter(monster, "monster");
            this.monster = monster;
            this.timeMs = timeMs;
            this.flagged = flagged;
        }

        public final boolean isFlagged() {
            return flagged;
        }

        public final MonsterStats getMonster() {
            return monster;
        }

        public final long getTimeMs() {
            return timeMs;
        }

        /**
         * A repeat needs both the same form by equals and a gap under 180 s.
         */
        public final boolean matchesRecentScan(MonsterStats otherMonster, long timeStampMs) {
            Intrinsics.checkNotNullParameter(otherMonster, "otherMonster");
            return Intrinsics.areEqual(this.monster, otherMonster) && !isStale(timeStampMs);
        }

        /**
         * Compares in either direction: 179999 ms apart is fresh, 180000 ms is stale.
         */
        public final boolean isStale(long otherTimeStampMs) {
            return Math.abs(timeMs - otherTimeStampMs) >= 180000L;
        }

        public final void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        /**
         * Compact §-separated form stored in the history preference.
         */
        public final String serialize() {
            return FightScanCodec.encodeScanOf(Companion, this);
        }

        @Override
        public String toString() {
            // Log form: formatted minute, raw ms, name, and ", X" when flagged.
            return "(" + Companion.formatTime(this.timeMs) + ", " + this.timeMs + ", " + this.monster.getName() + (flagged ? ", X" : "") + " ";
        }

        static public final class FightScanCodec {
            public FightScanCodec(DefaultConstructorMarker marker) {
                this();
            }

            private FightScanCodec() {
            }

            /**
             * Entry point used by HistoryCodec; returns null when the string can't be parsed or
             * the form is unknown.
             */
            public final FightScan parseScan(String serial, GameStats gameStats) {
                Intrinsics.checkNotNullParameter(serial, "serial");
                Intrinsics.checkNotNullParameter(gameStats, "gameStats");
                return decodeScan(serial, gameStats);
            }

            public final String formatTime(long millis) {
                // A new formatter per call, with minute precision, so seconds are not shown.
                DateFormatter dateFormatter = new DateFormatter("yyyy-MM-dd HH:mm");
                return dateFormatter.format(new Timestamp(millis));
            }

            private final String encodeScan(FightScan scan) {
                // Fields are id § tempEvo § time ms § "X" or empty; e.g. id 25, tempEvo 0, time
                // 5000, flagged gives "25§0§5000§X", and an unflagged scan ends with a bare §.
                return scan.getMonster().getId() + "§" + scan.getMonster().getTempEvo() + "§" + scan.getTimeMs() + "§" + (scan.isFlagged() ? "X" : "");
            }

            /**
             * Inverse of encodeScan: fields 0 and 1 must parse as Int and field 2 as Long, or null
             * is returned, so a short or non-numeric string does not throw.
             */
            public final FightScan decodeScan(String string, GameStats gameStats) {
                Intrinsics.checkNotNullParameter(string, "string");
                Intrinsics.checkNotNullParameter(gameStats, "gameStats");
                MonsterStats it;
                List fields = StringsKt.split(string, new String[]{"§"}, false, 0);
                String idField = (String) CollectionsKt.getOrNull(fields, 0);
                if (idField == null) return null;
                Integer parsedId = StringsKt.toIntOrNull(idField);
                if (parsedId == null) return null;
                int monsterId = parsedId;
                String tempEvoField = (String) CollectionsKt.getOrNull(fields, 1);
                if (tempEvoField == null) return null;
                Integer parsedTempEvo = StringsKt.toIntOrNull(tempEvoField);
                if (parsedTempEvo == null) return null;
                int tempEvo = parsedTempEvo;
                String timeField = (String) CollectionsKt.getOrNull(fields, 2);
                if (timeField == null) return null;
                Long parsedTime = StringsKt.toLongOrNull(timeField);
                if (parsedTime == null) return null;
                long timeMs = parsedTime;
                // Only an exact "X" flags; a missing fourth field ("25§0§5000") or an empty one
                // ("25§0§5000§") both give false.
                boolean flagged = Intrinsics.areEqual(CollectionsKt.getOrNull(fields, 3), "X");
                MonsterStats monsterStats = gameStats.findEvolution(monsterId, tempEvo);
                // An id/tempEvo pair that gameStats does not know returns null, so the entry is
                // dropped.
                if (monsterStats == null) return null;
                it = monsterStats;
                return new FightScan(it, timeMs, flagged);
            }

            /**
             * Static bridge so FightScan.serialize can reach the private encodeScan.
             */
            static public String encodeScanOf(FightScanCodec fightSessionCodec, FightScan scan) {
                return fightSessionCodec.encodeScan(scan);
            }
        }
    }

    public static final class HistoryCodec {
        public HistoryCodec(DefaultConstructorMarker marker) {
            this();
        }

        private HistoryCodec() {
        }

        /**
         * Splits on ¶, drops empty segments and parses each rest as one scan, skipping nulls. E.g.
         * "¶a¶b" splits to "", "a", "b"; the empty one is dropped and a and b are parsed. The
         * result keeps no grouping by fight.
         */
        public final List decodeFights(String serial, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(serial, "serial");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            Iterable sessionStrings = (Iterable) StringsKt.split(serial, new String[]{"¶"}, false, 0);
            ArrayList scanStrings = new ArrayList();
            for (Object entry : sessionStrings) {
                if (((String) entry).length() == 0) continue;
                scanStrings.add(entry);
            }
            ArrayList scans = new ArrayList();
            for (String scanString : (List<String>) scanStrings) {
                FightScan scan = FightScan.Companion.parseScan(scanString, gameStats);
                if (scan != null) {
                    scans.add(scan);
                }
            }
            return scans;
        }

        private String joinFights(List fights) {
            // Each scan is serialized through ScanFormatter and joined with ¶; limit -1 means no
            // truncation.
            return CollectionsKt.joinToString((Iterable) fights, "¶", "", "", -1, "...", ScanFormatter.INSTANCE);
        }

        /**
         * Static bridge so PvpTrainerSession can reach the private joinFights.
         */
        public static String encodeFights(HistoryCodec codec, List fights) {
            return codec.joinFights(fights);
        }
    }

}
