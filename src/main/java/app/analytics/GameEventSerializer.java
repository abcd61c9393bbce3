/*
 * Converts a GameEventEntry to and from a structured format such as JSON with
 * kotlinx.serialization, using a hand-written read and write that follow the element order fixed
 * by GameEventDescriptor. Decoding takes elements in whatever order the decoder reports them and
 * stores each in a local. It builds the entry only once the decoder signals the end of the object.
 * Encoding writes all seventeen elements in index order, and ServerClient uses INSTANCE to parse
 * the game event response.
 */
package app.analytics;

import app.database.GameEventEntry;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.descriptors.SerialDescriptorsKt;

public final class GameEventSerializer implements KSerializer {
    public static final GameEventSerializer INSTANCE = new GameEventSerializer();
    /**
     * Built once at class load from GameEventDescriptor. The empty type-parameter array marks a
     * non-generic class, and every encode and decode call below passes this same descriptor, so
     * all indices resolve against one layout.
     */
    private static final SerialDescriptor descriptor = SerialDescriptorsKt.buildClassSerialDescriptor("GameEvent", new SerialDescriptor[0], GameEventDescriptor.INSTANCE);
    private static final String TAG = GameEventSerializer.class.getSimpleName();

    private GameEventSerializer() {}

    @Override
    public GameEventEntry deserialize(Decoder decoder) {
        // The numeric fields start at -1 so the completion check can tell a missing element from a
        // real value. The name strings default to empty and the colors to 0, so those may be
        // absent without failing.
        long id = -1L;
        long timestamp = -1L;
        long startTime = -1L;
        long endTime = -1L;
        String nameEN = "";
        String nameDE = "";
        String nameES = "";
        String nameFR = "";
        String nameIT = "";
        String nameJA = "";
        String nameKO = "";
        String namePT = "";
        int colorCount = -1;
        int angle = -1;
        SerialDescriptor descriptor = getDescriptor();
        CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
        int color1 = 0;
        int color2 = 0;
        int color3 = 0;
        while (true) {
            GameEventSerializer serializer = INSTANCE;
            // decodeElementIndex returns the index of the next element present in the input, in
            // input order, not 0 to 16 in sequence. A field that appears twice is simply
            // overwritten by its later value.
            int index = compositeDecoder.decodeElementIndex(serializer.getDescriptor());
            switch (index) {
                // DECODE_DONE ends the object: validate, build the entry, then close the structure.
                case CompositeDecoder.DECODE_DONE:
                    // Only id, timestamp, startTime, endTime, colorCount and angle are required.
                    // For example, an object without angle leaves it at -1 and throws here, and a
                    // negative value in any of these six is rejected the same way.
                    if (id < 0 || timestamp < 0 || startTime < 0 || endTime < 0 || colorCount < 0 || angle < 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    GameEventEntry gameEventEntry = new GameEventEntry(id, timestamp, startTime, endTime, nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, namePT, colorCount, color1, color2, color3, angle);
                    // The decoder is told the object is finished only after the entry has been
                    // built, and the entry is returned only after that.
                    compositeDecoder.endStructure(descriptor);
                    return gameEventEntry;
                case 0:
                    id = compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 1:
                    timestamp = compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 2:
                    startTime = compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 3:
                    endTime = compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 4:
                    nameEN = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 5:
                    nameDE = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 6:
                    nameES = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 7:
                    nameFR = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 8:
                    nameIT = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 9:
                    nameJA = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 10:
                    nameKO = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 11:
                    namePT = compositeDecoder.decodeStringElement(serializer.getDescriptor(), index);
                    continue;
                case 12:
                    colorCount = compositeDecoder.decodeIntElement(serializer.getDescriptor(), index);
                    continue;
                case 13:
                    // The colors are carried as longs and narrowed to int here. The cast keeps the
                    // low 32 bits, so a value such as 4294967295 becomes -1.
                    color1 = (int) compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 14:
                    color2 = (int) compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 15:
                    color3 = (int) compositeDecoder.decodeLongElement(serializer.getDescriptor(), index);
                    continue;
                case 16:
                    angle = compositeDecoder.decodeIntElement(serializer.getDescriptor(), index);
                    continue;
                default:
                    // Any index outside 0 to 16, including decoder codes other than DECODE_DONE,
                    // ends decoding with an exception.
                    throw new IllegalStateException("Unexpected index: " + index);
            }
        }
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Writes every element unconditionally and in index order, so the output always carries all
     * seventeen fields, empty names included. The int colors widen to long to fit their Long
     * descriptor elements.
     */
    public void serialize(Encoder encoder, GameEventEntry gameEventEntry) {
        SerialDescriptor descriptor = getDescriptor();
        CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 0, gameEventEntry.getId());
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 1, gameEventEntry.getTimestamp());
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 2, gameEventEntry.getStartTime());
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 3, gameEventEntry.getEndTime());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 4, gameEventEntry.getNameEn());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 5, gameEventEntry.getNameDe());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 6, gameEventEntry.getNameEs());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 7, gameEventEntry.getNameFr());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 8, gameEventEntry.getNameIt());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 9, gameEventEntry.getNameJa());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 10, gameEventEntry.getNameKo());
        compositeEncoder.encodeStringElement(INSTANCE.getDescriptor(), 11, gameEventEntry.getNamePt());
        compositeEncoder.encodeIntElement(INSTANCE.getDescriptor(), 12, gameEventEntry.getColorCount());
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 13, gameEventEntry.getColor1());
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 14, gameEventEntry.getColor2());
        compositeEncoder.encodeLongElement(INSTANCE.getDescriptor(), 15, gameEventEntry.getColor3());
        compositeEncoder.encodeIntElement(INSTANCE.getDescriptor(), 16, gameEventEntry.getAngle());
        compositeEncoder.endStructure(descriptor);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Bridges the erased KSerializer signature to the typed overload. A value that is not a
        // GameEventEntry fails with ClassCastException.
        serialize(encoder, (GameEventEntry) value);
    }
}
