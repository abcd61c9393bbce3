/*
 * Shows a TypeMatrixView for a pair of element types passed in through the fragment's arguments.
 * createArguments packs the two type ids under the keys "type1" and "type2". onCreateView builds
 * the view from the activity's config and type chart, and onViewCreated then clears it and reads
 * the two ids back.
 */
package evnorix.calcy.features.types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import views.TypeMatrixView
import model.ElementType
import evnorix.calcy.MainActivity
import evnorix.calcy.R
import evnorix.calcy.common.BaseFragment

class BraveToFragment : BaseFragment()
{
    companion object {
        fun createArguments(type1: ElementType, type2: ElementType): Bundle {
            val b = Bundle()
            b.putInt("type1", type1.id)
            b.putInt("type2", type2.id)

            return b
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = R.string.type_matchups
    }

    override fun getContentView(): TypeMatrixView
    {
        return super.getContentView() as TypeMatrixView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val contentView = view as TypeMatrixView
        contentView.clear()

        arguments?.let { args ->
            val type1 = ElementType.fromId(args.getInt("type1"))
            val type2 = ElementType.fromId(args.getInt("type2"))
            // When the first type is NONE the pair is swapped so the real type comes first, e.g.
            // (NONE, X) becomes setTypes(X, NONE).
            if (type1 == ElementType.NONE) {
                contentView.setTypes(type2, type1)
            } else {
                contentView.setTypes(type1, type2)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val mainActivity = requireActivity() as MainActivity
        val context = inflater.context
        val config = mainActivity.calcyConfig
        // The !! throws if the activity's global state has not been set yet.
        val typeChart = mainActivity.globalStateNullable!!.getTypeChart()

        return TypeMatrixView(context, config, typeChart)
    }
}
