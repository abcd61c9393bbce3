/*
 * Declares the element layout of the GameEvent serial descriptor: seventeen named elements in a
 * fixed order, each with the descriptor of the primitive it holds. GameEventSerializer passes
 * INSTANCE to buildClassSerialDescriptor, which calls invoke with its builder. The order of the
 * element calls fixes the indices 0 to 16 that the serializer's encode calls and decode switch
 * rely on.
 */
package app.analytics;

import java.util.List;

import kotlinx.serialization.KSerializer;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Extends Kotlin's Lambda with arity 1 and implements Function1, so a plain Java object can be
 * handed to the Kotlin builder API as its builder action. It holds no state, so one shared
 * INSTANCE serves every descriptor build.
 */
final class GameEventDescriptor extends Lambda implements Function1 {
    public static final GameEventDescriptor INSTANCE = new GameEventDescriptor();

    GameEventDescriptor() {
        super(1);
    }

    /**
     * Each element gets an empty annotation list and isOptional false. Inserting, removing or
     * reordering a call shifts the index of every later element, so GameEventSerializer's case
     * numbers and encode indices must change along with it.
     */
    public final void describe(ClassSerialDescriptorBuilder builder) {
        List idAnnotations = CollectionsKt.emptyList();
        KSerializer longSerializer = LongSerializer.INSTANCE;
        builder.element("id", longSerializer.getDescriptor(), idAnnotations, false);
        List timestampAnnotations = CollectionsKt.emptyList();
        builder.element("timestamp", longSerializer.getDescriptor(), timestampAnnotations, false);
        List startTimeAnnotations = CollectionsKt.emptyList();
        builder.element("startTime", longSerializer.getDescriptor(), startTimeAnnotations, false);
        List endTimeAnnotations = CollectionsKt.emptyList();
        builder.element("endTime", longSerializer.getDescriptor(), endTimeAnnotations, false);
        List nameEnAnnotations = CollectionsKt.emptyList();
        KSerializer stringSerializer = StringSerializer.INSTANCE;
        builder.element("nameEN", stringSerializer.getDescriptor(), nameEnAnnotations, false);
        List nameDeAnnotations = CollectionsKt.emptyList();
        builder.element("nameDE", stringSerializer.getDescriptor(), nameDeAnnotations, false);
        List nameEsAnnotations = CollectionsKt.emptyList();
        builder.element("nameES", stringSerializer.getDescriptor(), nameEsAnnotations, false);
        List nameFrAnnotations = CollectionsKt.emptyList();
        builder.element("nameFR", stringSerializer.getDescriptor(), nameFrAnnotations, false);
        List nameItAnnotations = CollectionsKt.emptyList();
        builder.element("nameIT", stringSerializer.getDescriptor(), nameItAnnotations, false);
        List nameJaAnnotations = CollectionsKt.emptyList();
        builder.element("nameJA", stringSerializer.getDescriptor(), nameJaAnnotations, false);
        List nameKoAnnotations = CollectionsKt.emptyList();
        builder.element("nameKO", stringSerializer.getDescriptor(), nameKoAnnotations, false);
        List namePtAnnotations = CollectionsKt.emptyList();
        builder.element("namePT", stringSerializer.getDescriptor(), namePtAnnotations, false);
        List colorCountAnnotations = CollectionsKt.emptyList();
        KSerializer intSerializer = IntSerializer.INSTANCE;
        // colorCount and angle use the Int descriptor, while the three colors below reuse the Long
        // descriptor. This matches the decodeIntElement and decodeLongElement calls that
        // GameEventSerializer makes for indices 12 to 16.
        builder.element("colorCount", intSerializer.getDescriptor(), colorCountAnnotations, false);
        List color1Annotations = CollectionsKt.emptyList();
        builder.element("color1", longSerializer.getDescriptor(), color1Annotations, false);
        List color2Annotations = CollectionsKt.emptyList();
        builder.element("color2", longSerializer.getDescriptor(), color2Annotations, false);
        List color3Annotations = CollectionsKt.emptyList();
        builder.element("color3", longSerializer.getDescriptor(), color3Annotations, false);
        List angleAnnotations = CollectionsKt.emptyList();
        builder.element("angle", intSerializer.getDescriptor(), angleAnnotations, false);
    }

    @Override
    public Object invoke(Object builder) {
        // The builder arrives as Object through the Function1 interface. Returning Unit.INSTANCE
        // meets the Kotlin contract for a function that returns nothing.
        describe((ClassSerialDescriptorBuilder) builder);
        return Unit.INSTANCE;
    }
}
