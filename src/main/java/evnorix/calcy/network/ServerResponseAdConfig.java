/*
 * Holds a server reply of ad configs, made of a timestamp plus conditional and fallback AdConfig
 * lists, converts it to and from JSON, and picks a config for a device. selectConfig keeps the
 * conditional configs that pass matchesAll and draws a weighted random entry, using the fallback
 * list when none pass. hasValidConfig checks that the configs relevant to a version all use unit
 * ids from a given list. The static block builds three formats: json for parsing, and jsonPretty
 * and jsonCompact for output.
 */
package evnorix.calcy.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.j_2;
import m5.m_2;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.f_2;
import q5.p1_2;
import q5.u0_2;

import r5.l_2;

import r8.Logger;
import r8.RandomUtils;

import evnorix.ads.AdConfig;

import w4.i0_2;
import w4.r_2;

/**
 * Simple data class for storing response from server for ad configs
 */
@g_2
public final class ServerResponseAdConfig {
    public static final Companion Companion;
    private static final String logTag;
    /**
     * Parsing format used by Companion.fromJson, built from AdConfigJsonConfig.
     */
    private static final r5.a_2 json;
    /**
     * Output format used by toJson(true) and toString, built from AdConfigJsonConfigOn.
     */
    private static final r5.a_2 jsonPretty;
    /**
     * Output format used by toJson(false), built from AdConfigJsonConfigOff.
     */
    private static final r5.a_2 jsonCompact;
    private final long timestamp;
    private final List<AdConfig> conditionalConfigs;
    private final List<AdConfig> fallbackConfigs;

    // Picks a weighted random config among the matching conditional configs, or among the fallback configs if none match.
    public final AdConfig selectConfig(final int apiLevel, final boolean isEea, final int version) {
        Object selected;
        search:
        {
            Iterable configs = this.conditionalConfigs;
            List matching = new ArrayList();
            Iterator iterator = configs.iterator();

            while (true) {
                while (true) {
                    Object element;
                    AdConfig it;
                    // The do-while skips every conditional config that fails matchesAll for the
                    // given apiLevel, isEea and version, so only passing configs reach
                    // matching.add.
                    do {
                        if (!iterator.hasNext()) {
                            // matching.isEmpty() ^ true is the same as !isEmpty(). For example, if
                            // config A passes and config B fails, only [A] is drawn from. If
                            // neither passes, the whole fallbackConfigs list is used instead.
                            List bestConfigs = matching.isEmpty() ^ true ? matching : this.fallbackConfigs;
                            // The chosen list is passed to RandomUtils.random together with
                            // AdConfigWeightSelector, which supplies each config's getWeight().
                            selected = RandomUtils.random(bestConfigs, AdConfigWeightSelector.instance);
                            break search;
                        }

                        element = iterator.next();
                        it = (AdConfig) element;
                    } while (!it.matchesAll(apiLevel, isEea, version));

                    matching.add(element);
                }
            }
        }

        return (AdConfig) selected;
    }

    // True when all conditional configs matching the version and all fallback configs use listed unit ids.
    public final boolean hasValidConfig(List<String> validIds, int version) {
        boolean validConditional;
        checkConditional:
        {
            r_2.g(validIds, "validIds");
            // The first pass keeps only the conditional configs whose matchesVersion accepts
            // version. Unlike selectConfig, this step does not consider apiLevel or isEea.
            Iterable configs = this.conditionalConfigs;
            List matching = new ArrayList();
            Iterator iterator = configs.iterator();

            boolean hasMatching;
            filterByVersion:
            {
                while (true) {
                    Object element;
                    AdConfig it;
                    do {
                        if (!iterator.hasNext()) {
                            hasMatching = matching.isEmpty() ^ true;
                            break filterByVersion;
                        }

                        element = iterator.next();
                        it = (AdConfig) element;
                    } while (!it.matchesVersion(version));

                    matching.add(element);
                }
            }

            // If no conditional config matches the version, validConditional stays true and only
            // the fallback list decides. For example, with version 5 and every conditional config
            // aimed at other versions, this stage passes.
            if (hasMatching) {
                Iterator matchingIterator = matching.iterator();

                while (matchingIterator.hasNext()) {
                    Object element = matchingIterator.next();
                    AdConfig it = (AdConfig) element;
                    // A single matching config whose unit id is not listed in validIds fails the
                    // whole check immediately.
                    if (!it.isUnitIdListed(validIds)) {
                        validConditional = false;
                        break checkConditional;
                    }
                }
            }

            validConditional = true;
        }

        boolean validFallback;
        checkFallback:
        {
            // Fallback configs are checked only if the conditional stage passed, and every
            // fallback config is checked regardless of version.
            if (validConditional) {
                List<AdConfig> fallback = this.fallbackConfigs;
                // fallback is a List, so the instanceof test always holds. An empty fallback list
                // skips the loop and counts as valid.
                if (!(fallback instanceof Collection) || !fallback.isEmpty()) {
                    Iterator<AdConfig> fallbackIterator = fallback.iterator();

                    while (fallbackIterator.hasNext()) {
                        AdConfig it = fallbackIterator.next();
                        if (!it.isUnitIdListed(validIds)) {
                            validFallback = false;
                            break checkFallback;
                        }
                    }
                }

                validFallback = true;
            } else {
                // A failed conditional stage also marks the fallback stage as failed, so the final
                // result is false.
                validFallback = false;
            }
        }

        boolean valid;
        // The result is true only when both stages pass.
        if (validConditional && validFallback) {
            valid = true;
        } else {
            valid = false;
        }

        return valid;
    }

