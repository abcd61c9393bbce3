/*
 * Supplies a fresh Attributes created with concurrent set to true; PluginInstaller passes this
 * shared instance as the second argument of its attributes lookup.
 */
package app.http;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import io.ktor.util.Attributes;
import io.ktor.util.AttributesJvmKt;


final class AttributesFactory extends Lambda implements Function0 {
    public static final AttributesFactory instance = new AttributesFactory();

    @Override
    public final Attributes invoke() {
        return AttributesJvmKt.Attributes(true);
    }

    AttributesFactory() {
        super(0);
    }
}
