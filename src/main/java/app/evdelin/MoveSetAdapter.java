/*
 * Lists move-set options (MoveOption items) with one highlighted row and DPS values that can be
 * filled in after the list is shown. Besides normal binding, the adapter keeps dpsViews, an array
 * indexed by adapter position that remembers which holder's DPS view currently shows each row.
 * That lets setDpsStrings update visible rows in place while also storing the text in each
 * MoveOption for later rebinds. setItems must run before setDpsStrings for new data, because it
 * resizes dpsViews and clears the selection. setSelectedIndex redraws every row.
 */
package app.evdelin;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;

import com.evnorix.calcy.features.evdelin.MoveOption;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

import app.util.AppLog;

public final class MoveSetAdapter extends DataListAdapter {
   public static final MoveSetAdapter.Companion Companion = new MoveSetAdapter.Companion(null);
   /**
    * Simple class name taken from Kotlin reflection, used as the log tag when setDpsText finds no
    * view for a position.
    */
   private static final String TAG;
   /**
    * -1 is the no-selection value set by the constructor and setItems; bindMoveSet highlights only
    * the row whose position equals this index.
    */
   private int selectedIndex;
   /**
    * Slot i holds the DPS view of the holder last bound to position i, or null if no holder is
    * bound there or that holder has since moved. Its length equals the item count from the latest
    * setItems.
    */
   private TextView[] dpsViews;

   static {
      String simpleName = Reflection.getOrCreateKotlinClass(MoveSetAdapter.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      TAG = simpleName;
   }

   public MoveSetAdapter(LayoutInflater layoutInflater) {
      super(layoutInflater, null, 2, null);
      Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
      this.selectedIndex = -1;
      this.dpsViews = new TextView[0];
   }

   /**
    * Writes the text into the item first, so a later bindMoveSet reads it back through
    * getSeparator. The direct setText only updates a row that is on screen now. A null slot means
    * no holder is bound there; the item still keeps the text, and the miss is only logged.
    */
   private final void setDpsText(int position, String text) {
      ((MoveOption)this.getItem(position)).setSeparator(text);
      TextView view = this.dpsViews[position];
      if (view == null) {
         AppLog.INSTANCE.logErrorNow(TAG, "DpsView[" + position + "] == null");
      } else {
         view.setText(text);
      }
   }

   @Override
   public void onBindData(BaseViewHolder holder, Object data) {
      this.bindMoveSet((MoveSetAdapter.MoveSetViewHolder)holder, (MoveOption)data);
   }

   @Override
   public void setItems(List newData) {
      Intrinsics.checkNotNullParameter(newData, "newData");
      // The selection and view slots belong to the old list. Both are reset before the data
      // reaches super.setItems, so any bind that follows indexes an array of the new size.
      this.selectedIndex = -1;
      this.dpsViews = new TextView[newData.size()];
      super.setItems(newData);
   }

   public void bindMoveSet(MoveSetAdapter.MoveSetViewHolder holder, MoveOption data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      int position = holder.getPosition();
      // Stores the holder's DPS view at the holder's current position, dropping any slot that still
      // holds it from an earlier position.
      for (int i = 0; i < this.dpsViews.length; ++i) {
         if (this.dpsViews[i] == holder.getDpsView()) {
            this.dpsViews[i] = null;
         }
      }
      // For example, a recycled holder last bound at position 2 and now at 7 clears slot 2 and
      // fills slot 7. A later setDpsStrings then writes position 2's text only into its item, not
      // into the view that now shows row 7.
      this.dpsViews[position] = holder.getDpsView();
      // Highlight color of the selected row
      int highlight = -2031648;
      // Up to API 21 the background color is set directly, with 0 for unselected rows. Newer
      // versions tint the existing background instead and pass null to clear the tint.
      if (Build.VERSION.SDK_INT <= 21) {
         holder.getItemView().setBackgroundColor(position != this.selectedIndex ? 0 : highlight);
      } else {
         holder.getItemView().setBackgroundTintList(position == this.selectedIndex ? ColorStateList.valueOf(-2031648) : null);
      }

      holder.getFastMoveView().setText(data.getLabel());
      // getPower and getSecondPower are used as the text colors of the two move labels.
      holder.getFastMoveView().setTextColor(data.getPower());
      TextView view = holder.getFastMoveView();
      // 3 and 1 are Typeface.BOLD_ITALIC and Typeface.BOLD, the same choice AttackerListAdapter
      // makes with named constants; the item's flag picks italic.
      view.setTypeface(view.getTypeface(), data.isFirstFlag() ? 3 : 1);
      holder.getSpecialMoveView().setText(data.getSecondLabel());
      holder.getSpecialMoveView().setTextColor(data.getSecondPower());
      view = holder.getSpecialMoveView();
      view.setTypeface(view.getTypeface(), data.isSecondFlag() ? 3 : 1);
      // Shows whatever setDpsText last stored in the item, so DPS values survive scrolling and
      // rebinding.
      holder.getDpsView().setText(data.getSeparator());
      // getRating is used as the color and getPercentText as the text of the performance view.
      holder.getPerformanceView().setTextColor(data.getRating());
      holder.getPerformanceView().setText(data.getPercentText());
   }

   @Override
   public MoveSetAdapter.MoveSetViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View v = this.inflate(R.layout.item_evdelin_moveset_list, parent);
      return new MoveSetAdapter.MoveSetViewHolder(v);
   }

