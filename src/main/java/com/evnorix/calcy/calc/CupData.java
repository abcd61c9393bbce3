/*
 * Holds one cup record of five ints, a name and three optional fields, together with a kotlinx
 * serializer and a companion of preset cups. Decoding runs through $serializer.deserialize, which
 * notes each of the nine elements it reads as a bit in a mask and passes that mask to the
 * mask-taking constructor; that constructor rejects input that lacks a required element. Encoding
 * goes through serialize into writeSelf. The companion presets call build or buildLittle, which
 * turn Type lists into sorted id lists before calling the plain constructor. The static block
 * fills childSerializers before it builds the default cup and three Json configurations.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public final class CupData {
   private final int id;
   private final int cid;
   private final int cp;
   private final int mi;
   private final int pr;
   private final String name;
   /**
    * The three optional elements are null when they are absent from decoded input or not given to
    * a preset, and writeSelf leaves them out unless the encoder asks for defaults.
    */
   private final Integer ce;
   /**
    * Raw List: the companion fills it with Type.typeId() values sorted largest first, and the
    * serializer reads and writes it as a list of ints.
    */
   private final List ct;
   private final List ban;

   /**
    * Declared before the static block, so the companion already exists when that block calls
    * cup500 for defaultCup.
    */
   public static final Companion Companion = new Companion(null);
   /**
    * Only slots 7 and 8 are filled, and writeSelf and deserialize read just those two; element 6
    * uses IntSerializer directly.
    */
   private static final KSerializer[] childSerializers;
   private static final String className;
   private static final CupData defaultCup;
   /**
    * The three Json instances differ only in their builder action: jsonOn ignores unknown keys,
    * jsonForced writes optional elements even when null, and jsonOff omits them.
    */
   private static final Json jsonOn;
   private static final Json jsonForced;
   private static final Json jsonOff;

   /**
    * Used by deserialize: bit i of seen is set when element i was present in the input, so six
    * present required keys and no optional ones give seen 63.
    */
   public CupData(int seen, int id, int cid, int cp, int mi, int pr, String name, Integer ce, List ct, List ban, SerializationConstructorMarker serializationConstructorMarker) {
      super();
      // The first six elements (bits 0..5) are required.
      if (63 != (63 & seen)) {
         PluginExceptionsKt.throwMissingFieldException(seen, 63, $serializer.INSTANCE.getDescriptor());
      }
      this.id = id;
      this.cid = cid;
      this.cp = cp;
      this.mi = mi;
      this.pr = pr;
      this.name = name;
      // Bits 64, 128 and 256 mark elements 6 to 8; an element whose bit is clear is stored as
      // null, whatever argument was passed.
      if ((seen & 64) == 0) {
         this.ce = null;
      } else {
         this.ce = ce;
      }

      if ((seen & 128) == 0) {
         this.ct = null;
      } else {
         this.ct = ct;
      }

      if ((seen & 256) == 0) {
         this.ban = null;
      } else {
         this.ban = ban;
      }
   }

   public static final KSerializer[] getChildSerializers() {
      return childSerializers;
   }

   public static final CupData getDefaultCup() {
      return defaultCup;
   }

   /**
    * Writes the elements in descriptor order 0 to 8. Required elements are always written, and
    * optional ones only when they are non-null or the format asks for defaults.
    */
   public static final void writeSelf(CupData self, CompositeEncoder output, SerialDescriptor serialDesc) {
      KSerializer[] serializers = CupData.childSerializers;
      output.encodeIntElement(serialDesc, 0, self.id);
      output.encodeIntElement(serialDesc, 1, self.cid);
      output.encodeIntElement(serialDesc, 2, self.cp);
      output.encodeIntElement(serialDesc, 3, self.mi);
      output.encodeIntElement(serialDesc, 4, self.pr);
      output.encodeStringElement(serialDesc, 5, self.name);
      // For example, with encodeDefaults false a cup whose ce is null gets no ce key; with
      // jsonForced it gets ce written as null.
      if (output.shouldEncodeElementDefault(serialDesc, 6) || self.ce != null) {
         output.encodeNullableSerializableElement(serialDesc, 6, IntSerializer.INSTANCE, self.ce);
      }
      if (output.shouldEncodeElementDefault(serialDesc, 7) || self.ct != null) {
         output.encodeNullableSerializableElement(serialDesc, 7, serializers[7], self.ct);
      }
      if (output.shouldEncodeElementDefault(serialDesc, 8) || self.ban != null) {
         output.encodeNullableSerializableElement(serialDesc, 8, serializers[8], self.ban);
      }
   }

   public final int id() {
      return this.id;
   }

   public final int cid() {
      return this.cid;
   }

   public final int cp() {
      return this.cp;
   }

   public final int mi() {
      return this.mi;
   }

   public final int pr() {
      return this.pr;
   }

   public final String name() {
      return this.name;
   }

   public final Integer ce() {
      return this.ce;
   }

   public final List ct() {
      return this.ct;
   }

   public final List ban() {
      return this.ban;
   }

   /**
    * Plain constructor used by the companion presets: it checks no mask, and null optionals are
    * stored as given.
    */
   public CupData(int id, int cid, int cp, int mi, int pr, String name, Integer ce, List ct, List ban) {
      super();
      this.id = id;
      this.cid = cid;
      this.cp = cp;
      this.mi = mi;
      this.pr = pr;
      this.name = name;
      this.ce = ce;
      this.ct = ct;
      this.ban = ban;
   }

   static {
      // Sized to the nine elements so that the indexes line up with the descriptor; both list
      // slots wrap IntSerializer because ct and ban hold ints.
      KSerializer[] serializers = new KSerializer[9];
      IntSerializer intSerializer = IntSerializer.INSTANCE;
      serializers[7] = new ArrayListSerializer(intSerializer);
      serializers[8] = new ArrayListSerializer(intSerializer);
      childSerializers = serializers;
      String simpleName = Reflection.getOrCreateKotlinClass(CupData.class).getSimpleName();
      // Throws if the Kotlin class reports no simple name.
      Intrinsics.checkNotNull(simpleName);
      className = simpleName;
      // Runs after childSerializers is set; cup500 needs only the plain constructor.
      defaultCup = CupData.Companion.cup500();
      jsonOn = JsonKt.Json(Json.Default, JsonDefaultsOn.INSTANCE);
      jsonForced = JsonKt.Json(Json.Default, JsonDefaultsForced.INSTANCE);
      jsonOff = JsonKt.Json(Json.Default, JsonDefaultsOff.INSTANCE);
   }

   public static final class $serializer implements GeneratedSerializer {
      private static final PluginGeneratedSerialDescriptor descriptor;
      public static final CupData.$serializer INSTANCE;

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      @Override
      public CupData deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor descriptor = this.getDescriptor();
         CompositeDecoder input = decoder.beginStructure(descriptor);
         KSerializer[] serializers = CupData.getChildSerializers();
         int seen = 0;
         int id = 0;
         int cid = 0;
         int cp = 0;
         int mi = 0;
         int pr = 0;
         String name = null;
         Integer ce = null;
         List ct = null;
         List ban = null;

         // When the format promises every element in order, each element is read once by its index
         // and the loop below is skipped.
         if (input.decodeSequentially()) {
            id = input.decodeIntElement(descriptor, 0);
            cid = input.decodeIntElement(descriptor, 1);
            cp = input.decodeIntElement(descriptor, 2);
            mi = input.decodeIntElement(descriptor, 3);
            pr = input.decodeIntElement(descriptor, 4);
            name = input.decodeStringElement(descriptor, 5);
            ce = (Integer) input.decodeNullableSerializableElement(descriptor, 6, IntSerializer.INSTANCE, null);
            ct = (List) input.decodeNullableSerializableElement(descriptor, 7, serializers[7], null);
            ban = (List) input.decodeNullableSerializableElement(descriptor, 8, serializers[8], null);
            // 511 sets all nine bits, so the constructor keeps every decoded value, including null
            // optionals.
            seen = 511;
         } else {
            boolean decode = true;
            while (decode) {
               // -1 marks the end of the structure, and any index above 8 throws
               // UnknownFieldException.
               int index = input.decodeElementIndex(descriptor);
               switch (index) {
               case -1:
                  decode = false;
                  break;
               case 0:
                  id = input.decodeIntElement(descriptor, 0);
                  seen |= 1;
                  break;
               case 1:
                  cid = input.decodeIntElement(descriptor, 1);
                  seen |= 2;
                  break;
               case 2:
                  cp = input.decodeIntElement(descriptor, 2);
                  seen |= 4;
                  break;
               case 3:
                  mi = input.decodeIntElement(descriptor, 3);
                  seen |= 8;
                  break;
               case 4:
                  pr = input.decodeIntElement(descriptor, 4);
                  seen |= 16;
                  break;
               case 5:
                  name = input.decodeStringElement(descriptor, 5);
                  seen |= 32;
                  break;
               case 6:
                  // The value decoded so far goes in as the previous value, so a repeated key is
                  // decoded with the earlier value available.
                  ce = (Integer) input.decodeNullableSerializableElement(descriptor, 6, IntSerializer.INSTANCE, ce);
                  seen |= 64;
                  break;
               case 7:
                  ct = (List) input.decodeNullableSerializableElement(descriptor, 7, serializers[7], ct);
                  seen |= 128;
                  break;
               case 8:
                  ban = (List) input.decodeNullableSerializableElement(descriptor, 8, serializers[8], ban);
                  seen |= 256;
                  break;
               default:
                  throw new UnknownFieldException(index);
               }
            }
         }

         // Closes the structure before the object is built, so a decoder can check the input's
         // closing before missing fields are reported.
         input.endStructure(descriptor);
         // Input with keys id, cid, cp, mi, pr and na gives seen 63 and three null optionals; if
         // na is dropped, seen is 31 and the constructor throws a missing-field exception.
         return new CupData(seen, id, cid, cp, mi, pr, name, ce, ct, ban, null);
      }

      @Override
      public KSerializer[] childSerializers() {
         KSerializer[] serializers = CupData.getChildSerializers();
         IntSerializer intSerializer = IntSerializer.INSTANCE;
         // The order must match the descriptor indexes, and the three optional elements are
         // wrapped as nullable so that null values encode and decode.
         return new KSerializer[]{intSerializer, intSerializer, intSerializer, intSerializer, intSerializer, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(serializers[7]), BuiltinSerializersKt.getNullable(serializers[8])};
      }

      /**
       * Opens the structure, lets writeSelf emit the elements, then closes it; writeSelf relies on
       * this bracketing.
       */
      public void serialize(Encoder encoder, CupData value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor descriptor = this.getDescriptor();
         CompositeEncoder output = encoder.beginStructure(descriptor);
         CupData.writeSelf(value, output, descriptor);
         output.endStructure(descriptor);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Bridge for the untyped interface method; a value that is not a CupData fails the cast
         // with ClassCastException.
         serialize(encoder, (CupData) value);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
      }

      private $serializer() {
      }

      static {
         CupData.$serializer instance = new CupData.$serializer();
         INSTANCE = instance;
         // Nine elements; the boolean in each addElement call marks the element as optional.
         PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.calc.CupData", instance, 9);
         serialDescriptor.addElement("id", false);
         serialDescriptor.addElement("cid", false);
         serialDescriptor.addElement("cp", false);
         serialDescriptor.addElement("mi", false);
         serialDescriptor.addElement("pr", false);
         // Element 5 uses the key na in both input and output, although the field is called name.
         serialDescriptor.addElement("na", false);
         // Elements 6 to 8 are optional, matching mask bits 64, 128 and 256; elements 0 to 5 are
         // required, matching mask 63.
         serialDescriptor.addElement("ce", true);
         serialDescriptor.addElement("ct", true);
         serialDescriptor.addElement("ban", true);
         descriptor = serialDescriptor;
      }
   }

   public static final class Companion {
      /**
       * The marker is ignored; this overload only delegates to the private constructor.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final CupData greatColor() {
         return this.build(League2.GREAT, 1, "Great Color", null, null, CollectionsKt.listOf(new Type[]{Type.FIRE, Type.WATER, Type.GRASS, Type.ELECTRIC}));
      }

      public final CupData greatEvolution() {
         return this.build(League2.GREAT, 6, "Great Evolution", 1, null, null);
      }

      public final CupData greatMountain() {
         return this.build(League2.GREAT, 2, "Great Mountain", null, CollectionsKt.listOf(639), CollectionsKt.listOf(new Type[]{Type.ICE, Type.ROCK, Type.GROUND, Type.STEEL}));
      }

      public final CupData greatPsychic() {
         return this.build(League2.GREAT, 5, "Great Psychic", null, CollectionsKt.listOf(2040), CollectionsKt.listOf(Type.PSYCHIC));
      }

      public final CupData greatSpring() {
         return this.build(League2.GREAT, 3, "Great Spring", null, CollectionsKt.listOf(2428), CollectionsKt.listOf(new Type[]{Type.WATER, Type.GRASS, Type.FAIRY}));
      }

      public final CupData greatSunshine() {
         return this.build(League2.GREAT, 4, "Great Sunshine", null, CollectionsKt.listOf(596), CollectionsKt.listOf(new Type[]{Type.NORMAL, Type.FIRE, Type.GRASS, Type.GROUND}));
      }

      /**
       * All optionals are null; this instance becomes defaultCup.
       */
      public final CupData cup500() {
         return this.buildLittle(0, "500 CP Cup", null, null, null);
      }

      public final CupData littleElement() {
         return this.buildLittle(3, "Little Element", 5, null, CollectionsKt.listOf(new Type[]{Type.FIRE, Type.GRASS, Type.WATER}));
      }

      public final CupData littleJungle() {
         // The ban list is sorted largest first, so the stored ban is 2076 then 1312, and the
         // eight types likewise become their typeIds in descending order.
         return this.buildLittle(2, "Little Jungle Cup", null, CollectionsKt.listOf(new Integer[]{1312, 2076}), CollectionsKt.listOf(new Type[]{Type.NORMAL, Type.GRASS, Type.ELECTRIC, Type.POISON, Type.GROUND, Type.FLYING, Type.BUG, Type.DARK}));
      }

      public final CupData littleCup() {
         return this.buildLittle(1, "Little Cup", 5, null, null);
      }

      public final CupData ultraWeather() {
         return this.build(League2.ULTRA, 1, "Ultra Weather", null, null, CollectionsKt.listOf(new Type[]{Type.FIRE, Type.WATER, Type.ICE, Type.ROCK}));
      }

      /**
       * Returns the one static defaultCup instance on every call rather than building a new one.
       */
      public final CupData getDefaultCup() {
         return CupData.getDefaultCup();
      }

      /**
       * Returns the singleton that is used both to decode and to encode CupData.
       */
      public final KSerializer serializer() {
         return CupData.$serializer.INSTANCE;
      }

      /**
       * Takes id, cp, mi and pr from the League2 value and cid, name and ce as given. Types become
       * their typeId values and ban becomes a new list, both sorted largest first; a null for
       * either stays null.
       */
      private final CupData build(League2 league, int cid, String name, Integer ce, List ban, List types) {
         int id = league.id();
         int cp = league.cp();
         int mi = league.mi();
         int pr = league.pr();
         List typeIds;
         if (types != null) {
            // Capacity is the size of types, or 10 when types is not a Collection.
            Collection ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(types, 10));
            for (Type type : (Iterable<Type>) types) {
               ids.add(type.typeId());
            }
            // Sorting makes the result independent of preset order: FIRE, WATER and WATER, FIRE
            // give the same ct.
            typeIds = CollectionsKt.sortedDescending(ids);
         } else {
            typeIds = null;
         }

         List banned = ban != null ? CollectionsKt.sortedDescending(ban) : null;
         return new CupData(id, cid, cp, mi, pr, name, ce, typeIds, banned);
      }

      /**
       * Same mapping and sorting as build, but it uses fixed values 3, 500, 350 and 654 for id,
       * cp, mi and pr instead of a League2.
       */
      private final CupData buildLittle(int cid, String name, Integer ce, List ban, List types) {
         List typeIds;
         if (types != null) {
            Collection ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(types, 10));
            for (Type type : (Iterable<Type>) types) {
               ids.add(type.typeId());
            }
            typeIds = CollectionsKt.sortedDescending(ids);
         } else {
            typeIds = null;
         }

         List banned = ban != null ? CollectionsKt.sortedDescending(ban) : null;
         return new CupData(3, cid, 500, 350, 654, name, ce, typeIds, banned);
      }

      private Companion() {
      }
   }
}
