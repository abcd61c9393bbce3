package app.trainer;

import app.config.AppSettings;
import app.util.AppLog;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class BallType {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = Reflection.getOrCreateKotlinClass(BallType.class).getSimpleName();

    private static final BallType pokeBall;
    private static final BallType greatBall;
    private static final BallType ultraBall;
    private static final List balls;
    private final int id;
    private final double multiplier;
    private final int itemId;

    public BallType(int id, double multiplier, int itemId) {
        this.id = id;
        this.multiplier = multiplier;
        this.itemId = itemId;
    }

    public final double getMultiplier() {
        return this.multiplier;
    }

    public final int getId() {
        return this.id;
    }

    public final BallType next() {
        return Companion.findById((BallType.this.id + 1) % Companion.getAll().size());
    }

    @Override
    public String toString() {
        return "Ball(" + this.id + ", " + this.multiplier + ")";
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != BallType.this.getClass()) {
            return false;
        }
        return this.id == ((BallType) obj).id;
    }

    /* public static class Companion */
    public static final class Companion {

        private Companion() {
            // no instances
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Find the Ball type by index in the cycle sequence.</p>
         * Assumes that the ball type ids contain succeeding numbers which start with 0 !</p>
         * Default to the Poke-Ball type.
         *
         * @param id The ID of the ball type. Starting with zero.
         * @return The matching Ball type or the Poke-Ball if none was found.
         */
        public final BallType findById(int id) {
            BallType local = null;
            Iterator it = Companion.getAll().iterator();
            while (true) {
                if (it.hasNext()) {
                    Object element = it.next();
                    if (((BallType) element).id == id) {
                        local = (BallType) element;
                        break;
                    }
                } else {
                    break;
                }
            }
            BallType resultBall = local;
            if (resultBall == null) {
                BallType resultBall2 = getPokeBall();
                AppLog.INSTANCE.logDebugNow(TAG, "Invalid ball type id: " + id);
                return resultBall2;
            }
            return resultBall;
        }

        /**
         * Get a list of all available ball types.
         *
         * @return The list of balls in the order of increasing multiplier.
         */
        public final List getAll() {
            return balls;
        }

        public final BallType getGreatBall() {
            return greatBall;
        }

        public final BallType getPokeBall() {
            return pokeBall;
        }

        public final BallType getUltraBall() {
            return ultraBall;
        }
    }

    static {
        AppSettings settings = AppSettings.INSTANCE;
        pokeBall = new BallType(0, 1.0, settings.getPokeBallItemId());
        greatBall = new BallType(1, 1.5, settings.getGreatBallItemId());
        ultraBall = new BallType(2, 2.0, settings.getUltraBallItemId());
        balls = CollectionsKt.listOf(pokeBall, greatBall, ultraBall);
    }
}
