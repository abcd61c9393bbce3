/*
 * Lists four sources, each constructed with an int code from 0 to 3 that is stored in code. The
 * enum's serializer is built on first request through CatchRateSourceSerializerLazy and held in a
 * Lazy, which Companion.serializer reads.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;

public enum CatchRateSource {
   RESEARCH(0),
   MANUAL(1),
   GAME_DATA(2),
   UNKNOWN(3);

   private static final EnumEntries enumEntries = EnumEntriesKt.enumEntries(values());
   public static final CatchRateSource.Companion Companion = new CatchRateSource.Companion((DefaultConstructorMarker)null);
   /**
    * PUBLICATION mode lets concurrent first calls each run the initializer, but only the first
    * stored value is ever returned.
    */
   private static final Lazy serializerLazy$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, CatchRateSourceSerializerLazy.INSTANCE);
   private final int code;

   private CatchRateSource(int code) {
      this.code = code;
   }

   public static final Lazy access$getSerializerLazy() {
      return serializerLazy$delegate;
   }

   public static final class Companion {
      private Companion() {
      }

      private final KSerializer getSerializer() {
         return (KSerializer)CatchRateSource.access$getSerializerLazy().getValue();
      }

      public final KSerializer serializer() {
         return this.getSerializer();
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
