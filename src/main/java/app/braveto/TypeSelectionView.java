/*
 * Hosts the two-column type picker and a button that passes the current pair of selected types to
 * the navigation callback given at construction. setup must be called to attach the adapter and
 * wire the button. After that, every selection change re-evaluates whether the button is enabled.
 */
package app.braveto;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.GameStats;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

import kotlin.jvm.functions.Function2;

public final class TypeSelectionView extends FrameLayout {
   private final Function2 navigateToBraveToScreen;
   private final RecyclerView recyclerView;
   private final Button button;
   private final TypeSelectionAdapter adapter;

   public TypeSelectionView(
      Context context,
      GameStats gameStats,
      ResourceProvider resources,
      Function2 navigateToBraveToScreen
   ) {
      super(context);
      this.navigateToBraveToScreen = navigateToBraveToScreen;
      inflate(context, R.layout.fragment_type_selection, this);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
      this.button = (Button)this.findViewById(R.id.button);
      this.adapter = new TypeSelectionAdapter(resources, gameStats);
   }

   /**
    * Passes both slots as they are, so either may be Type.NONE. While the button is enabled, at
    * least one of them is set.
    */
   private static final void onButtonClicked(TypeSelectionView view, View clicked) {
      view.navigateToBraveToScreen.invoke(view.adapter.getSelectedType1(), view.adapter.getSelectedType2());
   }

   public final void setup() {
      GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
      if (this.recyclerView != null) {
         this.recyclerView.setHasFixedSize(true);
      }

      if (this.recyclerView != null) {
         this.recyclerView.setLayoutManager(layoutManager);
      }

      if (this.recyclerView != null) {
         this.recyclerView.setAdapter(this.adapter);
      }

      this.adapter.setSelectionListener(new TypeSelectionAdapter.SelectionListener() {
         @Override
         public void onSelectionChanged(Type type1, Type type2) {
            TypeSelectionView.this.updateButtonState();
         }
      });
      if (this.button != null) {
         this.button.setOnClickListener(clicked -> onButtonClicked(this, clicked));
      }

      // Needed once here because the selection listener fires only on taps. Both slots start
      // empty, which leaves the button disabled.
      this.updateButtonState();
   }

   /**
    * Enabled when at least one slot holds a type, so picking a single type is enough to continue.
    */
   public final void updateButtonState() {
      if (this.button != null) {
         this.button.setEnabled(this.adapter.getSelectedType1() != Type.NONE || this.adapter.getSelectedType2() != Type.NONE);
      }
   }
}
