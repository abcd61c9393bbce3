/*
 * Implements LinearSystemSolver with Apache Commons Math: each row of a with the matching entry of
 * b becomes a LEQ constraint, c becomes the objective with constant 0, and SimplexSolver maximizes
 * it under non-negative variables. Only TooManyIterationsException is caught; any other exception
 * from optimize reaches the caller.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.math3.exception.TooManyIterationsException;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public final class SimplexLinearSolver implements LinearSystemSolver {
	/**
	 * Maximizes c·x subject to A·x <= b and x >= 0 with the simplex method.
	 * Returns null if the iteration limit is exceeded.
	 */
	@Override
	public double[] solve(double[][] a, double[] b, double[] c) {
		// Equations in standard form
		var objectiveFunction = new LinearObjectiveFunction(c, 0.0);
		Collection constraints = new ArrayList();
		
		int i = 0;
		// b needs at least a.length entries, since row i is paired with b[i].
		for (var length = a.length; i < length; ++i) {
			var row = a[i];
			// Each row is copied so the constraint does not share the caller's array.
			var copi = new double[row.length];
			
			System.arraycopy(row, 0, copi, 0, row.length);
			
			var constraint = new LinearConstraint(copi, Relationship.LEQ, b[i]);
			constraints.add( constraint );
		}
		
		var solver = new SimplexSolver();
		
		var solution = (double[]) null;
		try {
			var maxIter = new MaxIter(2000);
			// The 2000-iteration cap bounds the run; NonNegativeConstraint(true) applies x >= 0 to
			// every variable, and getPoint gives one coordinate per entry of c.
			solution = solver.optimize(maxIter, objectiveFunction, new LinearConstraintSet(constraints), GoalType.MAXIMIZE, new NonNegativeConstraint(true)).getPoint();
		} catch (TooManyIterationsException exception) {
			AppLog.INSTANCE.logDebug("X", "nash: too many iterations, either increase maxIterations or make the inout smaller or clean it up cause previously this only happened for mal-calculated battle stats and thus unrealistically big or close metas");
			solution = null;
		}
		
		return solution;
	}
}
