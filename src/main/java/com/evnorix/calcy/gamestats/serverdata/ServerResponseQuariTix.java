/*
 * Holds a server response made of a timestamp and a list of QuariTixInfo entries, read from and
 * written to JSON under the short keys "t" and "d" by the nested $serializer. Companion.fromJson
 * decodes a string with the shared lenientJson instance. toJson encodes with one of two shared
 * Json instances that differ only in whether default values are written. While decoding, the
 * serializer records in a bit mask which keys were present and passes that mask to the synthetic
 * constructor, which puts 0 or an empty list in place of any missing field. pickCurrentDay then
 * picks one entry from the decoded list.
 */
package com.evnorix.calcy.gamestats.serverdata;
import app.pvp.CupRangeKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.json.Json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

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
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.LongSerializer;

import kotlinx.serialization.json.JsonKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class ServerResponseQuariTix {
  public static final Companion Companion = new Companion(null);
  /**
   * Built once when the class loads and shared by every call; fromJson decodes with it, and
   * IgnoreUnknownKeysJsonConfig configures it.
   */
  private static final Json lenientJson = JsonKt.Json(Json.Default, IgnoreUnknownKeysJsonConfig.INSTANCE);
  /**
   * encodingJson writes fields that hold their default value and compactJson leaves them out;
   * toJson chooses between the two by its flag.
   */
  private static final Json encodingJson = JsonKt.Json(Json.Default, EncodeDefaultsOnJsonConfig.INSTANCE);
  private static final Json compactJson = JsonKt.Json(Json.Default, EncodeDefaultsOffJsonConfig.INSTANCE);

  private final long timestamp;

  /**
   * Serialized under key "d"; when the key is absent while decoding, an empty list takes its
   * place.
   */
  private final List<QuariTixInfo> quariTixInfos;

  /**
   * checkNotNullParameter throws when data is null; the list is stored as given, not copied.
   */
  public ServerResponseQuariTix(long timestamp, List<QuariTixInfo> data) {
    Intrinsics.checkNotNullParameter(data, "data");
    this.timestamp = timestamp;
    this.quariTixInfos = data;
  }

  // Used by the generated serializer; each bit of seen marks a field that was present in the input.
  public ServerResponseQuariTix(int seen, long timestamp, List list,
                                    SerializationConstructorMarker serializationConstructorMarker) {
    if ((seen & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
    }

    // Bit 1 stands for element 0 ("t") and bit 2 for element 1 ("d"); input with only "d" gives
    // seen 2, so timestamp becomes 0 and the decoded list is kept.
    if ((seen & 1) == 0) {
      this.timestamp = 0L;
    } else {
      this.timestamp = timestamp;
    }
    if ((seen & 2) == 0) {
      this.quariTixInfos = CollectionsKt.emptyList();
    } else {
      this.quariTixInfos = list;
    }
  }

  // Fills in defaults for the arguments whose bit is set in mask.
  public ServerResponseQuariTix(long timestamp, List list, int mask,
                                    DefaultConstructorMarker constructorMarker) {
    // Example: mask 1 with timestamp 99 passes 0L and the given list on; mask 3 replaces both
    // arguments.
    this((mask & 1) != 0 ? 0L : timestamp, (mask & 2) != 0 ? CollectionsKt.emptyList() : list);
  }

  public ServerResponseQuariTix() {
    // Mask 3 sets both default bits, so the null list is replaced before it reaches the null check
    // in the primary constructor; the result has timestamp 0 and an empty list.
    this(0L, null, 3, null);
  }

  public static final class Companion {
    /**
     * Returns null instead of throwing when decoding fails with any Exception, after printing its
     * stack trace, so callers must handle a null result.
     */
    public final ServerResponseQuariTix fromJson(String jsonString) {
      Intrinsics.checkNotNullParameter(jsonString, "jsonString");
      ServerResponseQuariTix day;
      try {
        day = (ServerResponseQuariTix) getLenientJson().decodeFromString(
            SerializersKt.serializer(getLenientJson().getSerializersModule(), Reflection.typeOf(ServerResponseQuariTix.class)),
            jsonString);
      } catch (Exception e) {
        e.printStackTrace();
        day = null;
      }

      return day;
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }

    public final KSerializer<ServerResponseQuariTix> serializer() {
      return $serializer.INSTANCE;
    }
  }

  /**
   * Example: for a default instance, toJson(false) yields {} and toJson(true) yields
   * {"t":0,"d":[]}, because writeSelf asks shouldEncodeElementDefault, which follows the
   * encodeDefaults flag of the chosen Json.
   */
  public final String toJson(boolean encodeDefaults) {
    Json json = encodeDefaults ? encodingJson : compactJson;
    return json.encodeToString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(ServerResponseQuariTix.class)),
        this);
  }

  public final long getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    // Output includes fields that hold their default value, since toJson(true) uses encodingJson.
    return this.toJson(true);
  }

  /**
   * Single shared serializer; descriptor indices 0 and 1 match seen bits 1 and 2 and the order of
   * childSerializers.
   */
  public static final class $serializer implements GeneratedSerializer<ServerResponseQuariTix> {
    public static final $serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    @Override
    public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, ServerResponseQuariTix value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor serialDesc = getDescriptor();
      // writeSelf runs between beginStructure and endStructure so that both elements land inside
      // one JSON object.
      CompositeEncoder output = encoder.beginStructure(serialDesc);
      ServerResponseQuariTix.writeSelf(value, output, serialDesc);
      output.endStructure(serialDesc);
    }

    @Override
    public ServerResponseQuariTix deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      int seen;
      long timestamp;
      List infos;
      // When input.decodeSequentially() is true, both elements are read in index order without a key lookup and
      // counted as present (seen 3).
      if (input.decodeSequentially()) {
        timestamp = input.decodeLongElement(descriptor, 0);
        infos = (List) input.decodeSerializableElement(descriptor, 1, new ArrayListSerializer(QuariTixInfo.$serializer.INSTANCE), null);
        seen = 3;
      } else {
        boolean reading = true;

        timestamp = 0L;
        infos = null;

        seen = 0;
        while (reading) {
          // Index -1 marks the end of the object; any index other than 0 or 1 raises
          // UnknownFieldException.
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
              infos = (List) input.decodeSerializableElement(descriptor, 1, new ArrayListSerializer(QuariTixInfo.$serializer.INSTANCE), infos);
              seen |= 2;
              break;
            default:
              throw new UnknownFieldException(index);
          }
        }
      }

      input.endStructure(descriptor);
      // Passing seen lets the constructor tell an absent key from a value that was read; for
      // example, a missing "t" yields 0L.
      return new ServerResponseQuariTix(seen, timestamp, infos, null);
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Order must match the descriptor indices: the long serializer for "t" at 0 and the list of
      // QuariTixInfo for "d" at 1.
      return new KSerializer[]{LongSerializer.INSTANCE, new ArrayListSerializer<>(QuariTixInfo.$serializer.INSTANCE)};
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    private $serializer() {
    }

    static {
      // INSTANCE is assigned first because the descriptor is built with it as its serializer.
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("evnorix.calcy.gamestats.ServerResponseQuariTix",
          INSTANCE, 2);
      // The true argument marks the element as optional, so a missing key falls back to its
      // default instead of failing.
      descriptorBuilder.addElement("t", true);
      descriptorBuilder.addElement("d", true);
      descriptor = descriptorBuilder;
    }
  }

  public static final Json getLenientJson() {
    return lenientJson;
  }

  public static final void writeSelf(
      ServerResponseQuariTix self, CompositeEncoder output,
      SerialDescriptor serialDesc) {
    Intrinsics.checkNotNullParameter(self, "self");
    Intrinsics.checkNotNullParameter(output, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    // A field is skipped only when output.shouldEncodeElementDefault is false and the field equals its default. Example:
    // timestamp 0 writes no "t" key, and reading that back leaves bit 1 unset, which gives 0
    // again.
    boolean nonDefaultTimeStamp = (output.shouldEncodeElementDefault(serialDesc, 0) || self.timestamp != 0L);

    if (nonDefaultTimeStamp) {
      output.encodeLongElement(serialDesc, 0, self.timestamp);
    }

    // areEqual uses List equality, so any empty list, not only the emptyList instance, counts as
    // the default and is left out when defaults are off.
    boolean nonDefaultInfos = (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.quariTixInfos, CollectionsKt.emptyList()));

    if (nonDefaultInfos) {
      output.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(QuariTixInfo.$serializer.INSTANCE),
          self.quariTixInfos);
    }
  }

  /**
   * Returns null for an empty list. Otherwise it returns the first entry, in list order, whose
   * isActiveNow is true; if no entry is active, the first entry for which
   * CupRangeKt.isLowerRangeOnly is false; and null if every entry fails both tests.
   */
  public final QuariTixInfo pickCurrentDay() {
    if (this.quariTixInfos.isEmpty()) {
      return null;
    } else {
      Iterable infos = (Iterable) this.quariTixInfos;
      Collection destination = (Collection) (new ArrayList());
      Iterator iterator = infos.iterator();

      while (iterator.hasNext()) {
        Object element = iterator.next();
        QuariTixInfo it = (QuariTixInfo) element;
        if (it.isActiveNow()) {
          destination.add(element);
        }
      }

      List activeOnes = (List) destination;
      // Example: entries [A inactive, B active, C active] give B; with none active, [A where
      // isLowerRangeOnly is true, B where it is false] gives B.
      if (!activeOnes.isEmpty()) {
        return (QuariTixInfo) CollectionsKt.first(
            (List) destination);
      } else {
        infos = (Iterable) this.quariTixInfos;
        destination = (Collection) (new ArrayList());
        iterator = infos.iterator();

        while (iterator.hasNext()) {
          Object element = iterator.next();
          QuariTixInfo it = (QuariTixInfo) element;
          if (!CupRangeKt.isLowerRangeOnly(it)) {
            destination.add(element);
          }
        }

        return (QuariTixInfo) CollectionsKt.firstOrNull(
            (List) destination);
      }
    }
  }
}
