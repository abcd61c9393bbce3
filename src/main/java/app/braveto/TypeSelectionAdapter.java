/*
 * Shows every type as a selectable tile and lets the user pick up to two of them into numbered
 * slots. Taps go from TypeViewHolder to selectType, which updates selectedType1, selectedType2 and
 * selectingFirst. selectType then asks RecyclerView to rebind the rows whose look changed and
 * reports both slots to the listener. bindItem draws a border and the slot number "1" or "2" on
 * selected tiles, and a plain tile otherwise.
 */
package app.braveto;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.ArrayList;
import java.util.List;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

public final class TypeSelectionAdapter extends RecyclerView.Adapter {
   /**
    * Built once in the constructor, in the order of Type.Companion.getTypes(). selectType relies
    * on each type's getIndex() equalling its position here.
    */
   private final List<TypeSelectionAdapter.TypeItem> items;
   /**
    * Type.NONE marks an empty slot. The two slots never hold the same type other than NONE,
    * because tapping an already selected type clears it instead.
    */
   private Type selectedType1;
   private Type selectedType2;
   // true when the first slot was the one filled most recently
   private boolean selectingFirst;
   private TypeSelectionAdapter.SelectionListener selectionListener;

   public TypeSelectionAdapter(ResourceProvider resources, GameStats gameStats) {
      super();
      this.items = new ArrayList();
      this.selectedType1 = Type.NONE;
      this.selectedType2 = Type.NONE;

      for (Type type : Type.Companion.getTypes()) {
         this.items.add(new TypeSelectionAdapter.TypeItem(type, resources, gameStats));
      }

   }

   public final Type getSelectedType1() {
      return this.selectedType1;
   }

   public final Type getSelectedType2() {
      return this.selectedType2;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * Selected tiles get the bordered drawable and the others the plain one. The type color is
    * applied as a tint both to the name view and to the row itself. The number text is cleared for
    * unselected tiles so a recycled row does not keep an old number. postInvalidate asks for a
    * redraw of the row.
    */
   public void bindItem(TypeSelectionAdapter.TypeViewHolder holder, int position) {
      TypeSelectionAdapter.TypeItem typeItem = (TypeSelectionAdapter.TypeItem)this.items.get(position);
      holder.getNameView()
         .setBackgroundResource(
            typeItem.getType() != this.selectedType1 && typeItem.getType() != this.selectedType2
               ? R.drawable.rounded_square
               : R.drawable.rounded_square_border
         );
      holder.getNameView().setBackgroundTintList(ColorStateList.valueOf(typeItem.getColor()));
      ViewCompat.setBackgroundTintList(holder.itemView, ColorStateList.valueOf(typeItem.getColor()));
      holder.getNameView().setText(typeItem.getName());
      TextView numberView = holder.getNumberView();
      String number = typeItem.getType() == this.selectedType1
         ? "1"
         : (typeItem.getType() == this.selectedType2 ? "2" : "");
      numberView.setText(number);
      holder.itemView.postInvalidate();
   }

   @Override
   public TypeSelectionAdapter.TypeViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_type_selection, parent, false);
      return new TypeSelectionAdapter.TypeViewHolder(v);
   }

   /**
    * Tapping the type already in a slot empties that slot. Otherwise slot 1 fills first, then slot
    * 2. With both slots full, the one filled earlier is replaced: picking A, then B, then C, then
    * D puts A in slot 1, B in slot 2, then C replaces A in slot 1 and D replaces B in slot 2.
    */
   private final void selectType(int position) {
      TypeSelectionAdapter.TypeItem item = (TypeSelectionAdapter.TypeItem)this.items.get(position);
      Type oldType1 = this.selectedType1;
      Type oldType2 = this.selectedType2;
      if (item.getType() == this.selectedType1) {
         this.selectedType1 = Type.NONE;
         this.selectingFirst = true;
      } else if (item.getType() == this.selectedType2) {
         this.selectedType2 = Type.NONE;
         this.selectingFirst = false;
      } else if (this.selectedType1 == Type.NONE) {
         this.selectedType1 = item.getType();
         this.selectingFirst = true;
      } else if (this.selectedType2 == Type.NONE) {
         this.selectedType2 = item.getType();
         this.selectingFirst = false;
      } else if (this.selectingFirst) {
         // both slots are taken: replace the one not filled most recently
         this.selectedType2 = item.getType();
         this.selectingFirst = false;
      } else {
         this.selectedType1 = item.getType();
         this.selectingFirst = true;
      }

      // Rows that lost a slot are rebound so their border and number disappear. The tapped row is
      // rebound below in every case.
      if (oldType1 != Type.NONE && this.selectedType1 != oldType1) {
         this.notifyItemChanged(oldType1.getIndex());
      }

      if (oldType2 != Type.NONE && this.selectedType2 != oldType2) {
         this.notifyItemChanged(oldType2.getIndex());
      }

      this.notifyItemChanged(position);
      // Reported after every tap, including one that only cleared a slot. Either argument may be
      // Type.NONE.
      if (this.selectionListener != null) {
         this.selectionListener.onSelectionChanged(this.selectedType1, this.selectedType2);
      }

   }

   public final void setSelectionListener(TypeSelectionAdapter.SelectionListener listener) {
      this.selectionListener = listener;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((TypeSelectionAdapter.TypeViewHolder)holder, position);
   }

   public static final class TypeItem {
      private final Type type;
      private final int color;
      private final String name;

      public TypeItem(Type type, ResourceProvider resources, GameStats gameStats) {
         this.type = type;
         this.color = type.getColor();
         this.name = this.type.getDisplayName(resources);
      }

      public final int getColor() {
         return this.color;
      }

      public final String getName() {
         return this.name;
      }

      public final Type getType() {
         return this.type;
      }
   }

   public interface SelectionListener {
      void onSelectionChanged(Type type1, Type type2);
   }

   public final class TypeViewHolder extends RecyclerView.ViewHolder {
      private final TextView nameView;
      private final TextView numberView;

      public TypeViewHolder(View view) {
         super(view);
         View child = view.findViewById(R.id.name);
         this.nameView = (TextView)child;
         child = view.findViewById(R.id.number);
         this.numberView = (TextView)child;
         // The listener is set on itemView once per holder. The position is read at tap time, so a
         // recycled holder reports its current row.
         this.itemView.setOnClickListener(clicked -> onViewClicked(TypeSelectionAdapter.this, this, clicked));
      }

      /**
       * NO_POSITION means the holder is not tied to a current row, and such taps are ignored.
       */
      private static final void onViewClicked(TypeSelectionAdapter adapter, TypeSelectionAdapter.TypeViewHolder holder, View view) {
         int position = holder.getAdapterPosition();
         if (position != RecyclerView.NO_POSITION) {
            adapter.selectType(position);
         }
      }

      public final TextView getNameView() {
         return this.nameView;
      }

      public final TextView getNumberView() {
         return this.numberView;
      }
   }
}
