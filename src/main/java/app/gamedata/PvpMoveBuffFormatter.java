package app.gamedata;

/**
 * Short text of a PvP buff for logs, e.g. "aA+1 dD-1 (10%)": only the stages that change.
 */
public final class PvpMoveBuffFormatter {
    private PvpMoveBuffFormatter() {
    }

    public static String formatBuff(PvpMoveBuff buff) {
        StringBuilder text = new StringBuilder();
        appendStage(text, "aA", buff.getAttackerAttack());
        appendStage(text, "aD", buff.getAttackerDefense());
        appendStage(text, "dA", buff.getDefenderAttack());
        appendStage(text, "dD", buff.getDefenderDefense());
        return text.append(" (").append(Math.round(buff.getChance() * 100)).append("%)").toString().trim();
    }

    private static void appendStage(StringBuilder text, String label, int stage) {
        if (stage != 0) {
            text.append(' ').append(label).append(stage > 0 ? "+" : "").append(stage);
        }
    }
}
