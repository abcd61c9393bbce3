/*
 * Builds the matchup screen: two labels for the chosen defender types above a list driven by a
 * BraveToAdapter, plus a dialog that explains any tapped row. initialize must run first to attach
 * the adapter, layout manager and row-tap listener. Each later setSelectedTypes call relabels the
 * defenders and has the adapter rebuild its rows. Tapping a row passes its MatchupItem to
 * buildTitle and buildMessage, whose text fills an AlertDialog with an OK button.
 */
package app.braveto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppSettings;


import app.util.TextFormatter;

import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.GameStats;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

public final class BraveToView extends FrameLayout {
   private final GameStats gameStats;
   private final ResourceProvider resources;
   private final RecyclerView recyclerView;
   private final TextView defender1View;
   private final TextView defender2View;
   private final BraveToAdapter matchupAdapter;

   public BraveToView(Context context, GameStats gameStats, ResourceProvider resources) {
      super(context);
      this.gameStats = gameStats;
      this.resources = resources;
      // inflate attaches the layout to this FrameLayout, so the findViewById calls below search
      // it. Any of them can return null if the layout lacks that id, which is what the later null
      // checks cover.
      inflate(context, R.layout.fragment_type_matchups, this);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
      this.defender1View = (TextView)this.findViewById(R.id.defender_type1);
      this.defender2View = (TextView)this.findViewById(R.id.defender_type2);
      this.matchupAdapter = new BraveToAdapter();
   }

   public final GameStats getGameStats() {
      return this.gameStats;
   }

   public final ResourceProvider getResourceProvider() {
      return this.resources;
   }

   /**
    * Gives "Row vs D1" for one defender and "Row vs D1 / D2" when a second is set, using display
    * names from the resource provider.
    */
   private final String buildTitle(BraveToAdapter.MatchupItem item) {
      String defender1Name = item.getDefenderType1().getDisplayName(this.resources);
      return item.getDefenderType2() == Type.NONE
         ? "" + item.getTypeName() + " vs " + defender1Name
         : "" + item.getTypeName() + " vs " + defender1Name + " / " + item.getDefenderType2().getDisplayName(this.resources);
   }

   /**
    * Arguments follow the placeholder order of the chosen format string. Values are scaled to
    * percent, so 1.6 becomes 160.0. The single form uses the first defender's raw attack value.
    * The dual form uses combinedAttack, e.g. 1.6 × 0.625 gives 100.0, but still lists each
    * defender's defense value separately.
    */
   private final String buildMessage(BraveToAdapter.MatchupItem item) {
      String defender1Name = item.getDefenderType1().getDisplayName(this.resources);
      return item.getDefenderType2() == Type.NONE
         ? TextFormatter.INSTANCE
            .format(
               this.resources.getString(R.string.brave_to_message_single),
               Double.valueOf(item.getAttackVsDefender1() * 100.0),
               defender1Name,
               Double.valueOf(item.getDefenseFromDefender1() * 100.0)
            )
         : TextFormatter.INSTANCE
            .format(
               this.resources.getString(R.string.brave_to_message_dual),
               Double.valueOf(item.combinedAttack() * 100.0),
               defender1Name,
               Double.valueOf(item.getDefenseFromDefender1() * 100.0),
               item.getDefenderType2().getDisplayName(this.resources),
               Double.valueOf(item.getDefenseFromDefender2() * 100.0)
            );
   }

   public final void initialize() {
      this.matchupAdapter.setItemClickListener(new BraveToAdapter.ItemClickListener() {
         @Override
         public void onItemClicked(BraveToAdapter.MatchupItem item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BraveToView.this.getContext());
            String title = BraveToView.this.buildTitle(item);
            String message = BraveToView.this.buildMessage(item);
            // Each tap builds a new dialog, and its OK button only dismisses it.
            builder.setTitle(title).setMessage(message).setPositiveButton(R.string.ok, (dialog, which) -> dismissDialog(dialog, which)).create().show();
         }

         private static final void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      // setHasFixedSize(true) tells RecyclerView that adapter changes leave its own size
      // unchanged, so it can skip a full layout pass on updates.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
      if (this.recyclerView != null) {
         this.recyclerView.setHasFixedSize(true);
      }

      if (this.recyclerView != null) {
         this.recyclerView.setLayoutManager(layoutManager);
      }

      if (this.recyclerView != null) {
         this.recyclerView.setAdapter(this.matchupAdapter);
      }

   }

   /**
    * A NONE slot shows " - " on the neutral color from AppSettings; a set slot shows the type's
    * name and color. The adapter is then rebuilt with the same pair, so the labels and rows stay
    * in step.
    */
   public final void setSelectedTypes(Type type1, Type type2) {
      if (type1 == Type.NONE) {
         if (this.defender1View != null) {
            this.defender1View.setText(" - ");
         }

         if (this.defender1View != null) {
            ViewCompat.setBackgroundTintList(this.defender1View, ColorStateList.valueOf(AppSettings.INSTANCE.getNeutralColor()));
         }
      } else {
         if (this.defender1View != null) {
            this.defender1View.setText(type1.getDisplayName(this.resources));
         }

         ViewCompat.setBackgroundTintList(this.defender1View, ColorStateList.valueOf(type1.getColor()));
      }

      if (type2 == Type.NONE) {
         if (this.defender2View != null) {
            this.defender2View.setText(" - ");
         }

         ViewCompat.setBackgroundTintList(this.defender2View, ColorStateList.valueOf(AppSettings.INSTANCE.getNeutralColor()));
      } else {
         if (this.defender2View != null) {
            this.defender2View.setText(type2.getDisplayName(this.resources));
         }

         ViewCompat.setBackgroundTintList(this.defender2View, ColorStateList.valueOf(type2.getColor()));
      }

      this.matchupAdapter.updateMatchups(type1, type2, this.resources, this.gameStats);
   }
}
