/*
 * Shows attacker rows in a list. createViewHolder inflates the row and wraps it in an
 * AttackerViewHolder, which looks up its four text views once. onBindData hands each item to
 * bindAttacker. All text, colors and flags arrive ready-made in CounterRow, so binding only copies
 * them into the views, and each move view switches between bold and bold italic depending on its
 * flag.
 */
package app.evdelin;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;

import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

/**
 * Binds CounterRow items to rows inflated from item_evdelin_attacker_list.
 */
public final class AttackerListAdapter extends DataListAdapter {
   public AttackerListAdapter(LayoutInflater layoutInflater) {
      super(layoutInflater, null, 2, null);
      Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
   }

   @Override
   public void onBindData(BaseViewHolder holder, Object data) {
      // The holder cast holds because createViewHolder only returns AttackerViewHolder. Every item
      // given to this adapter must be a CounterRow, or this throws ClassCastException.
      this.bindAttacker((AttackerListAdapter.AttackerViewHolder)holder, (CounterRow)data);
   }

   public void bindAttacker(AttackerListAdapter.AttackerViewHolder holder, CounterRow data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      holder.getNameView().setText(data.getMonsterName());
      holder.getFastMoveView().setText(data.getCounterName());
      holder.getFastMoveView().setTextColor(data.getCounterColor());
      TextView view = holder.getFastMoveView();
      // Passing the current typeface keeps
      // its family, so only flagged moves turn italic.
      view.setTypeface(view.getTypeface(), data.isFastMoveLegacyOrElite() ? Typeface.BOLD_ITALIC : Typeface.BOLD);
      // The charge move gets the same treatment as the fast move: its name with any prefix
      // CounterRow added, its type color, and bold italic only when flagged.
      holder.getSpecialMoveView().setText(data.getCounteredName());
      holder.getSpecialMoveView().setTextColor(data.getCounteredColor());
      // The typeface is read from this view rather than reused from the fast move view, so each
      // view keeps its own family.
      view = holder.getSpecialMoveView();
      view.setTypeface(view.getTypeface(), data.isChargeMoveLegacyOrElite() ? Typeface.BOLD_ITALIC : Typeface.BOLD);
      // The DPS text was already formatted in CounterRow's constructor, so rebinding a recycled
      // row does no formatting.
      holder.getDpsView().setText(data.getDamageText());
   }

   @Override
   public AttackerListAdapter.AttackerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // The row comes from DataListAdapter's inflate helper with this layout and parent, and must
      // contain the four ids the holder looks up.
      View v = this.inflate(R.layout.item_evdelin_attacker_list, parent);
      return new AttackerListAdapter.AttackerViewHolder(v);
   }

   public static final class AttackerViewHolder extends BaseViewHolder {
      private final TextView nameView;
      private final TextView fastMoveView;
      private final TextView specialMoveView;
      private final TextView dpsView;

      public AttackerViewHolder(View v) {
         super(v);
         Intrinsics.checkNotNullParameter(v, "v");
         // Each lookup fails fast: checkNotNullExpressionValue throws if the layout lacks the id,
         // and the cast throws if the view is not a TextView. Doing this once per holder keeps
         // bindAttacker free of findViewById calls as rows are recycled.
         View view = v.findViewById(R.id.name);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.nameView = (TextView)view;
         view = v.findViewById(R.id.fast_move);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.fastMoveView = (TextView)view;
         view = v.findViewById(R.id.special_move);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.specialMoveView = (TextView)view;
         view = v.findViewById(R.id.dps);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.dpsView = (TextView)view;
      }

      public final TextView getNameView() {
         return this.nameView;
      }

      public final TextView getFastMoveView() {
         return this.fastMoveView;
      }

      public final TextView getSpecialMoveView() {
         return this.specialMoveView;
      }

      public final TextView getDpsView() {
         return this.dpsView;
      }
   }
}
