/*
 * Solves a two-player payoff matrix by passing it to the injected LinearSystemSolver, together
 * with unit weight vectors sized to the matrix's rows and columns.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GameSolver {
    private final String TAG;
    private final LinearSystemSolver solver;

    public GameSolver(LinearSystemSolver solver) {
        Intrinsics.checkNotNullParameter(solver, "solver");
        this.solver = solver;
        String simpleName = Reflection.getOrCreateKotlinClass(GameSolver.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        this.TAG = simpleName;
    }

    public final double[] solve(double[][] payOffMatrix) {
        Intrinsics.checkNotNullParameter(payOffMatrix, "payOffMatrix");
        // An empty matrix returns an empty result without calling the solver.
        if (payOffMatrix.length == 0) {
            return new double[0];
        }
        int rowCount = payOffMatrix.length;
        // The column count is taken from the first row only, so every row is expected to have that
        // length.
        int columnCount = payOffMatrix[0].length;
        // every row and column starts with a weight of 1
        double[] rowWeights = new double[rowCount];
        for (int row = 0; row < rowCount; row++) {
            rowWeights[row] = 1.0d;
        }
        double[] columnWeights = new double[columnCount];
        for (int column = 0; column < columnCount; column++) {
            columnWeights[column] = 1.0d;
        }
        return this.solver.solve(payOffMatrix, rowWeights, columnWeights);
    }
}
