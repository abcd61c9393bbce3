/*
 * Outcome of a PvP computation: either stats with no error code, or one of two shared stat-less
 * results. The shared results carry error code -2 (unavailable) and -1 (failed) and are handed out
 * by Companion.
 */
package battle;

import com.evnorix.calcy.calc.PvpStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PvpResult {
    private final PvpStats pvpStats;
    private final Integer errorCode;


    public final PvpStats getPvpStats() {
        return this.pvpStats;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    private PvpResult( PvpStats pvpStats, Integer errorCode) {
        this.pvpStats = pvpStats;
        this.errorCode = errorCode;
    }

    /**
     * Public results always carry stats and a null error code; the null check runs after the
     * private constructor has stored the value.
     */
    public PvpResult( PvpStats pvpStats) {
        this(pvpStats, (Integer)null);
        Intrinsics.checkNotNullParameter(pvpStats, "pvpStats");
    }

    @Override
    public String toString() {
        PvpStats pvpStats = this.pvpStats;
        Integer errorCode = this.errorCode;
        return "(pvpStats=" + pvpStats + ", errorCode=" + errorCode + ")";
    }

    public static final class PvpResultFactory {
        public final PvpResult failed() {
            return PvpResult.failedResult;
        }

        /**
         * Returns the same shared object on every call, so any result with a non-null error code
         * is one of the two static instances.
         */
        public final PvpResult unavailable() {
            return PvpResult.unavailableResult;
        }

        private PvpResultFactory() {
        }

        public PvpResultFactory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PvpResult.PvpResultFactory Companion = new PvpResult.PvpResultFactory((DefaultConstructorMarker)null);
    private static final PvpResult unavailableResult;
    private static final PvpResult failedResult;

    static {
        // Both shared results are created once at class load and are never replaced.
        unavailableResult = new PvpResult((PvpStats)null, -2);
        failedResult = new PvpResult((PvpStats)null, -1);
    }

}
