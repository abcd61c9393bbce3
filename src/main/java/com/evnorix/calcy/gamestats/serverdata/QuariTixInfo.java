/*
 * Holds a date range, an hour pair, a list of monster ids and a multiplier, serialized with short
 * keys through kotlinx.serialization. The synthetic constructor requires the start date, both
 * hours and the ids. It fills a missing end date with the start date and a missing multiplier with
 * 0.4. writeSelf mirrors this by leaving those keys out when they hold those values and the
 * encoder does not ask for defaults. The id list travels as one string, joined and split on "," by
 * CommaSeparatedListSerializer. isBoostedFor combines three checks: the isActiveToday value read
 * through a TimedLazy, membership in the id list, and CupRangeKt.isActiveInRange. toJson and
 * toString render the object with a pretty or a compact Json instance.
 */
package com.evnorix.calcy.gamestats.serverdata;

import com.evnorix.calcy.gamestats.MonsterStats;

import app.util.datetime.ClockProvider;
import app.util.datetime.SimpleDate;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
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
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import app.sqldelight.IntListUtils;

import app.pvp.CupRangeInfo;
import app.pvp.CupRangeKt;

import app.util.LocalDateSerializer;
import app.util.TimedLazy;

public final class QuariTixInfo implements CupRangeInfo {
   /**
    * Property reference for isActiveToday, passed to the delegate's getValue on each read.
    */
   static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(QuariTixInfo.class, "isActiveToday", "isActiveToday()Z", 0))};
   public static final QuariTixInfo.Companion Companion = new QuariTixInfo.Companion((DefaultConstructorMarker)null);
   /**
    * The three Json instances are built once at class load from Json.Default, each adjusted by its
    * own builder lambda.
    */
   private static final Json jsonDefaults = JsonKt.Json(Json.Default, JsonDefaultsConfig.INSTANCE);
   private static final Json jsonPretty = JsonKt.Json(Json.Default, JsonPrettyConfig.INSTANCE);
   private static final Json jsonCompact = JsonKt.Json(Json.Default, JsonCompactConfig.INSTANCE);
   private final SimpleDate startDate;
   private final SimpleDate endDate;
   private final int startHour;
   private final int endHour;
   private final List monsterIds;
   private final double boostMultiplier;
   private final TimedLazy isActiveTodayDelegate;

   /**
    * Bits 1, 2, 4, 8, 16 and 32 mark sd, ed, sh, eh, id and cr, and the mask 29 is 1 + 4 + 8 + 16.
    * For example, seen0 = 15 has every bit but the ids: 15 & 29 gives 13, and construction throws.
    * seen0 = 29 passes and takes both defaults.
    */
   public QuariTixInfo(int seen0, SimpleDate startDate, SimpleDate endDate, int startHour, int endHour, List monsterIds, double boostMultiplier, SerializationConstructorMarker serializationConstructorMarker) {
      // "ed" and "cr" are optional, all other fields are required
      if (29 != (seen0 & 29)) {
         PluginExceptionsKt.throwMissingFieldException(seen0, 29, QuariTixInfo.$serializer.INSTANCE.getDescriptor());
      }

      this.startDate = startDate;
      // startDate must be assigned first, since getMaxMetric returns it. With the lines swapped, a
      // missing end date would become null.
      this.endDate = (seen0 & 2) == 0 ? this.getMaxMetric() : endDate;
      this.startHour = startHour;
      this.endHour = endHour;
      this.monsterIds = monsterIds;
      // This default of 0.4 must equal the value writeSelf compares against, or a multiplier left
      // out on writing would read back as something else.
      this.boostMultiplier = (seen0 & 32) == 0 ? 0.4D : boostMultiplier;
      // Built after every field is assigned; the checker is given this instance.
      this.isActiveTodayDelegate = new TimedLazy(ClockProvider.INSTANCE.toMillis(3), new QuariTixChecker(this));
   }

   /**
    * Returns the start date. The constructor also uses it as the end-date default, and writeSelf
    * uses it as the comparison value.
    */
   @Override
   public SimpleDate getMaxMetric() {
      return this.startDate;
   }

   /**
    * Returns the start hour (sh).
    */
   @Override
   public int getMaxRank() {
      return this.startHour;
   }

   /**
    * Returns the end date, which equals the start date when "ed" was absent.
    */
   @Override
   public SimpleDate getMinMetric() {
      return this.endDate;
   }

   /**
    * Returns the end hour (eh).
    */
   @Override
   public int getMinRank() {
      return this.endHour;
   }

   public final double getBoostMultiplier() {
      return this.boostMultiplier;
   }

   public final List getMonsterIds() {
      return this.monsterIds;
   }

   public final boolean isActiveNow() {
      // Passes this object, as the CupRangeInfo, together with today's delegate value into
      // CupRangeKt.isActiveInRange.
      return CupRangeKt.isActiveInRange(this, this.isActiveToday());
   }

   /**
    * The value is read through the TimedLazy delegate, which holds the QuariTixChecker result.
    */
   public final boolean isActiveToday() {
      return (Boolean)this.isActiveTodayDelegate.getValue(this, $$delegatedProperties[0]);
   }

   public final boolean isBoostedFor(MonsterStats monster) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      // True only when three things hold: the delegate reports today as active, the list contains
      // the monster's id, and isActiveNow also holds. isActiveToday is checked first, so the list
      // lookup and isActiveNow are skipped when it is false.
      return this.isActiveToday() && this.monsterIds.contains(monster.getId()) ? this.isActiveNow() : false;
   }

   /**
    * Picks jsonPretty, which writes every element, or jsonCompact, which drops ed and cr when they
    * hold their defaults.
    */
   public final String toJson(boolean pretty) {
      Json serializer;
      if (pretty) {
         serializer = jsonPretty;
      } else {
         serializer = jsonCompact;
      }

      serializer.getSerializersModule();
      return serializer.encodeToString(Companion.serializer(), this);
   }

   @Override
   public String toString() {
      // Uses the pretty form, so the text always includes ed and cr.
      return this.toJson(true);
   }

   public static final void writeSelf(QuariTixInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
      LocalDateSerializer dateSerializer = LocalDateSerializer.INSTANCE;
      output.encodeSerializableElement(serialDesc, 0, dateSerializer, self.getMaxMetric());
      // the end date is only written when it differs from the start date
      if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.getMinMetric(), self.getMaxMetric())) {
         output.encodeSerializableElement(serialDesc, 1, dateSerializer, self.getMinMetric());
      }

      // Hours and ids have no default, so they are written every time.
      output.encodeIntElement(serialDesc, 2, self.getMaxRank());
      output.encodeIntElement(serialDesc, 3, self.getMinRank());
      output.encodeSerializableElement(serialDesc, 4, QuariTixInfo.CommaSeparatedListSerializer.INSTANCE, self.monsterIds);
      // Double.compare means only exactly 0.4 counts as the default. For example, 0.5 is always
      // written, while 0.4 is dropped in compact mode and comes back from the constructor's
      // default.
      if (output.shouldEncodeElementDefault(serialDesc, 5) || Double.compare(self.boostMultiplier, 0.4D) != 0) {
         output.encodeDoubleElement(serialDesc, 5, self.boostMultiplier);
      }

   }

   public static final class $serializer implements GeneratedSerializer {
      public static final QuariTixInfo.$serializer INSTANCE = new QuariTixInfo.$serializer();
      private static final PluginGeneratedSerialDescriptor descriptor;

      static {
         // Element order fixes the indices used by writeSelf and deserialize. The true flag marks
         // ed and cr as optional, so input may omit them.
         PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.QuariTixInfo", INSTANCE, 6);
         serialDescriptor.addElement("sd", false);
         serialDescriptor.addElement("ed", true);
         serialDescriptor.addElement("sh", false);
         serialDescriptor.addElement("eh", false);
         serialDescriptor.addElement("id", false);
         serialDescriptor.addElement("cr", true);
         descriptor = serialDescriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer[] childSerializers() {
         return new KSerializer[]{LocalDateSerializer.INSTANCE, LocalDateSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, QuariTixInfo.CommaSeparatedListSerializer.INSTANCE, DoubleSerializer.INSTANCE};
      }

      @Override
      public QuariTixInfo deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(serialDesc);
         SimpleDate endDate;
         int endHour;
         List monsterIds;
         int startHour;
         SimpleDate startDate;
         double boostMultiplier;
         int seen0;
         // Sequential decoding provides all six elements, so the mask is 63 and neither
         // constructor default applies.
         if (input.decodeSequentially()) {
            LocalDateSerializer dateSerializer = LocalDateSerializer.INSTANCE;
            startDate = (SimpleDate)input.decodeSerializableElement(serialDesc, 0, dateSerializer, null);
            endDate = (SimpleDate)input.decodeSerializableElement(serialDesc, 1, dateSerializer, null);
            startHour = input.decodeIntElement(serialDesc, 2);
            endHour = input.decodeIntElement(serialDesc, 3);
            monsterIds = (List)input.decodeSerializableElement(serialDesc, 4, QuariTixInfo.CommaSeparatedListSerializer.INSTANCE, null);
            boostMultiplier = input.decodeDoubleElement(serialDesc, 5);
            seen0 = 63;
         } else {
            // Placeholders. A null endDate or a 0.0 multiplier lasts only until the constructor
            // finds bit 2 or bit 32 clear and substitutes its default.
            endDate = null;
            monsterIds = null;
            boostMultiplier = 0.0D;
            seen0 = 0;
            startHour = 0;
            boolean reading = true;
            startDate = null;
            endHour = 0;
            while (reading) {
               int index = input.decodeElementIndex(serialDesc);
               switch (index) {
                  case -1:
                     // -1 ends the loop once no elements remain.
                     reading = false;
                     break;
                  case 0:
                     startDate = (SimpleDate)input.decodeSerializableElement(serialDesc, 0, LocalDateSerializer.INSTANCE, startDate);
                     seen0 |= 1;
                     break;
                  case 1:
                     endDate = (SimpleDate)input.decodeSerializableElement(serialDesc, 1, LocalDateSerializer.INSTANCE, endDate);
                     seen0 |= 2;
                     break;
                  case 2:
                     startHour = input.decodeIntElement(serialDesc, 2);
                     seen0 |= 4;
                     break;
                  case 3:
                     endHour = input.decodeIntElement(serialDesc, 3);
                     seen0 |= 8;
                     break;
                  case 4:
                     monsterIds = (List)input.decodeSerializableElement(serialDesc, 4, QuariTixInfo.CommaSeparatedListSerializer.INSTANCE, monsterIds);
                     seen0 |= 16;
                     break;
                  case 5:
                     boostMultiplier = input.decodeDoubleElement(serialDesc, 5);
                     seen0 |= 32;
                     break;
                  default:
                     // Indices beyond 5 are outside the descriptor and abort decoding.
                     throw new UnknownFieldException(index);
               }
            }
         }

         input.endStructure(serialDesc);
         // The constructor applies the required-field check and the defaults from the mask built
         // above.
         return new QuariTixInfo(seen0, startDate, endDate, startHour, endHour, monsterIds, boostMultiplier, null);
      }

      public void serialize(Encoder encoder, QuariTixInfo value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor serialDesc = this.getDescriptor();
         CompositeEncoder output = encoder.beginStructure(serialDesc);
         QuariTixInfo.writeSelf(value, output, serialDesc);
         output.endStructure(serialDesc);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped bridge; other types fail at the cast.
         this.serialize(encoder, (QuariTixInfo)value);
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
         return QuariTixInfo.$serializer.INSTANCE;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Converts the id list to and from a single string. writeList hands the list and "," to
    * IntListUtils.join and encodes the result, while deserialize hands the decoded string and ","
    * to IntListUtils.split.
    */
   public static final class CommaSeparatedListSerializer implements KSerializer {
      public static final QuariTixInfo.CommaSeparatedListSerializer INSTANCE = new QuariTixInfo.CommaSeparatedListSerializer();
      /**
       * A primitive STRING kind, so formats treat the whole list as one string value rather than
       * as an array.
       */
      private static final SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("LocalDateSerializer", PrimitiveKind.STRING.INSTANCE);

      private CommaSeparatedListSerializer() {
      }

      @Override
      public List deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         String value = decoder.decodeString();
         return IntListUtils.INSTANCE.split(value, ",");
      }

      public void writeList(Encoder encoder, List value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         encoder.encodeString(IntListUtils.INSTANCE.join(value, ","));
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped bridge; a value that is not a List fails at the cast.
         this.writeList(encoder, (List)value);
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }
   }
}
