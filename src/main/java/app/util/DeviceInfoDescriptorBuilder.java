/*
 * Fills a class serial descriptor with the eight DeviceInfo fields: four strings, three ints and a
 * boolean. Their order fixes the positions 0 to 7 that DeviceInfoSerializer uses when encoding and
 * decoding. It is the builder lambda that DeviceInfoSerializer passes to
 * buildClassSerialDescriptor.
 */
package app.util;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;

final class DeviceInfoDescriptorBuilder extends Lambda implements Function1 {
    public static final DeviceInfoDescriptorBuilder INSTANCE = new DeviceInfoDescriptorBuilder();

    public final void buildDescriptor(ClassSerialDescriptorBuilder builder) {

        // The builder must be non-null; the check reports it under the lambda receiver's name.
        Intrinsics.checkNotNullParameter(builder, "$this$buildClassSerialDescriptor");

        List annotations = kotlin.collections.CollectionsKt.emptyList();
        KSerializer serializer = StringSerializer.INSTANCE;
        // Every element is declared with no annotations and as not optional. Adding, removing or
        // reordering elements shifts the indices that the serializer's decode switch and encode
        // calls depend on.
        builder.element("manufacturer", serializer.getDescriptor(), annotations, false);

        List annotations2 = kotlin.collections.CollectionsKt.emptyList();
        builder.element("model", serializer.getDescriptor(), annotations2, false);

        List annotations3 = kotlin.collections.CollectionsKt.emptyList();
        builder.element("device", serializer.getDescriptor(), annotations3, false);

        List annotations4 = kotlin.collections.CollectionsKt.emptyList();
        builder.element("osName", serializer.getDescriptor(), annotations4, false);

        List annotations5 = kotlin.collections.CollectionsKt.emptyList();
        // serializer is switched to the int descriptor, which is reused for osVersion, screenWidth
        // and screenHeight.
        serializer = IntSerializer.INSTANCE;
        builder.element("osVersion", serializer.getDescriptor(), annotations5, false);

        List annotations6 = kotlin.collections.CollectionsKt.emptyList();
        builder.element("screenWidth", serializer.getDescriptor(), annotations6, false);

        List annotations7 = kotlin.collections.CollectionsKt.emptyList();
        builder.element("screenHeight", serializer.getDescriptor(), annotations7, false);

        List annotations8 = kotlin.collections.CollectionsKt.emptyList();
        // A separate variable holds the boolean serializer, so serializer keeps the int
        // serializer.
        KSerializer booleanSerializer = BooleanSerializer.INSTANCE;
        builder.element("isTablet", booleanSerializer.getDescriptor(), annotations8, false);
    }


    DeviceInfoDescriptorBuilder() {
        super(1);
    }

    /**
     * Returns Unit so the lambda fits Function1 with a Kotlin Unit result.
     */
    @Override
    public Object invoke(Object builder) {
        buildDescriptor((ClassSerialDescriptorBuilder) builder);

        return Unit.INSTANCE;
    }
}
