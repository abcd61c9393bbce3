package com.evnorix.calcy.features.history.csv

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import evnorix.calcy.R

/**
 * The body of the CSV export dialog: one check box a league.
 */
class PvpRankOptionsView(context: Context) : LinearLayout(context) {

    private val little = box(R.string.little_league)
    private val great = box(R.string.great_league)
    private val ultra = box(R.string.ultra_league)

    init {
        orientation = VERTICAL
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, 0)
        addView(little)
        addView(great)
        addView(ultra)
    }

    private fun box(text: Int) = CheckBox(context).apply { setText(text) }

    fun setToOptions(options: PvpRankOptions) {
        little.isChecked = options.littleLeague
        great.isChecked = options.greatLeague
        ultra.isChecked = options.ultraLeague
    }

    val options: PvpRankOptions
        get() = PvpRankOptions(little.isChecked, great.isChecked, ultra.isChecked)
}
