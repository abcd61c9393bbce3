package app.http;

import java.util.Objects;

import l8.f0_2;

import progress.i_2;
import progress.j_2;

import y8.l_2;

import z8.u_2;

final class PluginInstaller extends u_2 implements l_2 {

    final i_2 plugin;

    public final void installTo(HttpClient scope) {
        y7.b_2 plugins = (y7.b_2) scope.getAttributes().a(j_2.a(), AttributesFactory.instance);
        Object config = ClientConfig.getPluginConfigs(scope.getConfig()).get(plugin.getKey());
        // install() stores this config under the same key before it adds the installer.
        Objects.requireNonNull(config);
        l_2 configBlock = (l_2) config;
        Object pluginInstance = plugin.b(configBlock);
        plugin.a(pluginInstance, scope);
        // Registered under the key only after plugin.a has returned for this client.
        plugins.b(plugin.getKey(), pluginInstance);
    }

    PluginInstaller(i_2 plugin) {
        super(1);
        this.plugin = plugin;
    }

    @Override
    public Object h(Object o) {
        this.installTo((HttpClient) o);
        return f0_2.a;
    }
}
