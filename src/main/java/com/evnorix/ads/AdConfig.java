/*
 * Describes one ad placement rule and decides whether it applies to a device. It checks the API
 * level, the EEA state and an inclusive version-code range, where -1 or null means no restriction.
 * Instances come from the direct constructors or from JSON through the nested $serializer. Its
 * deserialize collects the fields plus a bit mask of which ones were present, then hands both to
 * the mask constructor, which fills in defaults and rejects input lacking the provider or unit id.
 * writeSelf is the reverse step and leaves out fields that hold their default unless the encoder
 * asks for them. toJson and toString render an instance with the shared pretty or compact Json
 * instances.
 */
package com.evnorix.ads;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Config of an Ad: the version codes, api level and EEA state it applies to, its provider and its ad unit id
 */
public final class AdConfig {
    /**
     * Simple name of the class, read once through Kotlin reflection; checkNotNull makes class
     * initialization fail if reflection returns null.
     */
    private static final String simpleName;

    static {
        String name = Reflection.getOrCreateKotlinClass(AdConfig.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        simpleName = name;
    }

    /**
     * Json based on the default settings but ignoring keys the descriptor does not list, so input
     * with extra fields still decodes instead of throwing.
     */
    private static final Json lenientJson = JsonKt.Json(Json.Default, LenientJsonConfig.INSTANCE);
    /**
     * Indented output, chosen by toJson(true) and therefore by toString.
     */
    private static final Json prettyJson = JsonKt.Json(Json.Default, PrettyJsonConfig.INSTANCE);
    /**
     * Single-line output, chosen by toJson(false).
     */
    private static final Json compactJson = JsonKt.Json(Json.Default, CompactJsonConfig.INSTANCE);

    /**
     * Null default for eea: matchesEea treats null as matching both EEA states, and writeSelf
     * omits eea while it equals this value.
     */
    private static final Boolean DEFAULT_EEA = null;

    /**
     * Gives access to the serializer through Companion.serializer(), which toJson uses.
     */
    public static final AdConfig.Companion Companion = new AdConfig.Companion(null);

    /**
     * Lowest accepted version code, inclusive; -1 means no lower bound.
     */
    private final int minVc;

    /**
     * Highest accepted version code, inclusive; -1 means no upper bound.
     */
    private final int maxVc;

    /**
     * Exact API level required; -1 accepts any level.
     */
    private final int apiLevel;

    /**
     * Required EEA state, or null to accept both states.
     */
    private final Boolean eea;

    /**
     * Defaults to 1.0 when absent from JSON or masked in the default-filling constructor.
     */
    private final double weight;

    /**
     * Required: if its key is absent, decoding fails.
     */
    private final String adProvider;

    /**
     * Required like adProvider; isUnitIdIn looks it up in a list.
     */
    private final String unitId;

    /**
     * Defaults to true, so writeSelf only writes it when it is false.
     */
    private final boolean allowInterstitial;

    /**
     * Defaults to false, so writeSelf only writes it when it is true.
     */
    private final boolean preloadAds;

    /**
     * Defaults to 10000 when absent.
     */
    private final long maxWaitTime;

    /**
     * Defaults to 7200000 when absent.
     */
    private final long timeBetweenAds;

    // Used by the generated serializer; seenMask holds one bit per decoded field
    public AdConfig(
            int seenMask,
            int minVc,
            int maxVc,
            int apiLevel,
            Boolean eea,
            double weight,
            String adProvider,
            String unitId,
            boolean allowInterstitial,
            boolean preloadAds,
            long maxWaitTime,
            long timeBetweenAds,
            SerializationConstructorMarker serializationConstructorMarker) {
        // 96 is bit 32 plus bit 64, the adProvider and unitId elements; if either bit is clear,
        // the input lacked a required key and decoding throws MissingFieldException. Example:
        // seenMask 97 (minVc, adProvider and unitId seen) passes, and every other field takes its
        // default below.
        if (96 != (seenMask & 96)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 96, $serializer.INSTANCE.getDescriptor());
        }
        // A clear bit means the key was absent, so the field takes its default instead of the zero
        // value that deserialize left in the argument.
        this.minVc = ((seenMask & 1) == 0) ? -1 : minVc;
        this.maxVc = ((seenMask & 2) == 0) ? -1 : maxVc;
        this.apiLevel = ((seenMask & 4) == 0) ? -1 : apiLevel;
        this.eea = ((seenMask & 8) == 0) ? DEFAULT_EEA : eea;
        this.weight = ((seenMask & 16) == 0) ? 1.0 : weight;
        // No mask test here, because the check above guarantees both strings were decoded.
        this.adProvider = adProvider;
        this.unitId = unitId;
        this.allowInterstitial = ((seenMask & 128) == 0) ? true : allowInterstitial;
        this.preloadAds = ((seenMask & 256) == 0) ? false : preloadAds;
        this.maxWaitTime = ((seenMask & 512) == 0) ? 10000L : maxWaitTime;
        this.timeBetweenAds = ((seenMask & 1024) == 0) ? 7200000L : timeBetweenAds;
    }

