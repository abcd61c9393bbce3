/*
 * Shared base for appraisal results, holding the screenshot count, the auto-scan flag and a
 * perma-capture flag. AppraisalValues sets that flag to true and ContradictoryAppraisal sets it to
 * false.
 */
package appraisal;

/**
 * Base class for contradictory and legitimate appraisal results
 */
public abstract class BaseAppraisal {

    private final int numberOfScreenshots;
    private final boolean autoScan;
    private final boolean permaCapture;

    protected int getNumberOfScreenshots() {
        return numberOfScreenshots;
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    public final boolean isPermaCapture() {
        return permaCapture;
    }

    public BaseAppraisal(int numberOfScreenshots, boolean autoScan, boolean permaCapture) {
        this.numberOfScreenshots = numberOfScreenshots;
        this.autoScan = autoScan;
        this.permaCapture = permaCapture;
    }

    @Override
    public String toString() {
        // Starts with Object's default class-and-hash text, which subclasses then extend with
        // their own fields.
        return super.toString() + ", numberOfScreens=" + getNumberOfScreenshots() +
                ", permaCapture= " + isPermaCapture();
    }
}
