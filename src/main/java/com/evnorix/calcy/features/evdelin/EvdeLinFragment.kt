/*
 * Hosts the Evdelin screen by pairing an EvdelinView with the presenter kept in the screen
 * registry, and moves the selected monster in and out of bundles. On view creation, saved state
 * (or else the arguments) is read for id, temp evo and shadow form, and the form resolved through
 * game stats is selected on the presenter. The presenter is attached and bound on each resume and
 * detached on pause. On save, the presenter's current monster is written back under the same three
 * keys.
 */
package com.evnorix.calcy.features.evdelin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.util.AppLog
import app.welcome.BaseViewModelFragment
import app.welcome.ScreenRegistry
import com.evnorix.calcy.MainActivity
import com.evnorix.calcy.gamestats.MonsterShadow
import evnorix.calcy.R

/**
 * Fragment for [EvdelinView] over the registry's [EvdelinPresenter]. A monster handed in through
 * the arguments (intent extras of "ShowFragment" or saved state) is selected on view creation.
 */
class EvdeLinFragment : BaseViewModelFragment<EvdelinPresenter.EvdelinView, EvdelinPresenter, EvdelinView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the history menu item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        setTitleResource(R.string.evde_lin)
    }

    override fun getAnalyticsName(): String = "EvdeLin"

    /**
     * The presenter is taken from the shared registry rather than constructed here.
     */
    override fun buildViewModel(globalState: ScreenRegistry): EvdelinPresenter = globalState.evdelin

    override fun createViewForActivity(context: Context, savedInstanceState: Bundle?,
                                       mainActivity: MainActivity, viewModel: EvdelinPresenter): EvdelinView =
        EvdelinView(context, viewModel, mainActivity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as EvdelinView).setupListeners()
        (savedInstanceState ?: arguments)?.let { bundle ->
            val source = if (savedInstanceState != null) "Saved instance" else "Args"
            applyArguments(bundle, source)
        }
    }

    private fun applyArguments(args: Bundle, source: String) {
        // A bundle without "id" selects nothing, and the presenter keeps its current monster.
        if (!args.containsKey("id")) return
        val id = args.getInt("id")
        // Missing keys default to 0; for example, after putDexId(intent, 25) only "id" is present,
        // so form 25 is looked up with tempEvo 0 and shadowForm 0.
        val tempEvo = args.getInt("temp_evo", 0)
        val shadowForm = args.getInt("shadowform", 0)
        AppLog.debug(TAG, "$source: monsterId=$id, tempEvoType=$tempEvo, shadowForm=$shadowForm")
        // Returns silently when the activity, its global state or the presenter is not available.
        val gameStats = mainActivity?.globalState?.gameStats ?: return
        val presenter = viewModel as EvdelinPresenter? ?: return
        // When no form matches this combination, the selection is skipped.
        gameStats.getMonsterForm(id, tempEvo, shadowForm)?.let { presenter.selectMonster(it) }
    }

    override fun onResume() {
        super.onResume()
        // Attaches again and rebinds on every resume.
        val view = view as EvdelinView? ?: return
        val presenter = viewModel as EvdelinPresenter? ?: return
        presenter.attachView(view)
        presenter.bindView(view)
    }

    override fun onPause() {
        // Detaching is skipped if either is null, but super.onPause still runs.
        val view = view as EvdelinView?
        val presenter = viewModel as EvdelinPresenter?
        if (view != null && presenter != null) presenter.detachView(view)
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.main_menu_history) {
            // Uses the global action to open history; other items fall through to super.
            NavHostFragment.findNavController(this).navigate(R.id.action_global_historyFragment)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val presenter = viewModel as EvdelinPresenter? ?: return
        writeArgs(outState, presenter.monster)
    }

    companion object {
        private val TAG = EvdeLinFragment::class.java.simpleName

        // Uses the same keys as onSaveInstanceState, so intent extras and saved state are read by
        // the same reader.
        fun putItemExtras(intent: Intent, monsterShadow: MonsterShadow) {
            val args = Bundle()
            writeArgs(args, monsterShadow)
            intent.putExtras(args)
        }

        fun putDexId(intent: Intent, dexId: Int) {
            intent.putExtra("id", dexId)
        }

        private fun writeArgs(args: Bundle, monsterShadow: MonsterShadow) {
            args.putInt("id", monsterShadow.monster.id)
            args.putInt("temp_evo", monsterShadow.monster.tempEvo)
            args.putInt("shadowform", monsterShadow.shadowFormFlag)
        }
    }
}
