/*
 * Installs one plugin onto an HttpClient and is run by ClientConfig.installPlugins. It reads the
 * client's installed-plugins attributes, looks up the plugin's chained configure block by plugin
 * key, and passes that block to plugin.b. It then passes the returned object to plugin.a and
 * records it under the same key.
 */
package app.http;

import java.util.Objects;

import kotlin.Unit;

import io.ktor.client.plugins.HttpClientPlugin;
import io.ktor.client.plugins.HttpClientPluginKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import io.ktor.util.Attributes;


final class PluginInstaller extends Lambda implements Function1 {

    final HttpClientPlugin plugin;

    public final void installTo(HttpClient scope) {
        Attributes plugins = (Attributes) scope.getAttributes().a(HttpClientPluginKt.getPLUGIN_INSTALLED_LIST(), AttributesFactory.instance);
        Object config = ClientConfig.getPluginConfigs(scope.getConfig()).get(plugin.getKey());
        // Throws NullPointerException if no block was stored; ClientConfig.install stores the
        // block before it adds the installer.
        Objects.requireNonNull(config);
        Function1 configBlock = (Function1) config;
        Object pluginInstance = plugin.b(configBlock);
        plugin.a(pluginInstance, scope);
        plugins.b(plugin.getKey(), pluginInstance);
    }

    PluginInstaller(HttpClientPlugin plugin) {
        super(1);
        this.plugin = plugin;
    }

    @Override
    public Object invoke(Object o) {
        this.installTo((HttpClient) o);
        return Unit.INSTANCE;
    }
}
