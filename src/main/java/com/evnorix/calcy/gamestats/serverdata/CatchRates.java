/*
 * Holds a long timestamp and a list of CatchRateInfo records, together with the
 * kotlinx.serialization code that reads and writes them as a two-element structure. The list
 * element goes through an ArrayListSerializer wrapping CatchRateInfo's $serializer, so each record
 * inside is decoded and checked by that class's own code. Decoding collects the seen elements in a
 * bitmask, which the synthetic constructor checks before it stores the fields. Writing goes
 * through writeSelf, and equals and hashCode cover both fields.
 */
package com.evnorix.calcy.gamestats.serverdata;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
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

public final class CatchRates {
   public static final CatchRates.Companion Companion = new CatchRates.Companion((DefaultConstructorMarker)null);
   /**
    * Index 0 stays null because the timestamp uses LongSerializer directly. The list serializer is
    * created once at class load and shared by writeSelf and the $serializer.
    */
   private static final KSerializer[] childSerializers = new KSerializer[]{null, new ArrayListSerializer(CatchRateInfo.$serializer.INSTANCE)};
   private final long timestamp;
   private final List catchRates;

   /**
    * Bit 1 marks the timestamp and bit 2 the list. For example, seen0 = 1 means no list was read:
    * 1 & 3 gives 1, and the constructor throws instead of storing a missing list.
    */
   public CatchRates(int seen0, long timestamp, List catchRates, SerializationConstructorMarker serializationConstructorMarker) {
      // both fields are required
      if (3 != (seen0 & 3)) {
         PluginExceptionsKt.throwMissingFieldException(seen0, 3, CatchRates.$serializer.INSTANCE.getDescriptor());
      }

      this.timestamp = timestamp;
      this.catchRates = catchRates;
   }

   public static final KSerializer[] getSerializers() {
      return childSerializers;
   }

   public static final void writeSelf(CatchRates self, CompositeEncoder output, SerialDescriptor serialDesc) {
      KSerializer[] serializers = childSerializers;
      output.encodeLongElement(serialDesc, 0, self.timestamp);
      // Index 1 must match the position of "catchRates" in the descriptor. The ArrayListSerializer
      // writes each record through CatchRateInfo's $serializer and so through its writeSelf.
      output.encodeSerializableElement(serialDesc, 1, serializers[1], self.catchRates);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CatchRates)) {
         return false;
      } else {
         CatchRates rates = (CatchRates)other;
         if (this.timestamp != rates.timestamp) {
            return false;
         } else {
            // List equality compares element by element in order using CatchRateInfo.equals, so
            // the same records in another order are not equal.
            return Intrinsics.areEqual(this.catchRates, rates.catchRates);
         }
      }
   }

   @Override
   public int hashCode() {
      // Long.hashCode folds the upper and lower 32 bits together. For example, timestamp 1 hashes
      // to 1, giving 31 plus the list's hash.
      return Long.hashCode(this.timestamp) * 31 + this.catchRates.hashCode();
   }

   @Override
   public String toString() {
      return "CatchRates(timestamp=" + this.timestamp + ", catchRates=" + this.catchRates + ")";
   }

   public static final class $serializer implements GeneratedSerializer {
      public static final CatchRates.$serializer INSTANCE = new CatchRates.$serializer();
      private static final PluginGeneratedSerialDescriptor descriptor;

      static {
         PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.CatchRates", INSTANCE, 2);
         serialDescriptor.addElement("timestamp", false);
         serialDescriptor.addElement("catchRates", false);
         descriptor = serialDescriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer[] childSerializers() {
         KSerializer[] serializers = CatchRates.getSerializers();
         return new KSerializer[]{LongSerializer.INSTANCE, serializers[1]};
      }

      @Override
      public CatchRates deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(serialDesc);
         KSerializer[] serializers = CatchRates.getSerializers();
         // Declared before the branch because both paths assign it and the loop passes its current
         // value back into decodeSerializableElement.
         List list = null;
         long timestamp;
         int seen0;
         // Sequential decoding supplies both elements in order, so the mask is set to 3 directly.
         if (input.decodeSequentially()) {
            timestamp = input.decodeLongElement(serialDesc, 0);
            list = (List)input.decodeSerializableElement(serialDesc, 1, serializers[1], null);
            seen0 = 3;
         } else {
            timestamp = 0L;
            seen0 = 0;
            boolean reading = true;
            while (reading) {
               int index = input.decodeElementIndex(serialDesc);
               switch (index) {
                  // -1 ends the loop once the decoder has no more elements.
                  case -1:
                     reading = false;
                     break;
                  case 0:
                     timestamp = input.decodeLongElement(serialDesc, 0);
                     seen0 |= 1;
                     break;
                  case 1:
                     list = (List)input.decodeSerializableElement(serialDesc, 1, serializers[1], list);
                     seen0 |= 2;
                     break;
                  default:
                     // Indices beyond 1 are not in the descriptor and abort decoding.
                     throw new UnknownFieldException(index);
               }
            }
         }

         // Closing the structure first lets the decoder finish the object before the constructor
         // checks the mask.
         input.endStructure(serialDesc);
         return new CatchRates(seen0, timestamp, list, null);
      }

      public void serialize(Encoder encoder, CatchRates value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeEncoder output = encoder.beginStructure(serialDesc);
         CatchRates.writeSelf(value, output, serialDesc);
         output.endStructure(serialDesc);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped bridge for KSerializer; other types fail at the cast.
         this.serialize(encoder, (CatchRates)value);
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final KSerializer serializer() {
         return CatchRates.$serializer.INSTANCE;
      }
   }
}