    /**
     * Takes every value as given, with no defaults and no checks; a null eea means any EEA state
     * and -1 bounds mean unrestricted.
     */
    public AdConfig(
            int minVc,
            int maxVc,
            int apiLevel,
            Boolean eea,
            double weight,
            String adProvider,
            String unitId,
            boolean allowInterstitial,
            boolean preloadAds,
            long maxWaitTime,
            long timeBetweenAds
    ) {
        this.minVc = minVc;
        this.maxVc = maxVc;
        this.apiLevel = apiLevel;
        this.eea = eea;
        this.weight = weight;
        this.adProvider = adProvider;
        this.unitId = unitId;
        this.allowInterstitial = allowInterstitial;
        this.preloadAds = preloadAds;
        this.maxWaitTime = maxWaitTime;
        this.timeBetweenAds = timeBetweenAds;
    }

    /**
     * Default-filling constructor: a set bit in mask selects the default, the opposite sense of
     * seenMask. Bits 32 and 64 are never tested, so adProvider and unit_id always come from the
     * arguments. Example: mask 1025 gives minVc -1 and timeBetweenAds 7200000 and keeps the other
     * arguments.
     */
    public AdConfig(
            int minVc,
            int maxVc,
            int apiLevel,
            Boolean eea,
            double weight,
            String adProvider,
            String unit_id,
            boolean allowInterstitial,
            boolean preloadAds,
            long maxWaitTime,
            long timeBetweenLoopsMillis,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                ((mask & 1) != 0) ? -1 : minVc,
                ((mask & 2) != 0) ? -1 : maxVc,
                ((mask & 4) != 0) ? -1 : apiLevel,
                ((mask & 8) != 0) ? DEFAULT_EEA : eea,
                ((mask & 16) != 0) ? 1.0 : weight,
                adProvider,
                unit_id,
                ((mask & 128) != 0) ? true : allowInterstitial,
                ((mask & 256) != 0) ? false : preloadAds,
                ((mask & 512) != 0) ? 10000L : maxWaitTime,
                ((mask & 1024) != 0) ? 7200000L : timeBetweenLoopsMillis);
    }

    /**
     * True only when all three checks pass; evaluation stops at the first that fails, in the order
     * API level, EEA, version code.
     */
    public final boolean matches(int apiLevel, boolean eea, int versionCode) {
        return matchesApiLevel(apiLevel) && matchesEea(eea) && matchesVersionCode(versionCode);
    }

    public final boolean matchesApiLevel(int apiLevel) {
        return this.apiLevel == -1 || this.apiLevel == apiLevel;
    }

    public final boolean matchesEea(boolean eea) {
        // The primitive eea is boxed for areEqual, so a stored TRUE matches true and a stored
        // FALSE matches false.
        return this.eea == null || Intrinsics.areEqual(this.eea, eea);
    }

    /**
     * Inclusive range test in which either bound may be -1 to disable it. Example with minVc 100
     * and maxVc -1: 99 fails the first check, while 100 and any higher code pass.
     */
    public final boolean matchesVersionCode(int versionCode) {
        if (this.minVc != -1 && this.minVc > versionCode) {
            return false;
        }
        if (this.maxVc != -1 && versionCode > this.maxVc) {
            return false;
        }
        return true;
    }

    public final String getAdProvider() {
        return this.adProvider;
    }

    public final boolean getAllowInterstitial() {
        return this.allowInterstitial;
    }

    public final long getMaxWaitTime() {
        return this.maxWaitTime;
    }

    public final long getTimeBetweenAds() {
        return this.timeBetweenAds;
    }

    public final String getUnitId() {
        return this.unitId;
    }

    public final double getWeight() {
        return this.weight;
    }

    /**
     * Checks if the unit id is part of the given list
     *
     * @param validIds List of valid id's
     * @return True, if the unit id appears in [validIds]
     */
    public final boolean isUnitIdIn(List<String> validIds) {
        // Matches through List.contains, so the comparison uses String.equals and is
        // case-sensitive.
        return validIds.contains(this.unitId);
    }

    /**
     * Both Json instances keep the default settings except prettyPrint, so the two outputs carry
     * the same keys; fields equal to their defaults are omitted because writeSelf skips them.
     */
    public final String toJson(boolean prettyJson) {
        Json json;
        if (prettyJson) {
            json = AdConfig.prettyJson;
        } else {
            json = AdConfig.compactJson;
        }
        return json.encodeToString(Companion.serializer(), this);
    }

    @Override
    public String toString() {
        // Returns indented JSON rather than a field list, so logging an instance serializes it.
        return toJson(true);
    }

    /**
     * Singleton serializer; deserialize, childSerializers and writeSelf use the same element
     * indices 0 to 10 that the descriptor declares in its static block.
     */
    public static final class $serializer implements GeneratedSerializer<AdConfig> {
        public static final AdConfig.$serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public final KSerializer[] childSerializers() {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            return new KSerializer[]{
                    intSerializer,
                    intSerializer,
                    intSerializer,
                    BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE),
                    DoubleSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    BooleanSerializer.INSTANCE,
                    BooleanSerializer.INSTANCE,
                    LongSerializer.INSTANCE,
                    LongSerializer.INSTANCE
            };
        }

        @Override
        public final AdConfig deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // These locals start at zero values that stand for absent keys; the mask constructor
            // replaces them with the real defaults.
            boolean decoding = true;
            int apiLevel = 0;
            int minVc = 0;
            int maxVc = 0;
            double weight = 0.0;
            boolean allowInterstitial = false;
            String adProvider = null;
            String unitId = null;
            boolean preloadAds = false;
            long maxWaitTime = 0L;
            long timeBetweenAds = 0L;
            Boolean eea = null;
            int seenMask = 0;
            // Fast path for formats that promise every element in index order: all eleven are
            // read, and seenMask becomes 2047, which sets all eleven bits.
            if (input.decodeSequentially()) {
                minVc = input.decodeIntElement(serialDesc, 0);
                maxVc = input.decodeIntElement(serialDesc, 1);
                apiLevel = input.decodeIntElement(serialDesc, 2);
                eea = (Boolean) input.decodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, null);
                weight = input.decodeDoubleElement(serialDesc, 4);
                adProvider = input.decodeStringElement(serialDesc, 5);
                unitId = input.decodeStringElement(serialDesc, 6);
                allowInterstitial = input.decodeBooleanElement(serialDesc, 7);
                preloadAds = input.decodeBooleanElement(serialDesc, 8);
                maxWaitTime = input.decodeLongElement(serialDesc, 9);
                timeBetweenAds = input.decodeLongElement(serialDesc, 10);
                seenMask = 2047;
            } else {
                // Otherwise keys arrive in any order and may be missing; each decoded index sets
                // its bit (1 shifted by the index), so the constructor knows which defaults to
                // apply.
                while (decoding) {
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            decoding = false;
                            break;
                        case 0:
                            minVc = input.decodeIntElement(serialDesc, 0);
                            seenMask |= 1;
                            break;
                        case 1:
                            maxVc = input.decodeIntElement(serialDesc, 1);
                            seenMask |= 2;
                            break;
                        case 2:
                            apiLevel = input.decodeIntElement(serialDesc, 2);
                            seenMask |= 4;
                            break;
                        case 3:
                            // The current eea is passed as the previous value, so a repeated key
                            // decodes against what was read before.
                            eea = (Boolean) input.decodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, eea);
                            seenMask |= 8;
                            break;
                        case 4:
                            weight = input.decodeDoubleElement(serialDesc, 4);
                            seenMask |= 16;
                            break;
                        case 5:
                            adProvider = input.decodeStringElement(serialDesc, 5);
                            seenMask |= 32;
                            break;
                        case 6:
                            unitId = input.decodeStringElement(serialDesc, 6);
                            seenMask |= 64;
                            break;
                        case 7:
                            allowInterstitial = input.decodeBooleanElement(serialDesc, 7);
                            seenMask |= 128;
                            break;
                        case 8:
                            preloadAds = input.decodeBooleanElement(serialDesc, 8);
                            seenMask |= 256;
                            break;
                        case 9:
                            maxWaitTime = input.decodeLongElement(serialDesc, 9);
                            seenMask |= 512;
                            break;
                        case 10:
                            timeBetweenAds = input.decodeLongElement(serialDesc, 10);
                            seenMask |= 1024;
                            break;
                        default:
                            // An index outside 0 to 10 aborts decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            // The structure is closed before construction, so a missing required key is reported
            // by the constructor afterwards.
            input.endStructure(serialDesc);
            return new AdConfig(
                    seenMask,
                    minVc,
                    maxVc,
                    apiLevel,
                    eea,
                    weight,
                    adProvider,
                    unitId,
                    allowInterstitial,
                    preloadAds,
                    maxWaitTime,
                    timeBetweenAds,
                    (SerializationConstructorMarker) null);
        }

        public final void serialize(Encoder encoder, AdConfig value) {
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // writeSelf decides which elements are emitted between beginStructure and
            // endStructure.
            AdConfig.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        private $serializer() {
        }

        static {
            AdConfig.$serializer serializer = new AdConfig.$serializer();
            INSTANCE = serializer;
            // Eleven elements: the names below are the JSON keys, and the boolean marks a key as
            // optional. Only adp and uid are required, which matches the 96 mask check in the
            // constructor.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.evnorix.ads.AdConfig", serializer, 11);
            serialDesc.addElement("minVC", true);
            serialDesc.addElement("maxVC", true);
            serialDesc.addElement("api", true);
            serialDesc.addElement("eea", true);
            serialDesc.addElement("w", true);
            serialDesc.addElement("adp", false);
            serialDesc.addElement("uid", false);
            serialDesc.addElement("ai", true);
            serialDesc.addElement("lspa", true);
            serialDesc.addElement("mwt", true);
            serialDesc.addElement("tba", true);
            descriptor = serialDesc;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Returns the shared singleton that toJson passes to encodeToString.
         */
        public final KSerializer<AdConfig> serializer() {
            return AdConfig.$serializer.INSTANCE;
        }
    }

    /**
     * Writes each optional element only when the encoder asks for defaults or the value differs
     * from the default used on decoding, so default values round-trip by being left out. Example:
     * with encodeDefaults off and every optional field at its default, only adp and uid appear in
     * the output.
     */
    public static final void writeSelf(AdConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.minVc != -1) {
            output.encodeIntElement(serialDesc, 0, self.minVc);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.maxVc != -1) {
            output.encodeIntElement(serialDesc, 1, self.maxVc);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.apiLevel != -1) {
            output.encodeIntElement(serialDesc, 2, self.apiLevel);
        }

        // Because the default is null, eea is written only when it is set.
        if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.eea, DEFAULT_EEA)) {
            output.encodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, self.eea);
        }

        // Double.compare compares exactly, so a weight of exactly 1.0 is left out and any other
        // value is written.
        if (output.shouldEncodeElementDefault(serialDesc, 4) || Double.compare(self.weight, 1.0) != 0) {
            output.encodeDoubleElement(serialDesc, 4, self.weight);
        }

        // adProvider and unitId are written without a check because decoding requires them.
        output.encodeStringElement(serialDesc, 5, self.adProvider);
        output.encodeStringElement(serialDesc, 6, self.unitId);
        if (output.shouldEncodeElementDefault(serialDesc, 7) || !self.allowInterstitial) {
            output.encodeBooleanElement(serialDesc, 7, self.allowInterstitial);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 8) || self.preloadAds) {
            output.encodeBooleanElement(serialDesc, 8, self.preloadAds);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 9) || self.maxWaitTime != 10000L) {
            output.encodeLongElement(serialDesc, 9, self.maxWaitTime);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 10) || self.timeBetweenAds != 7200000L) {
            output.encodeLongElement(serialDesc, 10, self.timeBetweenAds);
        }

    }
}
