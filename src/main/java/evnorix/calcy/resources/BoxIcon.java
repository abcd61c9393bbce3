/*
 * Lists 30 box icons, each carrying a code taken from BoxSymbols, and serializes them as enum
 * values by ordinal. The nested $serializer maps each ordinal to its own serial name, and those
 * names differ from the constant names: QUESTION_MARK is "?", CROSS is "X", GREAT_LEAGUE is
 * "pvpGL", ONE_HUNDRED is "100". Encoding writes the ordinal and decoding indexes values() with
 * the ordinal returned by the decoder, so the declaration order here, the addElement order in the
 * serializer and getIndex must stay aligned.
 */
package evnorix.calcy.resources;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;

import symbols.BoxSymbols;

@Serializable
public enum BoxIcon {
    /**
     * Declaration order fixes each ordinal. For example, EMPTY is 0, QUESTION_MARK is 9 and
     * MASTER_LEAGUE is 29. Those ordinals are also what getIndex returns and what the serializer
     * writes.
     */
    EMPTY(BoxSymbols.sym_none),
    ONE_SWORD(BoxSymbols.sym_sword),
    CROSSED_SWORDS(BoxSymbols.sym_swords),
    SHIELD(BoxSymbols.sym_shield),
    BROKEN_SHIELD(BoxSymbols.sym_bshield),
    CHECKED_SHIELD(BoxSymbols.sym_cshield),
    STAR(BoxSymbols.sym_star),
    HEART(BoxSymbols.sym_heart),
    EYE(BoxSymbols.sym_eye),
    QUESTION_MARK(BoxSymbols.sym_question),
    TRADE(BoxSymbols.sym_trade),
    IN_OUT(BoxSymbols.sym_inout),
    BALL(BoxSymbols.sym_ball),
    FRIENDSHIP(BoxSymbols.sym_friends),
    GYM(BoxSymbols.sym_gym),
    EGG(BoxSymbols.sym_egg),
    SHAMROCK(BoxSymbols.sym_shamrock),
    STARS(BoxSymbols.sym_stars),
    ONE_HUNDRED(BoxSymbols.sym_100),
    ZERO(BoxSymbols.sym_0),
    IV(BoxSymbols.sym_iv),
    CLOCK(BoxSymbols.sym_clock),
    CROSS(BoxSymbols.sym_x),
    TRASH(BoxSymbols.sym_trash),
    FEMALE(BoxSymbols.sym_female),
    MALE(BoxSymbols.sym_male),
    GENDER(BoxSymbols.sym_gender),
    GREAT_LEAGUE(BoxSymbols.sym_gl),
    ULTRA_LEAGUE(BoxSymbols.sym_ul),
    MASTER_LEAGUE(BoxSymbols.sym_ml);

    public static final Companion Companion = new Companion(null);
    private final int code;

    /**
     * Singleton enum serializer that Companion.serializer returns.
     */
    public static final class $serializer implements GeneratedSerializer<BoxIcon> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // 30 must equal both the number of constants and the number of addElement calls. The
            // nth name added below becomes the serial name of the constant with ordinal n.
            EnumDescriptor enumDescriptor = new EnumDescriptor("evnorix.calcy.resources.BoxIcon", 30);
            enumDescriptor.addElement("empty", false);
            enumDescriptor.addElement("sword", false);
            enumDescriptor.addElement("swords", false);
            enumDescriptor.addElement("shield", false);
            enumDescriptor.addElement("bShield", false);
            enumDescriptor.addElement("cShield", false);
            enumDescriptor.addElement("star", false);
            enumDescriptor.addElement("heart", false);
            enumDescriptor.addElement("eye", false);
            // Serial names are free text and need not look like identifiers. In a JSON format,
            // QUESTION_MARK (ordinal 9) travels as the string "?".
            enumDescriptor.addElement("?", false);
            enumDescriptor.addElement("trade", false);
            enumDescriptor.addElement("inOut", false);
            enumDescriptor.addElement("ball", false);
            enumDescriptor.addElement("friends", false);
            enumDescriptor.addElement("gym", false);
            enumDescriptor.addElement("egg", false);
            enumDescriptor.addElement("shamrock", false);
            enumDescriptor.addElement("stars", false);
            enumDescriptor.addElement("100", false);
            enumDescriptor.addElement("0", false);
            enumDescriptor.addElement("iv", false);
            enumDescriptor.addElement("clock", false);
            enumDescriptor.addElement("X", false);
            enumDescriptor.addElement("trash", false);
            enumDescriptor.addElement("female", false);
            enumDescriptor.addElement("male", false);
            enumDescriptor.addElement("gender", false);
            enumDescriptor.addElement("pvpGL", false);
            enumDescriptor.addElement("pvpUL", false);
            enumDescriptor.addElement("pvpML", false);
            descriptor = enumDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, BoxIcon value) {
            // Only the ordinal is handed over. The encoder looks up the name at that index in the
            // descriptor, so CROSS (ordinal 22) is written as "X".
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }

        @Override
        public BoxIcon deserialize(Decoder decoder) {
            // decodeEnum resolves a serial name back to its descriptor index, which is then used
            // directly as an index into values(). An entry added to the descriptor without a
            // matching constant would therefore fail here with an ArrayIndexOutOfBoundsException.
            return BoxIcon.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{IntSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer<BoxIcon> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    BoxIcon(int code) {
        this.code = code;
    }

    /**
     * The ordinal, so inserting or reordering constants changes every later index.
     */
    public final int getIndex() {
        return ordinal();
    }

    /**
     * The BoxSymbols value given to this constant at its declaration.
     */
    public final int getCode() {
        return this.code;
    }
}
