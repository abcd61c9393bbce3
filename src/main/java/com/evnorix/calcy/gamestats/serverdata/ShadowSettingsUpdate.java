package com.evnorix.calcy.gamestats.serverdata;

import stats.EvolutionStats;

import settings.ShadowSettings;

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
import q5.k0_2;
import q5.p1_2;
import q5.u0_2;

import r5.l_2;

import w4.i0_2;
import w4.r_2;

@g_2
public final class ShadowSettingsUpdate implements EvolutionStats {
   public static final Companion Companion = new Companion(null);
   private static final String className;
   private static final r5.a_2 json;
   private final long timestamp;
   private final int minVc;
   private final int maxVc;
   private final int pokemonId;
   private final int pdc;
   private final int pcc;
   private final int pmid;
   private final int smid;
   private final int psf;

   static {
      // className holds the simple class name, resolved once when the class loads.
      String simpleName = i0_2.b(ShadowSettingsUpdate.class).a();
      r_2.d(simpleName);
      className = simpleName;
      json = l_2.b(null, ShadowSettingsJsonConfig.INSTANCE, 1, null);
   }

   // Used by the generated serializer; all nine fields are required.
   public ShadowSettingsUpdate(int seen0, long timestamp, int minVc, int maxVc, int pokemon_id, int pdc, int pcc, int pmid, int smid, int psf,
      p1_2 serializationConstructorMarker
   ) {
      // 511 is nine set bits, one per element index 0..8 (bit 1 << index). Example: JSON without
      // "psf" leaves seen at 255, so the check fails and e1_2.b receives the descriptor.
      if ((seen0 & 511) != 511) {
         e1_2.b(seen0, 511, $serializer.INSTANCE.getDescriptor());
      }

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

   @Override
   public int getMinVc() {
      return this.minVc;
   }

   @Override
   public int getMaxVc() {
      return this.maxVc;
   }

   public final ShadowSettings toSettings() {
      // The argument order must follow the ShadowSettings constructor. timestamp, minVc and maxVc
      // are not passed on.
      return new ShadowSettings(this.pokemonId, this.pdc, this.pcc, this.pmid, this.smid, this.psf);
   }

   @Override
   public String toString() {
      r5.a_2.a_3 defaultJson = r5.a_2.d;
      return defaultJson.b(j_2.c(defaultJson.a(), i0_2.j(ShadowSettingsUpdate.class)), this);
   }

   public static final void writeSelf(ShadowSettingsUpdate self, d_2 output, SerialDescriptor serialDesc) {
      r_2.g(self, "self");
      r_2.g(output, "output");
      r_2.g(serialDesc, "serialDesc");
      // Every element is written unconditionally in index order 0..8. Unlike
      // ServerResponseQuariTix, nothing is skipped for being a default.
      output.C(serialDesc, 0, self.getTimestamp());
      output.q(serialDesc, 1, self.getMinVc());
      output.q(serialDesc, 2, self.getMaxVc());
      output.q(serialDesc, 3, self.pokemonId);
      output.q(serialDesc, 4, self.pdc);
      output.q(serialDesc, 5, self.pcc);
      output.q(serialDesc, 6, self.pmid);
      output.q(serialDesc, 7, self.smid);
      output.q(serialDesc, 8, self.psf);
   }

   public static final class Companion {
      private Companion() {
      }

      public final KSerializer<ShadowSettingsUpdate> serializer() {
         return $serializer.INSTANCE;
      }

      public Companion(w4.j_2 constructorMarker) {
         this();
      }
   }

   public static final class $serializer implements b0_2<ShadowSettingsUpdate> {
      public static final $serializer INSTANCE;
      public static final SerialDescriptor descriptor;

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      @Override
      public void serialize(Encoder encoder, ShadowSettingsUpdate value) {
         r_2.g(encoder, "encoder");
         r_2.g(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         d_2 output = encoder.c(serialDesc);
         ShadowSettingsUpdate.writeSelf(value, output, serialDesc);
         output.b(serialDesc);
      }

      @Override
      public ShadowSettingsUpdate deserialize(Decoder decoder) {
         r_2.g(decoder, "decoder");
         SerialDescriptor descriptor = this.getDescriptor();
         c_2 input = decoder.c(descriptor);
         // In the sequential branch all nine elements are read in index order, and seen is set to
         // 511 directly.
         boolean sequential = input.y();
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
            timestamp = input.i(descriptor, 0);
            minVc = input.l(descriptor, 1);
            maxVc = input.l(descriptor, 2);
            pokemonId = input.l(descriptor, 3);
            pdc = input.l(descriptor, 4);
            pcc = input.l(descriptor, 5);
            pmid = input.l(descriptor, 6);
            smid = input.l(descriptor, 7);
            psf = input.l(descriptor, 8);
            seen = 511;
         } else {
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
               // thrown as m_2. Fields that never arrive stay 0 until the constructor check
               // rejects the mask.
               int index = input.x(descriptor);
               switch (index) {
                  case -1:
                     reading = false;
                     break;
                  case 0:
                     timestamp = input.i(descriptor, 0);
                     seen |= 1;
                     break;
                  case 1:
                     minVc = input.l(descriptor, 1);
                     seen |= 2;
                     break;
                  case 2:
                     maxVc = input.l(descriptor, 2);
                     seen |= 4;
                     break;
                  case 3:
                     pokemonId = input.l(descriptor, 3);
                     seen |= 8;
                     break;
                  case 4:
                     pdc = input.l(descriptor, 4);
                     seen |= 16;
                     break;
                  case 5:
                     pcc = input.l(descriptor, 5);
                     seen |= 32;
                     break;
                  case 6:
                     pmid = input.l(descriptor, 6);
                     seen |= 64;
                     break;
                  case 7:
                     smid = input.l(descriptor, 7);
                     seen |= 128;
                     break;
                  case 8:
                     psf = input.l(descriptor, 8);
                     seen |= 256;
                     break;
                  default:
                     throw new m_2(index);
               }
            }
         }

         input.b(descriptor);
         return new ShadowSettingsUpdate(seen, timestamp, minVc, maxVc, pokemonId, pdc, pcc, pmid, smid, psf, null);
      }

      @Override
      public KSerializer<?>[] childSerializers() {
         // Slot 0 is the long timestamp, and slots 1 to 8 share one int serializer. Slot order
         // must match the element indices in the descriptor.
         KSerializer[] serializers = new KSerializer[9];
         serializers[0] = u0_2.a;
         k0_2 intSerializer = k0_2.a;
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
         return b0_2.a_2.a(this);
      }

      private $serializer() {
      }

      static {
         INSTANCE = new $serializer();
         f1_2 descriptorBuilder = new f1_2("evnorix.calcy.gamestats.ShadowSettingsUpdate", INSTANCE, 9);
         // JSON keys differ from the field names: "minVC" and "maxVC" map to minVc and maxVc, and
         // "id" maps to pokemonId. Every element is marked false, in line with the 511 requirement
         // in the constructor.
         descriptorBuilder.n("timestamp", false);
         descriptorBuilder.n("minVC", false);
         descriptorBuilder.n("maxVC", false);
         descriptorBuilder.n("id", false);
         descriptorBuilder.n("pdc", false);
         descriptorBuilder.n("pcc", false);
         descriptorBuilder.n("pmid", false);
         descriptorBuilder.n("smid", false);
         descriptorBuilder.n("psf", false);
         descriptor = descriptorBuilder;
      }
   }
}
