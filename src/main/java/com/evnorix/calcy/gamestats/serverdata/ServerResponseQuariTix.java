package com.evnorix.calcy.gamestats.serverdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import k4.q_2;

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
import q5.f_2;
import q5.p1_2;
import q5.u0_2;

import r5.l_2;

import w4.i0_2;
import w4.r_2;

@g_2
public final class ServerResponseQuariTix {
  public static final Companion Companion = new Companion(null);
  /**
   * Three shared Json instances built once: lenientJson parses in fromJson, and encodingJson and
   * compactJson serve toJson(true) and toJson(false).
   */
  private static final r5.a_2 lenientJson = l_2.b(null, IgnoreUnknownKeysJsonConfig.INSTANCE, 1, null);
  private static final r5.a_2 encodingJson = l_2.b(null, EncodeDefaultsOnJsonConfig.INSTANCE, 1, null);
  private static final r5.a_2 compactJson = l_2.b(null, EncodeDefaultsOffJsonConfig.INSTANCE, 1, null);

  private final long timestamp;

  private final List<QuariTixInfo> quariTixInfos;

  public ServerResponseQuariTix(long timestamp, List<QuariTixInfo> data) {
    r_2.g(data, "data");
    this.timestamp = timestamp;
    this.quariTixInfos = data;
  }

  // Used by the generated serializer; each bit of seen marks a field that was present in the input.
  public ServerResponseQuariTix(int seen, long timestamp, List list,
                                    p1_2 serializationConstructorMarker) {
    if ((seen & 0) != 0) {
      e1_2.b(seen, 0, $serializer.INSTANCE.getDescriptor());
    }

    // Bit 1 stands for element 0 ("t") and bit 2 for element 1 ("d"). An absent key keeps its
    // default, so input "{}" yields timestamp 0 and the default list.
    if ((seen & 1) == 0) {
      this.timestamp = 0L;
    } else {
      this.timestamp = timestamp;
    }
    if ((seen & 2) == 0) {
      this.quariTixInfos = q_2.g();
    } else {
      this.quariTixInfos = list;
    }
  }

  // Fills in defaults for the arguments whose bit is set in mask.
  public ServerResponseQuariTix(long timestamp, List list, int mask,
                                    w4.j_2 constructorMarker) {
    // The no-argument constructor passes mask 3, so both arguments are replaced by their defaults.
    this((mask & 1) != 0 ? 0L : timestamp, (mask & 2) != 0 ? q_2.g() : list);
  }

  public ServerResponseQuariTix() {
    this(0L, null, 3, null);
  }

  public static final class Companion {
    public final ServerResponseQuariTix fromJson(String jsonString) {
      r_2.g(jsonString, "jsonString");
      ServerResponseQuariTix day;
      // Any parse or mapping failure is printed and turned into null, so callers must handle a
      // null result rather than an exception.
      try {
        day = (ServerResponseQuariTix) getLenientJson().c(
            j_2.c(getLenientJson().a(), i0_2.j(ServerResponseQuariTix.class)),
            jsonString);
      } catch (Exception e) {
        e.printStackTrace();
        day = null;
      }

      return day;
    }

    private Companion() {
    }

    public Companion(w4.j_2 constructorMarker) {
      this();
    }

    public final KSerializer<ServerResponseQuariTix> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public final String toJson(boolean encodeDefaults) {
    // true selects encodingJson and false selects compactJson; toString always passes true.
    r5.a_2 json = encodeDefaults ? encodingJson : compactJson;
    return json.b(j_2.c(json.a(), i0_2.j(ServerResponseQuariTix.class)),
        this);
  }

  public final long getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return this.toJson(true);
  }

  public static final class $serializer implements b0_2<ServerResponseQuariTix> {
    public static final $serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    @Override
    public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, ServerResponseQuariTix value) {
      r_2.g(encoder, "encoder");
      r_2.g(value, "value");
      SerialDescriptor serialDesc = getDescriptor();
      d_2 output = encoder.c(serialDesc);
      ServerResponseQuariTix.writeSelf(value, output, serialDesc);
      output.b(serialDesc);
    }

    @Override
    public ServerResponseQuariTix deserialize(Decoder decoder) {
      r_2.g(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      c_2 input = decoder.c(descriptor);
      int seen;
      long timestamp;
      List infos;
      // When input.y() is true, both elements are read in index order without a key lookup and
      // counted as present (seen 3).
      if (input.y()) {
        timestamp = input.i(descriptor, 0);
        infos = input.F(descriptor, 1, new f_2<>(QuariTixInfo.$serializer.INSTANCE), null);
        seen = 3;
      } else {
        boolean reading = true;

        timestamp = 0L;
        infos = null;

        seen = 0;
        while (reading) {
          // Index -1 ends the object. The case numbers must match the element order built in the
          // static block below.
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
              infos = input.F(descriptor, 1, new f_2<>(QuariTixInfo.$serializer.INSTANCE), infos);
              seen |= 2;
              break;
            default:
              throw new m_2(index);
          }
        }
      }

      input.b(descriptor);
      return new ServerResponseQuariTix(seen, timestamp, infos, null);
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{u0_2.a, new f_2<>(QuariTixInfo.$serializer.INSTANCE)};
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return b0_2.a_2.a(this);
    }

    private $serializer() {
    }

    static {
      INSTANCE = new $serializer();
      f1_2 descriptorBuilder = new f1_2("evnorix.calcy.gamestats.ServerResponseQuariTix",
          INSTANCE, 2);
      // Keys "t" and "d" are elements 0 and 1; reordering them shifts the indices used in
      // deserialize and writeSelf.
      descriptorBuilder.n("t", true);
      descriptorBuilder.n("d", true);
      descriptor = descriptorBuilder;
    }
  }

  public static final r5.a_2 getLenientJson() {
    return lenientJson;
  }

  public static final void writeSelf(
      ServerResponseQuariTix self, d_2 output,
      SerialDescriptor serialDesc) {
    r_2.g(self, "self");
    r_2.g(output, "output");
    r_2.g(serialDesc, "serialDesc");
    // A field is skipped only when output.w is false and the field equals its default. Example:
    // timestamp 0 writes no "t" key, and reading that back leaves bit 1 unset, which gives 0
    // again.
    boolean nonDefaultTimeStamp = (output.w(serialDesc, 0) || self.timestamp != 0L);

    if (nonDefaultTimeStamp) {
      output.C(serialDesc, 0, self.timestamp);
    }

    boolean nonDefaultInfos = (output.w(serialDesc, 1) || !r_2.c(self.quariTixInfos, q_2.g()));

    if (nonDefaultInfos) {
      output.h(serialDesc, 1, new f_2<>(QuariTixInfo.$serializer.INSTANCE),
          self.quariTixInfos);
    }
  }

  /**
   * Returns null for an empty list. Active entries are preferred; if none is active, the pick is
   * made among entries whose isEndingToday is false.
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
        if (it.isActive()) {
          destination.add(element);
        }
      }

      List activeOnes = (List) destination;
      if (!activeOnes.isEmpty()) {
        return (QuariTixInfo) q_2.J(
            (List) destination);
      } else {
        infos = (Iterable) this.quariTixInfos;
        destination = (Collection) (new ArrayList());
        iterator = infos.iterator();

        while (iterator.hasNext()) {
          Object element = iterator.next();
          QuariTixInfo it = (QuariTixInfo) element;
          if (!it.isEndingToday()) {
            destination.add(element);
          }
        }

        return (QuariTixInfo) q_2.K(
            (List) destination);
      }
    }
  }
}
