/*
 * Shows one row per type, each comparing that type against one or two chosen defender types, and
 * reports row taps to a listener. updateMatchups builds a MatchupItem for each type, sorts the
 * items by their combined values and swaps them into the list. Each MatchupItem works out its
 * effectiveness values once, in its constructor. bindItem then turns each stored value into an
 * icon or a blank. Taps go from the row view through MatchupViewHolder, which resolves the current
 * adapter position, to dispatchItemClick, which hands the item at that position to the listener.
 */
package app.braveto;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

public final class BraveToAdapter extends RecyclerView.Adapter {
   private final String tag;
   /**
    * Backing list for every row. It is final and is refilled in place by updateMatchups, so
    * adapter positions index straight into it.
    */
   private final List<MatchupItem> items;
   /**
    * Optional; while it is null, row taps are ignored.
    */
   private BraveToAdapter.ItemClickListener itemClickListener;

   public BraveToAdapter() {
      this.tag = "BraveToAdapter";
      this.items = new ArrayList();
   }

   /**
    * Reached from onViewClicked after the position has been checked against NO_POSITION. The item
    * is looked up at tap time, so a tap after a rebuild gets the item now shown at that row.
    */
   private final void dispatchItemClick(int position) {
      if (this.itemClickListener != null) {
         this.itemClickListener.onItemClicked((MatchupItem)this.items.get(position));
      }

   }

   /**
    * Each of the four icons reads one stored effectiveness value. Attack values map as follows:
    * exactly 0.0, which the item also stores when that defender is NONE, shows nothing; above 1.1
    * shows a plus; below 0.5 a circled minus; below 0.9 a minus; 0.9 through 1.1 nothing. For
    * example 1.5 gives a plus, 0.7 a minus and 0.4 a circled minus. setImageResource(0) clears any
    * icon left over from a recycled row.
    */
   public void bindItem(BraveToAdapter.MatchupViewHolder holder, int position) {
      BraveToAdapter.MatchupItem item = (BraveToAdapter.MatchupItem)this.items.get(position);
      holder.getNameView().setBackgroundTintList(ColorStateList.valueOf(item.getTypeColor()));
      holder.getNameView().setText(item.getTypeName());
      if (item.getAttackVsDefender1() == 0.0) {
         holder.getAttackType1View().setImageResource(0);
      } else if (item.getAttackVsDefender1() > 1.1) {
         holder.getAttackType1View().setImageResource(R.drawable.ic_lato_plus);
      } else if (item.getAttackVsDefender1() < 0.5) {
         holder.getAttackType1View().setImageResource(R.drawable.ic_lato_minus_circle);
      } else if (item.getAttackVsDefender1() < 0.9) {
         holder.getAttackType1View().setImageResource(R.drawable.ic_lato_minus);
      } else {
         holder.getAttackType1View().setImageResource(0);
      }

      // defense icons are inverted: taking more damage is shown as a minus
      if (item.getDefenseFromDefender1() == 0.0) {
         holder.getDefenseType1View().setImageResource(0);
      } else if (item.getDefenseFromDefender1() > 1.1) {
         holder.getDefenseType1View().setImageResource(R.drawable.ic_lato_minus);
      } else if (item.getDefenseFromDefender1() < 0.5) {
         // The strongest resistance, below 0.5, gets the circled plus, mirroring the circled minus
         // for weak attacks.
         holder.getDefenseType1View().setImageResource(R.drawable.ic_lato_plus_circle);
      } else if (item.getDefenseFromDefender1() < 0.9) {
         holder.getDefenseType1View().setImageResource(R.drawable.ic_lato_plus);
      } else {
         holder.getDefenseType1View().setImageResource(0);
      }

      // The second defender uses the same thresholds as the first. The slot for a NONE defender
      // holds 0.0, so both of its icons stay blank.
      if (item.getAttackVsDefender2() == 0.0) {
         holder.getAttackType2View().setImageResource(0);
      } else if (item.getAttackVsDefender2() > 1.1) {
         holder.getAttackType2View().setImageResource(R.drawable.ic_lato_plus);
      } else if (item.getAttackVsDefender2() < 0.5) {
         holder.getAttackType2View().setImageResource(R.drawable.ic_lato_minus_circle);
      } else if (item.getAttackVsDefender2() < 0.9) {
         holder.getAttackType2View().setImageResource(R.drawable.ic_lato_minus);
      } else {
         holder.getAttackType2View().setImageResource(0);
      }

      if (item.getDefenseFromDefender2() == 0.0) {
         holder.getDefenseType2View().setImageResource(0);
      } else if (item.getDefenseFromDefender2() > 1.1) {
         holder.getDefenseType2View().setImageResource(R.drawable.ic_lato_minus);
      } else if (item.getDefenseFromDefender2() < 0.5) {
         holder.getDefenseType2View().setImageResource(R.drawable.ic_lato_plus_circle);
      } else if (item.getDefenseFromDefender2() < 0.9) {
         holder.getDefenseType2View().setImageResource(R.drawable.ic_lato_plus);
      } else {
         holder.getDefenseType2View().setImageResource(0);
      }

   }

