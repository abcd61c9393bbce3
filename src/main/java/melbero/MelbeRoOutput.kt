/*
 * Shows a non-focusable overlay window near the bottom of the screen with encounter details above
 * a list that runs in one of two modes: entries (FullListAdapter over CatchColorDisplay) or forms
 * (FormListAdapter over CatchInfo). setData fills the header, caches both incoming lists and picks
 * the mode. showResult then returns to entry mode with one row's details and filters the cached
 * entries, while updateFullList recolours the cached entries in place. A field shows only when its
 * boolean preference allows it (applyStyle) and the current mode shows its row. Listeners
 * registered in init are removed in detach, show and hide bracket the handler's force-tap state,
 * and clicks are forwarded to MelbeRoHandler.
 */
package melbero

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.adapters.BaseViewHolder
import app.adapters.DataListAdapter
import app.config.AppSettings
import app.core.ToastSettings
import app.gamedata.GameEventManager
import app.lib.prefs.AppFonts
import app.preferences.BooleanPreference
import app.prefs.ObservablePrefs
import app.util.AppLog
import kotlin.math.max
import kotlin.math.min
import overlay.LayoutOverlay
import evnorix.calcy.R

/**
 * Catch analysis overlay view.
 *
 * Displays the encounter details together with a list of entries, or a list of forms.
 */
