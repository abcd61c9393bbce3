/*
 * Base fragment that stores a title and writes it to the host activity's support action bar on
 * every resume. Subclasses set the title with setTitle or setTitleRes before resuming. A missing
 * title, activity or action bar is logged and skipped.
 */
package com.evnorix.calcy.common

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evnorix.calcy.MainActivity
import app.util.AppLog

/**
 * fragment that has a fixed title in action bar
 */
open class TitledFragment : Fragment() {

    // fragment title
    private var title: String? = null

    /**
     * helpers
     */
    protected fun getMainActivity(): MainActivity? {
        // This returns null while the fragment is detached, but the cast throws ClassCastException
        // if the host is some other activity.
        return activity as MainActivity?
    }
    protected fun getMainActivityOrThrow(): MainActivity {
        return requireActivity() as MainActivity
    }

    protected fun setTitleRes(titleRes: Int) {
        // getString needs an attached context, so this must not be called before onAttach. Calling
        // it from onCreate works.
        title = getString(titleRes)
    }
    protected fun setTitle(title: String) {
        this.title = title
    }

    override fun onResume() {
        super.onResume()
        val title = this.title
        if(title == null) {
            AppLog.logErrorNow(TAG, "No fragment title set in ${this::class.simpleName}")
            return
        }
        // The try also catches the ClassCastException thrown when the host is not an
        // AppCompatActivity, and logs it instead of letting the resume fail.
        try {
            val appCompActivity = activity as AppCompatActivity?
            if(appCompActivity == null) {
                AppLog.logErrorNow(TAG, "MainActivity is null")
                return
            }
            val actionBar = appCompActivity.supportActionBar
            if(actionBar == null) {
                AppLog.logErrorNow(TAG, "ActionBar is null")
                return
            }
            actionBar.title = title
        }
        catch(e: Exception) {
            AppLog.logDebugNow(TAG, "Exception updating MainActivity:")
            e.printStackTrace()
        }
    }

    companion object {

        private val TAG = TitledFragment::class.simpleName!!
    }
}