   @Override
   public BraveToAdapter.MatchupViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
      // attachToRoot is false so RecyclerView can add the row itself. The parent is still passed
      // so the row's layout params are resolved against it.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_type_matchup, parent, false);
      return new BraveToAdapter.MatchupViewHolder(v);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * Rebuilds the whole list for a new pair of defenders, either of which may be Type.NONE. Items
    * are created and sorted in a separate list before the backing list is cleared.
    * notifyDataSetChanged then rebinds every visible row, since after sorting any row can move
    * anywhere.
    */
   public final void updateMatchups(Type type1,
      Type type2,
      ResourceProvider resources,
      GameStats gameStats
   ) {
      List<BraveToAdapter.MatchupItem> newItems = new ArrayList();

      for (Type type : Type.Companion.getTypes()) {
         newItems.add(new BraveToAdapter.MatchupItem(type, type1, type2, resources, gameStats));
      }

      // Sorts ascending through MatchupItem.compareTo: lowest combined attack first, and among
      // equal attacks the higher combined defense first.
      CollectionsKt.sort(newItems);
      this.items.clear();
      this.items.addAll(newItems);
      this.notifyDataSetChanged();
   }

   public final void setItemClickListener(BraveToAdapter.ItemClickListener listener) {
      this.itemClickListener = listener;
   }

   /**
    * The cast matches the holder type that onCreateViewHolder returns.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((BraveToAdapter.MatchupViewHolder)holder, position);
   }

   /**
    * Fixed snapshot of one row: the row's type, the chosen defenders and the four effectiveness
    * values worked out at construction. Sorting and binding therefore never call GameStats again.
    */
   public static final class MatchupItem implements Comparable {
      private final Type type;
      private final Type defenderType1;
      private final Type defenderType2;
      private final ResourceProvider resources;
      private final GameStats gameStats;
      private final int typeColor;
      private final String typeName;
      private final double attackVsDefender1;
      private final double defenseFromDefender1;
      private final double attackVsDefender2;
      private final double defenseFromDefender2;

      public MatchupItem(
         Type type,
         Type defenderType1,
         Type defenderType2,
         ResourceProvider resources,
         GameStats gameStats
      ) {
         this.type = type;
         this.defenderType1 = defenderType1;
         this.defenderType2 = defenderType2;
         this.resources = resources;
         this.gameStats = gameStats;
         this.typeColor = type.getColor();
         this.typeName = type.getDisplayName(resources);
         Type none = Type.NONE;
         // Attack values pass the row type as the first argument, and defense values pass the
         // defender first. A NONE defender skips the lookup and stores 0.0, which the icons treat
         // as blank.
         this.attackVsDefender1 = defenderType1 != none ? gameStats.getTypeEffectiveness(type, defenderType1) : 0.0;
         this.defenseFromDefender1 = defenderType1 != none ? gameStats.getTypeEffectiveness(defenderType1, type) : 0.0;
         this.attackVsDefender2 = defenderType2 != none ? gameStats.getTypeEffectiveness(type, defenderType2) : 0.0;
         this.defenseFromDefender2 = defenderType2 != none ? gameStats.getTypeEffectiveness(defenderType2, type) : 0.0;
      }

      public final String getTypeName() {
         return this.typeName;
      }

      public final Type getDefenderType1() {
         return this.defenderType1;
      }

      public final Type getDefenderType2() {
         return this.defenderType2;
      }

      public final int getTypeColor() {
         return this.typeColor;
      }

      public final double getAttackVsDefender1() {
         return this.attackVsDefender1;
      }

      public final double getDefenseFromDefender1() {
         return this.defenseFromDefender1;
      }

      public final double getAttackVsDefender2() {
         return this.attackVsDefender2;
      }

      public final double getDefenseFromDefender2() {
         return this.defenseFromDefender2;
      }

      /**
       * With two defenders the two attack values multiply, e.g. 1.6 × 0.625 = 1.0. With one
       * defender its single value is returned. If both defenders are NONE this returns
       * attackVsDefender2, which is 0.0.
       */
      public final double combinedAttack() {
         return this.defenderType1 == Type.NONE
            ? this.attackVsDefender2
            : (this.defenderType2 == Type.NONE ? this.attackVsDefender1 : this.attackVsDefender1 * this.attackVsDefender2);
      }

