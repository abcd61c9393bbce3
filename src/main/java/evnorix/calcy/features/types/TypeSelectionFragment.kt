/*
 * Lets the user pick two element types in a TypeSelectionView, then opens BraveToFragment to show
 * their matchups. onCreateView builds the view from the activity's config and type chart and hands
 * it a callback, and onViewCreated calls setup() on that view. The callback packs the chosen pair
 * with BraveToFragment.createArguments and navigates with it.
 */
package evnorix.calcy.features.types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import views.TypeSelectionView
import evnorix.calcy.MainActivity
import evnorix.calcy.R
import evnorix.calcy.common.BaseFragment

class TypeSelectionFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = R.string.select_types
    }

    override fun getContentView(): TypeSelectionView
    {
        return super.getContentView() as TypeSelectionView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val contentView = view as TypeSelectionView
        contentView.setup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val mainActivity = requireActivity() as MainActivity
        val context = inflater.context
        val config = mainActivity.calcyConfig
        // The !! throws if the activity's global state has not been set yet.
        val typeChart = mainActivity.globalStateNullable!!.getTypeChart()

        // Building the bundle through createArguments keeps its keys the same as the ones
        // BraveToFragment reads back.
        return TypeSelectionView(context, config, typeChart) { type1, type2 ->
            val b = BraveToFragment.createArguments(type1, type2)
            val nav = this@TypeSelectionFragment.findNavController()
            // The action must exist in the navigation graph for this fragment, with
            // BraveToFragment as its destination.
            nav.navigate(R.id.action_typeSelectionFragment_to_braveToFragment, b)
        }
    }
}
