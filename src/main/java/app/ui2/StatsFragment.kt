/*
 * Builds a CombinationsView from the hosting MainActivity's global state, sets up its list once
 * the view exists, and refreshes it on each resume.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evnorix.calcy.MainActivity

class StatsFragment: Fragment() {
    companion object {
        private val TAG: String = StatsFragment::class.simpleName!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statsView = view as CombinationsView
        statsView.setupList()
    }

    /**
     * Returns null while no view exists, so onResume skips the refresh then.
     */
    override fun getView(): CombinationsView? = super.getView() as CombinationsView?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = activity as MainActivity
        // The host must be a MainActivity with globalState already set, or the cast or !! throws.
        val globalState = activity.globalState!!

        return CombinationsView(
            inflater.context,
            globalState.gameStats,
            globalState.combinationStorage,
            globalState.scanHistory,
            globalState.scanHistory.changeTracker,
            globalState.renamer,
            activity,
            activity,
        )
    }

    override fun onResume() {
        super.onResume()
        getView()?.let {
            it.refresh()
        }
    }
}
