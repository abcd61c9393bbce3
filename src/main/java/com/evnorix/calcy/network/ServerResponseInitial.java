/*
 * Holds timestamps, a pair of range bounds, nullable flags and a URL read from a response, and
 * converts them to and from kotlinx.serialization formats such as JSON. Decoding runs through
 * $serializer.deserialize, which collects up to 19 elements together with a bit mask of the ones
 * it saw, then calls the constructor with that mask. The constructor fills in 0 or null for absent
 * elements, rejects input that lacks element 11 ("timestampLegacy"), and logs the resulting
 * values. Encoding runs the other way: serialize opens a structure and hands each field to
 * writeSelf by its element index. The descriptor built in the static block fixes each key's index,
 * and that order must match across childSerializers, deserialize, the constructor and writeSelf.
 */
package com.evnorix.calcy.network;

import app.util.AppLog;
import app.util.BuildConfig;
import app.util.JsonConfigs;

import app.analytics.Boolean01Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

public final class ServerResponseInitial
{

    /**
     * Single Companion instance through which callers reach the serializer; the null argument only
     * selects the public marker constructor.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Tag used for every log line the constructor writes; it resolves once, at class load, to the
     * simple class name through Kotlin reflection.
     */
    private static final String logTag = Reflection.getOrCreateKotlinClass(ServerResponseInitial.class).getSimpleName();

    /**
     * The fields, in declaration order, are descriptor elements 0 to 18; when their element is
     * missing from the input, primitive ones default to 0 and boxed ones to null.
     */
    private final long messageTimestamp;
    private final long eventTimestamp;
    private final long cdTimestamp;
    private final long bossesTimestamp;
    private final long locationTimestamp;
    /**
     * Lower and upper bounds that the constructor logs together as "VC: min - max"; nothing here
     * checks one against the other.
     */
    private final int minVc4;
    private final int maxVc4;
    private final long gameDataTimestamp;
    private final Boolean allowInterstitial;
    private final Boolean allowCalcyWU;
    private final Boolean allowRate;
    /**
     * Boxed because element 11 is nullable in the format: it is the only element that must be
     * present, yet its value may still be null.
     */
    private final Long legacyTimestamp;
    private final long constantsTimestamp;
    private final long adTimestamp;

    private final Boolean melbeRoData;
    private final Boolean catchRateData;
    private final Boolean cpValuesData;
    private final Boolean exceptionData;
    /**
     * Element 18, key "anUrl"; it is null when absent and is encoded through StringSerializer
     * wrapped for null.
     */
    private final String analyticsUrl;

