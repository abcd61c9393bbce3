package app.http;

import y8.a_2;

import z8.u_2;

/**
 * Zero-argument factory passed with the attribute key in PluginInstaller.installTo.
 */
final class AttributesFactory extends u_2 implements a_2 {
    public static final AttributesFactory instance = new AttributesFactory();

    @Override
    public final y7.b_2 a() {
        return y7.d_2.a(true);
    }

    AttributesFactory() {
        super(0);
    }
}