    public final String toJson(boolean pretty) {
        // pretty selects jsonPretty, otherwise jsonCompact is used. The json field used for
        // parsing is not used here.
        r5.a_2 json = pretty ? ServerResponseAdConfig.jsonPretty : ServerResponseAdConfig.jsonCompact;
        return json.b(j_2.c(json.a(), i0_2.j(ServerResponseAdConfig.class)), this);
    }

    /**
     * Constructor used by the deserializer. seen has bit 1 for t, bit 2 for ccfg and bit 4 for
     * fcfg. All three fields are required, so a mask such as 3, where fcfg is absent, differs from
     * 7 and is passed to e1_2.b with the descriptor.
     */
    public ServerResponseAdConfig(final int seen, final long timestamp, final List conditionalConfigs, final List fallbackConfigs, final p1_2 serializationConstructorMarker) {
        if (7 != (seen & 7)) {
            e1_2.b(seen, 7, ServerResponseAdConfig.$serializer.INSTANCE.getDescriptor());
        }

        this.timestamp = timestamp;
        this.conditionalConfigs = conditionalConfigs;
        this.fallbackConfigs = fallbackConfigs;
    }

    public static final r5.a_2 getJson() {
        return ServerResponseAdConfig.json;
    }

    public static final String getLogTag() {
        return ServerResponseAdConfig.logTag;
    }

    /**
     * Writes elements at indices 0, 1 and 2 in descriptor order. Both lists go through f_2
     * wrapping AdConfig's serializer.
     */
    public static final void write(ServerResponseAdConfig self, d_2 output, SerialDescriptor serialDesc) {
        r_2.g(self, "self");
        r_2.g(output, "output");
        r_2.g(serialDesc, "serialDesc");
        output.C(serialDesc, 0, self.timestamp);
        output.h(serialDesc, 1, new f_2(AdConfig.$serializer.INSTANCE), self.conditionalConfigs);
        output.h(serialDesc, 2, new f_2(AdConfig.$serializer.INSTANCE), self.fallbackConfigs);
    }

    /**
     * Constructor for building a response directly in code. It takes no seen mask, and both lists
     * go through r_2.g.
     */
    public ServerResponseAdConfig(long timestamp, List<AdConfig> conditionalConfigs, List<AdConfig> fallbackConfigs) {
        r_2.g(conditionalConfigs, "conditionalConfigs");
        r_2.g(fallbackConfigs, "fallbackConfigs");
        this.timestamp = timestamp;
        this.conditionalConfigs = conditionalConfigs;
        this.fallbackConfigs = fallbackConfigs;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Renders the object as pretty JSON through jsonPretty.
        return this.toJson(true);
    }

    static {
        Companion = new Companion(null);
        String tag = i0_2.b(ServerResponseAdConfig.class).a();
        r_2.d(tag);
        logTag = tag;
        // Three formats come from three config singletons: json for fromJson, and jsonPretty and
        // jsonCompact for toJson.
        json = l_2.b(null, AdConfigJsonConfig.instance, 1, null);
        jsonPretty = l_2.b(null, AdConfigJsonConfigOn.instance, 1, null);
        jsonCompact = l_2.b(null, AdConfigJsonConfigOff.instance, 1, null);
    }

