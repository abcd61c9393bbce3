/*
 * Appraisal outcome that carries no monster data, only the base fields with perma-capture always
 * false and a flag telling whether the IV combinations contradicted each other.
 */
package appraisal;

public final class ContradictoryAppraisal extends BaseAppraisal {
    private final boolean contradictoryIvCombs;

    public ContradictoryAppraisal(int numberOfScreenshots, boolean autoScan, boolean contradictoryIvCombs) {
        super(numberOfScreenshots, autoScan, false);
        this.contradictoryIvCombs = contradictoryIvCombs;
    }

    public boolean isContradictory() {
        return this.contradictoryIvCombs;
    }


    public String toString() {
        return super.toString() + ", contradictoryIvCombs=" + this.contradictoryIvCombs;
    }
}
