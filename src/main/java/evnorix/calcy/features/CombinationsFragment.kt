/*
 * Builds the whole screen as a CombinationsView from the hosting MainActivity's services, calls
 * setup once the view exists and resume on every resume. The host must be a MainActivity whose
 * services() is non-null, or the cast or the !! throws.
 */
package evnorix.calcy.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import evnorix.calcy.MainActivity
import combinations.CombinationsView

/**
 * Fragment that hosts a [CombinationsView].
 */
class CombinationsFragment : Fragment() {
    companion object {
        private val TAG = CombinationsFragment::class.java.simpleName
    }

    /**
     * Narrows the return type so callers get a CombinationsView; the value is null before
     * onCreateView and after the view is destroyed.
     */
    override fun getView(): CombinationsView? = super.getView() as CombinationsView?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = lifecycleActivity as MainActivity
        val services = activity.services()!!
        return CombinationsView.create(inflater.context,
                services.movesRepository(),
                services.helper(),
                services.copyHandler(),
                services.copyHandler().preferences(),
                services.settings(),
                activity,
                activity)
    }

    override fun onResume() {
        super.onResume()
        // The ?. skips resume while there is no view.
        view?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val combinationsView = view as CombinationsView
        // setup runs only after onCreateView has returned the view, so it sees a fully built view.
        combinationsView.setup()
    }

}
