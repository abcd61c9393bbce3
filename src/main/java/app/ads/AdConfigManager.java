/*
 * Holds the server-supplied ad configuration and answers which AdConfig to show. The constructor
 * loads the last stored ServerResponseAdConfig through ServerConfigStorage, which keeps it as
 * GzipCodec output under one preferences key and substitutes FALLBACK_CONFIG for anything missing,
 * unreadable or invalid. getAdConfig checks forcedAdConfig first and otherwise asks the held
 * server config to pick an entry for the running SDK level. onServerConfigReceived validates,
 * persists and swaps in new responses, then notifies the optional listener. Each time the held
 * config is set, the CRC32 of its JSON is pushed to analytics.setBackgroundMillis.
 */
package app.ads;

import android.content.SharedPreferences;
import android.os.Build;

import app.server.AdEventListener;
import app.server.ExceptionReporter;
import app.util.AppLog;

import archive.compress.GzipCodec;

import com.evnorix.ads.AdConfig;
import com.evnorix.ads.AdsManager;
import com.evnorix.calcy.network.ServerResponseAdConfig;

import kotlin.text.Charsets;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Manages the current ad configuration.
 *
 * This class can provide an {@link AdConfig} for displaying ads.
 *
 * The received configurations are stored compressed in {@link SharedPreferences} and
 * also held in memory.
 */
