/*
 * Gathers client setup before an HttpClient exists, keeping per-plugin installers, per-plugin
 * configure blocks and named hooks in insertion-ordered maps that installPlugins later replays
 * against the client. Every installer runs before any hook, and each group runs in insertion
 * order. PluginInstaller reads the configure blocks back through getPluginConfigs, so a plugin
 * must go through install before installPlugins runs. expectSuccess and useDefaultTransformers
 * start true, strictMode starts false, and developmentMode comes from PlatformUtils.
 */
package app.http;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.ktor.client.plugins.HttpClientPlugin;

import io.ktor.util.PlatformUtils;

import kotlin.jvm.functions.Function1;

public final class ClientConfig {


    private final Map installers;
    private final Map pluginConfigs;
    private final Map hooks;
    private Function1 configure;
    private boolean expectSuccess;
    private boolean useDefaultTransformers;
    private boolean strictMode;
    private boolean developmentMode;

    public static final Map getPluginConfigs(ClientConfig config) {
        return config.pluginConfigs;
    }

    /**
     * Installs {@code plugin}; when bit 2 of {@code mask} is set, no configure block was given.
     */
    public static void installWithDefaults(ClientConfig config, HttpClientPlugin plugin, Function1 configure, int mask, Object unused) {
        // Only the value-2 bit is tested: mask 2 or 3 substitutes NoOpBlock, while mask 0 or 1
        // passes configure through; the last argument is ignored.
        config.install(plugin, (mask & 2) != 0 ? NoOpBlock.instance : configure);
    }

    public final boolean getDevelopmentMode() {
        return developmentMode;
    }

    public final Function1 getConfigure() {
        return configure;
    }

    public final boolean getStrictMode() {
        return strictMode;
    }

    public final boolean getExpectSuccess() {
        return expectSuccess;
    }

    public final boolean getUseDefaultTransformers() {
        return useDefaultTransformers;
    }

    public final void installPlugins(HttpClient client) {
        for (Function1 installer : (Collection<Function1>) installers.values()) {
            installer.invoke(client);
        }

        for (Function1 hook : (Collection<Function1>) hooks.values()) {
            hook.invoke(client);
        }
    }

    /**
     * A second hook under the same key replaces the first but keeps the first one's place in the
     * run order.
     */
    public final void addHook(String key, Function1 block) {
        hooks.put(key, block);
    }

    public final void install(HttpClientPlugin plugin, Function1 configure) {
        Function1 prevConfigure = (Function1) pluginConfigs.get(plugin.getKey());
        // Chains onto any block already stored for this key: installing with A and then B stores
        // ChainedBlock(ChainedBlock(null, A), B), which runs A and then B, while the installer is
        // added only once.
        pluginConfigs.put(plugin.getKey(), new ChainedBlock(prevConfigure, configure));
        if (!installers.containsKey(plugin.getKey()))
            installers.put(plugin.getKey(), new PluginInstaller(plugin));
    }

    public final void inheritFrom(ClientConfig other) {
        expectSuccess = other.expectSuccess;
        useDefaultTransformers = other.useDefaultTransformers;
        strictMode = other.strictMode;
        // Entries from other overwrite same-key entries here; keys already present keep their
        // original position in the run order.
        installers.putAll(other.installers);
        pluginConfigs.putAll(other.pluginConfigs);
        hooks.putAll(other.hooks);
    }

    public ClientConfig() {
        installers = new LinkedHashMap();
        pluginConfigs = new LinkedHashMap();
        hooks = new LinkedHashMap();
        configure = EmptyConfigBlock.instance;
        expectSuccess = true;
        useDefaultTransformers = true;
        developmentMode = PlatformUtils.INSTANCE.getIS_DEVELOPMENT_MODE();
    }
}