    /**
     * Called by deserialize with the presence mask seen. Each field takes its argument only when
     * its bit is set and otherwise gets 0 or null, so any caller must pass a mask that matches the
     * values it actually supplies. The marker parameter only distinguishes this constructor's
     * signature and is never read.
     */
    public ServerResponseInitial(final int seen, final long messageTimestamp, final long eventTimestamp, final long cdTimestamp, final long bossesTimestamp, final long locationTimestamp, final int minVc4, final int maxVc4, final long gameDataTimestamp,
                                 final Boolean allowInterstitial, final Boolean allowCalcyWU, final Boolean allowRate, final Long legacyTimestamp, final long constantsTimestamp, final long adTimestamp,
                                 final Boolean melbeRoData, final Boolean catchRateData, final Boolean cpValuesData, final Boolean exceptionData, final String analyticsUrl, final SerializationConstructorMarker marker)
    {

        // Each bit of seen marks a field present in the input; only "timestampLegacy" is required.
        if (2048 != (seen & 2048))
        {
            // Example: input with only "msg" and "timestampLegacy" gives seen = 1 | 2048 = 2049,
            // and 2049 & 2048 = 2048, so the check passes. Input with only "msg" gives seen = 1,
            // and 1 & 2048 = 0, so the library helper throws with the mask and the descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen, 2048, $serializer.INSTANCE.getDescriptor());
        }

        // Bit n of seen stands for element n, with value 2^n: 1 for "msg", 2 for "event", and so
        // on up to 262144 for "anUrl".
        if ((seen & 1) == 0)
        {
            this.messageTimestamp = 0;
        }
        else
        {
            this.messageTimestamp = messageTimestamp;
        }
        if ((seen & 2) == 0)
        {
            this.eventTimestamp = 0;
        }
        else
        {
            this.eventTimestamp = eventTimestamp;
        }
        if ((seen & 4) == 0)
        {
            this.cdTimestamp = 0;
        }
        else
        {
            this.cdTimestamp = cdTimestamp;
        }
        if ((seen & 8) == 0)
        {
            this.bossesTimestamp = 0;
        }
        else
        {
            this.bossesTimestamp = bossesTimestamp;
        }
        if ((seen & 16) == 0)
        {
            this.locationTimestamp = 0;
        }
        else
        {
            this.locationTimestamp = locationTimestamp;
        }
        if ((seen & 32) == 0)
        {
            this.minVc4 = 0;
        }
        else
        {
            this.minVc4 = minVc4;
        }
        if ((seen & 64) == 0)
        {
            this.maxVc4 = 0;
        }
        else
        {
            this.maxVc4 = maxVc4;
        }
        if ((seen & 128) == 0)
        {
            this.gameDataTimestamp = 0;
        }
        else
        {
            this.gameDataTimestamp = gameDataTimestamp;
        }
        if ((seen & 256) == 0)
        {
            this.allowInterstitial = null;
        }
        else
        {
            this.allowInterstitial = allowInterstitial;
        }
        if ((seen & 512) == 0)
        {
            this.allowCalcyWU = null;
        }
        else
        {
            this.allowCalcyWU = allowCalcyWU;
        }
        if ((seen & 1024) == 0)
        {
            this.allowRate = null;
        }
        else
        {
            this.allowRate = allowRate;
        }
        // No bit test here, because bit 2048 was already required above; the argument is stored as
        // given, including null.
        this.legacyTimestamp = legacyTimestamp;
        if ((seen & 4096) == 0)
        {
            this.constantsTimestamp = 0;
        }
        else
        {
            this.constantsTimestamp = constantsTimestamp;
        }

        if ((seen & 8192) == 0)
        {
            this.adTimestamp = 0;
        }
        else
        {
            this.adTimestamp = adTimestamp;
        }
        if ((seen & 16384) == 0)
        {
            this.melbeRoData = null;
        }
        else
        {
            this.melbeRoData = melbeRoData;
        }
        if ((seen & 32768) == 0)
        {
            this.catchRateData = null;
        }
        else
        {
            this.catchRateData = catchRateData;
        }
        if ((seen & 65536) == 0)
        {
            this.cpValuesData = null;
        }
        else
        {
            this.cpValuesData = cpValuesData;
        }
        if ((seen & 131072) == 0)
        {
            this.exceptionData = null;
        }
        else
        {
            this.exceptionData = exceptionData;
        }
        if ((seen & 262144) == 0)
        {
            this.analyticsUrl = null;
        }
        else
        {
            this.analyticsUrl = analyticsUrl;
        }

        // Logging runs after every field is assigned, so the messages show the defaulted values
        // rather than the raw arguments.
        if (AppLog.INSTANCE.shouldLog())
        {
            AppLog.INSTANCE.logVerbose(logTag, "Timestamp game data: " + this.gameDataTimestamp + ", VC: " + this.minVc4 + " - " + this.maxVc4);
            AppLog.INSTANCE.logVerbose(logTag, "Timestamp constants: " + this.constantsTimestamp);
            AppLog.INSTANCE.logVerbose(logTag, "Timestamp CD: " + this.cdTimestamp);
            AppLog.INSTANCE.logVerbose(logTag, "Timestamp bosses: " + this.bossesTimestamp);
            AppLog.INSTANCE.logVerbose(logTag, "Timestamp event: " + this.eventTimestamp);
            AppLog.INSTANCE.logVerbose(logTag, "Timestamp message: " + this.messageTimestamp);
        }

        if (AppLog.INSTANCE.shouldLog())
        {
            // Logs the argument rather than the field; both hold the same value because the
            // assignment above copies it unchanged.
            AppLog.INSTANCE.logVerbose(logTag, "Stat change timestamp from server: " + legacyTimestamp);
        }

        if (AppLog.INSTANCE.shouldLog())
        {
            AppLog.INSTANCE.logVerbose(logTag, "Server config - analytics URL: " + this.analyticsUrl);
        }

        // This block depends only on the debug build flag and not on shouldLog, so in debug builds
        // these lines reach logVerbose even when the blocks above are skipped.
        if (BuildConfig.INSTANCE.isDebug())
        {
            AppLog.INSTANCE.logVerbose(logTag, "RateMe system active: " + this.allowRate);
            AppLog.INSTANCE.logVerbose(logTag, "[ADS] WU allowed: " + this.allowCalcyWU);
            AppLog.INSTANCE.logVerbose(logTag, "Server config - catch scan data: " + this.melbeRoData);
            AppLog.INSTANCE.logVerbose(logTag, "Server config - catch rate data: " + this.catchRateData);
            AppLog.INSTANCE.logVerbose(logTag, "Server config - CP values data: " + this.cpValuesData);
            AppLog.INSTANCE.logVerbose(logTag, "Server config - exception data: " + this.exceptionData);
            AppLog.INSTANCE.logVerbose(logTag, "[ADS] Ad config timestamp: " + this.adTimestamp);
        }
    }