      /**
       * Same rule as combinedAttack, applied to the defense values, e.g. 0.625 × 0.625 = 0.390625
       * against two defenders.
       */
      public final double combinedDefense() {
         return this.defenderType1 == Type.NONE
            ? this.defenseFromDefender2
            : (this.defenderType2 == Type.NONE ? this.defenseFromDefender1 : this.defenseFromDefender1 * this.defenseFromDefender2);
      }

      @Override
      public String toString() {
         return "Item(type="
            + this.type
            + ", defenderType1="
            + this.defenderType1
            + ", defenderType2="
            + this.defenderType2
            + ", resources="
            + this.resources
            + ", gameStats="
            + this.gameStats
            + ")";
      }

      /**
       * Built from the same five fields that equals compares, not from the derived values, so
       * equal items hash alike.
       */
      @Override
      public int hashCode() {
         int result = this.type.hashCode();
         result = result * 31 + this.defenderType1.hashCode();
         result = result * 31 + this.defenderType2.hashCode();
         result = result * 31 + this.resources.hashCode();
         return result * 31 + this.gameStats.hashCode();
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof BraveToAdapter.MatchupItem)) {
            return false;
         } else {
            BraveToAdapter.MatchupItem otherItem = (BraveToAdapter.MatchupItem)other;
            if (this.type != otherItem.type) {
               return false;
            } else if (this.defenderType1 != otherItem.defenderType1) {
               return false;
            } else if (this.defenderType2 != otherItem.defenderType2) {
               return false;
            } else if (!Objects.equals(this.resources, otherItem.resources)) {
               return false;
            } else {
               return Objects.equals(this.gameStats, otherItem.gameStats);
            }
         }
      }

      /**
       * Negative when this item's combined attack is lower. On a tie the defense arguments are
       * swapped, so the item with the higher combined defense sorts first: at equal attack,
       * defenses of 2.0 and 1.0 put the 2.0 item ahead.
       */
      public int compareItems(BraveToAdapter.MatchupItem other) {
         int attackFirstComparison = Double.compare(this.combinedAttack(), other.combinedAttack());
         return attackFirstComparison == 0 ? Double.compare(other.combinedDefense(), this.combinedDefense()) : attackFirstComparison;
      }

      @Override
      public int compareTo(Object other) {
         // Throws ClassCastException if given anything other than a MatchupItem.
         return this.compareItems((BraveToAdapter.MatchupItem)other);
      }
   }

   public interface ItemClickListener {
      void onItemClicked(BraveToAdapter.MatchupItem item);
   }

   /**
    * Inner class, so its click lambda can reach the enclosing adapter. It looks up the five row
    * views once and keeps them for every later rebind.
    */
   public final class MatchupViewHolder extends RecyclerView.ViewHolder {
      private final TextView nameView;
      private final ImageView attackType1View;
      private final ImageView defenseType1View;
      private final ImageView attackType2View;
      private final ImageView defenseType2View;

      public MatchupViewHolder(View v) {
         super(v);
         View child = v.findViewById(R.id.name);
         this.nameView = (TextView)child;
         child = v.findViewById(R.id.attack_type1);
         this.attackType1View = (ImageView)child;
         child = v.findViewById(R.id.defense_type1);
         this.defenseType1View = (ImageView)child;
         child = v.findViewById(R.id.attack_type2);
         this.attackType2View = (ImageView)child;
         child = v.findViewById(R.id.defense_type2);
         this.defenseType2View = (ImageView)child;
         v.setOnClickListener(clicked -> onViewClicked(BraveToAdapter.this, this, clicked));
      }

      public final TextView getNameView() {
         return this.nameView;
      }

      public final ImageView getAttackType1View() {
         return this.attackType1View;
      }

      public final ImageView getDefenseType1View() {
         return this.defenseType1View;
      }

      public final ImageView getAttackType2View() {
         return this.attackType2View;
      }

      public final ImageView getDefenseType2View() {
         return this.defenseType2View;
      }

      /**
       * getAdapterPosition returns NO_POSITION when the holder no longer maps to a current row,
       * for example while it is being removed. Such taps are dropped rather than used to index the
       * list.
       */
      private static final void onViewClicked(BraveToAdapter adapter, BraveToAdapter.MatchupViewHolder holder, View view) {
         int position = holder.getAdapterPosition();
         if (position != RecyclerView.NO_POSITION) {
            adapter.dispatchItemClick(position);
         }
      }
   }
}
