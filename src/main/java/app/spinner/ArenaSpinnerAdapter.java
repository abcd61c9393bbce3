/*
 * Binds IconTextItem entries into TextViews from the item_spinner_arena layout, drawing each
 * item's text in the regular typeface. When an item has an icon, it is drawn at the text's end,
 * scaled to the line height and tinted with the text color. createViewHolder supplies the view,
 * onBindData routes to bindArena, and tintedDrawable prepares the icon.
 */
package app.spinner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;

import app.lib.prefs.AppFonts;
import app.resources.IconTextItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class ArenaSpinnerAdapter extends DataListAdapter {
   private final Typeface typeface;

   public ArenaSpinnerAdapter(Context context, List<? extends IconTextItem> objects) {
      super(context, objects);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(objects, "objects");
      // Resolved once per adapter and applied on every bind.
      this.typeface = AppFonts.Companion.get(context).getRegularTypeface();
   }

   @Override
   public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = this.inflate(R.layout.item_spinner_arena, parent);
      return new SimpleViewHolder(view);
   }

   public void bindArena(SimpleViewHolder holder, IconTextItem data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      TextView textView = (TextView)holder.getView();
      textView.setTypeface(this.typeface);
      textView.setText(data.getText());
      if (data.hasIcon()) {
         // Icon side is 1.1 times the line height, truncated: a line height of 40 px gives 44, and
         // 37 gives 40 (40.7 truncated).
         int drawableSize = (int)((float)textView.getLineHeight() * 1.1F);
         int textColor = textView.getCurrentTextColor();
         Context context = textView.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
         Drawable icon = this.tintedDrawable(context, data.getIconResId(), drawableSize, textColor);
         // The third slot of the relative setter is the end side, so the icon follows the text in
         // both layout directions.
         textView.setCompoundDrawablesRelative((Drawable)null, (Drawable)null, icon, (Drawable)null);
      } else {
         // Clearing every slot stops a holder that was previously bound to an item with an icon
         // from still showing that icon.
         textView.setCompoundDrawablesRelative((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
      }

   }

   @Override
   public void onBindData(BaseViewHolder holder, Object data) {
      this.bindArena((SimpleViewHolder)holder, (IconTextItem)data);
   }

   private final Drawable tintedDrawable(Context context, int resId, int size, int color) {
      Drawable loaded = ContextCompat.getDrawable(context, resId);
      // A missing resource fails here instead of binding without an icon.
      Intrinsics.checkNotNull(loaded);
      Drawable drawable = loaded;
      // setCompoundDrawablesRelative uses the drawable's bounds as given, so the square size must
      // be set here. SRC_IN keeps the icon's shape but paints it in the given color.
      drawable.setBounds(0, 0, size, size);
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      return drawable;
   }
}
