/*
 * Holds a game-data payload made of a required long timestamp and eight lists of update records,
 * decoded and encoded by the nested $serializer. deserialize reads each field into locals and
 * tracks which ones it has seen in a bitmask. The marker constructor then rejects a missing
 * timestamp and replaces each absent list with an empty list. write always emits the timestamp,
 * and emits each list only when it is non-empty or the encoder asks for defaults. toJson picks one
 * of the Json instances built in the static block from the config lambdas, and toString uses the
 * pretty one.
 */
package evnorix.calcy.network;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import evnorix.calcy.gamestats.LocalizationUpdate;
import evnorix.calcy.gamestats.MonsterUpdate;
import evnorix.calcy.gamestats.MoveUpdate;
import evnorix.calcy.gamestats.OldIdMappingUpdate;
import evnorix.calcy.gamestats.PvpMoveBuffUpdate;
import evnorix.calcy.gamestats.ShadowSettingsUpdate;
import evnorix.calcy.gamestats.TemporaryEvolutionTypeUpdate;
import evnorix.calcy.gamestats.TemporaryEvolutionUpdate;

@Serializable
public final class ServerResponseGameData {
    public static final Companion Companion = new Companion(null);
    /**
     * Simple class name; checkNotNull throws if Kotlin reports none.
     */
    private static final String TAG;
    /**
     * The three Json instances are built once in the static block and shared by every toJson call.
     */
    private static final Json jsonCompact;
    private static final Json jsonDefault;
    private static final Json jsonPretty;
    /**
     * After construction, each list field holds either the decoded list or emptyList() when its
     * key was absent.
     */
    private final List<LocalizationUpdate> localizations;
    private final List<MonsterUpdate> monsterUpdates;
    private final List<MoveUpdate> moveUpdates;
    private final List<OldIdMappingUpdate> oldIdMappingUpdates;
    private final List<PvpMoveBuffUpdate> pvpMoveBuffs;
    private final List<ShadowSettingsUpdate> shadowSettingUpdates;
    private final List<TemporaryEvolutionTypeUpdate> tempEvoTypeUpdates;
    private final List<TemporaryEvolutionUpdate> tempEvoUpdates;
    /**
     * The only required field, at element index 0 and bit 0 of the seen-fields mask.
     */
    private final long timestamp;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ServerResponseGameData.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
        // Each instance starts from the default base Json (a null first argument with mask 1) and
        // applies one config lambda: JsonDefaultConfig calls d(true), JsonPrettyConfig calls
        // c(true) and JsonCompactConfig calls c(false).
        jsonDefault = JsonKt.Json$default(null, JsonDefaultConfig.INSTANCE, 1, null);
        jsonPretty = JsonKt.Json$default(null, JsonPrettyConfig.INSTANCE, 1, null);
        jsonCompact = JsonKt.Json$default(null, JsonCompactConfig.INSTANCE, 1, null);
    }

    /**
     * Serializer singleton for the nine-element descriptor; deserialize and serialize share the
     * descriptor built in its static block.
     */
    public static final class $serializer implements GeneratedSerializer<ServerResponseGameData> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Array order must match descriptor indexes 0 to 8: the long comes first, then one
            // list serializer per update type, in the same order as the addElement calls below.
            return new KSerializer[]{LongSerializer.INSTANCE, new ArrayListSerializer<>(MoveUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(PvpMoveBuffUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(MonsterUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(TemporaryEvolutionUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(ShadowSettingsUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(OldIdMappingUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(TemporaryEvolutionTypeUpdate.$serializer.INSTANCE), new ArrayListSerializer<>(LocalizationUpdate.$serializer.INSTANCE)};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // Nine elements. The string keys are the JSON property names, and the boolean says
            // whether an element is optional, so only "timestamp" is required.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.network.ServerResponseGameData", INSTANCE, 9);
            pluginDescriptor.addElement("timestamp", false);
            pluginDescriptor.addElement("moveUpdates", true);
            pluginDescriptor.addElement("pvpMoveBuffs", true);
            pluginDescriptor.addElement("monsterUpdates", true);
            pluginDescriptor.addElement("tempEvoUpdates", true);
            pluginDescriptor.addElement("shadowSettingUpdates", true);
            pluginDescriptor.addElement("oldIdMappingUpdates", true);
            pluginDescriptor.addElement("tempEvoTypeUpdates", true);
            pluginDescriptor.addElement("localizations", true);
            descriptor = pluginDescriptor;
        }

        /**
         * Two paths fill the same locals: a sequential pass when the decoder supports it, or else
         * an index-driven loop. Both end in the marker constructor, which does all defaulting and
         * validation.
         */
        @Override
        public ServerResponseGameData deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
            // Lists stay null unless their key is read. The constructor checks the mask and swaps
            // each unread one for emptyList(), so these nulls never reach a field.
            List<MoveUpdate> moveUpdates = null;
            List<PvpMoveBuffUpdate> pvpMoveBuffs = null;
            List<MonsterUpdate> monsterUpdates = null;
            List<TemporaryEvolutionUpdate> tempEvoUpdates = null;
            List<ShadowSettingsUpdate> shadowSettingUpdates = null;
            List<OldIdMappingUpdate> oldIdMappingUpdates = null;
            List<TemporaryEvolutionTypeUpdate> tempEvoTypeUpdates = null;
            List<LocalizationUpdate> localizations = null;
            long timestamp;
            int seenFields;
            // Sequential mode reads every element in index order without asking for indexes,
            // passing null as each previous value, so the mask is set to 511, which is 2^9 - 1
            // with bits 0 through 8 all set.
            if (compositeDecoder.decodeSequentially()) {
                timestamp = compositeDecoder.decodeLongElement(serialDescriptor, 0);
                moveUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer<>(MoveUpdate.$serializer.INSTANCE), null);
                pvpMoveBuffs = compositeDecoder.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(PvpMoveBuffUpdate.$serializer.INSTANCE), null);
                monsterUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, new ArrayListSerializer<>(MonsterUpdate.$serializer.INSTANCE), null);
                tempEvoUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, new ArrayListSerializer<>(TemporaryEvolutionUpdate.$serializer.INSTANCE), null);
                shadowSettingUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 5, new ArrayListSerializer<>(ShadowSettingsUpdate.$serializer.INSTANCE), null);
                oldIdMappingUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 6, new ArrayListSerializer<>(OldIdMappingUpdate.$serializer.INSTANCE), null);
                tempEvoTypeUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 7, new ArrayListSerializer<>(TemporaryEvolutionTypeUpdate.$serializer.INSTANCE), null);
                localizations = compositeDecoder.decodeSerializableElement(serialDescriptor, 8, new ArrayListSerializer<>(LocalizationUpdate.$serializer.INSTANCE), null);
                // all nine fields present
                seenFields = 511;
            } else {
                // Keys can arrive in any order here. Timestamp 0 is a placeholder the constructor
                // never keeps, because it throws when bit 0 stays clear.
                timestamp = 0L;
                seenFields = 0;
                boolean readMore = true;
                while (readMore) {
                    // decodeElementIndex returns the descriptor index of the next key, or -1
                    // (CompositeDecoder.DECODE_DONE) at the end of the object.
                    int index = compositeDecoder.decodeElementIndex(serialDescriptor);
                    switch (index) {
                        case -1:
                            readMore = false;
                            continue;
                        case 0:
                            timestamp = compositeDecoder.decodeLongElement(serialDescriptor, 0);
                            seenFields |= 1;
                            continue;
                        case 1:
                            // Each case sets bit 1 << index, so index 3 sets 8. A repeated key is
                            // decoded again with the earlier list passed as the previous value,
                            // and it sets the same bit again.
                            moveUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer<>(MoveUpdate.$serializer.INSTANCE), moveUpdates);
                            seenFields |= 2;
                            continue;
                        case 2:
                            pvpMoveBuffs = compositeDecoder.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(PvpMoveBuffUpdate.$serializer.INSTANCE), pvpMoveBuffs);
                            seenFields |= 4;
                            continue;
                        case 3:
                            monsterUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, new ArrayListSerializer<>(MonsterUpdate.$serializer.INSTANCE), monsterUpdates);
                            seenFields |= 8;
                            continue;
                        case 4:
                            tempEvoUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, new ArrayListSerializer<>(TemporaryEvolutionUpdate.$serializer.INSTANCE), tempEvoUpdates);
                            seenFields |= 16;
                            continue;
                        case 5:
                            shadowSettingUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 5, new ArrayListSerializer<>(ShadowSettingsUpdate.$serializer.INSTANCE), shadowSettingUpdates);
                            seenFields |= 32;
                            continue;
                        case 6:
                            oldIdMappingUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 6, new ArrayListSerializer<>(OldIdMappingUpdate.$serializer.INSTANCE), oldIdMappingUpdates);
                            seenFields |= 64;
                            continue;
                        case 7:
                            tempEvoTypeUpdates = compositeDecoder.decodeSerializableElement(serialDescriptor, 7, new ArrayListSerializer<>(TemporaryEvolutionTypeUpdate.$serializer.INSTANCE), tempEvoTypeUpdates);
                            seenFields |= 128;
                            continue;
                        case 8:
                            localizations = compositeDecoder.decodeSerializableElement(serialDescriptor, 8, new ArrayListSerializer<>(LocalizationUpdate.$serializer.INSTANCE), localizations);
                            seenFields |= 256;
                            continue;
                        default:
                            // Any index outside 0 to 8 is refused with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The object must be closed after the loop and before the instance is built.
            compositeDecoder.endStructure(serialDescriptor);
            // The trailing null is the serialization marker. The constructor applies the defaults
            // and the timestamp check from seenFields.
            return new ServerResponseGameData(seenFields, timestamp, moveUpdates, pvpMoveBuffs, monsterUpdates, tempEvoUpdates, shadowSettingUpdates, oldIdMappingUpdates, tempEvoTypeUpdates, localizations, null);
        }

        @Override
        public void serialize(Encoder encoder, ServerResponseGameData serverResponseGameData) {
            SerialDescriptor serialDescriptor = getDescriptor();
            // serialize opens the object, hands every field to write, then closes it; write relies
            // on this bracketing.
            CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
            ServerResponseGameData.write(serverResponseGameData, compositeEncoder, serialDescriptor);
            compositeEncoder.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the nested $serializer singleton, which a Json instance can use to decode a
         * response, as in json.decodeFromString(serializer(), text).
         */
        public final KSerializer<ServerResponseGameData> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Marker constructor used by deserialize. Input {"timestamp":5,"moveUpdates":[]} gives
     * seenFields 1|2 = 3, so timestamp is 5, moveUpdates is the decoded empty list, and the seven
     * other lists become emptyList(). A mask without bit 0, such as 2, throws before any field is
     * set.
     */
    public ServerResponseGameData(int seenFields, long timestamp, List<MoveUpdate> moveUpdates, List<PvpMoveBuffUpdate> pvpMoveBuffs, List<MonsterUpdate> monsterUpdates, List<TemporaryEvolutionUpdate> tempEvoUpdates, List<ShadowSettingsUpdate> shadowSettingUpdates, List<OldIdMappingUpdate> oldIdMappingUpdates, List<TemporaryEvolutionTypeUpdate> tempEvoTypeUpdates, List<LocalizationUpdate> localizations, SerializationConstructorMarker serializationConstructorMarker) {
        List<MoveUpdate> resolvedMoveUpdates;
        List<PvpMoveBuffUpdate> resolvedPvpMoveBuffs;
        List<MonsterUpdate> resolvedMonsterUpdates;
        List<TemporaryEvolutionUpdate> resolvedTempEvoUpdates;
        List<ShadowSettingsUpdate> resolvedShadowSettingUpdates;
        List<OldIdMappingUpdate> resolvedOldIdMappingUpdates;
        List<TemporaryEvolutionTypeUpdate> resolvedTempEvoTypeUpdates;
        List<LocalizationUpdate> resolvedLocalizations;
        int seen = seenFields;
        if (1 != (seen & 1)) {
            // Reports the missing required element by comparing the seen mask with the required
            // mask 1.
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
        }
        this.timestamp = timestamp;
        // Every list follows the same pattern with its own bit: a clear bit means the key was
        // absent, so emptyList() is stored, and a set bit keeps the decoded value as given.
        if ((seen & 2) == 0) {
            resolvedMoveUpdates = CollectionsKt.emptyList();
        } else {
            resolvedMoveUpdates = moveUpdates;
        }
        this.moveUpdates = resolvedMoveUpdates;
        if ((seen & 4) == 0) {
            resolvedPvpMoveBuffs = CollectionsKt.emptyList();
        } else {
            resolvedPvpMoveBuffs = pvpMoveBuffs;
        }
        this.pvpMoveBuffs = resolvedPvpMoveBuffs;
        if ((seen & 8) == 0) {
            resolvedMonsterUpdates = CollectionsKt.emptyList();
        } else {
            resolvedMonsterUpdates = monsterUpdates;
        }
        this.monsterUpdates = resolvedMonsterUpdates;
        if ((seen & 16) == 0) {
            resolvedTempEvoUpdates = CollectionsKt.emptyList();
        } else {
            resolvedTempEvoUpdates = tempEvoUpdates;
        }
        this.tempEvoUpdates = resolvedTempEvoUpdates;
        if ((seen & 32) == 0) {
            resolvedShadowSettingUpdates = CollectionsKt.emptyList();
        } else {
            resolvedShadowSettingUpdates = shadowSettingUpdates;
        }
        this.shadowSettingUpdates = resolvedShadowSettingUpdates;
        if ((seen & 64) == 0) {
            resolvedOldIdMappingUpdates = CollectionsKt.emptyList();
        } else {
            resolvedOldIdMappingUpdates = oldIdMappingUpdates;
        }
        this.oldIdMappingUpdates = resolvedOldIdMappingUpdates;
        if ((seen & 128) == 0) {
            resolvedTempEvoTypeUpdates = CollectionsKt.emptyList();
        } else {
            resolvedTempEvoTypeUpdates = tempEvoTypeUpdates;
        }
        this.tempEvoTypeUpdates = resolvedTempEvoTypeUpdates;
        // Bit 256 belongs to index 8, the last element, so a full mask is 511.
        if ((seen & 256) == 0) {
            resolvedLocalizations = CollectionsKt.emptyList();
        } else {
            resolvedLocalizations = localizations;
        }
        this.localizations = resolvedLocalizations;
    }

    /**
     * Writes timestamp unconditionally, then each list in index order. A list is skipped when it
     * equals emptyList() and the encoder does not ask for defaults. areEqual uses List.equals, so
     * any empty list counts; a decoded [] under "moveUpdates" is therefore dropped when the
     * instance is encoded again.
     */
    public static final void write(ServerResponseGameData self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeLongElement(serialDesc, 0, self.timestamp);
        // Whether shouldEncodeElementDefault returns true depends on the encoder's configuration.
        // When it does, every list is written, even an empty one.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.moveUpdates, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(MoveUpdate.$serializer.INSTANCE), self.moveUpdates);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.pvpMoveBuffs, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 2, new ArrayListSerializer<>(PvpMoveBuffUpdate.$serializer.INSTANCE), self.pvpMoveBuffs);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.monsterUpdates, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 3, new ArrayListSerializer<>(MonsterUpdate.$serializer.INSTANCE), self.monsterUpdates);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.tempEvoUpdates, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 4, new ArrayListSerializer<>(TemporaryEvolutionUpdate.$serializer.INSTANCE), self.tempEvoUpdates);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.shadowSettingUpdates, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 5, new ArrayListSerializer<>(ShadowSettingsUpdate.$serializer.INSTANCE), self.shadowSettingUpdates);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || !Intrinsics.areEqual(self.oldIdMappingUpdates, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 6, new ArrayListSerializer<>(OldIdMappingUpdate.$serializer.INSTANCE), self.oldIdMappingUpdates);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || !Intrinsics.areEqual(self.tempEvoTypeUpdates, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 7, new ArrayListSerializer<>(TemporaryEvolutionTypeUpdate.$serializer.INSTANCE), self.tempEvoTypeUpdates);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 8) || !Intrinsics.areEqual(self.localizations, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 8, new ArrayListSerializer<>(LocalizationUpdate.$serializer.INSTANCE), self.localizations);
        }
    }

    /**
     * pretty selects jsonPretty, built with c(true); otherwise jsonCompact, built with c(false),
     * is used.
     */
    public final String toJson(boolean pretty) {
        Json json;
        if (pretty) {
            json = jsonPretty;
        } else {
            json = jsonCompact;
        }
        // The serializer is looked up by reflected type from the chosen instance's serializers
        // module on every call.
        return json.encodeToString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(ServerResponseGameData.class)), this);
    }

    /**
     * Getters return the stored list field directly; for an absent key that is emptyList().
     */
    public final List<LocalizationUpdate> getLocalizations() {
        return this.localizations;
    }

    public final List<MonsterUpdate> getMonsterUpdates() {
        return this.monsterUpdates;
    }

    public final List<MoveUpdate> getMoveUpdates() {
        return this.moveUpdates;
    }

    public final List<OldIdMappingUpdate> getOldIdMappingUpdates() {
        return this.oldIdMappingUpdates;
    }

    public final List<PvpMoveBuffUpdate> getPvpMoveBuffs() {
        return this.pvpMoveBuffs;
    }

    public final List<ShadowSettingsUpdate> getShadowSettingUpdates() {
        return this.shadowSettingUpdates;
    }

    public final List<TemporaryEvolutionTypeUpdate> getTempEvoTypeUpdates() {
        return this.tempEvoTypeUpdates;
    }

    public final List<TemporaryEvolutionUpdate> getTempEvoUpdates() {
        return this.tempEvoUpdates;
    }

    /**
     * Always set, since construction fails without it.
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // toString returns the form encoded with jsonPretty.
        return toJson(true);
    }
}
