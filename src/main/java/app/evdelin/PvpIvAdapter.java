/*
 * Displays ranked IV combinations, one PvpIvListEntry per row, in a seven-column layout.
 * createViewHolder inflates the row and PvpIvViewHolder caches its text views. onBindData casts
 * each item and passes it to bindPvpIvCombList, which copies the entry's preformatted strings into
 * those views. Unlike MoveSetAdapter, the highlight comes from each entry's own selected flag
 * rather than from an index kept in the adapter. Because entries are immutable, moving the
 * highlight means supplying entries rebuilt with a different flag, for example through
 * PvpIvListEntry.copy.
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

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class PvpIvAdapter extends DataListAdapter {
   public static final PvpIvAdapter.Companion Companion = new PvpIvAdapter.Companion(null);
   private static final String TAG;

   static {
      String simpleName = Reflection.getOrCreateKotlinClass(PvpIvAdapter.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      TAG = simpleName;
   }

   public PvpIvAdapter(LayoutInflater layoutInflater) {
      super(layoutInflater, null, 2, null);
      Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
   }

   @Override
   public void onBindData(BaseViewHolder holder, Object data) {
      // The casts require every item to be a PvpIvListEntry; holders always come from
      // createViewHolder.
      this.bindPvpIvCombList((PvpIvAdapter.PvpIvViewHolder)holder, (PvpIvListEntry)data);
   }

   public void bindPvpIvCombList(PvpIvAdapter.PvpIvViewHolder holder, PvpIvListEntry data) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(data, "data");
      // Highlight color of the selected row
      int highlight = -2031648;
      // Same background rule as MoveSetAdapter: a direct color up to API 21 and a tint list above
      // it, chosen here per entry instead of per position.
      if (Build.VERSION.SDK_INT <= 21) {
         holder.getItemView().setBackgroundColor(!data.isSelected() ? 0 : highlight);
      } else {
         holder.getItemView().setBackgroundTintList(data.isSelected() ? ColorStateList.valueOf(-2031648) : null);
      }

      // Through PvpIvListEntry's getters, the rank view shows data.getRank() and the cp view
      // shows data.getRankScore().
      holder.getRank().setText(data.getRankText());
      // Attack, defense and stamina are the IV values rendered with String.valueOf when the entry
      // was built.
      holder.getAtt().setText(data.getAttackText());
      holder.getDef().setText(data.getDefenseText());
      holder.getSta().setText(data.getStaminaText());
      // Level and stat product were formatted through StringsKt.formatDouble in the entry, so no
      // number formatting happens during binding.
      holder.getLevel().setText(data.getLevelText());
      holder.getCp().setText(data.getCpText());
      holder.getStatProduct().setText(data.getStatProductText());
   }

   @Override
   public PvpIvAdapter.PvpIvViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // The inflated row must contain all seven ids that PvpIvViewHolder looks up.
      View v = this.inflate(R.layout.item_evdelin_pvp_iv_list, parent);
      return new PvpIvAdapter.PvpIvViewHolder(v);
   }

   @Override
   public String toString() {
      // A limit of -1 joins every entry, each rendered by PvpIvListEntry.toString.
      return "PvpIvAdapter(data=" + CollectionsKt.joinToString((Iterable)this.getItems(), ", ", "", "", -1, "...", null) + ')';
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   public static final class PvpIvViewHolder extends BaseViewHolder {
      private final TextView rank;
      private final TextView att;
      private final TextView def;
      private final TextView sta;
      private final TextView level;
      private final TextView cp;
      private final TextView statProduct;

      public final TextView getRank() {
         return this.rank;
      }

      public final TextView getAtt() {
         return this.att;
      }

      public final TextView getDef() {
         return this.def;
      }

      public final TextView getSta() {
         return this.sta;
      }

      public final TextView getLevel() {
         return this.level;
      }

      public final TextView getCp() {
         return this.cp;
      }

      public final TextView getStatProduct() {
         return this.statProduct;
      }

      public PvpIvViewHolder(View v) {
         super(v);
         Intrinsics.checkNotNullParameter(v, "v");
         // All seven ids must exist in the row layout and be TextViews. Lookups happen once per
         // holder, so binds never search the view tree.
         View view = v.findViewById(R.id.rank);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.rank = (TextView)view;
         view = v.findViewById(R.id.att);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.att = (TextView)view;
         view = v.findViewById(R.id.def);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.def = (TextView)view;
         view = v.findViewById(R.id.sta);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.sta = (TextView)view;
         view = v.findViewById(R.id.level);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.level = (TextView)view;
         view = v.findViewById(R.id.cp);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.cp = (TextView)view;
         view = v.findViewById(R.id.stat_product);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.statProduct = (TextView)view;
      }
   }
}
