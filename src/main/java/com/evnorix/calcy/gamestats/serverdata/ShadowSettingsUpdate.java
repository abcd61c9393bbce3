/*
 * Holds one shadow-settings record read from JSON with nine required keys, exposes its timestamp
 * and rank bounds through CupTimeInfo, and converts the rest into a ShadowSettings through
 * toShadowSettings. To read, the nested $serializer collects keys in any order into locals and
 * records each in a bit mask. It then hands values and mask to the nine-value constructor, which
 * throws unless all nine bits are set. To write, serialize opens a structure and writeSelf emits
 * every field by index. The descriptor built in $serializer's static block fixes key names and
 * indices, and deserialize, writeSelf and childSerializers all depend on that order.
 */
package com.evnorix.calcy.gamestats.serverdata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.json.Json;

import app.pvp.CupTimeInfo;

import app.data.gamestats.ShadowSettings;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.LongSerializer;

import kotlinx.serialization.json.JsonKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class ShadowSettingsUpdate implements CupTimeInfo {
   /**
    * Created through the marker constructor with null; its serializer() is how callers obtain the
    * shared $serializer.
    */
   public static final Companion Companion = new Companion(null);
   private static final String className;
   /**
    * Built with ShadowSettingsJsonConfig, so decoding through it tolerates extra keys; toString
    * does not use it and encodes with Json.Default instead.
    */
   private static final Json json;
   /**
    * Serialized under key "timestamp" as element 0; it is the only long field, which is why
    * childSerializers has LongSerializer in slot 0.
    */
   private final long timestamp;
   /**
    * minVc and maxVc travel under the keys "minVC" and "maxVC" and are returned by getMinRank and
    * getMaxRank.
    */
   private final int minVc;
   private final int maxVc;
   /**
    * Read from and written to the JSON key "id", element 3.
    */
   private final int pokemonId;
   /**
    * pdc through psf (elements 4 to 8) are used only by toShadowSettings and by serialization.
    */
   private final int pdc;
   private final int pcc;
   private final int pmid;
   private final int smid;
   private final int psf;

   static {
      // className holds the simple class name, resolved once when the class loads.
      String simpleName = Reflection.getOrCreateKotlinClass(ShadowSettingsUpdate.class).getSimpleName();
      // getSimpleName can be null for classes without a simple name; the check throws at class
      // load instead of storing null.
      Intrinsics.checkNotNull(simpleName);
      className = simpleName;
      json = JsonKt.Json(Json.Default, ShadowSettingsJsonConfig.INSTANCE);
   }

   // Used by the generated serializer; all nine fields are required.
   public ShadowSettingsUpdate(int seen0, long timestamp, int minVc, int maxVc, int pokemon_id, int pdc, int pcc, int pmid, int smid, int psf,
      SerializationConstructorMarker serializationConstructorMarker
   ) {
      // 511 is nine set bits, one per element index 0..8 (bit 1 << index). Example: JSON without
      // "psf" leaves seen at 255, so the check fails and PluginExceptionsKt.throwMissingFieldException receives the descriptor.
      if ((seen0 & 511) != 511) {
         PluginExceptionsKt.throwMissingFieldException(seen0, 511, $serializer.INSTANCE.getDescriptor());
      }

      // Reached only when all nine bits were set, so every value here came from the input and none
      // is a placeholder zero.
      this.timestamp = timestamp;
      this.minVc = minVc;
      this.maxVc = maxVc;
      this.pokemonId = pokemon_id;
      this.pdc = pdc;
      this.pcc = pcc;
      this.pmid = pmid;
      this.smid = smid;
      this.psf = psf;
   }

   @Override
   public long getTimestamp() {
      return this.timestamp;
   }

   /**
    * writeSelf reads minVC and maxVC through these getters, so changing what they return also
    * changes the serialized values.
    */
   @Override
   public int getMinRank() {
      return this.minVc;
   }

   @Override
   public int getMaxRank() {
      return this.maxVc;
   }

   public final ShadowSettings toShadowSettings() {
      // The argument order must follow the ShadowSettings constructor. timestamp, minVc and maxVc
      // are not passed on.
      return new ShadowSettings(this.pokemonId, this.pdc, this.pcc, this.pmid, this.smid, this.psf);
   }

   @Override
   public String toString() {
      // The serializer is resolved from the reified type at each call; for this @Serializable
      // class that is $serializer, so the output is a JSON object with all nine keys.
      Json.Default defaultJson = Json.Default;
      return defaultJson.encodeToString(SerializersKt.serializer(defaultJson.getSerializersModule(), Reflection.typeOf(ShadowSettingsUpdate.class)), this);
   }

   public static final void writeSelf(ShadowSettingsUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
      Intrinsics.checkNotNullParameter(self, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
      // Every element is written unconditionally in index order 0..8. Unlike
      // ServerResponseQuariTix, nothing is skipped for being a default.
      output.encodeLongElement(serialDesc, 0, self.getTimestamp());
      output.encodeIntElement(serialDesc, 1, self.getMinRank());
      output.encodeIntElement(serialDesc, 2, self.getMaxRank());
      // The value is written under "id", matching element 3 in the descriptor rather than the
      // field name.
      output.encodeIntElement(serialDesc, 3, self.pokemonId);
      output.encodeIntElement(serialDesc, 4, self.pdc);
      output.encodeIntElement(serialDesc, 5, self.pcc);
      output.encodeIntElement(serialDesc, 6, self.pmid);
      output.encodeIntElement(serialDesc, 7, self.smid);
      output.encodeIntElement(serialDesc, 8, self.psf);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Returns the same singleton each time; its descriptor is built once in the static block.
       */
      public final KSerializer<ShadowSettingsUpdate> serializer() {
         return $serializer.INSTANCE;
      }

      /**
       * The marker argument only separates this constructor's signature; it is ignored and the
       * private constructor runs.
       */
      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   public static final class $serializer implements GeneratedSerializer<ShadowSettingsUpdate> {
      public static final $serializer INSTANCE;
      public static final SerialDescriptor descriptor;

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      @Override
      public void serialize(Encoder encoder, ShadowSettingsUpdate value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         // beginStructure and endStructure bracket writeSelf so the nine elements form one object;
         // leaving out endStructure would leave that object unfinished.
         CompositeEncoder output = encoder.beginStructure(serialDesc);
         ShadowSettingsUpdate.writeSelf(value, output, serialDesc);
         output.endStructure(serialDesc);
      }

      @Override
      public ShadowSettingsUpdate deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor descriptor = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(descriptor);
         // In the sequential branch all nine elements are read in index order, and seen is set to
         // 511 directly.
         boolean sequential = input.decodeSequentially();
         // Starts empty; bits are added only for keys actually decoded, which the constructor then
         // checks against 511.
         int seen = 0;
         long timestamp;
         int minVc;
         int maxVc;
         int pokemonId;
         int pdc;
         int pcc;
         int pmid;
         int smid;
         int psf;
         if (sequential) {
            // Sequential decoding depends on elements arriving exactly in descriptor order 0 to 8,
            // so reading them in another order here would assign values to the wrong fields.
            timestamp = input.decodeLongElement(descriptor, 0);
            minVc = input.decodeIntElement(descriptor, 1);
            maxVc = input.decodeIntElement(descriptor, 2);
            pokemonId = input.decodeIntElement(descriptor, 3);
            pdc = input.decodeIntElement(descriptor, 4);
            pcc = input.decodeIntElement(descriptor, 5);
            pmid = input.decodeIntElement(descriptor, 6);
            smid = input.decodeIntElement(descriptor, 7);
            psf = input.decodeIntElement(descriptor, 8);
            seen = 511;
         } else {
            // The zeros satisfy Java's definite-assignment rule for the loop path; a key that
            // never arrives keeps its zero, which the constructor then rejects through the missing
            // bit.
            timestamp = 0L;
            minVc = 0;
            maxVc = 0;
            pokemonId = 0;
            pdc = 0;
            pcc = 0;
            pmid = 0;
            smid = 0;
            psf = 0;
            boolean reading = true;

            while (reading) {
               // Index -1 ends the loop, each case sets bit 1 << index, and any other index is
               // thrown as UnknownFieldException. Fields that never arrive stay 0 until the constructor check
               // rejects the mask.
               int index = input.decodeElementIndex(descriptor);
               switch (index) {
                  case -1:
                     reading = false;
                     break;
                  case 0:
                     timestamp = input.decodeLongElement(descriptor, 0);
                     seen |= 1;
                     break;
                  case 1:
                     minVc = input.decodeIntElement(descriptor, 1);
                     seen |= 2;
                     break;
                  case 2:
                     maxVc = input.decodeIntElement(descriptor, 2);
                     seen |= 4;
                     break;
                  case 3:
                     pokemonId = input.decodeIntElement(descriptor, 3);
                     seen |= 8;
                     break;
                  case 4:
                     pdc = input.decodeIntElement(descriptor, 4);
                     seen |= 16;
                     break;
                  case 5:
                     pcc = input.decodeIntElement(descriptor, 5);
                     seen |= 32;
                     break;
                  case 6:
                     pmid = input.decodeIntElement(descriptor, 6);
                     seen |= 64;
                     break;
                  case 7:
                     smid = input.decodeIntElement(descriptor, 7);
                     seen |= 128;
                     break;
                  case 8:
                     psf = input.decodeIntElement(descriptor, 8);
                     seen |= 256;
                     break;
                  default:
                     // Reached for any index outside -1 to 8, i.e. one the descriptor does not
                     // define.
                     throw new UnknownFieldException(index);
               }
            }
         }

         input.endStructure(descriptor);
         // The null marker only selects the serialization constructor, where the mask check
         // happens before any field is set.
         return new ShadowSettingsUpdate(seen, timestamp, minVc, maxVc, pokemonId, pdc, pcc, pmid, smid, psf, null);
      }

      @Override
      public KSerializer<?>[] childSerializers() {
         // Slot 0 is the long timestamp, and slots 1 to 8 share one int serializer. Slot order
         // must match the element indices in the descriptor.
         KSerializer[] serializers = new KSerializer[9];
         serializers[0] = LongSerializer.INSTANCE;
         IntSerializer intSerializer = IntSerializer.INSTANCE;
         serializers[1] = intSerializer;
         serializers[2] = intSerializer;
         serializers[3] = intSerializer;
         serializers[4] = intSerializer;
         serializers[5] = intSerializer;
         serializers[6] = intSerializer;
         serializers[7] = intSerializer;
         serializers[8] = intSerializer;
         return serializers;
      }

      @Override
      public KSerializer<?>[] typeParametersSerializers() {
         // The class has no type parameters, so the default implementation is used.
         return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
      }

      private $serializer() {
      }

      static {
         // INSTANCE is created first because the descriptor below takes it as its generated
         // serializer.
         INSTANCE = new $serializer();
         // The serial name is the string given here, not the Java package name; 9 is the element
         // count and must equal the number of addElement calls that follow.
         PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("evnorix.calcy.gamestats.ShadowSettingsUpdate", INSTANCE, 9);
         // JSON keys differ from the field names: "minVC" and "maxVC" map to minVc and maxVc, and
         // "id" maps to pokemonId. Every element is marked false, in line with the 511 requirement
         // in the constructor.
         descriptorBuilder.addElement("timestamp", false);
         descriptorBuilder.addElement("minVC", false);
         descriptorBuilder.addElement("maxVC", false);
         descriptorBuilder.addElement("id", false);
         descriptorBuilder.addElement("pdc", false);
         descriptorBuilder.addElement("pcc", false);
         descriptorBuilder.addElement("pmid", false);
         descriptorBuilder.addElement("smid", false);
         descriptorBuilder.addElement("psf", false);
         descriptor = descriptorBuilder;
      }
   }
}
