/*
 * Holds a server response of sixteen properties (timestamps, the dataMinVc/dataMaxVc pair,
 * nullable Boolean flags, a required statChangeTimestamp and an analyticsUrl) and converts it to
 * and from JSON with kotlinx.serialization. The nested $serializer reads keys by element index
 * into locals, sets one bit of seenFields for each key it sees, and passes everything to the
 * 18-argument constructor. That constructor puts 0, 0L or null in any field whose bit is clear,
 * and it rejects input that lacks element 10. Encoding runs the other way: serialize calls the
 * static write, which skips fields still at their default. Element indices 0 to 15 must stay
 * aligned across the descriptor, childSerializers, write, deserialize and the constructor's bit
 * masks.
 */
package evnorix.calcy.network;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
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
import kotlinx.serialization.json.JsonKt;

import logging.DebugFlags;
import logging.Logger;

import u7.c_2;

@Serializable
public final class ServerResponseInitial {

    public static final Companion Companion = new Companion(null);

    /**
     * Prefixes every Logger.log call in the constructor, so each decoded response labels its own
     * debug output.
     */
    private static final String TAG;

    static {
        String simpleName = Reflection.b(ServerResponseInitial.class).a();
        Intrinsics.d(simpleName);
        TAG = simpleName;
    }

    /** Json instances with different builder settings. */
    private static final Json jsonSettings = JsonKt.b(null, JsonEncodeDefaultsConfig.INSTANCE, 1, null);
    /**
     * toJsonString picks jsonLenient when isPretty is true, which includes every toString call,
     * and jsonStrict otherwise.
     */
    private static final Json jsonLenient = JsonKt.b(null, JsonLenientConfig.INSTANCE, 1, null);
    private static final Json jsonStrict = JsonKt.b(null, JsonPlainConfig.INSTANCE, 1, null);


    /**
     * Primitive fields from here to dataUpdateTimestamp hold 0 or 0L when their key is absent, so
     * a maintainer cannot tell an absent key from an explicit zero.
     */
    private final long timestampMessage;
    private final long timestampEvent;
    private final long timestampCD;
    private final long timestampBosses;
    private final int dataMinVc;
    private final int dataMaxVc;
    private final long dataUpdateTimestamp;
    /**
     * The Boolean flags have three states: null means the key was absent (or sent as null), and
     * true or false come from the input.
     */
    private final Boolean allowInterstitial;
    private final Boolean allowCalcyWU;
    private final Boolean allowRate;
    /**
     * Its key is the only one the constructor insists on, yet the field is a Long object, so the
     * constructor and write both pass it through without any default check.
     */
    private final Long statChangeTimestamp;

    private final long timestampConstants;
    private final long adTimestamp;
    private final Boolean melbeRoData;
    private final Boolean exceptionData;


    /**
     * Null unless the "anUrl" key was present.
     */
    private final String analyticsUrl;


