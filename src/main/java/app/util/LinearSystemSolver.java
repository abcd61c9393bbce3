package app.util;

/**
 * Solves the linear program: maximize c·x subject to A·x <= b and x >= 0.
 * Returns the optimal x, or null if no solution was found.
 */
public interface LinearSystemSolver {
	/**
	 * Row i of a pairs with b[i]; c holds one coefficient per variable.
	 */
	double[] solve(double[][] a, double[] b, double[] c);
}
