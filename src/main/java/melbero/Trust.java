/*
 * Tracks a trust score as an int moved within bounds set by a TrustModel: increase adds a step
 * capped at max, decrease subtracts a step floored at min, and the trusted and high-trust checks
 * compare the value against two thresholds. Trust objects from the companion share one static
 * default model. The setters jump straight to min, highTrust, infinity or any given value without
 * clamping.
 */
package melbero;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class Trust {
    public static final TrustCompanion Companion = new TrustCompanion(null);
    private static final String TAG;
    private static final TrustModel defaultModel;
    private int value;
    private final TrustModel model;

    static {
        String name = Reflection.getOrCreateKotlinClass(Trust.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
        // Arguments follow the constructor order min, increase, decrease, minToTrust, highTrust,
        // max, infty, so the default is min 0, step up 10, step down 20, trusted at 50, high above
        // 100, cap 120, infinity 100000.
        defaultModel = new TrustModel(0, 10, 20, 50, 100, 120, 100000);
    }

    public static final class TrustCompanion {
        public TrustCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private TrustCompanion() {
        }

        public final TrustModel getDefaultModel() {
            return Trust.getDefaultModel();
        }

        public final Trust create(int initialValue) {
            return new Trust(initialValue, getDefaultModel());
        }
    }

    public static final class TrustModel {

        private final int increase;
        private final int decrease;
        private final int minToTrust;
        private final int highTrust;
        private final int max;
        private final int min;
        private final int infty;

        public TrustModel(int min, int increase, int decrease, int minToTrust, int highTrust, int max, int infty) {
            this.min = min;
            this.increase = increase;
            this.decrease = decrease;
            this.minToTrust = minToTrust;
            this.highTrust = highTrust;
            this.max = max;
            this.infty = infty;
        }

        public final int getIncrease() {
            return increase;
        }

        public final int getDecrease() {
            return decrease;
        }

        public final int getMinToTrust() {
            return minToTrust;
        }

        public final int getHighTrust() {
            return highTrust;
        }

        public final int getMax() {
            return max;
        }

        public final int getMin() {
            return min;
        }

        public final int getInfinity() {
            return infty;
        }

        @Override
        public String toString() {
            return "TrustModel(min=" + this.min + ", increase=" + this.increase + ", decrease=" + this.decrease + ", minToTrust=" + this.minToTrust + ", highTrust=" + this.highTrust + ", max=" + this.max + ", infty=" + this.infty + ")";
        }
    }

    public Trust(int initialValue, TrustModel model) {
        Intrinsics.checkNotNullParameter(model, "model");

        this.value = initialValue;
        this.model = model;
    }

    @Override
    public String toString() {
        return "Trust(value=" + this.getValue() + ", trusted=" + this.isTrusted() + ", highTrust=" + this.isHighTrust() + ")";
    }


    public int getValue() {
        return this.value;
    }

    public void increase() {
        // Clamped to max: from 115 the result is 120, and a value above max, such as 100000 after
        // setToInfinity, drops to 120.
        this.value = Math.min(this.value + this.model.getIncrease(), this.model.getMax());
    }

    public boolean isHighTrust() {
        // Strictly greater: with the default model 100 is not high trust, 101 is.
        return this.value > this.model.getHighTrust();
    }

    public boolean isTrusted() {
        // Inclusive: five increases from 0 reach 50, which counts as trusted.
        return this.value >= this.model.getMinToTrust();
    }

    public void decrease() {
        // Floored at min: from 10 the default model gives 0, not -10.
        this.value = Math.max(this.value - this.model.getDecrease(), this.model.getMin());
    }

    public void resetToMin() {
        this.value = this.model.getMin();
    }

    public void setValue(int value) {
        // No clamping, so the value can be set outside min to max.
        this.value = value;
    }

    public void setToInfinity() {
        this.value = this.model.getInfinity();
    }

    public void setToHighTrust() {
        this.value = this.model.getHighTrust();
    }

    public static final TrustModel getDefaultModel() {
        return defaultModel;
    }
}
