/*
 * Holds two required long timestamps that are read from and written to JSON under the keys "ad"
 * and "loc" with kotlinx.serialization. The nested $serializer builds a two-element descriptor
 * once, in its static block. When decoding, it reads both values either in a fixed order or by
 * element index, records which keys arrived in a bitmask, and hands that mask to the constructor,
 * which rejects an object missing either key. Encoding goes through writeSelf, which always writes
 * both values, and toJson and toString render through the lenient Json from JsonConfigs.
 */
package com.evnorix.calcy.network;

import app.util.JsonConfigs;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.GeneratedSerializer;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;

public final class ServerResponseEarlyTimestamps {
	public static final Companion Companion = new Companion(null);
	private static final String TAG;
	private final long adTimestamp;
	private final long locTimestamp;

	static {
		String simpleName = Reflection.getOrCreateKotlinClass(ServerResponseEarlyTimestamps.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		TAG = simpleName;
	}

	/**
	 * The seen mask has bit 1 for element 0 ("ad") and bit 2 for element 1 ("loc"). For example,
	 * input with only "ad" gives seen = 1, and 3 & 1 = 1 is not 3, so a missing-field exception is
	 * thrown before any field is assigned.
	 */
	public ServerResponseEarlyTimestamps(int seen, long adTimestamp, long locTimestamp, SerializationConstructorMarker serializationConstructorMarker) {
		// Both fields are required
		if (3 != (seen & 3)) {
			PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
		}
		this.adTimestamp = adTimestamp;
		this.locTimestamp = locTimestamp;
	}

	/**
	 * Writes both elements every time, by index, so indices 0 and 1 must stay in step with the
	 * addElement order in $serializer's static block.
	 */
	public static final void writeSelf(ServerResponseEarlyTimestamps self, CompositeEncoder output, SerialDescriptor serialDesc) {
		output.encodeLongElement(serialDesc, 0, self.adTimestamp);
		output.encodeLongElement(serialDesc, 1, self.locTimestamp);
	}

	public final long getAdTimestamp() {
		return adTimestamp;
	}

	public final long getLocTimestamp() {
		return locTimestamp;
	}

	/**
	 * For example, an object with adTimestamp 5 and locTimestamp 7 encodes as {"ad":5,"loc":7}.
	 */
	public final String toJson() {
		Json json = JsonConfigs.INSTANCE.getLenientJson();
		json.getSerializersModule();
		return json.encodeToString(Companion.serializer(), this);
	}

	public String toString() {
		return toJson();
	}

	public static final class $serializer implements GeneratedSerializer {
		public static final $serializer INSTANCE;
		private static final PluginGeneratedSerialDescriptor descriptor;

		public KSerializer[] typeParametersSerializers() {
			return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
		}

		private $serializer() {
		}

		public SerialDescriptor getDescriptor() {
			return descriptor;
		}

		/**
		 * The order must match the element indices, which is two longs, one for "ad" and one for
		 * "loc".
		 */
		public KSerializer[] childSerializers() {
			LongSerializer longSerializer = LongSerializer.INSTANCE;
			return new KSerializer[]{longSerializer, longSerializer};
		}

		public ServerResponseEarlyTimestamps deserialize(Decoder decoder) {
			long adTimestamp;
			long locTimestamp;
			SerialDescriptor descriptor = this.getDescriptor();
			CompositeDecoder input = decoder.beginStructure(descriptor);
			int seen;
			// In sequential mode the format hands over the elements in declaration order, so both
			// are read directly and the mask is set to 3 without checking each key.
			if (input.decodeSequentially()) {
				adTimestamp = input.decodeLongElement(descriptor, 0);
				locTimestamp = input.decodeLongElement(descriptor, 1);
				seen = 3;
			} else {
				// Otherwise, element indices are read until -1 signals the end. If a key is
				// repeated, the later value overwrites the earlier one and its bit stays set.
				seen = 0;
				boolean reading = true;
				locTimestamp = 0L;
				adTimestamp = 0L;

				while (reading) {
					int index = input.decodeElementIndex(descriptor);
					if (index != -1) {
						if (index != 0) {
							if (index != 1) {
								// An index other than 0, 1 or -1 is not a known element of this
								// descriptor.
								throw new UnknownFieldException(index);
							}

							locTimestamp = input.decodeLongElement(descriptor, 1);
							seen |= 2;
						} else {
							adTimestamp = input.decodeLongElement(descriptor, 0);
							seen |= 1;
						}
					} else {
						reading = false;
					}
				}
			}

			// The structure is closed before construction, and the constructor then checks that
			// the mask equals 3.
			input.endStructure(descriptor);
			return new ServerResponseEarlyTimestamps(seen, adTimestamp, locTimestamp, (SerializationConstructorMarker) null);
		}

		public void serialize(Encoder encoder, ServerResponseEarlyTimestamps value) {
			SerialDescriptor descriptor = this.getDescriptor();
			CompositeEncoder output = encoder.beginStructure(descriptor);
			ServerResponseEarlyTimestamps.writeSelf(value, output, descriptor);
			output.endStructure(descriptor);
		}

		@Override
		public void serialize(Encoder encoder, Object value) {
			serialize(encoder, (ServerResponseEarlyTimestamps) value);
		}

		static {
			ServerResponseEarlyTimestamps.$serializer instance = new ServerResponseEarlyTimestamps.$serializer();
			INSTANCE = instance;
			// Registers two elements, both marked non-optional, and the order of the addElement
			// calls fixes "ad" as index 0 and "loc" as index 1.
			PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.network.ServerResponseEarlyTimestamps", instance, 2);
			serialDescriptor.addElement("ad", false);
			serialDescriptor.addElement("loc", false);
			descriptor = serialDescriptor;
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		public final KSerializer serializer() {
			return $serializer.INSTANCE;
		}
	}
}
