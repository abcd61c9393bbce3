package app.analytics;

import java.util.List;

import kotlinx.serialization.KSerializer;

import l8.Unit;

import m8.o_2;

import u9.ClassSerialDescriptorBuilder;

import app.serial.IntSerializer;
import app.serial.LongSerializer;
import app.serial.StringSerializer;

import y8.Function1;

import z8.Lambda;

/**
 * Builds the element list of the "GameEvent" descriptor. Declaration order fixes the indices that
 * GameEventSerializer reads and writes: id is 0 and angle is 16. Inserting or moving an element
 * shifts every later index, so both methods of the serializer would then have to change with it.
 */
final class GameEventDescriptor extends Lambda implements Function1 {
    public static final GameEventDescriptor INSTANCE = new GameEventDescriptor();

    GameEventDescriptor() {
        super(1);
    }

    public final void describe(ClassSerialDescriptorBuilder builder) {
        List idAnnotations = o_2.g();
        KSerializer longSerializer = LongSerializer.INSTANCE;
        // Each string is the JSON key for that element, so renaming one changes which key is read
        // and written.
        builder.element("id", longSerializer.getDescriptor(), idAnnotations, false);
        List timestampAnnotations = o_2.g();
        builder.element("timestamp", longSerializer.getDescriptor(), timestampAnnotations, false);
        List startTimeAnnotations = o_2.g();
        builder.element("startTime", longSerializer.getDescriptor(), startTimeAnnotations, false);
        List endTimeAnnotations = o_2.g();
        builder.element("endTime", longSerializer.getDescriptor(), endTimeAnnotations, false);
        List nameEnAnnotations = o_2.g();
        KSerializer stringSerializer = StringSerializer.INSTANCE;
        builder.element("nameEN", stringSerializer.getDescriptor(), nameEnAnnotations, false);
        List nameDeAnnotations = o_2.g();
        builder.element("nameDE", stringSerializer.getDescriptor(), nameDeAnnotations, false);
        List nameEsAnnotations = o_2.g();
        builder.element("nameES", stringSerializer.getDescriptor(), nameEsAnnotations, false);
        List nameFrAnnotations = o_2.g();
        builder.element("nameFR", stringSerializer.getDescriptor(), nameFrAnnotations, false);
        List nameItAnnotations = o_2.g();
        builder.element("nameIT", stringSerializer.getDescriptor(), nameItAnnotations, false);
        List nameJaAnnotations = o_2.g();
        builder.element("nameJA", stringSerializer.getDescriptor(), nameJaAnnotations, false);
        List nameKoAnnotations = o_2.g();
        builder.element("nameKO", stringSerializer.getDescriptor(), nameKoAnnotations, false);
        List namePtAnnotations = o_2.g();
        builder.element("namePT", stringSerializer.getDescriptor(), namePtAnnotations, false);
        List colorCountAnnotations = o_2.g();
        KSerializer intSerializer = IntSerializer.INSTANCE;
        builder.element("colorCount", intSerializer.getDescriptor(), colorCountAnnotations, false);
        List color1Annotations = o_2.g();
        // The colors are declared as long, but the entry is built from int values, so the
        // serializer narrows them on read.
        builder.element("color1", longSerializer.getDescriptor(), color1Annotations, false);
        List color2Annotations = o_2.g();
        builder.element("color2", longSerializer.getDescriptor(), color2Annotations, false);
        List color3Annotations = o_2.g();
        builder.element("color3", longSerializer.getDescriptor(), color3Annotations, false);
        List angleAnnotations = o_2.g();
        builder.element("angle", intSerializer.getDescriptor(), angleAnnotations, false);
    }

    @Override
    public Object invoke(Object obj) {
        describe((ClassSerialDescriptorBuilder) obj);
        return Unit.INSTANCE;
    }
}