public final class AdConfigManager {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    static {
        // The tag is the class's simple name from Kotlin reflection; checkNotNull turns an
        // unexpected null into an exception during class initialization instead of a null tag in
        // log calls.
        String tag = Reflection.getOrCreateKotlinClass(AdConfigManager.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    private static final AdConfig DEFAULT_CONFIG = new AdConfig(0, 0, 0, null, 0.0, "applovin", "APPLOVIN_AD_UNIT_ID_FORCED", false, false, 0L, 0L, 1951, null);
    /**
     * The single AdConfig returned by forcedAdConfig, which bypasses the server configuration
     * entirely.
     */
    private static final AdConfig FORCED_CONFIG = new AdConfig(0, 0, 0, null, 0.0, "applovin", "APPLOVIN_AD_UNIT_ID_FORCED", false, false, 0L, 0L, 1951, null);

    /**
     * Optional callback that may be null, as when the mask constructor drops it; it is invoked
     * with this manager after each accepted server config.
     */
    private final Function1 listener;
    private final AdEventListener analytics;
    private final SharedPreferences preferences;
    /**
     * Never null after construction: it is either a config that passed isValidConfig or
     * FALLBACK_CONFIG, and only configs passing isValidConfig replace it later.
     */
    private ServerResponseAdConfig serverConfig;

    public AdConfigManager(
            AdEventListener analytics,
            SharedPreferences preferences,
            Function1 listener) {

        super();
        this.analytics = analytics;
        this.preferences = preferences;
        this.listener = listener;

        // Order matters: serverConfig must be loaded before its checksum is handed to analytics.
        // analytics also serves as the ExceptionReporter, so an invalid stored config is reported
        // through the same object.
        final ServerConfigStorage config = ServerConfigStorage.INSTANCE;
        serverConfig = config.loadConfig(preferences, analytics);
        analytics.setBackgroundMillis(config.computeChecksum(serverConfig));
    }

    public AdConfigManager(
            AdEventListener analytics,
            SharedPreferences preferences,
            Function1 listener,
            int mask,
            DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: bit 4 of mask marks listener as omitted and turns it
        // into null, e.g. mask 4 drops the listener while mask 0 keeps it.
        this(analytics, preferences, (mask & 4) != 0 ? null : listener);
    }

    private AdConfig forcedAdConfig() {
        AdConfig forcedConfig = null;
        // FORCED_CONFIG is returned and logged as an error only when
        // AdsManager.instance.isAdsDisabled() is true; otherwise null tells getAdConfig to consult
        // the server config.
        if (AdsManager.instance.isAdsDisabled()) {
            forcedConfig = FORCED_CONFIG;
            AppLog.INSTANCE.logError(TAG, "[ADS] Overwriting config: Build.Force_Ads - Ad unit (LIVE AD) = " + forcedConfig);
        }
        return forcedConfig;
    }

    /**
     * Returns the [AdConfig] to use.
     *
     * If this manager has an active forcedAdConfig, it is always returned; otherwise the config
     * is picked from the current server configuration.
     */
    public AdConfig getAdConfig(boolean isForNewUi) {
        AdConfig forcedAdConfig = forcedAdConfig();
        if (forcedAdConfig == null) {
            // pickAdConfig receives the device SDK level, the UI flag and the constant 342170, the
            // same constant isValidConfig passes to hasValidConfig.
            forcedAdConfig = serverConfig.pickAdConfig(Build.VERSION.SDK_INT, isForNewUi, 342170);
        }
        return forcedAdConfig;
    }

    /**
     * Checks whether the given [timestamp] is newer than the one from our current config.
     */
    public boolean isServerTimestampNewer(long timestamp) {
        final long localTimestamp = serverConfig.getTimestamp();
        AppLog.INSTANCE.logVerbose(TAG, "Local timestamp: " + localTimestamp + ", server timestamp: " + timestamp);
        // The comparison is strict, so a timestamp equal to the local one counts as not newer and
        // re-sending the current config yields false.
        return timestamp > localTimestamp;
    }

  /**
   * Callback that should be called with new server configurations.
   *
   * A valid [serverConfig] is stored and the listener is notified afterwards.
   * An invalid one is reported and discarded, so the listener never sees it.
   */
    public void onServerConfigReceived(ServerResponseAdConfig serverConfig) {
        AppLog logger = AppLog.INSTANCE;
        logger.logVerbose(TAG, "Received new config: " + serverConfig);

        final ServerConfigStorage config = ServerConfigStorage.INSTANCE;
        // Validation comes before persistence, so an invalid response reaches neither preferences,
        // memory nor the listener; only its pretty-printed JSON goes out through reportComment.
        if (config.isValidConfig(serverConfig)) {
            // Saving precedes the in-memory swap. A failed save is only logged inside
            // saveToPreferences, so the new config still takes effect for this session while the
            // previously stored one stays on disk.
            config.saveToPreferences(preferences, serverConfig);
            this.serverConfig = serverConfig;

            final long checksum = config.computeChecksum(serverConfig);
            analytics.setBackgroundMillis(checksum);
            // The listener runs last, after serverConfig and the checksum are updated, so
            // getAdConfig already reflects the new config when it is called back.
            if (listener != null) {
                listener.invoke(this);
            }
        } else {
            logger.logDebugNow(TAG, "Detected invalid server config: " + serverConfig);
            analytics.reportComment("Invalid Ad Config received", serverConfig.toJson(true), true);
        }
    }

    /**
     * Stateless singleton that owns the single preferences entry holding the compressed config,
     * together with the rules for loading, validating and checksumming it.
     */
    public static final class ServerConfigStorage {
        public static final ServerConfigStorage INSTANCE = new ServerConfigStorage();

        private static final ServerResponseAdConfig ADMOB_CONFIG = new ServerResponseAdConfig(
                1644923750670L,
                CollectionsKt.emptyList(),
                CollectionsKt.listOf(
                        new AdConfig(0, 0, 0, null, 0.0, "admob", "ADMOB_AD_UNIT_ID_1", false, false, 0L, 0L, 1951, null),
                        new AdConfig(0, 0, 0, null, 0.0, "admob", "ADMOB_AD_UNIT_ID_2", false, false, 0L, 0L, 1951, null
                        )
                )
        );

        /**
         * This configuration is applied when no valid configuration is stored.
         */
        private static final ServerResponseAdConfig FALLBACK_CONFIG = new ServerResponseAdConfig(
                1736773432785L,
                CollectionsKt.emptyList(),
                CollectionsKt.listOf(
                        new AdConfig(0, 0, 0, null, 0.0, "applovin", "APPLOVIN_AD_UNIT_ID_1", false, false, 0L, 0L, 1951, null),
                        new AdConfig(0, 0, 0, null, 0.0, "applovin", "APPLOVIN_AD_UNIT_ID_2", false, false, 0L, 0L, 1951, null
                        )
                )
        );

        /**
         * Checksums the pretty-printed JSON, encoded as UTF-8, with CRC32. The result lies in
         * 0..2^32-1 even though it is returned as a long, and equal JSON always gives an equal
         * value.
         */
        public long computeChecksum(ServerResponseAdConfig response) {
            Checksum crc32 = new CRC32();
            String responseChecksum = response.toJson(true);
            byte[] bytes = responseChecksum.getBytes(Charsets.UTF_8);
            crc32.update(bytes, 0, bytes.length);


            return crc32.getValue();
        }

        /**
         * Loads the server response from the given [preferences].
         * Guaranteed to succeed for any kind of data by returning a default value at worst.
         */
        public ServerResponseAdConfig loadConfig(
                SharedPreferences preferences,
                ExceptionReporter exceptionReporter) {

            ServerResponseAdConfig config;
            try {
                // Any exception while reading, decompressing or parsing deletes the stored entry
                // before falling back, so a corrupt entry is not tried again on the next start.
                config = loadFromPreferences(preferences);
            } catch (Exception exception) {
                exception.printStackTrace();
                removeFromPreferences(preferences);
                config = FALLBACK_CONFIG;
            }

            // A config that parsed but fails validation is logged, reported with its pretty JSON,
            // deleted and replaced by FALLBACK_CONFIG; the fallback is returned without a second
            // check.
            if (!isValidConfig(config)) {
                AppLog.INSTANCE.logDebugNow(TAG, "Detected invalid server config: " + config);
                exceptionReporter.reportComment(
                        "Invalid Ad Config loaded",
                        config.toJson(true),
                        true
                );
                removeFromPreferences(preferences);
                config = FALLBACK_CONFIG;
            }

            return config;
        }

        /**
         * Removes all previously saved server configurations from the preferences.
         */
        public void clearPreferences(SharedPreferences preferences) {
            removeFromPreferences(preferences);
        }

        /**
         * Stores the given [serverConfig] compressed in the preferences.
         */
        public void saveToPreferences(SharedPreferences preferences, ServerResponseAdConfig serverConfig) {
            // Compact JSON is what gets stored, while computeChecksum and the reports use
            // pretty-printed JSON, so checksums must always be computed from the parsed object,
            // not from the stored text.
            String adConfigString = serverConfig.toJson(/* prettyPrint = */ false);
            try {
                String gZipData = GzipCodec.INSTANCE.compressToBase64(adConfigString);
                // apply() commits asynchronously; any exception from compression is caught below
                // and leaves the previous entry untouched.
                preferences.edit().putString("78das24uj123o4mk12d", gZipData).apply();
            } catch (Exception ex) {
                AppLog.INSTANCE.logDebugNow(TAG, "Could not store server config in prefs");
                ex.printStackTrace();
            }
        }

        private ServerResponseAdConfig loadFromPreferences(SharedPreferences preferences) {
            // Starting from FALLBACK_CONFIG lets an absent key return the fallback without any
            // decoding.
            ServerResponseAdConfig result = FALLBACK_CONFIG;
            if (preferences.contains("78das24uj123o4mk12d")) {
                String gZippedData = preferences.getString("78das24uj123o4mk12d", "");
                if (gZippedData == null) {
                    return FALLBACK_CONFIG;
                }
                // Exceptions thrown by decompression or parsing are not caught here; loadConfig
                // catches them and clears the key.
                String adConfigString = GzipCodec.INSTANCE.decompressFromBase64(gZippedData);

                result = ServerResponseAdConfig.Companion.fromJson(adConfigString);
                // A null from fromJson removes the key right here, so the same unreadable data is
                // not parsed again.
                if (result == null) {
                    AppLog.INSTANCE.logErrorNow(TAG, "Error loading server config from preferences - falling back to default");
                    preferences.edit().remove("78das24uj123o4mk12d").apply();
                    result = FALLBACK_CONFIG;
                } else {
                    AppLog.INSTANCE.logVerbose(TAG, "Loaded config from preferences: " + result);
                }
            }
            return result;
        }

        private void removeFromPreferences(SharedPreferences preferences) {
            preferences.edit().remove("78das24uj123o4mk12d").apply();
        }

        /**
         * Determines whether this [ServerResponseAdConfig] is valid for the known ad unit ids
         * and this app version.
         */
        public boolean isValidConfig(ServerResponseAdConfig config) {
            // The list of known ids comes from AdUnitIds.getAdUnitIds, which builds a new list on
            // each call.
            return config.hasValidConfig(AdUnitIds.INSTANCE.getAdUnitIds(), 342170);
        }

        private ServerConfigStorage() {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
