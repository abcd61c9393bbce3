/*
 * Singleton exposing a fixed five-step table of bonus multipliers.
 */
package app.gamedata;

public final class FriendshipBonuses {
    private FriendshipBonuses() {}

    public static final FriendshipBonuses INSTANCE = new FriendshipBonuses();

    private static final double[] bonuses = new double[] {1.05, 1.08, 1.10, 1.12, 1.15};

    /**
     * Returns the shared array itself, so a write by any caller changes it for everyone.
     */
    public double[] getBonuses() {
        return bonuses;
    }
}
