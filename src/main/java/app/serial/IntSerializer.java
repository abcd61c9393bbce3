/*
 * A kotlinx.serialization serializer for Int values, shared through Instance. Its descriptor
 * declares the primitive kind INT under the serial name kotlin.Int. serialize writes any Number
 * through encodeInt, and deserialize reads the value back with decodeInt and boxes it.
 */
package app.serial;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

import kotlin.jvm.internal.Intrinsics;

public final class IntSerializer implements KSerializer {
   public static final IntSerializer Instance = new IntSerializer();
   private static final SerialDescriptor descriptor;

   @Override
   public Integer deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      return decoder.decodeInt();
   }

   public void encodeInt(Encoder encoder, int value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      encoder.encodeInt(value);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // intValue narrows other Number types, so a Long of 4294967297 is written as 1 and a Double
      // of 3.9 as 3. A value that is not a Number throws ClassCastException.
      this.encodeInt(encoder, ((Number)value).intValue());
   }

   static {
      // This runs after Instance is created, which is harmless because the constructor does not
      // read descriptor.
      descriptor = new PrimitiveSerialDescriptor("kotlin.Int", PrimitiveKind.INT.INSTANCE);
   }

   private IntSerializer() {
   }
}
