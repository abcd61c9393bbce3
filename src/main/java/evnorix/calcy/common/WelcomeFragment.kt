/*
 * Hosts a WelcomeView as the whole fragment view and forwards lifecycle events to it: initialize
 * after creation, resume on resume, pause on pause and again on view destruction, and stop on
 * stop.
 */
package evnorix.calcy.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import settings.SettingsHolder
import evnorix.calcy.MainActivity
import evnorix.calcy.R
import ui.WelcomeView

class WelcomeFragment: BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as WelcomeView).initialize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.welcome)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity() as MainActivity
        // The view gets the activity, its settings and its ad manager, so the host activity must
        // be a MainActivity or the cast fails.
        return WelcomeView(inflater.context, activity, SettingsHolder.from(activity), activity.adManager)
    }

    override fun onDestroyView() {
        getView()?.pause()
        super.onDestroyView()
    }

    override fun onPause() {
        getView()?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getView()?.resume()
    }

    override fun onStop() {
        getView()?.stop()
        super.onStop()
    }

    /**
     * Narrows the view to WelcomeView; it is null before onCreateView and after the view is
     * destroyed, so the calls above use ?.
     */
    override fun getView(): WelcomeView? = super.getView() as WelcomeView?

    companion object {

        //region Constants

        private val TAG = WelcomeFragment::class.java.simpleName

        //enderegion
    }
}
