/*
 * Puts a reduced form of the presenter's monster config screen in a FrameLayout. It inflates the
 * dialog layout, then hides the search field, the family checkbox and the header, leaving the
 * entry list and a button that calls navigateToFullConfig. Clicking a row's name asks the
 * presenter to reset that entry, and clicking a league icon toggles that league. The presenter
 * sends data back through setEntries, updateEntry, the loading calls and showLeagueMenuItems,
 * while its dialog, sort, options-menu and rank-override calls are ignored. In init, listeners are
 * bound before resetLayout hides the extra controls.
 */
package com.evnorix.calcy.features.pvpMonsterConfig

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.EditTextUtils
import app.ui.MenuAction
import app.ui.PopupMenuHelper
import com.evnorix.calcy.calc.League2
import com.evnorix.views.recyclerview.VerticalRecyclerViewFastScroller
import evnorix.calcy.R

class PvpMonsterConfigView2(
	context: Context,
	val viewModel: PvpMonsterConfigPresenter,
	val navigateToFullConfig: () -> Unit,
) : FrameLayout(context), PvpMonsterConfigPresenter.PvpMonsterConfigView {

	private val header: View
	private val nameView: TextView
	/**
	 * Header icons keyed by league; besides taking clicks, they anchor the popups shown by
	 * showLeagueMenuItems.
	 */
	private val leagueButtons: Map<League2, ImageView>
	private val searchField: EditText
	private val familyCheckBox: CheckBox
	private val recyclerView: RecyclerView
	private val fastScroller: VerticalRecyclerViewFastScroller
	private val progressBar: ProgressBar
	private val openFullConfigButton: View
	private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
	private val adapter = PvpMonsterConfigAdapter()

	init {
		// Passing this as the root attaches the layout to this FrameLayout, so the findViewById
		// calls below search its children.
		View.inflate(context, R.layout.dialog_pvp_monster_config, this)

		header = findViewById(R.id.header)!!
		nameView = header.findViewById(R.id.name)!!
		leagueButtons = mapOf(
			Pair(League2.LITTLE, header.findViewById<ImageView>(R.id.little)!!),
			Pair(League2.GREAT, header.findViewById<ImageView>(R.id.great)!!),
			Pair(League2.ULTRA, header.findViewById<ImageView>(R.id.ultra)!!),
			Pair(League2.MASTER, header.findViewById<ImageView>(R.id.master)!!),
		)

		searchField = findViewById(R.id.search)!!
		familyCheckBox = findViewById(R.id.family)!!
		recyclerView = findViewById(R.id.list)!!
		fastScroller = findViewById(R.id.fastScroller)!!
		progressBar = findViewById(R.id.progressBar)!!
		openFullConfigButton = findViewById(R.id.button_open_full_config)!!

		bindListeners()
		resetLayout()
	}

	private fun resetLayout() {
		// Hide more advanced options
		searchField.setVisibility(GONE)
		familyCheckBox.setVisibility(GONE)
		// With the search field, checkbox and header gone, the list takes the full height.
		recyclerView.updateLayoutParams { height = LayoutParams.MATCH_PARENT }
		header.setVisibility(GONE)
		// Section text is turned off here, even though the adapter supplies labels for it.
		fastScroller.disableSectionText()
	}

	private fun bindListeners() {
		// INVISIBLE keeps the name's space in the header, unlike GONE.
		nameView.setVisibility(INVISIBLE)
		leagueButtons.forEach { (league, button) ->
			button.setBackgroundResource(R.drawable.ripple_unbounded)
			// The presenter gets this view and the league, and can answer through
			// showLeagueMenuItems.
			button.setOnClickListener { viewModel.showLeagueMenu(this, league) }
		}

		// Adapter listener
		adapter.listener = object : PvpMonsterConfigAdapter.ClickListener {
			override fun onNameClicked(index: Int) {
				viewModel.resetEntryToDefault(index)
			}

			override fun onLeagueClicked(index: Int, league: League2) {
				viewModel.toggleEntryLeague(index, league)
			}
		}

		// Views
		recyclerView.setLayoutManager(layoutManager)
		recyclerView.setAdapter(adapter)
		// With no item animator, a replaceEntry change redraws at once instead of animating.
		recyclerView.setItemAnimator(null)
		fastScroller.setRecyclerView(recyclerView)


		searchField.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// The presenter gets the full text after every edit; s is only null if Android
				// passes no Editable.
				viewModel.setFilterText(s?.toString())
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})
		// Also fires when setFilter changes the checked state, which calls setIncludeFamily again.
		familyCheckBox.setOnCheckedChangeListener { _, isChecked -> viewModel.setIncludeFamily(isChecked) }

		openFullConfigButton.setOnClickListener {
			navigateToFullConfig()
		}
	}

	override fun hideLoading() {
		progressBar.setVisibility(GONE)
	}

	override fun showLoading() {
		progressBar.setVisibility(VISIBLE)
	}


	override fun showDialog(title: String, message: String) {
		// Do nothing
	}

	override fun setSortModes(options: List<PvpMonsterConfigPresenter.SortMode>) {
		// Do nothing
	}

	override fun setFilter(text: String?, checked: Boolean) {
		// Writing text fires the TextWatcher above, which reports the text back to the presenter;
		// the helper is used instead of assigning text directly.
		EditTextUtils.setTextIfChanged(searchField, text)
		familyCheckBox.isChecked = checked
	}

	override fun shouldShowInfo(): Boolean {
		return false
	}

	override fun setRankOverrides(cpStrings: Map<League2, String>) {
		// Do nothing, header is invisible
	}

	override fun updateEntry(index: Int, entry: PvpMonsterEntry) {
		// Only the changed row is rebound; index must be within the current entries.
		adapter.replaceEntry(index, entry)
	}

	override fun setEntries(entries: List<PvpMonsterEntry>) {
		// The adapter keeps its own mutable copy, so later updateEntry calls don't change the
		// presenter's list.
		adapter.updateItems(entries)
	}


	override fun showOptionsMenu(
		title: String,
		message: String,
		positiveAction: MenuAction,
		neutralAction: MenuAction,
		negativeAction: MenuAction,
	) {
		// Do nothing
	}

	override fun showLeagueMenuItems(league: League2, menuItems: List<MenuAction>) {
		// Throws IllegalStateException for any league that has no header button in the map.
		val view = leagueButtons[league] ?: error("Did not find header button for league: $league")
		// The popup is anchored to that league's header icon.
		PopupMenuHelper.INSTANCE.show(view, menuItems)
	}

	override fun setSortLabel(sortMode: String) {
		// Do nothing
	}
}