    /** Each bit of {@code seenFields} marks a property that was present in the decoded input. */
    public ServerResponseInitial(int seenFields, long timestampMessage, long timestampEvent, long timestampCD, long timestampBosses, int dataMinVc,
                                 int dataMaxVc, long dataUpdateTimestamp, Boolean allowInterstitial, Boolean allowCalcyWU,
                                 Boolean allowRate, Long statChangeTimestamp, long timestampConstants, long adTimestamp,
                                 Boolean melbeRoData, Boolean exceptionData, String analyticsUrl, SerializationConstructorMarker serializationConstructorMarker){
        super();
        // Bit 1024 is 1 << 10, the required element 10 (statChangeTimestamp). For example, input
        // holding only "msg" gives seenFields = 1, and 1 & 1024 == 0, so construction throws a
        // missing-field exception before any field is set.
        if ((1024 & seenFields) == 0) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1024, $serializer.INSTANCE.getDescriptor());
        }

        // For each optional element i, bit 1 << i decides between the decoded argument and the
        // default. For example, dataMinVc is index 4, so it is kept only when seenFields & 16 is
        // nonzero. The defaults here must match the values write compares against, or a round trip
        // would change data.
        if ((seenFields & 1) == 0) {
            this.timestampMessage = 0L;
        } else {
            this.timestampMessage = timestampMessage;
        }
        if ((seenFields & 2) == 0) {
            this.timestampEvent = 0L;
        } else {
            this.timestampEvent = timestampEvent;
        }
        if ((seenFields & 4) == 0) {
            this.timestampCD = 0L;
        } else {
            this.timestampCD = timestampCD;
        }
        if ((seenFields & 8) == 0) {
            this.timestampBosses = 0L;
        } else {
            this.timestampBosses = timestampBosses;
        }
        if ((seenFields & 16) == 0) {
            this.dataMinVc = 0;
        } else {
            this.dataMinVc = dataMinVc;
        }
        if ((seenFields & 32) == 0) {
            this.dataMaxVc = 0;
        } else {
            this.dataMaxVc = dataMaxVc;
        }
        if ((seenFields & 64) == 0) {
            this.dataUpdateTimestamp = 0L;
        } else {
            this.dataUpdateTimestamp = dataUpdateTimestamp;
        }
        if ((seenFields & 128) == 0) {
            this.allowInterstitial = null;
        } else {
            this.allowInterstitial = allowInterstitial;
        }
        if ((seenFields & 256) == 0) {
            this.allowCalcyWU = null;
        } else {
            this.allowCalcyWU = allowCalcyWU;
        }
        if ((seenFields & 512) == 0) {
            this.allowRate = null;
        } else {
            this.allowRate = allowRate;
        }
        // Stat change should ALWAYS be sent with server response. Omitting is not allowed.
        this.statChangeTimestamp = statChangeTimestamp;
        // The bit sequence skips 1024 here because element 10 was already checked above and is
        // assigned without a default.
        if ((seenFields & 2048) == 0) {
            this.timestampConstants = 0L;
        } else {
            this.timestampConstants = timestampConstants;
        }
        if ((seenFields & 4096) == 0) {
            this.adTimestamp = 0L;
        } else {
            this.adTimestamp = adTimestamp;
        }
        if ((seenFields & 8192) == 0) {
            this.melbeRoData = null;
        } else {
            this.melbeRoData = melbeRoData;
        }
        if ((seenFields & 16384) == 0) {
            this.exceptionData = null;
        } else {
            this.exceptionData = exceptionData;
        }
        if ((seenFields & 32768) == 0) {
            this.analyticsUrl = null;
        } else {
            this.analyticsUrl = analyticsUrl;
        }

        // This block runs on every construction, including each deserialize call, so enabling
        // debug logging logs every parsed response.
        if (Logger.isDebugEnabled()) {
            var msg = "Timestamp game data: " + this.dataUpdateTimestamp + ", VC: " + this.dataMinVc + " - " + this.dataMaxVc;
            Logger.log(TAG, msg);
            Logger.log(TAG, "Timestamp constants: " + this.timestampConstants);
            Logger.log(TAG, "Timestamp CD: " + this.timestampCD);
            Logger.log(TAG, "Timestamp bosses: " + this.timestampBosses);
            Logger.log(TAG, "Timestamp event: " + this.timestampEvent);
            Logger.log(TAG, "Timestamp message: " + this.timestampMessage);
            Logger.log(TAG, "Stat change timestamp from server: " + statChangeTimestamp);
            Logger.log(TAG, "Server config - analytics URL: " + this.analyticsUrl);
        }

        // The Boolean fields logged here can print as "null" when their keys were absent.
        if (DebugFlags.isActive()) {
            Logger.log(TAG, "RateMe system active: " + this.allowRate);
            Logger.log(TAG, "[ADS] WU allowed: " + this.allowCalcyWU);
            Logger.log(TAG, "Server config - catch scan data: " + this.melbeRoData);
            Logger.log(TAG, "Server config - exception data: " + this.exceptionData);
            Logger.log(TAG, "[ADS] Ad config timestamp: " + this.adTimestamp);
        }

    }

    /**
     * Returns null when "allowCalcyWU" was absent from the decoded input.
     */
    public final Boolean getAllowCalcyWU(){
        return allowCalcyWU;
    }

    public final Boolean getAllowRate() {
        return allowRate;
    }

    public final String getAnalyticsUrl(){
        return analyticsUrl;
    }

    public final Boolean getMelbeRoData() {
        return melbeRoData;
    }

    public final Boolean getExceptionData() {
        return exceptionData;
    }

    public final int getDataMaxVc() {
        return dataMaxVc;
    }

    /**
     * Returns 0 when "dataMinVc3" was absent, the same value as an explicit zero.
     */
    public final int getDataMinVc() {
        return dataMinVc;
    }

    public final long getTimestampBosses() {
        return timestampBosses;
    }

    public final long getAdTimestamp() {
        return adTimestamp;
    }

    public final long getTimestampCD() {
        return timestampCD;
    }

    public final long getTimestampConstants() {
        return timestampConstants;
    }

    public final long getTimestampEvent() {
        return timestampEvent;
    }

    public final long getDataUpdateTimestamp() {
        return dataUpdateTimestamp;
    }

    public final long getTimestampMessage() {
        return timestampMessage;
    }

    /**
     * The Json instance used depends only on isPretty. The result is json.b applied to
     * SerializersKt.c(json.a(), Reflection.j(ServerResponseInitial.class)) and this instance.
     */
    public final String toJsonString(boolean isPretty){
        Json json = (isPretty ? jsonLenient : jsonStrict);
        return json.b(SerializersKt.c(json.a(), Reflection.j(ServerResponseInitial.class)), this);
    }

    /** Writes every property that differs from its default, or whose default the output wants encoded. */
    public static final void write(ServerResponseInitial self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Each guarded block writes a field when the encoder asks for defaults or when the value
        // differs from the constructor's default. For example, timestampMessage = 0 with
        // shouldEncodeElementDefault false omits "msg", and decoding that output gives 0 again
        // through the constructor's fallback. The indices passed here must match the descriptor
        // order.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.timestampMessage != 0L) {
            output.encodeLongElement(serialDesc, 0, self.timestampMessage);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.timestampEvent != 0L) {
            output.encodeLongElement(serialDesc, 1, self.timestampEvent);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.timestampCD != 0L) {
            output.encodeLongElement(serialDesc, 2, self.timestampCD);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.timestampBosses != 0L) {
            output.encodeLongElement(serialDesc, 3, self.timestampBosses);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.dataMinVc != 0) {
            output.encodeIntElement(serialDesc, 4, self.dataMinVc);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.dataMaxVc != 0) {
            output.encodeIntElement(serialDesc, 5, self.dataMaxVc);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.dataUpdateTimestamp != 0L) {
            output.encodeLongElement(serialDesc, 6, self.dataUpdateTimestamp);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || self.allowInterstitial != null) {
            // Nullable flags are compared against null, their constructor default, and are written
            // with c_2.a.
            output.e(serialDesc, 7, c_2.a, self.allowInterstitial);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 8) || self.allowCalcyWU != null) {
            output.e(serialDesc, 8, c_2.a, self.allowCalcyWU);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 9) || self.allowRate != null) {
            output.e(serialDesc, 9, c_2.a, self.allowRate);
        }
        // Element 10 is written unconditionally, even when null, because decoding throws if its
        // key is missing. Guarding it like the others could produce output this class cannot read
        // back.
        output.e(serialDesc, 10, LongSerializer.INSTANCE, self.statChangeTimestamp);
        if (output.shouldEncodeElementDefault(serialDesc, 11) || self.timestampConstants != 0L) {
            output.encodeLongElement(serialDesc, 11, self.timestampConstants);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 12) || self.adTimestamp != 0L) {
            output.encodeLongElement(serialDesc, 12, self.adTimestamp);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 13) || self.melbeRoData != null) {
            output.e(serialDesc, 13, c_2.a, self.melbeRoData);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 14) || self.exceptionData != null) {
            output.e(serialDesc, 14, c_2.a, self.exceptionData);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 15) || self.analyticsUrl != null) {
            // The last element is index 15, which matches the 16 elements declared in the
            // descriptor.
            output.e(serialDesc, 15, StringSerializer.INSTANCE, self.analyticsUrl);
        }
    }

    @Override
    public String toString() {
        // Delegates to toJsonString(true), so toString always goes through jsonLenient.
        return toJsonString(true);
    }

    /**
     * Generated serializer singleton. deserialize fills locals and defers defaults and the
     * required-field check to the constructor; serialize defers field selection to write.
     */
    public static final class $serializer implements GeneratedSerializer<ServerResponseInitial> {

        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public ServerResponseInitial deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = this.getDescriptor();
            CompositeDecoder compositeDecoder = decoder.c(serialDescriptor);
            // Nullable values are held as Object until the final casts. Primitive locals start at
            // 0, but their value only survives when the matching seenFields bit is set.
            Object allowInterstitial = null;
            Object allowCalcyWU = null;
            Object allowRate = null;
            Object statChangeTimestamp = null;
            Object melbeRoData = null;
            Object exceptionData = null;
            Object analyticsUrl = null;
            int dataMaxVc = 0;
            int dataMinVc = 0;
            int seenFields = 0;
            long dataUpdateTimestamp = 0;
            long timestampConstants = 0;
            long adTimestamp = 0;
            long timestampCD = 0;
            long timestampBosses = 0;
            long timestampMessage = 0;
            long timestampEvent = 0;

            // When y() is true, all 16 elements are read in index order with no presence tracking.
            // seenFields is then set to 65535 (2^16 - 1, every bit on), so the constructor keeps
            // every value and the element-10 check passes.
            if (compositeDecoder.y()) {
                timestampMessage = compositeDecoder.i(serialDescriptor, 0);
                timestampEvent = compositeDecoder.i(serialDescriptor, 1);
                timestampCD = compositeDecoder.i(serialDescriptor, 2);
                timestampBosses = compositeDecoder.i(serialDescriptor, 3);
                dataMinVc = compositeDecoder.l(serialDescriptor, 4);
                dataMaxVc = compositeDecoder.l(serialDescriptor, 5);
                dataUpdateTimestamp = compositeDecoder.i(serialDescriptor, 6);
                c_2 booleanSerializer = c_2.a;
                // This branch passes null as the fourth argument of f, while the loop branch below
                // passes the value held so far.
                allowInterstitial = compositeDecoder.f(serialDescriptor, 7, booleanSerializer, null);
                allowCalcyWU = compositeDecoder.f(serialDescriptor, 8, booleanSerializer, null);
                allowRate = compositeDecoder.f(serialDescriptor, 9, booleanSerializer, null);
                statChangeTimestamp = compositeDecoder.f(serialDescriptor, 10, LongSerializer.INSTANCE, null);
                timestampConstants = compositeDecoder.i(serialDescriptor, 11);
                adTimestamp = compositeDecoder.i(serialDescriptor, 12);
                melbeRoData = compositeDecoder.f(serialDescriptor, 13, booleanSerializer, null);
                exceptionData = compositeDecoder.f(serialDescriptor, 14, booleanSerializer, null);
                analyticsUrl = compositeDecoder.f(serialDescriptor, 15, StringSerializer.INSTANCE, null);
                seenFields = 65535;
            } else {
                var decoding = true;
                // The loop reads the int that x returns: -1 ends decoding, 0 to 15 fill one local
                // and set bit 1 << index, and any other value throws UnknownFieldException.
                // Because the bits are combined with OR, a repeated index overwrites the local and
                // leaves seenFields unchanged.
                while (decoding) {
                    int index = compositeDecoder.x(serialDescriptor);
                    switch(index) {
                        case -1:
                            decoding = false;
                            break;
                        case 0:
                            timestampMessage = compositeDecoder.i(serialDescriptor, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            timestampEvent = compositeDecoder.i(serialDescriptor, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            timestampCD = compositeDecoder.i(serialDescriptor, 2);
                            seenFields |= 4;
                            break;
                        case 3:
                            timestampBosses = compositeDecoder.i(serialDescriptor, 3);
                            seenFields |= 8;
                            break;
                        case 4:
                            dataMinVc = compositeDecoder.l(serialDescriptor, 4);
                            seenFields |= 16;
                            break;
                        case 5:
                            dataMaxVc = compositeDecoder.l(serialDescriptor, 5);
                            seenFields |= 32;
                            break;
                        case 6:
                            dataUpdateTimestamp = compositeDecoder.i(serialDescriptor, 6);
                            seenFields |= 64;
                            break;
                        case 7:
                            // Passes the current allowInterstitial as the fourth argument, so a
                            // repeated key gives f the earlier value.
                            allowInterstitial = compositeDecoder.f(serialDescriptor, 7, c_2.a, allowInterstitial);
                            seenFields |= 128;
                            break;
                        case 8:
                            allowCalcyWU = compositeDecoder.f(serialDescriptor, 8, c_2.a, allowCalcyWU);
                            seenFields |= 256;
                            break;
                        case 9:
                            allowRate = compositeDecoder.f(serialDescriptor, 9, c_2.a, allowRate);
                            seenFields |= 512;
                            break;
                        case 10:
                            statChangeTimestamp = compositeDecoder.f(serialDescriptor, 10, LongSerializer.INSTANCE, statChangeTimestamp);
                            // Setting bit 1024 is the only way this loop can satisfy the
                            // constructor's required-field check.
                            seenFields |= 1024;
                            break;
                        case 11:
                            timestampConstants = compositeDecoder.i(serialDescriptor, 11);
                            seenFields |= 2048;
                            break;
                        case 12:
                            adTimestamp = compositeDecoder.i(serialDescriptor, 12);
                            seenFields |= 4096;
                            break;
                        case 13:
                            melbeRoData = compositeDecoder.f(serialDescriptor, 13, c_2.a, melbeRoData);
                            seenFields |= 8192;
                            break;
                        case 14:
                            exceptionData = compositeDecoder.f(serialDescriptor, 14, c_2.a, exceptionData);
                            seenFields |= 16384;
                            break;
                        case 15:
                            analyticsUrl = compositeDecoder.f(serialDescriptor, 15, StringSerializer.INSTANCE, analyticsUrl);
                            seenFields |= 32768;
                            break;
                        default:
                            throw (new UnknownFieldException(index));
                    }
                }
            }

            // Runs after reading and before construction, so a missing required field is only
            // reported once the input has been consumed.
            compositeDecoder.b(serialDescriptor);
            // The trailing null fills the SerializationConstructorMarker parameter, which the
            // constructor body never reads.
            return new ServerResponseInitial(
                    seenFields, timestampMessage, timestampEvent, timestampCD, timestampBosses, dataMinVc, dataMaxVc,
                    dataUpdateTimestamp, (Boolean)allowInterstitial, (Boolean)allowCalcyWU, (Boolean)allowRate,
                    (Long)statChangeTimestamp, timestampConstants, adTimestamp, (Boolean)melbeRoData,
                    (Boolean)exceptionData, (String)analyticsUrl, null
            );
        }

        /**
         * Private, so INSTANCE is the only instance.
         */
        private $serializer(){
            super();
        }

        @Override
        public KSerializer<?> [] childSerializers() {

            // The array order must equal the element indices, 0 through 15. The entries for 7 to
            // 10 and 13 to 15 are wrapped by BuiltinSerializersKt.o, and these match the fields
            // that write and deserialize handle through e and f rather than the primitive long and
            // int calls.
            final KSerializer<?> longSerializer = LongSerializer.INSTANCE;
            final KSerializer<?> nullableBoolean = BuiltinSerializersKt.o(c_2.a);
            return new KSerializer<?> [] {
                    longSerializer,  //0
                    longSerializer,
                    longSerializer,
                    longSerializer,
                    IntSerializer.INSTANCE, //4
                    IntSerializer.INSTANCE,
                    longSerializer,
                    nullableBoolean,   //7
                    nullableBoolean,
                    nullableBoolean,
                    BuiltinSerializersKt.o(longSerializer),   //10
                    longSerializer,
                    longSerializer,
                    nullableBoolean,   //13
                    nullableBoolean,
                    BuiltinSerializersKt.o(StringSerializer.INSTANCE),   //15
            };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // ServerResponseInitial declares no type parameters, so this just uses the interface
            // default.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // Declares 16 elements. Their names are the JSON keys and differ from the Java field
            // names: for example, timestampMessage maps to "msg", and timestampBosses maps to
            // "bosses3". Adding or reordering an element means updating this count,
            // childSerializers, write, both branches of deserialize, the constructor masks and the
            // 65535 constant together.
            final PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.network.ServerResponseInitial", INSTANCE, 16);

            pluginDescriptor.addElement("msg", true);
            pluginDescriptor.addElement("event", true);
            pluginDescriptor.addElement("timestampCD", true);
            pluginDescriptor.addElement("bosses3", true);
            pluginDescriptor.addElement("dataMinVc3", true);
            pluginDescriptor.addElement("dataMaxVc3", true);
            pluginDescriptor.addElement("dataUpdate3", true);
            pluginDescriptor.addElement("allowInterstitial", true);
            pluginDescriptor.addElement("allowCalcyWU", true);
            pluginDescriptor.addElement("allowRate", true);
            // Element 10 is the only one declared with false, which lines up with the constructor
            // throwing when bit 1024 is clear.
            pluginDescriptor.addElement("timestampLegacy", false);
            pluginDescriptor.addElement("constants", true);
            pluginDescriptor.addElement("ad", true);
            // Elements 13 and 14 back melbeRoData and exceptionData; these keys must be kept
            // exactly as written to match the input.
            pluginDescriptor.addElement("Y2F0Y2hfc2NhbnM", true);
            pluginDescriptor.addElement("ZXhjZXB0aW9ucw", true);
            pluginDescriptor.addElement("anUrl", true);
            descriptor = pluginDescriptor;
        }

        @Override
        public void serialize(final Encoder encoder, final ServerResponseInitial value) {
            final SerialDescriptor serialDescriptor = getDescriptor();
            // write must run between obtaining the composite encoder and endStructure, so that all
            // selected fields end up inside the same structure.
            final CompositeEncoder compositeEncoder = encoder.c(serialDescriptor);
            ServerResponseInitial.write(value, compositeEncoder, serialDescriptor);
            compositeEncoder.endStructure(serialDescriptor);

        }
    }

    public static final class Companion {
        private Companion(){
            super();
        }

        /**
         * The static Companion field calls this overload with null, and the marker argument is
         * ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ServerResponseInitial> serializer()
        {
            // Returns the same shared $serializer singleton on every call.
            return ServerResponseInitial.$serializer.INSTANCE;
        }
    }
}