class MelbeRoOutput(
    context: Context,
    private val melbeRoHandler: MelbeRoHandler,
    private val gameEventHandler: GameEventManager,
    preferences: ObservablePrefs,
    private val stylePrefs: ToastSettings,
    screenWidth: Int,
    private val screenHeight: Int,

    ) : LayoutOverlay(context, R.layout.output_catch_screen) {
    /**
     * Divides before multiplying, so the remainder is dropped first: a width of 1080 gives 108 * 8
     * = 864, and 1085 also gives 864.
     */
    private val windowWidth = screenWidth / 10 * 8

    /**
     * Each preference gets a key, a default and applyStyle as its callback, so visibility can be
     * recomputed from the current values.
     */
    private val typesPref = BooleanPreference(preferences, "pref_encounter_types", true) { applyStyle() }
    private val baseStatsPref = BooleanPreference(preferences, "pref_encounter_base_stats", false) { applyStyle() }
    private val speciesPerfPref = BooleanPreference(preferences, "pref_encounter_species_performance", true) { applyStyle() }
    private val compareItemsPref = BooleanPreference(preferences, "pref_encounter_compare_items", true) { applyStyle() }
    private val catchFleeRatePref = BooleanPreference(preferences, "pref_encounter_catch_flee_rate", true) { applyStyle() }
    private val distancePref = BooleanPreference(preferences, "pref_encounter_distance", true) { applyStyle() }
    private val buttonsPref = BooleanPreference(preferences, "pref_encounter_buttons", true) { applyStyle() }
    /**
     * Delegated properties read through the preference objects, so applyStyle sees the current
     * value on each call.
     */
    private val showTypes by typesPref
    private val showBaseStats by baseStatsPref
    private val showSpeciesPerformance by speciesPerfPref
    private val showCompareMonster by compareItemsPref
    private val showCatchFleeRate by catchFleeRatePref
    private val showDistance by distancePref
    private val showButtons by buttonsPref

    /**
     * Only opacity is applied live; font size changes are ignored here.
     */
    private val styleListener = object : ToastSettings.ToastListener {
        override fun onFontSizeChanged(stylePreferences: ToastSettings) {}
        override fun onOpacityChanged(stylePreferences: ToastSettings) {
            view.alpha = stylePreferences.opacity
        }
    }
    /**
     * Applies each border drawable the game event manager delivers, so the background can change
     * after construction.
     */
    private val gameEventListener = object : GameEventManager.BorderDrawableListener {
        override fun onDrawableReady(borderDrawable: Drawable) {
            applyBorder(borderDrawable)
        }
    }

    /**
     * These cache the lists from the last setData. showResult and updateFullList dereference
     * fullEntries with !!, so both throw if setData has not run yet.
     */
    private var fullEntries: List<CatchColorDisplay>? = null
    private var formEntries: List<CatchInfo>? = null
    /**
     * Records which adapter is installed, so the adapter is swapped only when the mode actually
     * changes.
     */
    private var showingForm = false
    private var border: Drawable? = null
    /**
     * These lookups run as property initializers after the LayoutOverlay constructor, which has
     * been given the layout resource, so they can find the inflated views.
     */
    private val contentView = findViewById(R.id.content)
    private val nameText = findViewById(R.id.textview_name) as TextView
    private val cpText = findViewById(R.id.textview_cp) as TextView
    private val typesText = findViewById(R.id.textview_types) as TextView
    private val baseStatsText = findViewById(R.id.textview_base_stats) as TextView
    private val speciesText = findViewById(R.id.textview_species) as TextView
    private val compareItemsText = findViewById(R.id.textview_compare_items) as TextView
    private val catchFleeText = findViewById(R.id.textview_catch_flee_rate) as TextView
    private val distanceText = findViewById(R.id.textview_distance) as TextView
    private val levelText = findViewById(R.id.textview_level) as TextView
    private val formText = findViewById(R.id.textview_form) as TextView
    private val typesRow = findViewById(R.id.row_types)
    private val baseStatsRow = findViewById(R.id.row_base_stats)
    private val speciesRow = findViewById(R.id.row_species)
    private val compareItemsRow = findViewById(R.id.row_compare_items)
    private val catchFleeRow = findViewById(R.id.row_catch_flee)
    private val distanceRow = findViewById(R.id.row_distance)
    private val listView = findViewById(R.id.listview) as ListView
    val weatherButton = findViewById(R.id.button_weather) as ImageView
    private val recordButton = findViewById(R.id.button_record) as ImageView

    /**
     * Assigned in init before the applyBorder call there, because applyBorder pads the content by
     * this value.
     */
    private val borderPadding: Int // computed padding for border
    /**
     * Both adapters live for the overlay's whole lifetime and are swapped on the ListView rather
     * than recreated.
     */
    private val fullAdapter = FullListAdapter(context)
    private val formAdapter = FormListAdapter(context)

    /**
     * Assigned in init before applyStyle runs, because applyStyle sets these typefaces on the text
     * views.
     */
    private val regularFont: Typeface
    private val boldFont: Typeface

    init {
        // Only used to log how long setup took.
        val startTime = System.currentTimeMillis()
        val params = layoutParams
        // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the overlay reach windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.x = 0
        // With BOTTOM gravity, y is an offset up from the bottom edge: a 2400 px screen lifts the
        // window by 160 px.
        params.y = screenHeight / 15
        params.width = windowWidth
        setWindowParams(params)

        // Converts 16 dp to pixels through the one_dp dimension: if one_dp is 3 px, the padding is
        // 48 px at the sides and 24 px top and bottom.
        val screenPadding = (16.0f * getResources().getDimension(R.dimen.one_dp)).toInt()
        view.setPadding(screenPadding, screenPadding / 2, screenPadding, screenPadding / 2)

        // These registrations are undone in detach; without that, the managers would keep calling
        // into a detached view.
        stylePrefs.addListener(styleListener)
        gameEventHandler.addListener(gameEventListener)

        val fonts = AppFonts.get(context)
        regularFont = fonts.regularTypeface
        boldFont = fonts.heavyTypeface

        borderPadding = getResources().getDimension(R.dimen.scan_output_border_padding).toInt()

        weatherButton.setOnClickListener { view -> onWeatherClick(view) }
        recordButton.setOnClickListener { view -> onRecordClick(view) }
        // The adapter follows the current mode. setData and showResult replace it whenever the
        // mode changes.
        if (showingForm) {
            listView.adapter = formAdapter
        } else {
            listView.adapter = fullAdapter
        }
        // What a row tap does depends on the mode; see onItemClick.
        listView.setOnItemClickListener { parent, view, position, id -> onItemClick(parent, view, position, id) }

        // A tap on the overlay outside the list and buttons resets the handler.
        view.setOnClickListener { view -> onEmptyClick(view) }
        applyStyle()
        // Applies whatever border the manager already holds. A null drawable clears the
        // background, but the padding is still set.
        applyBorder(gameEventHandler.borderDrawable)
        // Builds the timing message only when logging is on.
        if (AppLog.shouldLog()) {
            AppLog.logInfo(logTag, "Setting up layout of MelbeRoHandler took " + (System.currentTimeMillis() - startTime) + "ms")
        }
    }

    private fun onWeatherClick(view: View?) {
        melbeRoHandler.viewModel.cycleVariant()
    }

    private fun onRecordClick(view: View?) {
        melbeRoHandler.triggerHoldAction()
    }

    /**
     * In form mode the tapped CatchInfo's species is passed to the view model's showForm. In entry
     * mode any row tap resets the handler, and position is not used.
     */
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (showingForm) {
            melbeRoHandler.viewModel.showForm((formAdapter.getItem(position) as CatchInfo).species)
        } else {
            melbeRoHandler.reset()
        }
    }

    private fun onEmptyClick(view: View) {
        melbeRoHandler.reset()
    }

    /**
     * Stores the drawable and applies it together with uniform padding, so the content keeps the
     * same inset whether or not a border is present.
     */
    private fun applyBorder(drawable: Drawable?) {
        border = drawable
        contentView.background = drawable
        contentView.setPadding(borderPadding, borderPadding, borderPadding, borderPadding)
    }

    /**
     * Each preference hides a label and its value together. setData and showResult only toggle
     * the enclosing rows, so a field shows only when both its row and its preference allow it.
     */
    private fun applyStyle() {
        // Name and CP have no preference and always use the regular font.
        nameText.setTypeface(regularFont, Typeface.NORMAL)
        cpText.setTypeface(regularFont, Typeface.NORMAL)

        (findViewById(R.id.textview_types_label) as TextView).apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showTypes) View.VISIBLE else View.GONE
        }
        typesText.apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showTypes) View.VISIBLE else View.GONE
        }

        (findViewById(R.id.textview_base_stats_label) as TextView).apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showBaseStats) View.VISIBLE else View.GONE
        }
        baseStatsText.apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showBaseStats) View.VISIBLE else View.GONE
        }

        (findViewById(R.id.textview_species_label) as TextView).apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showSpeciesPerformance) View.VISIBLE else View.GONE
        }
        speciesText.apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showSpeciesPerformance) View.VISIBLE else View.GONE
        }

        (findViewById(R.id.textview_compare_items_label) as TextView).apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showCompareMonster) View.VISIBLE else View.GONE
        }
        compareItemsText.apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showCompareMonster) View.VISIBLE else View.GONE
        }

        (findViewById(R.id.textview_catch_flee_rate_label) as TextView).apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showCatchFleeRate) View.VISIBLE else View.GONE
        }
        catchFleeText.apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showCatchFleeRate) View.VISIBLE else View.GONE
        }

        (findViewById(R.id.textview_distance_label) as TextView).apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showDistance) View.VISIBLE else View.GONE
        }
        distanceText.apply {
            setTypeface(regularFont, Typeface.NORMAL)
            visibility = if (showDistance) View.VISIBLE else View.GONE
        }

        // The form title alone gets the heavy font with bold style.
        formText.setTypeface(boldFont, Typeface.BOLD)
        (findViewById(R.id.textview_level) as TextView).setTypeface(regularFont, Typeface.NORMAL)
        (findViewById(R.id.textview_iv) as TextView).setTypeface(regularFont, Typeface.NORMAL)
        // The buttons preference hides the whole button row, not single buttons.
        findViewById(R.id.row_buttons).apply {
            visibility = if (showButtons) View.VISIBLE else View.GONE
        }

        // Reapplies opacity so it matches the settings even before the listener reports a change.
        view.alpha = stylePrefs.opacity
    }

    /**
     * Caps the list view height at half the screen height when it has more than 8 rows, otherwise uses wrap_content
     */
    private fun updateListHeight() {
        val layoutParams = listView.layoutParams
        val adapter: Adapter = listView.adapter
        if (adapter.count > 8) {
            // Update height for list view.
            val row = adapter.getView(0, null, listView)
            row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            // The row's tag must be one of the two holder types; any other tag fails the
            // FormViewHolder cast with a ClassCastException.
            val level: TextView = if (row.tag is FullListAdapter.FullViewHolder) {
                (row.tag as FullListAdapter.FullViewHolder).levelText
            } else {
                (row.tag as FormListAdapter.FormViewHolder).levelText
            }
            // Estimates each row as 1.25 line heights in integer math: with a lineHeight of 40 and
            // 12 rows, 40 * 5 / 4 = 50, giving 600 px.
            val height = level.lineHeight * 5 / 4 * adapter.count

            // On a 2400 px screen the cap is 1200: 600 stays wrap_content, while 30 rows (1500)
            // are clamped to 1200 and the list scrolls.
            val maxHeight = (0.5 * screenHeight).toInt()
            if (height >= maxHeight) {
                layoutParams.height = maxHeight
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Reassigning the params is what makes the ListView pick up the new height.
        listView.layoutParams = layoutParams
    }

    /**
     * Unregisters both listeners before the base class detaches the view.
     */
    override fun detach() {
        stylePrefs.removeListener(styleListener)
        gameEventHandler.removeListener(gameEventListener)
        super.detach()
    }

    /**
     * The force-tap state is set only after the window is shown and cleared before it is hidden,
     * so it holds only while the overlay is visible.
     */
    override fun show() {
        super.show()
        melbeRoHandler.setForceTap()
    }

    override fun hide() {
        melbeRoHandler.clearForceTap()
        super.hide()
    }

    /**
     * Fills the header and both caches, then picks form or entry mode from data.showForms and
     * fills the matching adapter. Both adapters ignore an empty list, so an empty incoming list
     * leaves the previous rows on screen.
     */
    fun setData(data: MelbeRoOutputData) {
        AppLog.logVerbose(logTag, "setData() called with: data = ${data.toDebugString()}")

        nameText.text = data.name
        cpText.text = data.combatPower

        // The casts are unchecked, so a list with the wrong element type fails only later, when an
        // adapter binds a row.
        @Suppress("UNCHECKED_CAST")
        formEntries = data.formList as List<CatchInfo>
        @Suppress("UNCHECKED_CAST")
        fullEntries = data.fullList as List<CatchColorDisplay>

        // Form mode hides all six detail rows and shows the form title in their place.
        if (data.showForms) {
            levelText.setText(R.string.catch_form_title)

            typesRow.visibility = View.GONE
            baseStatsRow.visibility = View.GONE
            distanceRow.visibility = View.GONE
            speciesRow.visibility = View.GONE
            compareItemsRow.visibility = View.GONE
            catchFleeRow.visibility = View.GONE
            formText.visibility = View.VISIBLE

            // Swaps the adapter before setting items, so the items go to the adapter the ListView
            // is actually using.
            if (!showingForm) listView.adapter = formAdapter
            showingForm = true
            formAdapter.setItems(data.formList)
        } else {
            levelText.setText(R.string.catch_level_title)

            formText.visibility = View.GONE
            typesRow.visibility = View.VISIBLE
            baseStatsRow.visibility = View.VISIBLE
            distanceRow.visibility = View.VISIBLE
            speciesRow.visibility = View.VISIBLE
            compareItemsRow.visibility = View.VISIBLE
            catchFleeRow.visibility = View.VISIBLE

            // pokemon and baseStats may be null; the safe call then sets null text, which TextView
            // shows as empty.
            typesText.text = data.pokemon?.asSpanned()
            distanceText.text = data.distance
            baseStatsText.text = data.baseStats?.asSpanned()
            speciesText.text = data.species
            speciesText.setTextColor(data.colorSpecies)
            compareItemsText.text = data.compare
            catchFleeText.text = data.flee
            if (showingForm) {
                listView.adapter = fullAdapter
            }
            showingForm = false
            fullAdapter.setItems(data.fullList)
        }

        // Runs after the adapter swap and the new items, because the height depends on the
        // installed adapter's count.
        updateListHeight()
    }


    /**
     * Switches to the entry view and lists only the entries whose gameStat matches the result.
     * setData must have run first so that fullEntries is set. If nothing matches, the list keeps
     * its previous items and height.
     */
    fun showResult(result: PokemonRowBuilder.PokemonRow) {
        // Restores the same entry-mode layout as setData's else branch, but takes every field from
        // the result row.
        levelText.setText(R.string.catch_level_title)
        formText.visibility = View.GONE
        typesRow.visibility = View.VISIBLE
        baseStatsRow.visibility = View.VISIBLE
        distanceRow.visibility = View.VISIBLE
        speciesRow.visibility = View.VISIBLE
        compareItemsRow.visibility = View.VISIBLE
        catchFleeRow.visibility = View.VISIBLE
        nameText.text = result.name
        typesText.text = result.types.asSpanned()
        distanceText.text = result.distance
        baseStatsText.text = result.baseStats.asSpanned()
        speciesText.text = result.species
        speciesText.setTextColor(result.rating)
        compareItemsText.text = result.compare
        catchFleeText.text = result.catchRate

        if (showingForm) {
            listView.adapter = fullAdapter
        }
        showingForm = false

        // Filtering copies references, not objects: with 10 cached entries of which 3 match, the
        // adapter gets those 3, so updateFullList's recolouring still reaches them.
        val fullList = fullEntries!!.filter { it.gameStat == result.form }
        if (fullList.isNotEmpty()) {
            fullAdapter.setItems(fullList)
            updateListHeight()
        }
    }

    /**
     * Recolours the cached entries by position from the matching CatchObj list. A size mismatch is
     * logged and nothing changes.
     */
    fun updateFullList(updatedList: List<CatchObj>) {
        val size = updatedList.size
        if (size != fullEntries!!.size) {
            AppLog.logDebugNow(logTag, "invalid state of updateFullListBg (can't update, so skip): sizes: $size, ${fullEntries!!.size}")
            return
        }
        for (i in 0 until size) {
            // Each entry's colour value comes from the matching object's maxConfidenceOrZero.
            fullEntries!![i].setColorValue(updatedList[i].maxConfidenceOrZero)
        }
        // The adapter holds the same entry objects as fullEntries, so this rebind shows the new
        // colours without calling setItems.
        fullAdapter.notifyDataSetChanged()
    }

    /**
     * List adapter for the catch entries; the text size scales with the number of items
     */
    class FullListAdapter(context: Context) :
        DataListAdapter(context, emptyList<Any>()) {
        /**
         * textSize stays 0 until setItems runs with a non-empty list.
         */
        private val font: Typeface
        private val baseTextSize: Float
        private var textSize = 0f

        init {
            val inflater = this.layoutInflater
            // Inflates a template row without a parent only to read the default pixel text size of
            // its level field.
            val v = inflater.inflate(R.layout.item_list_catch_screen, null)
            val view = v.findViewById<View>(R.id.textview_level) as TextView
            baseTextSize = view.textSize

            val fonts = AppFonts.get(context)
            font = fonts.heavyTypeface
        }

        private fun applyTextScale(numItems: Int) {
            // Clamps the count to 1..7, so scale = 1 + (7 - n) * 0.5 / 6: one item gives 1.5, four
            // give 1.25, and seven or more give 1.0.
            val trimmed = max(1, min(numItems, 7))
            val scale = 1.0 + (6 - (trimmed - 1)) * 0.5 / 6 // varies from 1.0 to 1.5
            textSize = scale.toFloat() * baseTextSize
        }

        override fun onBindData(holder: BaseViewHolder, data: Any) {
            bindItem(holder as FullViewHolder, data as CatchColorDisplay)
        }

        /**
         * An empty list returns at once, leaving both the old items and the old text size in
         * place.
         */
        override fun setItems(newData: List<*>) {
            if (newData.isEmpty()) {
                return
            }
            applyTextScale(newData.size)
            super.setItems(newData)
        }

        /**
         * Every field is set on each bind because rows are recycled; the ring label is always
         * hidden, and colour, opacity and background come from the entry.
         */
        fun bindItem(holder: FullViewHolder, data: CatchColorDisplay) {
            holder.root.gravity = Gravity.START
            holder.ringText.visibility = View.GONE
            holder.levelText.visibility = View.VISIBLE;
            holder.levelText.text = data.valueText;
            holder.levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // variable size
            holder.levelText.setTextColor(AppSettings.defaultTextColor());
            holder.levelText.alpha = data.opacity;
            holder.ivText.visibility = View.VISIBLE;
            holder.ivText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // variable size
            holder.ivText.text = data.rangeText;
            holder.ivText.setTextColor(data.colorRank);
            holder.ivText.setBackgroundColor(data.colorValue);
        }

        /**
         * Every row is inflated from the same item layout and given the heavy font through its
         * holder.
         */
        override fun createViewHolder(
            inflater: LayoutInflater,
            group: ViewGroup?,
            viewType: Int
        ): FullViewHolder {
            return FullViewHolder(
                inflate(
                    R.layout.item_list_catch_screen,
                    group
                ), font
            )
        }

        /**
         * The !! lookups throw if the item layout lacks any of the three ids, and the root must be
         * a LinearLayout.
         */
        class FullViewHolder(v: View, font: Typeface) : BaseViewHolder(v) {
            val root = v as LinearLayout
            val levelText: TextView
            val ivText: TextView
            val ringText: TextView

            init {
                levelText = v.findViewById<TextView>(R.id.textview_level)!!
                ivText = v.findViewById<TextView>(R.id.textview_iv)!!
                ringText = v.findViewById<TextView>(R.id.ring_level)!!
                levelText.typeface = font
                ivText.typeface = font
            }
        }

        companion object {
        }
    }

    /**
     * Mirrors FullListAdapter for form rows: same layout, text scaling and empty-list rule, but it
     * binds a CatchInfo's name and description and sets no opacity.
     */
    class FormListAdapter(context: Context) : DataListAdapter(context, emptyList<Any>()) {
        private val font: Typeface
        private val baseTextSize: Float
        private var textSize = 0f

        init {
            val inflater = this.layoutInflater
            val v = inflater.inflate(R.layout.item_list_catch_screen, null)
            val view = v.findViewById<View>(R.id.textview_level) as TextView
            baseTextSize = view.textSize

            val fonts = AppFonts.get(context)
            font = fonts.heavyTypeface
        }

        /**
         * Same clamped 1.0 to 1.5 scale as FullListAdapter.applyTextScale.
         */
        private fun applyTextScale(numItems: Int) {
            val trimmed = max(1, min(numItems, 7))
            val scale = 1.0 + (6 - (trimmed - 1)) * 0.5 / 6 // varies from 1.0 to 1.5
            textSize = scale.toFloat() * baseTextSize
        }

        override fun onBindData(holder: BaseViewHolder, data: Any) {
            bindItem(holder as FormViewHolder, data as CatchInfo)
        }

        /**
         * An empty form list is ignored, leaving the previous rows and text size in place.
         */
        override fun setItems(newData: List<*>) {
            if (newData.isEmpty()) {
                return
            }
            applyTextScale(newData.size)
            super.setItems(newData)
        }

        /**
         * The description is coloured with data.cp, and the level text always uses the default
         * text colour.
         */
        fun bindItem(holder: FormViewHolder, data: CatchInfo) {
            holder.root.gravity = Gravity.START
            holder.ringText.visibility = View.GONE
            holder.levelText.visibility = View.VISIBLE;
            holder.levelText.text = data.name;
            holder.levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // variable size
            holder.levelText.setTextColor(AppSettings.defaultTextColor());
            holder.ivText.visibility = View.VISIBLE;
            holder.ivText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // variable size
            holder.ivText.text = data.description;
            holder.ivText.setTextColor(data.cp);
        }

        override fun createViewHolder(
            inflater: LayoutInflater,
            group: ViewGroup?,
            viewType: Int
        ): FormViewHolder {
            return FormViewHolder(
                inflate(
                    R.layout.item_list_catch_screen,
                    group
                ), font
            )
        }

        /**
         * Same views as FullViewHolder; updateListHeight tells the two holders apart by the row's
         * tag type.
         */
        class FormViewHolder(v: View, font: Typeface) : BaseViewHolder(v) {
            val root = v as LinearLayout
            val levelText: TextView
            val ivText: TextView
            val ringText: TextView

            init {
                levelText = v.findViewById<TextView>(R.id.textview_level)!!
                ivText = v.findViewById<TextView>(R.id.textview_iv)!!
                ringText = v.findViewById<TextView>(R.id.ring_level)!!
                levelText.typeface = font
                ivText.typeface = font
            }
        }

        companion object {
        }
    }

    companion object {
        /**
         * Uses MelbeRoHandler's class name, so this view logs under the handler's tag; simpleName
         * is nullable, hence the !!.
         */
        private val logTag: String = MelbeRoHandler::class.simpleName!!
    }
}