   public final void setDpsStrings(List<String> dpsStrings) {
      Intrinsics.checkNotNullParameter(dpsStrings, "dpsStrings");
      // The strings are applied only if there are no more of them than view slots; a longer list
      // is ignored entirely. With five items, three strings update positions 0 to 2 and leave 3
      // and 4 as they were, while six strings change nothing.
      if (dpsStrings.size() <= this.dpsViews.length) {
         int index = 0;

         for(Iterator<String> iterator = dpsStrings.iterator(); iterator.hasNext(); ++index) {
            String dps = iterator.next();
            this.setDpsText(index, dps);
         }

      }
   }

   public final void setSelectedIndex(int index) {
      // notifyDataSetChanged rebinds every row, so the old row loses its highlight and the new one
      // gains it. An index that matches no bound position, such as -1, leaves no row highlighted.
      this.selectedIndex = index;
      this.notifyDataSetChanged();
   }

   @Override
   public String toString() {
      // A limit of -1 joins every item with ", " and no prefix or suffix, inside the
      // MoveSetAdapter(data=...) wrapper.
      return "MoveSetAdapter(data=" + CollectionsKt.joinToString((Iterable)this.getItems(), ", ", "", "", -1, "...", null) + ')';
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   public static final class MoveSetViewHolder extends BaseViewHolder {
      private final TextView fastMoveView;
      private final TextView specialMoveView;
      private final TextView dpsView;
      private final TextView performanceView;

      public final TextView getFastMoveView() {
         return this.fastMoveView;
      }

      public final TextView getSpecialMoveView() {
         return this.specialMoveView;
      }

      public final TextView getDpsView() {
         return this.dpsView;
      }

      public final TextView getPerformanceView() {
         return this.performanceView;
      }

      public MoveSetViewHolder(View v) {
         super(v);
         Intrinsics.checkNotNullParameter(v, "v");
         // Looks up the four row views once per holder. A missing id throws from
         // checkNotNullExpressionValue, and a view that is not a TextView throws on the cast.
         View view = v.findViewById(R.id.fast_move);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.fastMoveView = (TextView)view;
         view = v.findViewById(R.id.special_move);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.specialMoveView = (TextView)view;
         view = v.findViewById(R.id.dps);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.dpsView = (TextView)view;
         view = v.findViewById(R.id.performance);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.performanceView = (TextView)view;
      }
   }
}
