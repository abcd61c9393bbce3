/*
 * Singleton function that maps an AdConfig to its getWeight() value.
 * ServerResponseAdConfig.selectConfig passes it to RandomUtils.random together with the list of
 * candidate configs.
 */
package evnorix.calcy.network;

import evnorix.ads.AdConfig;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class AdConfigWeightSelector extends t_2<Double> implements l_2<AdConfig, Double> {
    public static final AdConfigWeightSelector instance;

    public final Double g(AdConfig $this$random) {
        r_2.g($this$random, "$this$random");
        return $this$random.getWeight();
    }

    AdConfigWeightSelector() {
        super(1);
    }

    static {
        AdConfigWeightSelector selector = new AdConfigWeightSelector();
        instance = selector;
    }
}
