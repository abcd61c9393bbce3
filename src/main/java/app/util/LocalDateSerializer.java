/*
 * Serializes SimpleDate with kotlinx.serialization: serialize casts the value and passes it to
 * encodeValue, which writes value.toString(), and deserialize reads a string and hands it to
 * SimpleDate.Companion.parse, so a round trip works only while toString and parse agree on one
 * format.
 */
package app.util;

import app.util.datetime.SimpleDate;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * A serializer for {@link SimpleDate}, stored as its string form.
 */
public final class LocalDateSerializer implements KSerializer {
	public static final LocalDateSerializer INSTANCE = new LocalDateSerializer();
	
	/**
	 * Declares a primitive STRING kind, matching the encodeString and decodeString calls below.
	 */
	private static final SerialDescriptor DESCRIPTOR = SerialDescriptorsKt.PrimitiveSerialDescriptor("LocalDateSerializer", PrimitiveKind.STRING.INSTANCE);
	
	private LocalDateSerializer() {
	}
	
	@Override
	public SerialDescriptor getDescriptor() {
		return DESCRIPTOR;
	}
	
	@Override
	public void serialize(Encoder encoder, Object value) {
		encodeValue(encoder, (SimpleDate) value);
	}
	
	public void encodeValue(Encoder encoder, SimpleDate value) {
		encoder.encodeString(value.toString());
	}
	
	@Override
	public SimpleDate deserialize(Decoder decoder) {
		return SimpleDate.Companion.parse(decoder.decodeString());
	}
}
