/*
 * Runs the premium purchase screen: ad-free tiers with buy buttons, a choice of coin image for
 * owned tiers, and two custom colours for the custom-colour product. Choices are written to the
 * default SharedPreferences, which this fragment also listens to, so each write returns through
 * onSharedPreferenceChanged to update fields and redraw. Ownership and prices come from an
 * AdFreeManager created in onCreate. Its inventory callback and onResume lead to refreshUi, which
 * redraws coin highlights, product buttons, sale ribbons and the message, and sets the activity
 * result.
 */
package com.evnorix.calcy.common;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.overlay.ui.ContextButtonOverlay;
import app.purchase.AdFreeManager;
import app.purchase.BillingManager;
import app.purchase.ProductState;
import app.server.AdSessionTracker;
import app.server.ExceptionReporter;
import app.server.TrackerFactory;
import app.util.AppLog;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


public final class PremiumFragment extends TitledFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
	BillingManager.BillingListener {

	public static final Companion Companion = new Companion();
	/**
	 * Assigned in onCreate; later handlers rely on it through checkNotNull.
	 */
	private SharedPreferences preferences;
	/**
	 * Created in onCreate with this fragment as billing listener; refreshUi recreates it if it is
	 * null.
	 */
	private AdFreeManager iapManager;
	private TextView messageView;
	private ImageView customColorPreview;
	private ImageButton customColorForeground;
	private ImageButton customColorBackground;
	private CheckBox saleCheckBox;
	/**
	 * Counts back-to-back inventory requeries while some product is unowned; onInventoryUpdated
	 * caps it at two and resets it to zero when it redraws.
	 */
	private int inventoryRetryCount;
	/**
	 * Colour ints for the custom button, reloaded from preferences in onViewCreated and kept in
	 * step with them by onSharedPreferenceChanged.
	 */
	private int customFgColor = -1;
	private int customBgColor = -1;

	/**
	 * Picks a random colour pair and persists both; the preference listener then redraws the
	 * preview.
	 */
	private final void applyRandomColors() {
		double hue1 = 360.0 * Math.random();
		// The second hue sits 60 plus up to 240 degrees past the first, so the two hues are always
		// 60 to 300 degrees apart. With hue1 = 100 and a factor of 0.5: (60 + 100 + 120) % 360 =
		// 280. With hue1 = 350 the sum is at least 410, which wraps to 50.
		double hue2 = (RandomColorConfig.instance.getHueOffset() + hue1 + (360.0 - 2.0 * RandomColorConfig.instance.getHueOffset()) * Math.random()) % 360.0;
		double saturation1 = Math.random();
		double saturation2 = Math.random();
		// The larger of the two draws is raised to 0.8 when it falls below that, e.g. 0.5 and 0.3
		// become 0.8 and 0.3. Equal draws are left as they are.
		if(saturation1 > saturation2 && saturation1 < RandomColorConfig.instance.getSaturationLimit()) {
			saturation1 = RandomColorConfig.instance.getSaturationLimit();
		} else if(saturation2 > saturation1 && saturation2 < RandomColorConfig.instance.getSaturationLimit()) {
			saturation2 = RandomColorConfig.instance.getSaturationLimit();
		}

		// Keeps both hues within 0 to 359.999, inside the hue range HSVToColor accepts.
		double hue1Adjusted = Math.max(0.0, Math.min(hue1, 359.999));
		double hue2Adjusted = Math.max(0.0, Math.min(hue2, 359.999));

		// HSVToColor reads the array as hue, saturation, value. Both colours therefore get full
		// saturation, and the random draws above set their value (brightness).
		float foregroundHsv[] = {(float)hue1Adjusted, (float) 1, (float)saturation1};
		float backgroundHsv[] = {(float)hue2Adjusted, (float) 1, (float)saturation2};

		// Each setter also writes its preference, which fires onSharedPreferenceChanged and so
		// updateCustomColorPreview.
		setCustomFgColor(Color.HSVToColor(foregroundHsv));
		setCustomBgColor(Color.HSVToColor(backgroundHsv));
	}

	/**
	 * Chooses the reporter handed to AdFreeManager. The host's analytics are used when the host is
	 * a MainActivity whose analytics are non-null. Otherwise the app manager's analytics are
	 * returned as they are. With no app manager, the current ad session tracker is used, or else a
	 * new tracker is made for this activity.
	 */
	private final ExceptionReporter resolveIapManager(android.app.Activity activity) {
		Object object;
		if(activity instanceof MainActivity) {
			object = activity;
		} else {
			object = null;
		}
		ExceptionReporter reporter;
		MainActivity mainActivity = (MainActivity) object;
		if(mainActivity != null) {
			reporter = mainActivity.getAnalytics();
			if(reporter != null) {
				return reporter;
			}
		}
		CalcyAppManager appManager = CalcyAppManager.Companion.getInstance();
		if(appManager != null) {
			return appManager.getAnalytics();
		} else {
			reporter = AdSessionTracker.Companion.getCurrent();
			return reporter != null ? reporter : TrackerFactory.INSTANCE.createSessionTracker(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(evnorix.calcy.R.string.premium);
		// Registration here pairs with unregistering in onDestroy. In between, any write to these
		// preferences, this fragment's own included, comes back through onSharedPreferenceChanged.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
		this.preferences = sharedPreferences;
		Intrinsics.checkNotNullExpressionValue(sharedPreferences, "also(...)");
		sharedPreferences.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
		// 0 means no coin is chosen, 1 to 9 are the coins in tierImageIds, and 10 is the
		// custom-colour preview.
		this.selectedButtonImage = sharedPreferences.getInt("pref_button_image", 0);
		AdFreeManager iapManager = AdFreeManager.Companion.create(requireActivity(), resolveIapManager(requireActivity()), (BillingManager.BillingListener)this);
		iapManager.setEnabled(true);
		this.iapManager = iapManager;
	}

	@Override
	public void onResume() {
		AdFreeManager iapManager = this.iapManager;
		Intrinsics.checkNotNull(iapManager);
		// Redraws at once only when a loaded inventory already has every product. Both queries
		// then run on each resume, so ownership and prices are read again whenever the screen
		// returns.
		if(iapManager.isInventoryLoaded() && iapManager.isEveryProductPurchased()) {
			refreshUi();
		}
		iapManager.queryInventory();
		iapManager.queryIapDetails();
		super.onResume();
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View rootView = inflater.inflate(evnorix.calcy.R.layout.fragment_premium, container, false);
		this.messageView = (TextView) rootView.findViewById(evnorix.calcy.R.id.premium_msg);
		// One holder per tier, kept in a LinkedHashMap so refreshUi walks Bronze, Silver, Gold and
		// CustomColor in insertion order.
		this.productViews.put(AdFreeManager.AdFreeTier.Bronze, new ProductViewHolder(rootView, evnorix.calcy.R.id.button_buy_bronze, evnorix.calcy.R.id.imageview_bronze_owned, evnorix.calcy.R.id.imageview_bronze_pending, evnorix.calcy.R.id.sale_ribbon_bronze));
		this.productViews.put(AdFreeManager.AdFreeTier.Silver, new ProductViewHolder(rootView, evnorix.calcy.R.id.button_buy_silver, evnorix.calcy.R.id.imageview_silver_owned, evnorix.calcy.R.id.imageview_silver_pending, evnorix.calcy.R.id.sale_ribbon_silver));
		this.productViews.put(AdFreeManager.AdFreeTier.Gold, new ProductViewHolder(rootView, evnorix.calcy.R.id.button_buy_gold, evnorix.calcy.R.id.imageview_gold_owned, evnorix.calcy.R.id.imageview_gold_pending, evnorix.calcy.R.id.sale_ribbon_gold));
		this.productViews.put(AdFreeManager.AdFreeTier.CustomColor, new ProductViewHolder(rootView, evnorix.calcy.R.id.button_buy_custom_color, evnorix.calcy.R.id.imageview_custom_color_owned, evnorix.calcy.R.id.imageview_custom_color_pending, evnorix.calcy.R.id.sale_ribbon_custom_color));
		this.customColorPreview = (ImageView) rootView.findViewById(evnorix.calcy.R.id.imageview_custom_color_preview);
		this.customColorForeground = (ImageButton) rootView.findViewById(evnorix.calcy.R.id.imageview_custom_color_foreground);
		this.customColorBackground = (ImageButton) rootView.findViewById(evnorix.calcy.R.id.button_custom_color_background);
		this.saleCheckBox = (CheckBox) rootView.findViewById(evnorix.calcy.R.id.checkbox_show_sales);
		// Shared by every sale ribbon that updateProductSaleRibbon makes visible.
		this.outlineProvider = (ViewOutlineProvider) new ChamferOutlineProvider();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// Binds each of the nine coin views to its index, e.g. the Bronze radial view to 4; a tap
		// first checks that the coin's tier is owned.
		for(Map.Entry tierEntry : (Set<Map.Entry>) this.tierImageIds.entrySet()) {
			AdFreeManager.AdFreeTier tier = (AdFreeManager.AdFreeTier) tierEntry.getKey();
			for(Map.Entry entry : (Set<Map.Entry>) ((Map)tierEntry.getValue()).entrySet()) {
				int imageIndex = ((Number) entry.getKey()).intValue();
				int buttonId =  ((Number) entry.getValue()).intValue();
				bindProductButton(view, buttonId, tier.getProduct(), imageIndex);
			}
		}

		// Index 10 ties the preview to the CustomColor product, matching setCoinSelected(10, ...)
		// in refreshUi.
		bindProductButton(view, evnorix.calcy.R.id.imageview_custom_color_preview, AdFreeManager.AdFreeTier.CustomColor.getProduct(), 10);

		// This swatch's chain runs onForegroundPreviewClicked, then showBackgroundColorPicker,
		// whose dialog is preset with customFgColor and saves into it. The other swatch's chain
		// edits customBgColor in the same way.
		View view2 = this.customColorForeground;
		Intrinsics.checkNotNull(view2);
		view2.setOnClickListener(v -> onForegroundPreviewClicked(this, v));
		view2 = this.customColorBackground;
		Intrinsics.checkNotNull(view2);
		view2.setOnClickListener(v -> onBackgroundPreviewClicked(this, v));
		view.findViewById(evnorix.calcy.R.id.button_random_colors).setOnClickListener(v -> onRandomColorsClicked(this, v));

		CompoundButton cb = saleCheckBox;
		Intrinsics.checkNotNull(cb);
		SharedPreferences sharedPreferences = preferences;
		Intrinsics.checkNotNull(sharedPreferences);
		// The box is checked before its listener is attached, so this initial state is not written
		// back.
		cb.setChecked(sharedPreferences.getBoolean("pref_show_sale_notification", true));
		cb = saleCheckBox;
		Intrinsics.checkNotNull(cb);
		cb.setOnCheckedChangeListener((buttonView, isChecked) -> onSaleNotificationToggled(this, buttonView, isChecked));

		SharedPreferences sharedPreferences2 = preferences;
		Intrinsics.checkNotNull(sharedPreferences2);
		// With nothing saved yet, the foreground defaults to -1 and the background to -65536.
		customFgColor = sharedPreferences2.getInt("pref_civ_custom_color_fg", -1);
		SharedPreferences sharedPreferences3 = preferences;
		Intrinsics.checkNotNull(sharedPreferences3);
		customBgColor = sharedPreferences3.getInt("pref_civ_custom_color_bg", -65536);
		updateCustomColorPreview();
	}

	@Override
	public void onBillingStateChanged(BillingManager handler, BillingManager.BillingState error) {
		Intrinsics.checkNotNullParameter(handler, "handler");
		Intrinsics.checkNotNullParameter(error, "error");
		// Only logs the state's name; the screen does not change.
		AppLog.instance.logErrorNow(TAG, "IapManager error: " + error.name());
	}

	@Override
	public void onDestroy() {
		if(DEBUG_LOG) {
			AppLog.instance.logVerbose(TAG, "onDestroy()");
		}
		// Both removals are null-checked, so onDestroy still runs if these fields were never
		// assigned.
		BillingManager iapManager = this.iapManager;
		if(iapManager != null) {
			iapManager.removeListener((BillingManager.BillingListener)this);
		}
		if(preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
		}
		super.onDestroy();
	}

	@Override
	public void onInventoryUpdated(BillingManager handler) {
		Intrinsics.checkNotNullParameter(handler, "handler");
		if(DEBUG_LOG) {
			AppLog.instance.logVerbose(TAG, "onInventoryChanged");
		}
		// While a product is unowned, the inventory is queried up to two more times before
		// drawing. Trace: the first two such callbacks requery and raise the count to 1, then 2.
		// The third redraws and resets it to 0. An inventory where every product is owned redraws
		// at once.
		boolean allOwned = handler.isEveryProductPurchased();
		if(!allOwned) {
			if(this.inventoryRetryCount < 2) {
				this.inventoryRetryCount++;
				handler.queryInventory();
				return;
			}
		}
		this.inventoryRetryCount = 0;
		refreshUi();
	}

	@Override
	public void onSharedPreferenceChanged(
		SharedPreferences sharedPreferences, String key) {
		Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
		// A null key, or any key not listed below, leaves the fragment unchanged.
		if(key != null) {
			switch (key) {
				case "pref_button_image":
					// Reached after a coin tap writes this key; the redraw moves the highlight.
					this.selectedButtonImage = sharedPreferences.getInt(key, 0);
					refreshUi();
					return;
				case "pref_show_sale_notification":
					CompoundButton compoundButton = this.saleCheckBox;
					// Null until onCreateView has assigned it.
					if(compoundButton != null) {
						Intrinsics.checkNotNull(compoundButton);
						compoundButton.setChecked(sharedPreferences.getBoolean(key, true));
					}
					return;
				case "pref_civ_custom_color_fg":
					// Stored colour changes from any source land here, keeping fields and preview
					// in step. updateCustomColorPreview needs the views that onCreateView assigns.
					this.customFgColor = sharedPreferences.getInt(key, -1);
					updateCustomColorPreview();
					return;
				case "pref_civ_custom_color_bg":
					this.customBgColor = sharedPreferences.getInt(key, -1);
					updateCustomColorPreview();
					return;
			}
		}
	}

	/**
	 * The listener captures product and index; findViewById must find the id, since its result is
	 * used unchecked.
	 */
	private final void bindProductButton(View rootView, int id, ProductState product, int buttonIndex) {
		View view = rootView.findViewById(id);
		view.setOnClickListener(v -> onProductButtonClicked(product, this, buttonIndex, v));
	}

	private static final void onProductButtonClicked(ProductState product, PremiumFragment this$0, int buttonIndex, View v) {
		Intrinsics.checkNotNullParameter(product, "$product");
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		// Owners toggle the choice. Tapping the chosen coin writes 0, and tapping another writes
		// its index. With 4 chosen, tapping 4 gives 0 and tapping 7 gives 7. The write reaches
		// onSharedPreferenceChanged, which stores it and redraws.
		if(product.isEntitled()) {
			int selectedId;
			if(this$0.selectedButtonImage == buttonIndex) {
				selectedId = 0;
			} else {
				selectedId = buttonIndex;
			}
			SharedPreferences sharedPreferences = this$0.preferences;
			Intrinsics.checkNotNull(sharedPreferences);
			sharedPreferences.edit().putInt("pref_button_image", selectedId).apply();
		} else {
			Toast.makeText(this$0.getContext(), evnorix.calcy.R.string.error_not_owned, Toast.LENGTH_SHORT).show();
		}
	}

	private static final void onBuyClicked(PremiumFragment this$0, ProductState product, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(product, "$product");
		BillingManager iapManager = this$0.iapManager;
		Intrinsics.checkNotNull(iapManager);
		// requireActivity throws when the fragment is detached, so a purchase is only started from
		// a live activity.
		FragmentActivity activity = this$0.requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
		iapManager.purchase(activity, product);
	}

	private final void updateProductButton(ProductState product, ProductViewHolder holders) {
		// Exactly one of owned icon, pending progress and buy button is shown, and ownership takes
		// priority over pending. The buy listener is cleared in the first two states, so the
		// hidden button holds no purchase action.
		if(product.isEntitled()) {
			holders.getOwnedIcon().setVisibility(View.VISIBLE);
			holders.getPendingProgress().setVisibility(View.INVISIBLE);
			holders.getBuyButton().setVisibility(View.INVISIBLE);
			holders.getBuyButton().setOnClickListener(null);
		} else if(product.isPending()) {
			holders.getOwnedIcon().setVisibility(View.INVISIBLE);
			holders.getPendingProgress().setVisibility(View.VISIBLE);
			holders.getBuyButton().setVisibility(View.INVISIBLE);
			holders.getBuyButton().setOnClickListener(null);
		} else {
			holders.getOwnedIcon().setVisibility(View.INVISIBLE);
			holders.getPendingProgress().setVisibility(View.INVISIBLE);
			holders.getBuyButton().setVisibility(View.VISIBLE);
			// Plain price text; updateProductSaleRibbon may replace it right after.
			holders.getBuyButton().setText(product.getFormattedPrice());
			holders.getBuyButton().setOnClickListener(v -> onBuyClicked(this, product, v));
		}
	}

	private final void setCoinSelected(int button, View view) {
		// Any view whose index is not selected goes transparent, so one pass over all coins also
		// clears the old highlight.
		if(selectedButtonImage == button) {
			view.setBackgroundResource(evnorix.calcy.R.drawable.bg_coin_selected);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private final void updateCoinBackground(int button, View rootView, int coinId) {
		// Throws a NullPointerException when coinId is not in the view tree.
		View coinView = rootView.findViewById(coinId);
		Intrinsics.checkNotNullExpressionValue(coinView, "findViewById(...)");
		setCoinSelected(button, coinView);
	}

	private final void updateCustomColorPreview() {
		Drawable drawable;
		ImageView imageView = this.customColorForeground;
		Intrinsics.checkNotNull(imageView);
		drawable = imageView.getDrawable();
		// SRC_IN keeps the drawable's shape from its alpha and paints it in the given colour.
		drawable.setColorFilter(customFgColor, PorterDuff.Mode.SRC_IN);

		imageView = this.customColorBackground;
		Intrinsics.checkNotNull(imageView);
		drawable = imageView.getDrawable();
		drawable.setColorFilter(customBgColor, PorterDuff.Mode.SRC_IN);

		imageView = this.customColorPreview;
		Intrinsics.checkNotNull(imageView);
		// The preview drawable is rebuilt from both colours on each call.
		drawable = ContextButtonOverlay.ButtonSkins.INSTANCE.createCustomDrawable(getContext(), customFgColor, customBgColor);
		imageView.setImageDrawable(drawable);
	}

	private final void showForegroundColorPicker() {
		// Opens the dialog titled color_picker_header_bg and preset with customBgColor; confirming
		// stores the picked colour as customBgColor.
		showColorPicker(evnorix.calcy.R.string.color_picker_header_bg, this.customBgColor, (dialog, which, allColors) -> onForegroundColorPicked(this, dialog, which, allColors));
	}

	private static final void onForegroundColorPicked(
		PremiumFragment this$0, DialogInterface dialog, int which, Integer[] allColors) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		// This int is the colour chosen in the dialog.
		this$0.setCustomBgColor(which);
	}

	private final void showBackgroundColorPicker() {
		// Opens the dialog titled color_picker_header_fg and preset with customFgColor; confirming
		// stores the picked colour as customFgColor.
		showColorPicker(evnorix.calcy.R.string.color_picker_header_fg, this.customFgColor, (dialog, which, allColors) -> onBackgroundColorPicked(this, dialog, which, allColors));
	}

	private static final void onBackgroundColorPicked(
		PremiumFragment this$0, DialogInterface dialog, int which, Integer[] allColors) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.setCustomFgColor(which);
	}

	private final void setCustomBgColor(int bgColor) {
		// The field changes at once. When preferences exist, the write also reaches
		// onSharedPreferenceChanged, which redraws the preview; without them nothing is redrawn.
		this.customBgColor = bgColor;
		SharedPreferences sharedPreferences = this.preferences;
		if(sharedPreferences != null) {
			sharedPreferences.edit().putInt("pref_civ_custom_color_bg", this.customBgColor).apply();
		}
	}

	private final void setCustomFgColor(int fgColor) {
		this.customFgColor = fgColor;
		SharedPreferences sharedPreferences = this.preferences;
		if(sharedPreferences != null) {
			sharedPreferences.edit().putInt("pref_civ_custom_color_fg", this.customFgColor).apply();
		}
	}

	private final void showColorPicker(int titleId, int preselectColor, ColorPickerClickListener colorSelectListener) {
		// A circle-wheel picker with density 8, preset to preselectColor. Live selection is
		// ignored: only OK applies a colour, through the given listener, and Cancel just
		// dismisses.
		ColorPickerDialogBuilder.with(getContext()).setTitle(titleId).initialColor(preselectColor).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(8).setOnColorSelectedListener(selectedColor -> ignoreColorSelection(selectedColor)).setPositiveButton(evnorix.calcy.R.string.ok, colorSelectListener).setNegativeButton(evnorix.calcy.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which)).build().show();
	}

	private static final void ignoreColorSelection(int selectedColor) {
	}

	private static final void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private static final void onSaleNotificationToggled(
		PremiumFragment this$0, CompoundButton buttonView, boolean isChecked) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		SharedPreferences sharedPreferences = this$0.preferences;
		Intrinsics.checkNotNull(sharedPreferences);
		// The write echoes through onSharedPreferenceChanged, which sets the same state on the
		// box.
		sharedPreferences.edit().putBoolean("pref_show_sale_notification", isChecked).apply();
	}

	private static final void onRandomColorsClicked(PremiumFragment this$0, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.applyRandomColors();
	}

	private final void updateProductSaleRibbon(ProductState product, ProductViewHolder holders) {
		// Must run after updateProductButton: for an unowned product on sale, it replaces the
		// price text with the discount percent and the price on two lines. The ribbon gets the
		// chamfer outline when shown and is GONE otherwise.
		if(product.hasPriceChanged()) {
			holders.getSaleRibbon().setOutlineProvider(this.outlineProvider);
			holders.getSaleRibbon().setVisibility(View.VISIBLE);
			if(!product.isEntitled()) {
				String discountText = product.getDiscountPercent() + "\n" + product.getFormattedPrice();
				holders.getBuyButton().setText(discountText);
			}
		} else {
			holders.getSaleRibbon().setVisibility(View.GONE);
		}
	}

	private static final void onForegroundPreviewClicked(PremiumFragment this$0, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.showBackgroundColorPicker();
	}

	private static final void onBackgroundPreviewClicked(PremiumFragment this$0, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.showForegroundColorPicker();
	}

	public final void refreshUi() {
		if(DEBUG_LOG) {
			AppLog.instance.logVerbose(TAG, "update()");
		}
		// Nothing is drawn until the fragment has a view.
		View view = getView();
		if(view == null) {
			return;
		}

		for(Map.Entry tierEntry : (Set<Map.Entry>) this.tierImageIds.entrySet()) {
			for(Map.Entry imageEntry : (Set<Map.Entry>) ((Map) tierEntry.getValue()).entrySet()) {
				int buttonIndex = ((Number) imageEntry.getKey()).intValue();
				int coinId = ((Number) imageEntry.getValue()).intValue();
				updateCoinBackground(buttonIndex, view, coinId);
			}
		}
		// The custom preview is highlighted as coin index 10.
		setCoinSelected(10, this.customColorPreview);

		AdFreeManager iapManager = this.iapManager;
		// Without a manager, one is created and the pass stops there, leaving product buttons,
		// message and activity result unchanged.
		if(iapManager == null) {
			AppLog.instance.logDebugNow(TAG, "IapManager is null!");
			FragmentActivity activity = requireActivity();
			Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
			this.iapManager = AdFreeManager.Companion.create(activity, resolveIapManager(activity), (BillingManager.BillingListener)this);
			return;
		}
		for(Map.Entry productEntry : (Set<Map.Entry>) this.productViews.entrySet()) {
			ProductState productState = ((AdFreeManager.AdFreeTier) productEntry.getKey()).getProduct();
			ProductViewHolder holders = (ProductViewHolder) productEntry.getValue();
			updateProductButton(productState, holders);
			updateProductSaleRibbon(productState, holders);
		}
		// Animates the message's text and visibility changes. A non-null getView means
		// onCreateView has run, so messageView is set.
		TransitionManager.beginDelayedTransition((ViewGroup) this.messageView.getParent());
		if(iapManager.isAdFree()) {
			this.messageView.setText(getString(evnorix.calcy.R.string.premium_msg_help));
			this.messageView.setVisibility(View.VISIBLE);
		} else {
			this.messageView.setText(getString(evnorix.calcy.R.string.premium_msg));
			this.messageView.setVisibility(View.VISIBLE);
		}
		// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, so the host activity reports to its
		// caller whether ads are off.
		int resultCode = iapManager.isAdFree() ? -1 : 0;
		FragmentActivity activity = requireActivity();
		activity.setResult(resultCode);
	}

	public static final class Companion {
		private Companion() {
		}
	}

	/**
	 * The constant false, so every DEBUG_LOG block is skipped.
	 */
	private static final boolean DEBUG_LOG = false;
	/**
	 * Maps each tier to its ProductViewHolder; filled in onCreateView.
	 */
	private final Map productViews = new LinkedHashMap();
	private static final String TAG = Reflection.getOrCreateKotlinClass(PremiumFragment.class).getSimpleName();
	/**
	 * The coin index currently chosen; mirrors pref_button_image.
	 */
	private int selectedButtonImage;
	/**
	 * For each tier, maps coin index to image view id: 1-3 plain, 4-6 radial and 7-9 glare, in
	 * Bronze, Silver, Gold order. onViewCreated uses it for clicks and refreshUi for highlights.
	 */
	private final Map tierImageIds = MapsKt.mapOf(
		TuplesKt.to(AdFreeManager.AdFreeTier.Bronze, MapsKt.mapOf(TuplesKt.to(1, evnorix.calcy.R.id.imageview_bronze), TuplesKt.to(7, evnorix.calcy.R.id.imageview_bronze_1glare), TuplesKt.to(4, evnorix.calcy.R.id.imageview_bronze_radial))),
		TuplesKt.to(AdFreeManager.AdFreeTier.Silver, MapsKt.mapOf(TuplesKt.to(2, evnorix.calcy.R.id.imageview_silver), TuplesKt.to(8, evnorix.calcy.R.id.imageview_silver_1glare), TuplesKt.to(5, evnorix.calcy.R.id.imageview_silver_radial))),
		TuplesKt.to(AdFreeManager.AdFreeTier.Gold, MapsKt.mapOf(TuplesKt.to(3, evnorix.calcy.R.id.imageview_gold), TuplesKt.to(9, evnorix.calcy.R.id.imageview_gold_1glare), TuplesKt.to(6, evnorix.calcy.R.id.imageview_gold_radial)))
	);
	private ViewOutlineProvider outlineProvider;

	/**
	 * Looks up a tier's four views once. Each lookup throws a NullPointerException when its id is
	 * absent, and a view of the wrong type fails the cast.
	 */
	private static final class ProductViewHolder {
		public ProductViewHolder(View rootView, int buyButtonId, int ownedIconId, int pendingProgressId, int saleRibbonId) {
			Intrinsics.checkNotNullParameter(rootView, "view");
			View buyButtonView = rootView.findViewById(buyButtonId);
			Intrinsics.checkNotNullExpressionValue(buyButtonView, "findViewById(...)");
			this.buyButton = (TextView) buyButtonView;
			View ownedIconView = rootView.findViewById(ownedIconId);
			Intrinsics.checkNotNullExpressionValue(ownedIconView, "findViewById(...)");
			this.ownedIcon = (ImageView) ownedIconView;
			View pendingProgressView = rootView.findViewById(pendingProgressId);
			Intrinsics.checkNotNullExpressionValue(pendingProgressView, "findViewById(...)");
			this.pendingProgress = (ProgressBar) pendingProgressView;
			View saleRibbonView = rootView.findViewById(saleRibbonId);
			Intrinsics.checkNotNullExpressionValue(saleRibbonView, "findViewById(...)");
			this.saleRibbon = (ImageView) saleRibbonView;
		}

		public final TextView getBuyButton() {
			return this.buyButton;
		}

		public final ImageView getOwnedIcon() {
			return this.ownedIcon;
		}

		public final ProgressBar getPendingProgress() {
			return this.pendingProgress;
		}

		public final ImageView getSaleRibbon() {
			return this.saleRibbon;
		}

		private final TextView buyButton;
		private final ImageView ownedIcon;
		private final ProgressBar pendingProgress;
		private final ImageView saleRibbon;
	}

	/**
	 * Constants for applyRandomColors: a minimum hue gap of 60 degrees, and 0.8 as the floor for
	 * the larger random draw.
	 */
	private static final class RandomColorConfig {
		public static final RandomColorConfig instance = new RandomColorConfig();

		private static final double hueOffset = 60.0;
		private static final double saturationLimit = 0.8;
		private static final double spreadFactor = 0.4;

		private RandomColorConfig() {
		}

		public final double getHueOffset() {
			return hueOffset;
		}

		public final double getSaturationLimit() {
			return saturationLimit;
		}
	}
}
