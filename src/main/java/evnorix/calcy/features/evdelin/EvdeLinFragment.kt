package evnorix.calcy.features.evdelin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import c8.ErrorReporter
import i7.MonsterShadow
import i7.ShadowForm
import r6.EvdeLinPresenter
import r6.EvdeLinView
import r8.Logger
import evnorix.calcy.MainActivity
import evnorix.calcy.R
import evnorix.calcy.common.BaseFragment

/**
 * Fragment for [EvdeLinView]
 */
class EvdeLinFragment : BaseFragment() {

    private var recoveryMode = false

    private var errorReporter: ErrorReporter? = null

    /**
     * Caches the analytics reporter on first success. While mainService is null or has none, this
     * returns null and tries again on the next call.
     */
    private fun getErrorReporter(): ErrorReporter? {
        var reporter = errorReporter
        if (reporter == null) {
            reporter = mainService?.analytics
            errorReporter = reporter
        }
        return reporter
    }

    private var presenter: EvdeLinPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setActionBarTitle(R.string.evdelin)
        loadViewModel(savedInstanceState)
    }

    /**
     * Tries to load the presenter from MainActivity.
     * Returns false if the app was killed and is
     * recovering from a saved state.
     */
    private fun loadViewModel(savedInstanceState: Bundle?): Boolean {
        // Returns true and leaves recovery mode when the presenter is available. An
        // IllegalStateException is reported without marking a crash, and the result depends on
        // whether a saved state exists.
        return try {
            presenter = mainActivity!!.boxManager.presenter
            recoveryMode = false
            true
        } catch (e: IllegalStateException) {
            getErrorReporter()?.report("VM load", e, "EvdeLinFragment", crashed = false)

            // A fresh start must have a presenter, so the exception is rethrown. Only a restore
            // from saved state may continue without one.
            if (savedInstanceState == null) throw e
            Logger.warning(TAG,
                "Can't access ViewModelRepository while recovering from app kill")
            recoveryMode = true
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null means no view exists, so onViewCreated is not called and the presenter is
        // never bound.
        if (recoveryMode) {
            // Application was killed since our last run
            // Stack needs reset -> goto welcome with main settings
            NavHostFragment.findNavController(this).navigate(
                R.id.action_global_welcomeFragment)
            return null
        }

        // Outside recovery mode, onCreate has already set the presenter.
        val presenter = presenter ?: throw NullPointerException()
        // Falls back to the hosting activity when there is no overlay manager.
        val overlay = mainService?.overlayManagerOrNull ?: activity as MainActivity

        return EvdeLinView(inflater.context, presenter, overlay)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as EvdeLinView).setup()
        (arguments ?: savedInstanceState)?.let { bundle ->
            val source = if (arguments != null) "Args" else "Saved instance"
            applyArguments(bundle, source)
        }
        // Runs after applyArguments, so the monster update is issued before binding.
        presenter?.bind(view)
    }

    private fun applyArguments(args: Bundle, source: String) {
        val id = readId(args)
        val tempEvo = readTempEvo(args)
        val shadowform = readShadowForm(args)

        Logger.debug(TAG,
            "$source: monsterId=$id, tempEvoType=$tempEvo, shadowForm=${shadowform.label()}")
        presenter?.updateMonster(id, tempEvo, shadowform)
    }

    override fun onDestroyView() {
        // Releases and detaches while the view is still reachable, before super clears it.
        view?.let { view ->
            view.release()
            presenter?.detach(view)
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Logger.debug(TAG, "onOptionsItemSelected() called with: item = $item")

        return when (item.itemId) {
            // The item counts as handled even when no overlay manager exists and nothing is shown.
            R.id.main_menu_gym_output ->
                mainService?.overlayManagerOrNull?.let {
                    presenter?.showGymOutput(it)
                }.let { true }
            R.id.main_menu_history -> {
                findNavController().navigate(
                    R.id.action_global_historyFragment)
                return true
            }
            R.id.main_menu_show_output ->
                mainService?.overlayManagerOrNull?.let {
                    presenter?.showOutput(it)
                }.let { true }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.main_menu_gym_output).isVisible = true
        menu.findItem(R.id.main_menu_history).isVisible = true
        menu.findItem(R.id.main_menu_show_output).isVisible = true
    }

    override fun onResume() {
        super.onResume()
        // Attaches again and refreshes on every resume. This is skipped when there is no view, as
        // in recovery mode.
        view?.let {
            presenter?.attach(it)
            it.refresh()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a presenter nothing is saved, so a later restore reads the defaults in readId,
        // readTempEvo and readShadowForm.
        val presenter = presenter ?: return
        writeArgs(outState, presenter.saveState())
    }

    override fun getView(): EvdeLinView? = super.getView() as EvdeLinView?

    companion object {
        private val TAG = EvdeLinFragment::class.java.simpleName

        // Used when the "shadowform" key is absent.
        private val DEFAULT_SHADOW_FORM = ShadowForm.defaultValue().encode()

        // Uses the same keys as onSaveInstanceState, so intent extras and saved state are read by
        // the same readers.
        fun putArgs(intent: Intent, monsterShadow: MonsterShadow) {
            val args = Bundle()
            writeArgs(args, monsterShadow)
            intent.putExtras(args)
        }

        private fun writeArgs(args: Bundle, monsterShadow: MonsterShadow) {
            writeId(args, monsterShadow.monster.id)
            writeTempEvo(args, monsterShadow.monster.tempEvoType)
            writeShadowForm(args, monsterShadow.shadowForm)
        }

        // Falls back to 581 when "id" is absent. readTempEvo falls back to 0.
        private fun readId(args: Bundle) =
            args.getInt("id", 581)

        private fun readShadowForm(args: Bundle) =
            ShadowForm.decode(args.getInt("shadowform", DEFAULT_SHADOW_FORM))

        private fun readTempEvo(args: Bundle) =
            args.getInt("temp_evo", 0)

        private fun writeId(args: Bundle, id: Int) =
                args.putInt("id", id)

        private fun writeShadowForm(args: Bundle, shadowForm: ShadowForm) =
                args.putInt("shadowform", shadowForm.encode())

        private fun writeTempEvo(args: Bundle, tempEvo: Int) =
                args.putInt("temp_evo", tempEvo)
    }
}
