/*
 * Holds one catch-rate record (an int id, a double rate, a SimpleDate and a CatchRateSource)
 * together with the kotlinx.serialization code that reads and writes it as a four-element
 * structure. The nested $serializer decodes the elements either in fixed order or by index. It
 * collects a bitmask of the elements it has seen and passes that mask to the synthetic
 * constructor, which throws if any element is absent. Writing goes through writeSelf, which uses
 * LocalDateSerializer for the date and the enum serializer held in childSerializers for the
 * source. equals, hashCode and toString all work over the same four fields.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.util.datetime.SimpleDate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import app.util.LocalDateSerializer;

public final class CatchRateInfo {
   public static final CatchRateInfo.Companion Companion = new CatchRateInfo.Companion((DefaultConstructorMarker)null);
   /**
    * Only index 3 needs an entry here, because the other elements use IntSerializer,
    * DoubleSerializer and LocalDateSerializer directly. Reading
    * CatchRateSource.Companion.serializer() at class load also builds the enum's lazy serializer.
    */
   private static final KSerializer[] childSerializers = new KSerializer[]{null, null, null, CatchRateSource.Companion.serializer()};
   private final int id;
   private final double catchRate;
   private final SimpleDate date;
   private final CatchRateSource source;

   /**
    * Bit n of seen0 is set when element n was decoded, so 1, 2, 4 and 8 stand for id, catchRate,
    * date and source. For example, seen0 = 11 lacks bit 4 (date): 11 & 15 gives 11, and the check
    * throws a missing-field exception naming the descriptor.
    */
   public CatchRateInfo(int seen0, int id, double catchRate, SimpleDate date, CatchRateSource source, SerializationConstructorMarker serializationConstructorMarker) {
      // every one of the four fields is required
      if (15 != (seen0 & 15)) {
         PluginExceptionsKt.throwMissingFieldException(seen0, 15, CatchRateInfo.$serializer.INSTANCE.getDescriptor());
      }

      this.id = id;
      this.catchRate = catchRate;
      this.date = date;
      this.source = source;
   }

   public static final KSerializer[] getSerializers() {
      return childSerializers;
   }

   /**
    * Writes all four elements unconditionally. The indices 0 to 3 must stay in the same order as
    * the names added to the descriptor, or decoded values land in the wrong fields.
    */
   public static final void writeSelf(CatchRateInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
      KSerializer[] serializers = childSerializers;
      output.encodeIntElement(serialDesc, 0, self.id);
      output.encodeDoubleElement(serialDesc, 1, self.catchRate);
      output.encodeSerializableElement(serialDesc, 2, LocalDateSerializer.INSTANCE, self.date);
      output.encodeSerializableElement(serialDesc, 3, serializers[3], self.source);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CatchRateInfo)) {
         return false;
      } else {
         CatchRateInfo info = (CatchRateInfo)other;
         if (this.id != info.id) {
            return false;
         } else if (Double.compare(this.catchRate, info.catchRate) != 0) {
            return false;
         } else if (!Intrinsics.areEqual(this.date, info.date)) {
            return false;
         } else {
            return this.source == info.source;
         }
      }
   }

   @Override
   public int hashCode() {
      // Standard 31-multiplier combination of the same four fields that equals compares, so equal
      // records hash alike.
      return ((this.id * 31 + Double.hashCode(this.catchRate)) * 31 + this.date.hashCode()) * 31 + this.source.hashCode();
   }

   @Override
   public String toString() {
      return "CatchRateInfo(id=" + this.id + ", catchRate=" + this.catchRate + ", date=" + this.date + ", source=" + this.source + ")";
   }

   public static final class $serializer implements GeneratedSerializer {
      public static final CatchRateInfo.$serializer INSTANCE = new CatchRateInfo.$serializer();
      private static final PluginGeneratedSerialDescriptor descriptor;

      static {
         PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.CatchRateInfo", INSTANCE, 4);
         serialDescriptor.addElement("id", false);
         serialDescriptor.addElement("catchRate", false);
         serialDescriptor.addElement("date", false);
         serialDescriptor.addElement("source", false);
         descriptor = serialDescriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer[] childSerializers() {
         KSerializer[] serializers = CatchRateInfo.getSerializers();
         return new KSerializer[]{IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, LocalDateSerializer.INSTANCE, serializers[3]};
      }

      @Override
      public CatchRateInfo deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(serialDesc);
         KSerializer[] serializers = CatchRateInfo.getSerializers();
         int seen0;
         int id;
         double catchRate;
         SimpleDate date;
         CatchRateSource source;
         // A format that decodes sequentially supplies every element in index order, so all four
         // are read directly and the mask is set to 15 without checking.
         if (input.decodeSequentially()) {
            id = input.decodeIntElement(serialDesc, 0);
            catchRate = input.decodeDoubleElement(serialDesc, 1);
            date = (SimpleDate)input.decodeSerializableElement(serialDesc, 2, LocalDateSerializer.INSTANCE, null);
            source = (CatchRateSource)input.decodeSerializableElement(serialDesc, 3, serializers[3], null);
            seen0 = 15;
         } else {
            // Placeholder values. Any element the input leaves out keeps its placeholder and then
            // fails the constructor's mask check.
            id = 0;
            catchRate = 0.0D;
            date = null;
            source = null;
            seen0 = 0;
            boolean reading = true;
            while (reading) {
               int index = input.decodeElementIndex(serialDesc);
               switch (index) {
                  // -1 is the decoder's signal that the structure has no more elements.
                  case -1:
                     reading = false;
                     break;
                  case 0:
                     id = input.decodeIntElement(serialDesc, 0);
                     seen0 |= 1;
                     break;
                  case 1:
                     catchRate = input.decodeDoubleElement(serialDesc, 1);
                     seen0 |= 2;
                     break;
                  case 2:
                     // The value decoded so far is passed as the previous value, so a repeated key
                     // is handed to the serializer together with the earlier result.
                     date = (SimpleDate)input.decodeSerializableElement(serialDesc, 2, LocalDateSerializer.INSTANCE, date);
                     seen0 |= 4;
                     break;
                  case 3:
                     source = (CatchRateSource)input.decodeSerializableElement(serialDesc, 3, serializers[3], source);
                     seen0 |= 8;
                     break;
                  default:
                     // Any index other than -1 to 3 is outside the descriptor and aborts decoding.
                     throw new UnknownFieldException(index);
               }
            }
         }

         // The structure is closed before validation, so the constructor's mask check runs after
         // the decoder has consumed the whole object.
         input.endStructure(serialDesc);
         return new CatchRateInfo(seen0, id, catchRate, date, source, null);
      }

      public void serialize(Encoder encoder, CatchRateInfo value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeEncoder output = encoder.beginStructure(serialDesc);
         CatchRateInfo.writeSelf(value, output, serialDesc);
         output.endStructure(serialDesc);
      }

      /**
       * Untyped bridge required by the KSerializer interface; a value of another type fails at the
       * cast.
       */
      @Override
      public void serialize(Encoder encoder, Object value) {
         this.serialize(encoder, (CatchRateInfo)value);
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

      public final KSerializer serializer() {
         return CatchRateInfo.$serializer.INSTANCE;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
