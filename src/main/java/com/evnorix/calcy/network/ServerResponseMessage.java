/*
 * Holds a message record of five required values (a timestamp, a pair of bounds, text and a debug
 * flag) and converts it to and from kotlinx.serialization formats. $serializer.deserialize gathers
 * the elements along with a bit mask of those it saw and passes both to the constructor, which
 * throws unless all five bits are set. serialize writes the five elements through writeSelf in
 * index order. The static descriptor fixes each element's key and index, and those indices must
 * agree across childSerializers, deserialize and writeSelf.
 */
package com.evnorix.calcy.network;

import app.util.JsonConfigs;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

public final class ServerResponseMessage
{

    public static final Companion Companion = new Companion(null);
    private final long timestamp;
    private final int vcMin;
    private final int vcMax;
    private final String msg;
    private final boolean debug;

    /**
     * Takes the presence mask seen from deserialize; there are no defaults here, so once the mask
     * check passes the values are stored exactly as given.
     */
    public ServerResponseMessage(final int seen, final long timestamp, final int vcMin, final int vcMax, final String msg, final boolean debug, final SerializationConstructorMarker markerPre)
    {
        // All five fields are required.
        if (31 != (seen & 31))
        {
            // Example: input without "debug" gives seen = 1 | 2 | 4 | 8 = 15, and 15 & 31 = 15,
            // not 31, so this throws. Only the full mask of 31 lets construction continue.
            PluginExceptionsKt.throwMissingFieldException(seen, 31, $serializer.INSTANCE.getDescriptor());
        }
          this.timestamp = timestamp;
          this.vcMin = vcMin;
          this.vcMax = vcMax;
          this.msg = msg;
          this.debug = debug;
    }

    /**
     * Writes all five elements unconditionally in index order, since none has a default to skip;
     * output must already be inside a structure begun with serialDesc.
     */
    public static final void writeSelf(final ServerResponseMessage self, final CompositeEncoder output, final SerialDescriptor serialDesc)
    {
       output.encodeLongElement(serialDesc, 0, self.timestamp);
       output.encodeIntElement(serialDesc, 1, self.vcMin);
       output.encodeIntElement(serialDesc, 2, self.vcMax);
       output.encodeStringElement(serialDesc, 3, self.msg);
       output.encodeBooleanElement(serialDesc, 4, self.debug);
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }

    public final String getMsg()
    {
        return this.msg;
    }

    public final int getVcMin()
    {
        return this.vcMin;
    }

    public final int getVcMax()
    {
        return this.vcMax;
    }

    public final boolean isDebug()
    {
        return this.debug;
    }

    /**
     * Encodes through the Json instance that JsonConfigs gives for pretty; toString uses the
     * pretty form.
     */
    public final String toJsonString(final boolean pretty)
    {
        final Json json = JsonConfigs.INSTANCE.getJson(pretty);
        json.getSerializersModule();
        return json.encodeToString(ServerResponseMessage.Companion.serializer(), this);
    }

    @Override
    public String toString()
    {
        return this.toJsonString(true);
    }

    public static final class $serializer implements GeneratedSerializer
    {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public final KSerializer[] childSerializers()
        {
            // Position i is the serializer for element i; none is wrapped for null, so every value
            // must be present and non-null.
            return new KSerializer[] { LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, StringSerializer.INSTANCE,
                    BooleanSerializer.INSTANCE };
        }

        @Override
        public final ServerResponseMessage deserialize(final Decoder decoder)
        {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeDecoder input = decoder.beginStructure(descriptor);
            String msg;
            long timestamp;
            boolean debug;
            int vcMin;
            int vcMax;
            int seen;
            // Sequential mode reads elements 0 to 4 in order and sets seen to 31, with all five
            // bits set.
            if (input.decodeSequentially())
            {
                timestamp = input.decodeLongElement(descriptor, 0);
                vcMin = input.decodeIntElement(descriptor, 1);
                vcMax = input.decodeIntElement(descriptor, 2);
                msg = input.decodeStringElement(descriptor, 3);
                debug = input.decodeBooleanElement(descriptor, 4);
                seen = 31;
            }
            else
            {
                // Otherwise the locals start as placeholders. msg stays null unless its key is
                // read, but in that case bit 8 is missing and the constructor throws, so a built
                // object always has msg taken from the input.
                boolean readAll = true;
                debug = false;
                msg = null;
                vcMin = 0;
                vcMax = 0;
                timestamp = 0L;
                seen = 0;

                while (readAll)
                {
                    // The nested checks work as a switch on the index: 0 timestamp, 1 vcMin, 2
                    // vcMax, 3 msg, 4 debug, each setting bit 2^index. A repeated index overwrites
                    // the earlier value.
                    final int index = input.decodeElementIndex(descriptor);
                    if (index == CompositeDecoder.DECODE_DONE)
                    {
                        readAll = false;
                    }
                    else if (index != 0)
                    {
                        if (index != 1)
                        {
                            if (index != 2)
                            {
                                if (index != 3)
                                {
                                    if (index != 4)
                                    {
                                        // An index above 4 throws instead of being skipped.
                                        throw new UnknownFieldException(index);
                                    }

                                    debug = input.decodeBooleanElement(descriptor, 4);
                                    seen |= 16;
                                }
                                else
                                {
                                    msg = input.decodeStringElement(descriptor, 3);
                                    seen |= 8;
                                }
                            }
                            else
                            {
                                vcMax = input.decodeIntElement(descriptor, 2);
                                seen |= 4;
                            }
                        }
                        else
                        {
                            vcMin = input.decodeIntElement(descriptor, 1);
                            seen |= 2;
                        }
                    }
                    else
                    {
                        timestamp = input.decodeLongElement(descriptor, 0);
                        seen |= 1;
                    }
                }
            }

            input.endStructure(descriptor);
            return new ServerResponseMessage(seen, timestamp, vcMin, vcMax, msg, debug, (SerializationConstructorMarker)null);
        }

        /**
         * Wraps writeSelf between the start and end of a structure; the Object overload casts and
         * fails with ClassCastException for any other type.
         */
        public void serialize(final Encoder encoder, final ServerResponseMessage value)
        {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeEncoder output = encoder.beginStructure(descriptor);
            ServerResponseMessage.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }

        @Override
        public void serialize(final Encoder encoder, final Object value)
        {
            serialize(encoder, (ServerResponseMessage) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers()
        {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static
        {
            final $serializer instance = new $serializer();
            INSTANCE = instance;
            final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.network.ServerResponseMessage", instance, 5);
            // Every element is added as not optional, which matches the mask of 31 the constructor
            // requires.
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("vcMin", false);
            serialDescriptor.addElement("vcMax", false);
            serialDescriptor.addElement("msg", false);
            serialDescriptor.addElement("debug", false);
           descriptor = serialDescriptor;
        }

        private $serializer()
        {
        }

        @Override
        public SerialDescriptor getDescriptor()
        {
            return descriptor;
        }
    }
    /**
     * Gives callers and toJsonString the singleton serializer; the public marker constructor
     * exists only so the static field can be created.
     */
    public static final class Companion
    {
        private Companion()
        {
        }
        public final KSerializer serializer()
        {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker $constructor_marker)
        {
           this();
        }
    }
}
