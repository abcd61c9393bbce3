/*
 * Manages a premium screen where owned coin images can be chosen as the button image, products can
 * be bought, and a custom foreground and background color can be set. Purchase state comes from a
 * shared IapManager, and preference changes come back through this fragment as a listener. Both
 * lead to update(), which redraws selection highlights, the owned, pending or buy state of each
 * product, sale ribbons, the message and the activity result. Clicks and color pickers only write
 * preferences, and onSharedPreferenceChanged reads them back into fields and the views. onCreate
 * must run before the views are bound because the listeners use preferences and iapManager.
 */
package evnorix.calcy.common;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import n7.IapHandler;
import n7.IapManager;
import n7.Product;

import q7.CivDrawable;

import r8.Logger;
import r8.StringFormat;

import evnorix.calcy.R;

final public class PremiumFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        IapHandler.InventoryListener
{
    public static final Companion Companion = new Companion();
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = PremiumFragment.class.getSimpleName();

    /**
     * Zero means no coin image is chosen; 1, 4 and 7 are the bronze images, 2, 5 and 8 silver, 3,
     * 6 and 9 gold, and 10 the custom color preview.
     */
    private int selectedCoin;
    /**
     * Replaced from preferences in onViewCreated before the first applyCustomColors call.
     */
    private int foregroundColor = -1;
    private int backgroundColor = -1;

    private SharedPreferences preferences;
    private IapManager iapManager;
    private TextView premiumMessage;
    private ProductViews bronzeButtons;
    private ProductViews silverButtons;
    private ProductViews goldButtons;
    private ProductViews customColorButtons;
    private ImageView customColorPreview;
    private ImageButton customColorForegroundButton;
    private ImageButton customColorBackgroundButton;
    private CheckBox salesCheckBox;
    private ViewOutlineProvider outlineProvider;

    /**
     * Counts consecutive inventory queries repeated while the inventory is still not loaded; reset
     * to zero once update() runs.
     */
    private int retryCount;

