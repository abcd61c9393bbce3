package app.scan.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import com.evnorix.calcy.gamestats.MonsterStats
import evnorix.calcy.R
import overlay.TextOverlay
import java.util.Locale

/**
 * Shows a monster's values at the top of the screen: its name, the CP, HP and level given, and
 * its attack, defense and stamina. Tapping it hides it.
 */
class StatsOverlay(context: Context) : TextOverlay(context) {
    init {
        val padding = (12 * view.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding / 2, padding, padding / 2)
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.argb(224, 32, 32, 32))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view.setOnClickListener { hide() }
        layoutParams2.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layoutParams2.y = (48 * view.resources.displayMetrics.density).toInt()
    }

    fun show(monster: MonsterStats, cp: Int, hp: Int, level: Double) {
        update(monster, cp, hp, level)
        show()
    }

    fun update(monster: MonsterStats, cp: Int, hp: Int, level: Double) {
        val res = view.resources
        setText2(String.format(Locale.US, "%s\n%s %d  %s %d  %s %.1f\n%d / %d / %d",
            monster.getName(), res.getString(R.string.cp), cp, res.getString(R.string.hp), hp,
            res.getString(R.string.level), level, monster.getAttack(), monster.getDefense(), monster.getStamina()))
    }
}
