/*
 * Shows strings in TextViews from item_spinner_arena with the regular typeface. bindData shows
 * each string as is, while onBindData first removes bracketed segments. Both paths meet in
 * applyText, which sets the typeface on every bind.
 */
package app.spinner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;

import app.lib.prefs.AppFonts;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import evnorix.calcy.R;

public final class TextSpinnerAdapter extends DataListAdapter {
   private final Typeface typeface;

   public TextSpinnerAdapter(Context context, List<String> names) {
      super(context, names);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(names, "names");
      this.typeface = AppFonts.Companion.get(context).getRegularTypeface();
   }

   @Override
   public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = this.inflate(R.layout.item_spinner_arena, parent);
      return new SimpleViewHolder(view);
   }

   public void bindPlain(SimpleViewHolder holder, String data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      this.applyText(holder, data, false);
   }

   public void bindStripped(SimpleViewHolder holder, String data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      this.applyText(holder, data, true);
   }

   /**
    * Casts data to String, so a non-String item fails here.
    */
   @Override
   public void bindData(BaseViewHolder holder, Object data) {
      this.bindPlain((SimpleViewHolder)holder, (String)data);
   }

   @Override
   public void onBindData(BaseViewHolder holder, Object data) {
      this.bindStripped((SimpleViewHolder)holder, (String)data);
   }

   private final void applyText(SimpleViewHolder holder, String text, boolean stripped) {
      ((TextView)holder.getView()).setTypeface(this.typeface);
      String displayText;
      if (stripped) {
         // The greedy pattern spans from a '[' to the last ']' reachable without crossing ')'. For
         // example, "Name [tag]" becomes "Name " with its space kept, "A [b] c [d]" becomes "A ",
         // and text with no '[' stays unchanged.
         displayText = (new Regex("\\[[^)]*\\]")).replace(text, "");
      } else {
         displayText = text;
      }

      ((TextView)holder.getView()).setText((CharSequence)displayText);
   }
}
