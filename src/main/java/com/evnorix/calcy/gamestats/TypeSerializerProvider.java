/*
 * Supplies, as a no-argument Kotlin function, a kotlinx.serialization enum serializer for Type,
 * built from Type.values() under the serial name "com.evnorix.calcy.gamestats.Type"; INSTANCE is
 * the shared instance.
 */
package com.evnorix.calcy.gamestats;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

final class TypeSerializerProvider extends Lambda implements Function0 {
    public static final TypeSerializerProvider INSTANCE = new TypeSerializerProvider();

    TypeSerializerProvider() {
        super(0);
    }

    @Override
    public final KSerializer invoke() {
        return EnumsKt.createSimpleEnumSerializer("com.evnorix.calcy.gamestats.Type", Type.values());
    }
}