    private void randomizeColors() {
        // Pick a random hue on the color wheel, ensuring a minimum separation from the other color.
        double hue1 = Math.random() * 360;
        // Adds at least 60 and at most 300 degrees to the first hue, so the two hues are at least
        // 60 degrees apart both ways round the wheel. For example, hue1 = 100 and a random 0.5
        // give (100 + 60 + 240 * 0.5) % 360 = 280.
        double hue2 = (hue1 + RandomColorConfig.INSTANCE.getMinHueGap() + (360 - 2 * RandomColorConfig.INSTANCE.getMinHueGap()) * Math.random()) % 360;
        // Random value for each color; the brighter one is raised to at least the threshold.
        double val1 = Math.random();
        double val2 = Math.random();
        // Only the brighter of the two is raised: val1 = 0.5 and val2 = 0.3 make val1 0.8 and
        // leave val2 alone. Equal values raise neither.
        if ((val1 > val2) && (val1<RandomColorConfig.INSTANCE.getThreshold())) {
            val1 = RandomColorConfig.INSTANCE.getThreshold();
        } else if ((val2 > val1) && (val2<RandomColorConfig.INSTANCE.getThreshold())) {
            val2 = RandomColorConfig.INSTANCE.getThreshold();
        }

        // Prepare colors
        hue1 = Math.max(0.0, Math.min(hue1, 359.999));
        hue2 = Math.max(0.0, Math.min(hue2, 359.999));
        // Saturation is fixed at 1, so every random color is fully saturated.
        float[] hsvColor1 = new float[] {(float)hue1, 1, (float) val1};
        float[] hsvColor2 = new float[] {(float)hue2, 1, (float) val2};

        // Apply as foreground and background color.
        saveForegroundColor(Color.HSVToColor(hsvColor1));
        saveBackgroundColor(Color.HSVToColor(hsvColor2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.premium);
        FragmentActivity activity = requireActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Lets preference writes from clicks and dialogs feed back into update() and
        // applyCustomColors(); unregistered in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Read shared preference
        selectedCoin = preferences.getInt("pref_button_image", 0);

        // Registers this fragment as the inventory listener, so onInventoryChanged and onError
        // receive the manager's results.
        iapManager = IapManager.Companion.getInstance(activity, this);
        iapManager.reload(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        premiumMessage = (TextView) view.findViewById(R.id.premium_msg);
        bronzeButtons = new ProductViews(view, R.id.button_buy_bronze, R.id.imageview_bronze_owned,
                R.id.imageview_bronze_pending, R.id.sale_ribbon_bronze);
        silverButtons = new ProductViews(view, R.id.button_buy_silver, R.id.imageview_silver_owned,
                R.id.imageview_silver_pending, R.id.sale_ribbon_silver);
        goldButtons = new ProductViews(view, R.id.button_buy_gold, R.id.imageview_gold_owned,
                R.id.imageview_gold_pending, R.id.sale_ribbon_gold);
        customColorButtons = new ProductViews(view, R.id.button_buy_custom_color, R.id.imageview_custom_color_owned,
                R.id.imageview_custom_color_pending, R.id.sale_ribbon_custom_color);
        customColorPreview = (ImageView) view.findViewById(R.id.imageview_custom_color_preview);
        customColorForegroundButton = (ImageButton) view.findViewById(R.id.imageview_custom_color_foreground);
        customColorBackgroundButton = (ImageButton) view.findViewById(R.id.button_custom_color_background);
        salesCheckBox = (CheckBox) view.findViewById(R.id.checkbox_show_sales);
        // One provider instance is shared by every sale ribbon.
        outlineProvider = new BevelOutlineProvider();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup images
        bindProductButton(view, R.id.imageview_bronze, IapManager.Companion.getBronze(), 1);
        bindProductButton(view, R.id.imageview_bronze_radial, IapManager.Companion.getBronze(), 4);
        bindProductButton(view, R.id.imageview_bronze_1glare, IapManager.Companion.getBronze(), 7);

        bindProductButton(view, R.id.imageview_silver, IapManager.Companion.getSilver(), 2);
        bindProductButton(view, R.id.imageview_silver_radial, IapManager.Companion.getSilver(), 5);
        bindProductButton(view, R.id.imageview_silver_1glare, IapManager.Companion.getSilver(), 8);

        bindProductButton(view, R.id.imageview_gold, IapManager.Companion.getGold(), 3);
        bindProductButton(view, R.id.imageview_gold_radial, IapManager.Companion.getGold(), 6);
        bindProductButton(view, R.id.imageview_gold_1glare, IapManager.Companion.getGold(), 9);

        bindProductButton(view, R.id.imageview_custom_color_preview, IapManager.Companion.getCiv(), 10);

        // Picking a color saves it through the preference write path rather than repainting
        // directly.
        customColorForegroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                pickForegroundColor();
            }
        });
        customColorBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                pickBackgroundColor();
            }
        });
        view.findViewById(R.id.button_random_colors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomizeColors();
            }
        });

        // The default of true shows sale notifications until the user unchecks the box.
        salesCheckBox.setChecked(preferences.getBoolean("pref_show_sale_notification", true));
        salesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton cb, boolean value) {
                // This write also reaches onSharedPreferenceChanged, whose setChecked with the
                // same state does not fire this listener again.
                preferences.edit().putBoolean("pref_show_sale_notification", value).apply();
            }
        });
        // Read here rather than in onCreate because applyCustomColors needs the buttons found in
        // onCreateView.
        foregroundColor = preferences.getInt("pref_civ_custom_color_fg", Color.WHITE);
        backgroundColor = preferences.getInt("pref_civ_custom_color_bg", Color.RED);

        applyCustomColors();
    }

    /**
     * coinImage is a view id and buttonImage the selection number written to preferences when that
     * image is tapped.
     */
    private final void bindProductButton(View view, int coinImage, Product product, int buttonImage) {
        View imageView = view.findViewById(coinImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // selectedCoin is read at click time, so tapping the chosen image clears it: with
                // selectedCoin = 4, tapping number 4 writes 0 and tapping number 7 writes 7. The
                // preference listener then updates selectedCoin and the highlights.
                if(product.isOwned()) {
                    preferences.edit().putInt("pref_button_image",
                            selectedCoin == buttonImage ? 0 : buttonImage).apply();
                } else {
                    Toast.makeText(getLifecycleActivity(),
                            R.string.error_not_owned, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private final void pickForegroundColor() {
        showColorPicker(R.string.color_picker_header_fg, foregroundColor,
                new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                        saveForegroundColor(color);
                    }
                });
    }

    private final void pickBackgroundColor() {
        showColorPicker(R.string.color_picker_header_bg, backgroundColor,
                new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                        saveBackgroundColor(color);
                    }
                });
    }

    private final void showColorPicker(int header, int initialColor, ColorPickerClickListener callback) {
        // Only the positive button passes the chosen color on; live selection and cancel do
        // nothing, so colors change only on OK.
        ColorPickerDialogBuilder.with(getLifecycleActivity())
                .setTitle(header)
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(8)
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton(R.string.ok, callback)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .build()
                .show();
    }

    private final void applyCustomColors() {
        // SRC_IN keeps the icon's shape and fills it with the chosen color.
        customColorForegroundButton.getDrawable().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        customColorBackgroundButton.getDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        // The preview is rebuilt with both colors each time, since it shows them together.
        customColorPreview.setImageDrawable(
                CivDrawable.Factory.create(getLifecycleActivity(), foregroundColor, backgroundColor));
    }

    private final void saveForegroundColor(int color) {
        foregroundColor = color;
        // preferences is null only before onCreate; the field is still updated so the next dialog
        // opens with this color.
        if(preferences != null) {
            preferences.edit().putInt("pref_civ_custom_color_fg", foregroundColor).apply();
        }
    }

    private final void saveBackgroundColor(int color) {
        backgroundColor = color;
        if (preferences != null) {
            preferences.edit().putInt("pref_civ_custom_color_bg", backgroundColor).apply();
        }
    }

    @Override
    public void onStart() {
        // If a loaded inventory is already available the screen is drawn from it at once; connect
        // and queryInventory then fetch fresh results that arrive through onInventoryChanged.
        IapManager inventory = iapManager;
        if (inventory.isConnected() && inventory.isInventoryLoaded()) {
            update();
        }
        inventory.connect();
        inventory.queryInventory();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            Logger.debug(LOG_TAG, "onDestroy()");
        }
        if (iapManager != null) {
            // Removing the listener stops the manager from calling back into this fragment after
            // it is destroyed.
            iapManager.removeListener(this);
        }
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onError(IapHandler handler, IapHandler.IapError error) {
        Logger.warn(LOG_TAG, "IapManager error: " + error.name());
    }

    @Override
    public void onInventoryChanged(IapHandler handler) {
        if (DEBUG) {
            Logger.debug(LOG_TAG, "onInventoryChanged");
        }
        // Retries up to two times: with retryCount 0 and 1 it queries again, and on the third
        // unloaded result it gives up and shows whatever the handler holds.
        if (!handler.isInventoryLoaded() && this.retryCount < 2) {
            handler.queryInventory();
            this.retryCount++;
        } else {
            this.retryCount = 0;
            this.update();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than these four are ignored.
        switch (key) {
            case "pref_button_image":
                selectedCoin = sharedPreferences.getInt(key, 0);
                // Only the highlights depend on selectedCoin, but the whole screen is redrawn.
                update();
                break;
            case "pref_civ_custom_color_fg":
                foregroundColor = sharedPreferences.getInt(key, Color.WHITE);
                applyCustomColors();
                break;
            case "pref_civ_custom_color_bg":
                backgroundColor = sharedPreferences.getInt(key, Color.WHITE);
                applyCustomColors();
                break;
            case "pref_show_sale_notification":
                // The box is null until onCreateView has run.
                if (salesCheckBox != null) {
                    salesCheckBox.setChecked(sharedPreferences.getBoolean(key, true));
                }
                break;
        }
    }

    public final void update() {
        if (DEBUG) Logger.debug(LOG_TAG, "update()");
        // Inventory and preference callbacks can arrive when no view exists, in which case nothing
        // is drawn.
        final View vw = getView();
        if (vw == null) {
            return;
        }

        // Update coin image selection.
        highlightCoinContainer(1, vw, R.id.imageview_bronze);
        highlightCoinContainer(4, vw, R.id.imageview_bronze_radial);
        highlightCoinContainer(7, vw, R.id.imageview_bronze_1glare);
        highlightCoinContainer(2, vw, R.id.imageview_silver);
        highlightCoinContainer(5, vw, R.id.imageview_silver_radial);
        highlightCoinContainer(8, vw, R.id.imageview_silver_1glare);
        highlightCoinContainer(3, vw, R.id.imageview_gold);
        highlightCoinContainer(6, vw, R.id.imageview_gold_radial);
        highlightCoinContainer(9, vw, R.id.imageview_gold_1glare);
        // The custom color preview is highlighted through its field rather than a lookup in the
        // root view.
        highlightSelectedCoin(10, customColorPreview);

        IapManager inventory = iapManager;
        // A missing manager is only re-obtained here; product states, ribbons and the message are
        // refreshed on a later update().
        if (inventory == null) {
            Logger.error(LOG_TAG, "IapManager is null!");
            FragmentActivity activity = requireActivity();
            inventory = IapManager.Companion.getInstance(activity, this);
            this.iapManager = inventory;
        } else {
            ProductViews productViews;
            // Update button content: owned icon, pending icon, buy button.
            productViews = bronzeButtons;
            // Button states are set before the sale ribbons because updateSaleRibbon may replace
            // the price text written by updateProductButtons.
            updateProductButtons(IapManager.Companion.getBronze(), productViews);
            productViews = silverButtons;
            updateProductButtons(IapManager.Companion.getSilver(), productViews);
            productViews = goldButtons;
            updateProductButtons(IapManager.Companion.getGold(), productViews);
            productViews = customColorButtons;
            updateProductButtons(IapManager.Companion.getCiv(), productViews);

            // Update sale ribbon.
            productViews = bronzeButtons;
            updateSaleRibbon(IapManager.Companion.getBronze(), productViews);
            productViews = silverButtons;
            updateSaleRibbon(IapManager.Companion.getSilver(), productViews);
            productViews = goldButtons;
            updateSaleRibbon(IapManager.Companion.getGold(), productViews);
            productViews = customColorButtons;
            updateSaleRibbon(IapManager.Companion.getCiv(), productViews);

            // Animates the message and sibling layout changes made below.
            TransitionManager.beginDelayedTransition((ViewGroup) premiumMessage.getParent());
            if (iapManager.isPremium()) {
                premiumMessage.setText(getString(R.string.premium_msg_help));
                premiumMessage.setVisibility(View.VISIBLE);
            } else {
                premiumMessage.setText(getString(R.string.premium_msg));
                premiumMessage.setVisibility(View.VISIBLE);
            }

            // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED, so the caller
            // learns whether premium is owned.
            int resultCode = iapManager.isPremium() ? -1 : 0;
            requireActivity().setResult(resultCode);
        }
    }

    private final void updateProductButtons(Product product, ProductViews views) {
        // Owned takes precedence over pending, and exactly one of the three views is left visible.
        if (product.isOwned()) {
            // Owned
            views.getOwnedIcon().setVisibility(View.VISIBLE);
            views.getPendingIcon().setVisibility(View.INVISIBLE);
            views.getBuyButton().setVisibility(View.INVISIBLE);
            // Clearing the listener keeps a hidden button from starting a purchase.
            views.getBuyButton().setOnClickListener(null);
        } else if (product.isPending()) {
            // Pending
            views.getOwnedIcon().setVisibility(View.INVISIBLE);
            views.getPendingIcon().setVisibility(View.VISIBLE);
            views.getBuyButton().setVisibility(View.INVISIBLE);
            views.getBuyButton().setOnClickListener(null);
        } else {
            // Not owned, not pending.
            views.getOwnedIcon().setVisibility(View.INVISIBLE);
            views.getPendingIcon().setVisibility(View.INVISIBLE);
            views.getBuyButton().setVisibility(View.VISIBLE);
            views.getBuyButton().setText(product.getPrice());
            // The product is captured when the button is refreshed, so each purchase uses the
            // state from the last update().
            views.getBuyButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    IapHandler handler = iapManager;
                    FragmentActivity activity = requireActivity();
                    handler.purchase(activity, product);
                }
            });
        }
    }

    private final void updateSaleRibbon(Product product, ProductViews views) {
        // A ribbon not on sale is GONE so it takes no layout space, while the other product views
        // use INVISIBLE.
        if (product.isOnSale()) {
            // On sale
            views.getSaleRibbon().setOutlineProvider(outlineProvider);
            views.getSaleRibbon().setVisibility(View.VISIBLE);
            if (!product.isOwned()) {
                // For an unowned product the text becomes the sale label and price on two lines,
                // replacing the plain price.
                views.getBuyButton().setText(StringFormat.format("%s\n%s", product.getSaleLabel(), product.getPrice()));
            }
        } else {
            views.getSaleRibbon().setVisibility(View.GONE);
        }
    }

    private final void highlightCoinContainer(int buttonImage, View container, int viewId) {
        View view = container.findViewById(viewId);
        highlightSelectedCoin(buttonImage, view);
    }

    /**
     * The selected image gets the highlight drawable; all others get a transparent background,
     * which also clears an earlier highlight.
     */
    private final void highlightSelectedCoin(int buttonImage, View vw) {
        if (selectedCoin == buttonImage) {
            vw.setBackgroundResource(R.drawable.bg_coin_selected);
        } else {
            vw.setBackgroundColor(0);
        }
    }

    /**
     * Has no members; it is reachable only through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Holds the buy button, owned icon, pending spinner and sale ribbon of one product, found once
     * when the view is created. A view of another type behind an id makes the cast throw.
     */
    private static final class ProductViews {
        private final TextView buyButton;
        private final ImageView ownedIcon;
        private final ProgressBar pendingIcon;
        private final ImageView saleRibbon;

        public ProductViews(View view, int buyButton, int ownedIcon, int pendingIcon, int saleRibbon) {
            View found = view.findViewById(buyButton);
            this.buyButton = (TextView)found;
            found = view.findViewById(ownedIcon);
            this.ownedIcon = (ImageView)found;
            found = view.findViewById(pendingIcon);
            this.pendingIcon = (ProgressBar)found;
            found = view.findViewById(saleRibbon);
            this.saleRibbon = (ImageView)found;
        }

        public final TextView getBuyButton() {
            return this.buyButton;
        }

        public final ImageView getOwnedIcon() {
            return this.ownedIcon;
        }

        public final ProgressBar getPendingIcon() {
            return this.pendingIcon;
        }

        public final ImageView getSaleRibbon() {
            return this.saleRibbon;
        }
    }

    /**
     * Holds the limits used by randomizeColors: a hue gap in degrees and a minimum brightness for
     * the brighter color, from 0 to 1.
     */
    private static final class RandomColorConfig {
        public static final RandomColorConfig INSTANCE = new RandomColorConfig();
        private static final double MIN_HUE_GAP = 60.0;
        private static final double THRESHOLD = 0.8;
        private static final double SPREAD_FACTOR = 0.4;

        public final double getThreshold() {
            return THRESHOLD;
        }

        public final double getMinHueGap() {
            return MIN_HUE_GAP;
        }
    }
}
