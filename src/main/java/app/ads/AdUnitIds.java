package app.ads;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Lists all Ad Unit IDs that are known to this ads setup.
 */
public final class AdUnitIds {
    public static final AdUnitIds INSTANCE = new AdUnitIds();

    /**
     * Builds a new list on every call. isValidConfig passes it to hasValidConfig, so every ad unit
     * id a config uses belongs here.
     */
    public List<String> getAdUnitIds() {
        return CollectionsKt.listOf(
                "ca-app-pub-3940256099942544/1033173712",
                "ADMOB_AD_UNIT_ID_1",
                "ADMOB_AD_UNIT_ID_2",
                "APPLOVIN_AD_UNIT_ID_1",
                "APPLOVIN_AD_UNIT_ID_2"
        );
    }

    /**
     * Private constructor to ensure this class is a singleton.
     */
    private AdUnitIds() {
    }
}
