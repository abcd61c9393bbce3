/*
 * Shows a settings-screen preview of the floating button that mirrors three stored preferences:
 * transparency, size and image. The constructor reads the current values into fields and registers
 * this preference as a listener on the default SharedPreferences. onBindViewHolder applies those
 * fields to the preview ImageView. onSharedPreferenceChanged updates a field and, once the view
 * has been bound, the view itself. Changes that arrive before binding are kept in the fields and
 * applied at the next bind.
 */
package evnorix.calcy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

public class ButtonPreviewPreference extends Preference implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays null until onBindViewHolder runs, which is why each change handler checks it before
     * touching the view.
     */
    private ImageView previewView;
    private float buttonAlpha = 1f;
    private float sizeScale = 1f;
    /**
     * Only a starting value; loadPreferences replaces it with the result of
     * MainService.dpToPx(96).
     */
    private int baseSizePx = 96;
    private int buttonImage = 0;

    public ButtonPreviewPreference(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** load preference data */
    private void loadPreferences(Context context, @Nullable AttributeSet attrs) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        p.registerOnSharedPreferenceChangeListener(this);
        // Transparency is stored as a percentage from 0 to 100, so a stored 30 gives alpha 1 - 0.3
        // = 0.7.
        buttonAlpha = 1f - p.getInt("pref_ui_button_transparency", 0) / 100f;
        // Size step 5 is the default and maps to scale 1, step 10 gives 2, and step 3 gives 0.6.
        sizeScale = p.getInt("pref_ui_button_size", 5) / 5f;
        buttonImage = p.getInt("pref_button_image", 0);

        this.baseSizePx = MainService.dpToPx(96);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch(key) {
            case "pref_ui_button_transparency":
                buttonAlpha = 1f - sharedPreferences.getInt(key, 0) / 100f;
                if(previewView != null) {
                    previewView.setAlpha(buttonAlpha);
                }
                break;
            case "pref_ui_button_size":
                sizeScale = sharedPreferences.getInt(key, 5) / 5f;
                if(previewView != null) {
                    // Width and height use the same scale, so the preview stays square;
                    // requestLayout makes the changed params take effect.
                    previewView.getLayoutParams().width = (int) (baseSizePx * sizeScale);
                    previewView.getLayoutParams().height = (int) (baseSizePx * sizeScale);
                    previewView.requestLayout();
                }
                break;
            case "pref_button_image":
                buttonImage = sharedPreferences.getInt(key, 0);
                if(previewView != null) {
                    ThemeHelper.setButtonImage(previewView, buttonImage);
                }
                break;
        }
    }

    public ButtonPreviewPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout has to be set here, because onBindViewHolder looks up R.id.preview inside it.
        this.setLayoutResource(R.layout.preference_button_preview);
        loadPreferences(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        previewView = (ImageView) holder.findViewById(R.id.preview);
        ThemeHelper.setButtonImage(previewView, buttonImage);
        previewView.setAlpha(buttonAlpha);
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        // With baseSizePx 288 and scale 1.2 the side is (int) 345.6 = 345, because the cast
        // truncates.
        layoutParams.width = (int) (baseSizePx * sizeScale);
        layoutParams.height = (int) (baseSizePx * sizeScale);
        previewView.setLayoutParams(layoutParams);
    }
}
