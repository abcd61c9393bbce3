/*
 * Integer binomial coefficient helper.
 */
package app.util;

/**
 * Combinatorial math helpers.
 */
public final class Combinatorics {
    public static final Combinatorics INSTANCE = new Combinatorics();

    /**
     * Computes the binomial coefficient C(n, k).
     */
    public final int binomial(int n, int k) {
        int nMinusK = n - k;
        // Uses C(n,k) = C(n,n-k) so the loop runs for the smaller of k and n-k.
        if (k > nMinusK) {
            k = nMinusK;
        }
        int top = 1;
        int i = 0;
        while (i < k) {
            // Multiplying and then dividing keeps each step an exact binomial; C(5,2) goes 5 then
            // 10. The product must fit in an int.
            int product = top * (n - i);
            i++;
            top = product / i;
        }
        return top;
    }

    private Combinatorics() {}
}
