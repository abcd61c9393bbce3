/*
 * Hosts the history screen: it builds a HistoryView backed by the shared HistoryPresenter taken
 * from ScreenRegistry, and routes toolbar menu actions to that presenter. The toolbar SearchView
 * and the view exchange the query both ways. Typing reaches the presenter through
 * SearchQueryListener, and the view pushes a query back through the lambda into updateQuery, which
 * writes it into the search view. The scan history is saved on pause and on stop, and the
 * presenter is bound to the view again on each start.
 */
package com.evnorix.calcy.features.history

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.core.HistoryDataGenerator
import app.util.AppUtils
import app.welcome.BaseViewModelFragment
import app.welcome.ScreenRegistry
import com.evnorix.calcy.MainActivity
import com.evnorix.calcy.common.CalcyActionbarSearchView
import evnorix.calcy.R

class HistoryFragment : BaseViewModelFragment<HistoryPresenter.HistoryView, HistoryPresenter, HistoryView>() {

  companion object {
    private val logTag = HistoryFragment::class.simpleName!!
  }

  /**
   * Lazy, so the navigator is built on first use. The same instance is then shared by the view and
   * by the details menu action.
   */
  private val lazyHelper = lazy { HistoryNavigator.Companion.fromFragment(this) }
  private var searchView: SearchView? = null
  /**
   * The last query pushed from the view. It is kept so that a search view created later, when the
   * menu is prepared, can show it.
   */
  private var query: String? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (view as HistoryView).bindListeners()
  }

  override fun getAnalyticsName(): String = "History"


  override fun createViewForActivity(context: Context, savedInstanceState: Bundle?, mainActivity: MainActivity, viewModel: HistoryPresenter): HistoryView {
    val view = HistoryView(context, viewModel, mainActivity, mainActivity, lazyHelper.value) { partialCode -> updateQuery(partialCode) }
    view.setUpViews()
    return view
  }

  override fun buildViewModel(globalState: ScreenRegistry): HistoryPresenter {
    return globalState.history
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitleResource(R.string.history)
    // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are never called for this
    // fragment.
    setHasOptionsMenu(true)
  }

  override fun onPause() {
    super.onPause()
    viewModel?.scanHistory?.saveToStorage(false)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.main_menu_history_save_all -> {
        if (vmView != null) {
          viewModel?.markVisibleNew()
        }
        return true
      }
      R.id.main_menu_history_add_to_box -> {
        // Returns true even when there is no view yet, so the menu item counts as handled.
        val view = vmView ?: return true
        viewModel?.requestRenamingPicker(view)
        return true
      }
      R.id.main_menu_search_string -> {
        viewModel?.updateSearchCount(mainActivity)
        return true
      }
      R.id.main_menu_generate_history -> {
        // Adds 300 random entries to the global state, then filters again so the list shows them.
        // Throws if the activity or its state is null.
        HistoryDataGenerator.INSTANCE.createRandomHistory(mainActivity!!.globalState!!, 300)
        viewModel?.applyFilters()
        return true
      }
      R.id.main_menu_show_output -> {
        mainActivity?.historyStore?.showLastScannedItem()
        return true
      }
      R.id.main_menu_details -> {
        lazyHelper.value.openDetailsScreen()
        return true
      }
      else -> {
      }
    }

    // Ids not handled above go to the base class.
    return super.onOptionsItemSelected(item)
  }

  override fun onStop() {
    // Saves before refining stops and before super.onStop runs.
    viewModel?.scanHistory?.saveToStorage(false)
    viewModel?.stopRefining()
    super.onStop()
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)


    // handle button activities
    menu.findItem(R.id.main_menu_search_string).isVisible = true

    // The output item appears only when the change tracker has a current scan.
    menu.findItem(R.id.main_menu_show_output).isVisible =
      mainActivity?.globalState?.scanHistory?.changeTracker?.currentScan != null

    menu.setGroupVisible(R.id.main_toolbar_history, true)
    menu.findItem(R.id.main_menu_history_add_to_box).isVisible = false
    menu.findItem(R.id.main_menu_history_save_all).isVisible = true

    menu.findItem(R.id.main_menu_search).isVisible = true
    val searchViewFromMenu = menu.findItem(R.id.main_menu_search).actionView
    setupSearchView(searchViewFromMenu as CalcyActionbarSearchView)
  }

  override fun onStart() {
    // Binds the presenter before super.onStart. This is skipped when the view has not been
    // created.
    vmView?.let { viewModel?.bindView(it) }
    super.onStart()
  }

  private fun setupSearchView(viewFromMenu: CalcyActionbarSearchView) {
    searchView = viewFromMenu
    viewFromMenu.queryHint = getString(R.string.search)
    viewFromMenu.setTextColor(Color.WHITE)
    viewFromMenu.setTint(Color.WHITE)

    // The toolbar holds the search view only once it has laid out the prepared menu.
    val toolbar = this.mainActivity!!.findViewById<Toolbar>(R.id.toolbar)!!
    toolbar.post { viewFromMenu.setToFillActionBar(toolbar) }
    viewFromMenu.setOnQueryTextListener(SearchQueryListener(viewFromMenu, this))

    // The menu can be prepared more than once, and each new search view is given the stored query
    // here.
    applyQuery(viewFromMenu)
  }

  private fun applyQuery(viewFromMenu: SearchView) {
    // setQuery fires onQueryTextChange, so returning early when the text already matches avoids
    // sending the same query back to the presenter.
    if (viewFromMenu.query.toString() == query) {
      // we are already done
      return
    }

    // expand the view if there is a query to show
    if (viewFromMenu.isIconified) {
      // The view is expanded only for a non-empty query. A null or empty query leaves a collapsed
      // view collapsed.
      if (query?.isNotEmpty() == true) {
        viewFromMenu.isIconified = false
      }
    }
    viewFromMenu.setQuery(query, false)
  }

  private fun updateQuery(partialCode: String?) {
    query = partialCode
    // If no search view exists yet, the query is only stored, and setupSearchView applies it
    // later.
    searchView?.let { applyQuery(it) }
  }




  class SearchQueryListener(private val view: CalcyActionbarSearchView, private val fragment: HistoryFragment) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String?): Boolean {
      // Every edit is sent to the presenter at once. Returning true marks the change as handled.
      fragment.viewModel?.onSearchTextChanged(newText)
      return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
      // Submitting only hides the keyboard, since filtering already happened as the text changed.
      AppUtils.hideKeyboard(view)
      return true
    }
  }
}
