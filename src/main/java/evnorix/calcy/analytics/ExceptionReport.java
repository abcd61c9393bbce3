/*
 * Builds an error report from a version code, a model name, a lookup id, an optional exception and
 * a comment. At construction it fills os and api from c_2.a and debug from u_2.b(), and flattens
 * the exception into one string. $serializer writes and reads eight elements in a fixed index
 * order: model, os, api, vc, lookup, exception, comment, debug. writeSelf, the descriptor names,
 * the deserialize switch and childSerializers all depend on that order, so changing one means
 * changing all four. Decoding requires every element, checked through a bit mask in the
 * constructor.
 */
package evnorix.calcy.analytics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.m_2;

import m8.c_2;

import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.i_2;
import q5.k0_2;
import q5.p1_2;
import q5.t1_2;

import r8.u_2;

import w4.i0_2;
import w4.j_2;
import w4.r_2;

@g_2
public final class ExceptionReport {
    public static final Companion Companion = new Companion(null);
    private final String model;
    private final String os;
    private final int api;
    private final int vc;
    private final String lookup;
    private final String exception;
    private final boolean debug;
    private final String comment;

    // Used by the generated serializer; all eight elements are required
    public ExceptionReport(int seen, String model, String os, int api, int vc, String lookup, String exception,
            String comment, boolean debug, p1_2 marker) {
        // 255 is 0xff, one bit for each of the eight elements. Example: input without "comment"
        // leaves bit 0x40 clear, so seen is 0xbf (191), the comparison fails, and e1_2.b receives
        // 191 and the expected mask 255.
        if (255 != (seen & 0xff)) {
            e1_2.b(seen, 255, $serializer.INSTANCE.getDescriptor());
        }
        this.model = model;
        this.os = os;
        this.api = api;
        this.vc = vc;
        this.lookup = lookup;
        this.exception = exception;
        this.comment = comment;
        this.debug = debug;
    }

    private ExceptionReport(String model, String os, int api, int vc, String lookup, String exception,
            String comment, boolean debug) {
        this.model = model;
        this.os = os;
        this.api = api;
        this.vc = vc;
        this.lookup = lookup;
        this.exception = exception;
        this.comment = comment;
        this.debug = debug;
    }

    public ExceptionReport(int vc, String modelName, String lookupId, Exception ex, String comment) {
        super();
        // Only modelName and lookupId go through r_2.g with their parameter names. ex and comment
        // are stored without such a call, and a null ex becomes the text "null" via
        // formatException.
        r_2.g(modelName, "modelName");
        r_2.g(lookupId, "lookupId");
        this.model = modelName;
        this.os = c_2.a.a();
        this.api = c_2.a.b();
        this.vc = vc;
        this.lookup = lookupId;
        // The exception is reduced to text here, so the report keeps no reference to the exception
        // object.
        this.exception = Companion.describe(Companion, ex);
        this.comment = comment;
        this.debug = u_2.b();
    }

    /**
     * Each element is written by index, using a method that matches its kind: t for the strings, q
     * for the two ints, s for the boolean, and e with t1_2.a for comment. Every element is written
     * each time, with none of the default skipping used in PvpServerConfig.
     */
    public static final void writeSelf(ExceptionReport self, d_2 output, SerialDescriptor serialDesc) {
        output.t(serialDesc, 0, self.model);
        output.t(serialDesc, 1, self.os);
        output.q(serialDesc, 2, self.api);
        output.q(serialDesc, 3, self.vc);
        output.t(serialDesc, 4, self.lookup);
        output.t(serialDesc, 5, self.exception);
        output.e(serialDesc, 6, t1_2.a, self.comment);
        output.s(serialDesc, 7, self.debug);
    }

    // region Companion
    public static final class Companion {

        /**
         * Example: an exception with message "boom" and a cause yields the text from
         * i0_2.b(ex.getClass()).a(), then ": boom; Cause: ", then the cause's toString(). A null
         * message prints as "null" through string concatenation, and without a cause the "; Cause:
         * " part is left out.
         */
        private final String formatException(Exception ex) {
            if (ex == null) {
                return "null";}
            else {
                String msg = "" + i0_2.b(ex.getClass()).a() + ": " + ex.getMessage();
                Throwable cause = ex.getCause();
                return cause != null ? msg + "; Cause: " + cause : msg;
            }
        }

