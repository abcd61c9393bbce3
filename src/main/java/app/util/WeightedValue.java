/*
 * Pairs a value with a double weight and orders instances by weight alone.
 */
package app.util;

/**
 * A value paired with a weight (e.g. probability).
 */
public final class WeightedValue<T> implements Comparable {
    private final T value;
    private final double weight;

    public WeightedValue(T value, double weight) {
        this.value = value;
        this.weight = weight;
    }

    public int compareWeight(WeightedValue other) {
        // Double.compare orders NaN above every number and -0.0 below 0.0.
        return Double.compare(weight, other.weight);
    }

    public final T getValue() {
        return value;
    }

    @Override
    public int compareTo(Object o) {
        // Casts the raw argument, so comparing with anything other than a WeightedValue throws
        // ClassCastException.
        return compareWeight((WeightedValue) o);
    }

    public final double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        // Shows the weight as a percent with one decimal and a whole part padded to width 3;
        // weight 0.256 and value apple give { 25.6% apple.
        return "{" + NumberFormatter.INSTANCE.formatValue(weight * 100, 3, 1) + "% " + value;
    }
}