    /**
     * Writes each field under its element index. An optional field is written only when the
     * encoder asks for defaults at that index or the value differs from its default (0 or null).
     * So an object whose fields all hold defaults, apart from element 11, writes just
     * "timestampLegacy" when defaults are not encoded. Element 11 is written unconditionally
     * because it has no default. output must already be inside a structure begun with serialDesc,
     * as serialize arranges.
     */
    public static final void writeSelf(final ServerResponseInitial self, final CompositeEncoder output, final SerialDescriptor serialDesc)
    {
        if ((output.shouldEncodeElementDefault(serialDesc, 0)) || self.messageTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 0, self.messageTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 1)) || self.eventTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 1, self.eventTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 2)) || self.cdTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 2, self.cdTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 3)) || self.bossesTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 3, self.bossesTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 4)) || self.locationTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 4, self.locationTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 5)) || self.minVc4 != 0)
        {
            output.encodeIntElement(serialDesc, 5, self.minVc4);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 6)) || self.maxVc4 != 0)
        {
            output.encodeIntElement(serialDesc, 6, self.maxVc4);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 7)) || self.gameDataTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 7, self.gameDataTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 8)) || self.allowInterstitial != null)
        {
            // Flags go through Boolean01Serializer wrapped for null, the same serializer that
            // childSerializers lists for these indices, so encoding and decoding use one
            // representation.
            output.encodeNullableSerializableElement(serialDesc, 8, Boolean01Serializer.INSTANCE, self.allowInterstitial);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 9)) || self.allowCalcyWU != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 9, Boolean01Serializer.INSTANCE, self.allowCalcyWU);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 10)) || self.allowRate != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 10, Boolean01Serializer.INSTANCE, self.allowRate);
        }
        output.encodeNullableSerializableElement(serialDesc, 11, LongSerializer.INSTANCE, self.legacyTimestamp);
        if ((output.shouldEncodeElementDefault(serialDesc, 12)) || self.constantsTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 12, self.constantsTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 13)) || self.adTimestamp != 0)
        {
            output.encodeLongElement(serialDesc, 13, self.adTimestamp);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 14)) || self.melbeRoData != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 14, Boolean01Serializer.INSTANCE, self.melbeRoData);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 15)) || self.catchRateData != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 15, Boolean01Serializer.INSTANCE, self.catchRateData);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 16)) || self.cpValuesData != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 16, Boolean01Serializer.INSTANCE, self.cpValuesData);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 17)) || self.exceptionData != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 17, Boolean01Serializer.INSTANCE, self.exceptionData);
        }
        if ((output.shouldEncodeElementDefault(serialDesc, 18)) || self.analyticsUrl != null)
        {
            output.encodeNullableSerializableElement(serialDesc, 18, StringSerializer.INSTANCE, self.analyticsUrl);
        }
    }

    /**
     * Singleton serializer for this type; the static block sets INSTANCE and descriptor once, so
     * the descriptor exists before any decode or encode runs.
     */
    public static final class $serializer implements GeneratedSerializer
    {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public final KSerializer[] childSerializers()
        {
            // Position i in this array is the serializer for element i. The nullable wrappers mark
            // elements 8 to 11 and 14 to 18 as accepting null, and the array must stay in step
            // with the descriptor's 19 elements.
            return new KSerializer[] { LongSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE,
                    LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, LongSerializer.INSTANCE, BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE),
                    BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE), BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE), BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE), LongSerializer.INSTANCE,
                    LongSerializer.INSTANCE, BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE), BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE), BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE),
                    BuiltinSerializersKt.getNullable(Boolean01Serializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE) };
        }

        @Override
        public final ServerResponseInitial deserialize(final Decoder decoder)
        {
            // Reads one structure from the decoder and builds the object through the mask
            // constructor, so required-field and default handling happen in one place.
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen = 0;
            String analyticsUrl = null;
            long messageTimestamp;
            long eventTimestamp;
            long cdTimestamp;
            long bossesTimestamp;
            long locationTimestamp;
            int minVc4;
            int maxVc4;
            long gameDataTimestamp;
            Boolean allowInterstitial;
            Boolean allowCalcyWU;
            Boolean allowRate;
            Long legacyTimestamp;
            long constantsTimestamp;
            long adTimestamp;
            Boolean melbeRoData;
            Boolean catchRateData;
            Boolean cpValuesData;
            Boolean exceptionData;
            // In sequential mode all 19 elements arrive once, in index order, so each is read
            // directly. seen is then 524287, which is 2^19 − 1 with every bit set, and the
            // required-field check always passes.
            if (input.decodeSequentially())
            {
                messageTimestamp = input.decodeLongElement(descriptor, 0);
                eventTimestamp = input.decodeLongElement(descriptor, 1);
                cdTimestamp = input.decodeLongElement(descriptor, 2);
                bossesTimestamp = input.decodeLongElement(descriptor, 3);
                locationTimestamp = input.decodeLongElement(descriptor, 4);
                minVc4 = input.decodeIntElement(descriptor, 5);
                maxVc4 = input.decodeIntElement(descriptor, 6);
                gameDataTimestamp = input.decodeLongElement(descriptor, 7);
                allowInterstitial = (Boolean)input.decodeNullableSerializableElement(descriptor, 8, Boolean01Serializer.INSTANCE, null);
                allowCalcyWU = (Boolean)input.decodeNullableSerializableElement(descriptor, 9, Boolean01Serializer.INSTANCE, null);
                allowRate = (Boolean)input.decodeNullableSerializableElement(descriptor, 10, Boolean01Serializer.INSTANCE, null);
                legacyTimestamp = (Long)input.decodeNullableSerializableElement(descriptor, 11, LongSerializer.INSTANCE, null);
                constantsTimestamp = input.decodeLongElement(descriptor, 12);
                adTimestamp = input.decodeLongElement(descriptor, 13);
                melbeRoData = (Boolean)input.decodeNullableSerializableElement(descriptor, 14, Boolean01Serializer.INSTANCE, null);
                catchRateData = (Boolean)input.decodeNullableSerializableElement(descriptor, 15, Boolean01Serializer.INSTANCE, null);
                cpValuesData = (Boolean)input.decodeNullableSerializableElement(descriptor, 16, Boolean01Serializer.INSTANCE, null);
                exceptionData = (Boolean)input.decodeNullableSerializableElement(descriptor, 17, Boolean01Serializer.INSTANCE, null);
                analyticsUrl = (String)input.decodeNullableSerializableElement(descriptor, 18, StringSerializer.INSTANCE, null);
                seen = 524287;
            }
            else
            {
                // Otherwise each local starts at its default, and only a decoded element sets its
                // bit; anything never sent stays 0 or null, and the constructor applies the same
                // default again.
                messageTimestamp = 0L;
                eventTimestamp = 0L;
                cdTimestamp = 0L;
                bossesTimestamp = 0L;
                locationTimestamp = 0L;
                minVc4 = 0;
                maxVc4 = 0;
                gameDataTimestamp = 0L;
                constantsTimestamp = 0L;
                adTimestamp = 0L;
                allowInterstitial = null;
                allowCalcyWU = null;
                allowRate = null;
                legacyTimestamp = null;
                melbeRoData = null;
                catchRateData = null;
                cpValuesData = null;
                exceptionData = null;

                boolean readAll = true;
                while (readAll)
                {
                    // decodeElementIndex yields the index of the next element in the input, or
                    // DECODE_DONE at the end. If an index comes up twice, the later value
                    // overwrites the earlier one and its bit stays set.
                    final int index = input.decodeElementIndex(descriptor);
                    switch (index)
                    {
                    case CompositeDecoder.DECODE_DONE:
                        readAll = false;
                        break;
                    case 0:
                        messageTimestamp = input.decodeLongElement(descriptor, 0);
                        seen |= 1;
                        break;
                    case 1:
                        eventTimestamp = input.decodeLongElement(descriptor, 1);
                        seen |= 2;
                        break;
                    case 2:
                        cdTimestamp = input.decodeLongElement(descriptor, 2);
                        seen |= 4;
                        break;
                    case 3:
                        bossesTimestamp = input.decodeLongElement(descriptor, 3);
                        seen |= 8;
                        break;
                    case 4:
                        locationTimestamp = input.decodeLongElement(descriptor, 4);
                        seen |= 16;
                        break;
                    case 5:
                        minVc4 = input.decodeIntElement(descriptor, 5);
                        seen |= 32;
                        break;
                    case 6:
                        maxVc4 = input.decodeIntElement(descriptor, 6);
                        seen |= 64;
                        break;
                    case 7:
                        gameDataTimestamp = input.decodeLongElement(descriptor, 7);
                        seen |= 128;
                        break;
                    case 8:
                        // The current local is passed as the previous value for this element; it
                        // starts as null and holds the earlier result if the key repeats.
                        allowInterstitial = (Boolean)input.decodeNullableSerializableElement(descriptor, 8, Boolean01Serializer.INSTANCE, allowInterstitial);
                        seen |= 256;
                        break;
                    case 9:
                        allowCalcyWU = (Boolean)input.decodeNullableSerializableElement(descriptor, 9, Boolean01Serializer.INSTANCE, allowCalcyWU);
                        seen |= 512;
                        break;
                    case 10:
                        allowRate = (Boolean)input.decodeNullableSerializableElement(descriptor, 10, Boolean01Serializer.INSTANCE, allowRate);
                        seen |= 1024;
                        break;
                    case 11:
                        legacyTimestamp = (Long)input.decodeNullableSerializableElement(descriptor, 11, LongSerializer.INSTANCE, legacyTimestamp);
                        seen |= 2048;
                        break;
                    case 12:
                        constantsTimestamp = input.decodeLongElement(descriptor, 12);
                        seen |= 4096;
                        break;
                    case 13:
                        adTimestamp = input.decodeLongElement(descriptor, 13);
                        seen |= 8192;
                        break;
                    case 14:
                        melbeRoData = (Boolean)input.decodeNullableSerializableElement(descriptor, 14, Boolean01Serializer.INSTANCE, melbeRoData);
                        seen |= 16384;
                        break;
                    case 15:
                        catchRateData = (Boolean)input.decodeNullableSerializableElement(descriptor, 15, Boolean01Serializer.INSTANCE, catchRateData);
                        seen |= 32768;
                        break;
                    case 16:
                        cpValuesData = (Boolean)input.decodeNullableSerializableElement(descriptor, 16, Boolean01Serializer.INSTANCE, cpValuesData);
                        seen |= 65536;
                        break;
                    case 17:
                        exceptionData = (Boolean)input.decodeNullableSerializableElement(descriptor, 17, Boolean01Serializer.INSTANCE, exceptionData);
                        seen |= 131072;
                        break;
                    case 18:
                        analyticsUrl = (String)input.decodeNullableSerializableElement(descriptor, 18, StringSerializer.INSTANCE, analyticsUrl);
                        seen |= 262144;
                        break;
                    default:
                        // Any index other than DECODE_DONE and 0 to 18 stops decoding with an
                        // exception instead of being skipped.
                        throw new UnknownFieldException(index);
                    }
                }
            }

            // The structure is closed before the object is built, so a missing timestampLegacy is
            // only detected afterwards, when the constructor checks bit 2048.
            input.endStructure(descriptor);
            return new ServerResponseInitial(seen, messageTimestamp, eventTimestamp, cdTimestamp, bossesTimestamp, locationTimestamp, minVc4, maxVc4, gameDataTimestamp, allowInterstitial, allowCalcyWU, allowRate, legacyTimestamp, constantsTimestamp, adTimestamp, melbeRoData, catchRateData, cpValuesData, exceptionData, analyticsUrl, null);
        }

        /**
         * Opens a structure with this descriptor, lets writeSelf emit the fields, then closes it;
         * the order of begin, write and end must be kept.
         */
        public void serialize(final Encoder encoder, final ServerResponseInitial value)
        {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeEncoder output = encoder.beginStructure(descriptor);
            ServerResponseInitial.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }

        /**
         * Untyped entry point the library calls; the cast throws ClassCastException for a value of
         * any other type.
         */
        @Override
        public void serialize(final Encoder encoder, final Object value)
        {
            serialize(encoder, (ServerResponseInitial) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers()
        {
            // The type has no type parameters, so the library's default answer is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static
        {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // Registers 19 elements under the class's serial name. The order of the addElement
            // calls fixes each key's index, and the second argument marks the element as optional.
            final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.network.ServerResponseInitial", instance, 19);
            serialDescriptor.addElement("msg", true);
            serialDescriptor.addElement("event", true);
            serialDescriptor.addElement("timestampCD", true);
            serialDescriptor.addElement("bosses3", true);
            serialDescriptor.addElement("timestampLoc", true);
            serialDescriptor.addElement("dataMinVc4", true);
            serialDescriptor.addElement("dataMaxVc4", true);
            serialDescriptor.addElement("dataUpdate4", true);
            serialDescriptor.addElement("allowInterstitial", true);
            serialDescriptor.addElement("allowCalcyWU", true);
            serialDescriptor.addElement("allowRate", true);
            // The only element marked not optional, which is why the constructor checks its
            // presence bit 2048 and writeSelf writes it without a default test.
            serialDescriptor.addElement("timestampLegacy", false);
            serialDescriptor.addElement("constants", true);
            serialDescriptor.addElement("ad", true);
            // These keys are used as they stand. Elements 14 to 17 map to melbeRoData,
            // catchRateData, cpValuesData and exceptionData purely by position.
            serialDescriptor.addElement("Y2F0Y2hfc2NhbnM", true);
            serialDescriptor.addElement("YXLKCNWSnmaIASHDJ", true);
            serialDescriptor.addElement("maIAdai2idSHDJ", true);
            serialDescriptor.addElement("ZXhjZXB0aW9ucw", true);
            serialDescriptor.addElement("anUrl", true);
            descriptor = serialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor()
        {
            return descriptor;
        }

        private $serializer() {}
    }
    /**
     * Entry point through which callers and toJsonString obtain the singleton serializer.
     */
    public static final class Companion {
        private Companion()
        {
        }
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
        /**
         * Public constructor whose marker is ignored; it lets the static Companion field be
         * created while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker $constructor_marker)
        {
           this();
        }
    }


    /**
     * Each getter returns the value settled by the constructor, so an element that was absent
     * reads as 0 here and cannot be told apart from an explicit 0.
     */
    public final long getMessageTimestamp()
    {
        return messageTimestamp;
    }

    public final long getEventTimestamp()
    {
        return eventTimestamp;
    }

    public final long getCdTimestamp()
    {
        return cdTimestamp;
    }

    public final long getBossesTimestamp()
    {
        return bossesTimestamp;
    }

    public final long getLocationTimestamp()
    {
        return locationTimestamp;
    }

    public final int getMinVc4()
    {
        return minVc4;
    }

    public final int getMaxVc4()
    {
        return maxVc4;
    }

    public final long getGameDataTimestamp()
    {
        return gameDataTimestamp;
    }

    /**
     * The boxed getters return null when their element was absent or sent as null, so callers must
     * check before unboxing.
     */
    public final Boolean getAllowCalcyWU()
    {
        return allowCalcyWU;
    }

    public final Boolean getAllowRate()
    {
        return allowRate;
    }

    public final long getConstantsTimestamp()
    {
        return constantsTimestamp;
    }

    public final long getAdTimestamp()
    {
        return adTimestamp;
    }

    public final Boolean getExceptionData()
    {
        return exceptionData;
    }

    public final Boolean getCatchRateData()
    {
        return catchRateData;
    }

    public final Boolean getCpValuesData()
    {
        return cpValuesData;
    }

    public final String getAnalyticsUrl()
    {
        return analyticsUrl;
    }

    /**
     * Encodes this object with the Json instance that JsonConfigs returns for pretty. Whether
     * default-valued fields appear depends on that instance's encodeDefaults setting, which
     * writeSelf consults through shouldEncodeElementDefault.
     */
    public final String toJsonString(final boolean pretty)
    {
        final Json json = JsonConfigs.INSTANCE.getJson(pretty);
        json.getSerializersModule();
        return json.encodeToString(ServerResponseInitial.Companion.serializer(), this);
    }

    @Override
    public String toString()
    {
        // Printing an instance runs the full serializer path through writeSelf and yields pretty
        // JSON.
        return this.toJsonString(true);
    }
}