        private Companion() {}

        public Companion(j_2 marker) {
            this();
        }

        /**
         * Takes the companion explicitly so the constructor can reach the private formatter, and
         * simply forwards to it.
         */
        public static final String describe(Companion companion, Exception ex) {
            return companion.formatException(ex);
        }

        public final KSerializer<ExceptionReport> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // endregion

    public static final class $serializer implements b0_2<ExceptionReport> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            // Registration order fixes indices 0 to 7, and writeSelf and the deserialize switch
            // must use these same indices.
            f1_2 generatedDescriptor = new f1_2("evnorix.calcy.analytics.ExceptionReport", INSTANCE, 8);
            generatedDescriptor.n("model", false);
            generatedDescriptor.n("os", false);
            generatedDescriptor.n("api", false);
            generatedDescriptor.n("vc", false);
            generatedDescriptor.n("lookup", false);
            generatedDescriptor.n("exception", false);
            generatedDescriptor.n("comment", false);
            generatedDescriptor.n("debug", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public ExceptionReport deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            p5.c_2 composite = decoder.c(descriptor);
            Object comment;
            String model;
            boolean debug;
            String exception;
            int vc;
            String lookup;
            int api;
            String os;
            // seen collects one bit per decoded element
            int seen;
            // When composite.y() is true, the eight elements are read straight through in index
            // order with no index lookups, and seen is set to 255 outright.
            if (composite.y()) {
                model = composite.u(descriptor, 0);
                os = composite.u(descriptor, 1);
                api = composite.l(descriptor, 2);
                vc = composite.l(descriptor, 3);
                lookup = composite.u(descriptor, 4);
                exception = composite.u(descriptor, 5);
                comment = composite.f(descriptor, 6, t1_2.a, null);
                debug = composite.t(descriptor, 7);
                seen = 255;
            } else {
                // These are the starting values for the loop. An element missing from the input
                // keeps its value here, and its clear bit is caught by the constructor's 255
                // check.
                comment = null;
                model = null;
                os = null;
                lookup = null;
                exception = null;
                debug = false;
                vc = 0;
                api = 0;
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // -1 ends the loop, 0 to 7 set a field and its bit, and any other index throws
                    // m_2 carrying that index. A repeated key overwrites the earlier value.
                    int index = composite.x(descriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            model = composite.u(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            os = composite.u(descriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            api = composite.l(descriptor, 2);
                            seen |= 4;
                            break;
                        case 3:
                            vc = composite.l(descriptor, 3);
                            seen |= 8;
                            break;
                        case 4:
                            lookup = composite.u(descriptor, 4);
                            seen |= 0x10;
                            break;
                        case 5:
                            exception = composite.u(descriptor, 5);
                            seen |= 0x20;
                            break;
                        case 6:
                            // comment is the only element read through f with t1_2.a, and its
                            // current value is passed in as the previous one.
                            comment = composite.f(descriptor, 6, t1_2.a, comment);
                            seen |= 0x40;
                            break;
                        case 7:
                            debug = composite.t(descriptor, 7);
                            seen |= 0x80;
                            break;
                        default:
                            throw new m_2(index);
                    }
                }
            }
            composite.b(descriptor);
            return new ExceptionReport(seen, model, os, api, vc, lookup, exception, (String) comment, debug, null);
        }

        @Override
        public void serialize(Encoder encoder, ExceptionReport value) {
            SerialDescriptor descriptor = getDescriptor();
            d_2 composite = encoder.c(descriptor);
            ExceptionReport.writeSelf(value, composite, descriptor);
            composite.b(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Array positions equal element indices. The int elements 2 and 3 share k0_2.a, and
            // the string serializer fills 0, 1, 4 and 5.
            KSerializer[] serializers = new KSerializer[8];
            t1_2 stringSerializer = t1_2.a;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[3] = serializers[2] = k0_2.a;
            serializers[4] = stringSerializer;
            serializers[5] = stringSerializer;
            // Index 6, comment, gets the string serializer wrapped by n5.a_2.o, unlike the other
            // strings. Index 7, the boolean debug, gets i_2.a.
            serializers[6] = n5.a_2.o(stringSerializer);
            serializers[7] = i_2.a;
            return serializers;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }
    }
}