    public static final class $serializer implements b0_2<ServerResponseAdConfig> {
        public static final ServerResponseAdConfig.$serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        public KSerializer<?>[] childSerializers() {
            // Child serializers follow descriptor order: u0_2.a for the long t, then one list
            // serializer each for ccfg and fcfg.
            return new KSerializer[]{u0_2.a, new f_2(AdConfig.$serializer.INSTANCE), new f_2(AdConfig.$serializer.INSTANCE)};
        }

        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }

        public ServerResponseAdConfig deserialize(Decoder decoder) {
            r_2.g(decoder, "decoder");
            SerialDescriptor descriptor = this.getDescriptor();
            c_2 input = decoder.c(descriptor);
            int seen;
            long timestamp;
            Object conditional;
            Object fallback;
            // Sequential path: all three fields are read in index order and the mask is set
            // straight to 7.
            if (input.y()) {
                timestamp = input.i(descriptor, 0);
                conditional = input.F(descriptor, 1, new f_2(AdConfig.$serializer.INSTANCE), null);
                fallback = input.F(descriptor, 2, new f_2(AdConfig.$serializer.INSTANCE), null);
                seen = 7;
            } else {
                long readTimestamp = 0L;
                int readMask = 0;
                fallback = null;
                conditional = null;
                boolean reading = true;

                while (true) {
                    while (reading) {
                        // Indexed path: each index from x() reads its field and sets a bit, with 0
                        // setting 1, 1 setting 2 and 2 setting 4. -1 stops the loop.
                        int index = input.x(descriptor);
                        if (index != -1) {
                            if (index != 0) {
                                if (index != 1) {
                                    if (index != 2) {
                                        // Any index outside -1 to 2 throws m_2 with that index.
                                        throw new m_2(index);
                                    }

                                    // The earlier value is passed back into F, so a repeated key
                                    // hands the previous list to the decoder. The same applies to
                                    // ccfg below.
                                    fallback = input.F(descriptor, 2, new f_2(AdConfig.$serializer.INSTANCE), fallback);
                                    readMask |= 4;
                                } else {
                                    conditional = input.F(descriptor, 1, new f_2(AdConfig.$serializer.INSTANCE), conditional);
                                    readMask |= 2;
                                }
                            } else {
                                readTimestamp = input.i(descriptor, 0);
                                readMask |= 1;
                            }
                        } else {
                            reading = false;
                        }
                    }

                    seen = readMask;
                    timestamp = readTimestamp;
                    break;
                }
            }

            // Ends the structure. A field that was never seen keeps 0 or null, and its missing bit
            // in seen lets the constructor catch it.
            input.b(descriptor);
            return new ServerResponseAdConfig(seen, timestamp, (List) conditional, (List) fallback, null);
        }

        public void serialize(Encoder encoder, ServerResponseAdConfig value) {
            r_2.g(encoder, "encoder");
            r_2.g(value, "value");
            SerialDescriptor descriptor = this.getDescriptor();
            d_2 output = encoder.c(descriptor);
            ServerResponseAdConfig.write(value, output, descriptor);
            output.b(descriptor);
        }

        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        private $serializer() {
        }

        static {
            // The serial names are the short keys t, ccfg and fcfg, so server JSON must use these
            // keys rather than the Java field names.
            f1_2 generated = new f1_2("evnorix.calcy.network.ServerResponseAdConfig", INSTANCE, 3);
            generated.n("t", false);
            generated.n("ccfg", false);
            generated.n("fcfg", false);
            descriptor = generated;
        }
    }

    public static final class Companion {
        public final KSerializer<ServerResponseAdConfig> serializer() {
            return ServerResponseAdConfig.$serializer.INSTANCE;
        }

        public final ServerResponseAdConfig fromJson(String json) {
            r_2.g(json, "json");

            try {
                r5.a_2 format = ServerResponseAdConfig.getJson();
                // Parses with the json format, using the serializer looked up for this class, and
                // casts the result.
                return (ServerResponseAdConfig) format.c(j_2.c(format.a(), i0_2.e(ServerResponseAdConfig.class)), json);
            } catch (Exception e) {
                // Any Exception is logged with the whole input string and the stack trace, and
                // null is returned, so callers must handle null.
                Logger.d(ServerResponseAdConfig.getLogTag(), "Exception converting JSON string to ServerResponseAdConfig: " + json);
                e.printStackTrace();
                return null;
            }
        }

        private Companion() {
        }

        public Companion(w4.j_2 marker) {
            this();
        }
    }
}
