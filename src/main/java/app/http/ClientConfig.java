package app.http;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import progress.i_2;

import y7.r_2;

import y8.l_2;

public final class ClientConfig {


    private final Map installers;
    private final Map pluginConfigs;
    private final Map hooks;
    private l_2 configure;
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
    public static void installWithDefaults(ClientConfig config, i_2 plugin, l_2 configure, int mask, Object unused) {
        // Any mask with bit 2 set, such as 2, discards the passed configure, even when it is
        // non-null.
        config.install(plugin, (mask & 2) != 0 ? NoOpBlock.instance : configure);
    }

    public final boolean getDevelopmentMode() {
        return developmentMode;
    }

    public final l_2 getConfigure() {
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

    /**
     * The maps are LinkedHashMaps, so plugins install in first-install order and every hook runs
     * after all plugins.
     */
    public final void installPlugins(HttpClient client) {
        for (l_2 installer : (Collection<l_2>) installers.values()) {
            installer.h(client);
        }

        for (l_2 hook : (Collection<l_2>) hooks.values()) {
            hook.h(client);
        }
    }

    public final void addHook(String key, l_2 block) {
        hooks.put(key, block);
    }

    public final void install(i_2 plugin, l_2 configure) {
        l_2 prevConfigure = (l_2) pluginConfigs.get(plugin.getKey());
        // Repeated installs chain their blocks: the earlier block runs first, so later settings
        // can override it.
        pluginConfigs.put(plugin.getKey(), new ChainedBlock(prevConfigure, configure));
        // One installer per key; installing again only adds configuration.
        if (!installers.containsKey(plugin.getKey()))
            installers.put(plugin.getKey(), new PluginInstaller(plugin));
    }

    public final void inheritFrom(ClientConfig other) {
        // developmentMode and configure are not copied, and entries from other replace entries
        // here with the same key.
        expectSuccess = other.expectSuccess;
        useDefaultTransformers = other.useDefaultTransformers;
        strictMode = other.strictMode;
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
        developmentMode = r_2.a.b();
    }
}
