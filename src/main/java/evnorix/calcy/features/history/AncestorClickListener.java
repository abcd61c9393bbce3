/*
 * Handles a tap on an ancestor row by opening a confirmation dialog that names the ancestor. If
 * the user confirms, the work passes to RemoveAncestorListener. The adapter, the ancestor and the
 * row position are kept in fields so that the removal can reach the item and its list.
 */
package evnorix.calcy.features.history;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import evnorix.calcy.R;

import util.MessageFormatter;

class AncestorClickListener implements View.OnClickListener {
    final HistoryDetailsDialogFragment.AncestorListAdapter adapter;
    final HistoryItem.HistoryAncestor ancestor;
    final Context context;
    final int position;

    AncestorClickListener(HistoryDetailsDialogFragment.AncestorListAdapter adapter,
                          HistoryItem.HistoryAncestor ancestor, Context context, int position) {
        this.adapter = adapter;
        this.ancestor = ancestor;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // An HP of -1 means unknown. Such an ancestor is not re-added as its own entry when it is
        // removed, and a separate message string is shown for it.
        boolean saved = ancestor.getHp() == -1;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // The ancestor's description is formatted into the message with localized level, CP and HP
        // labels. The listener given R.string.no only cancels, and the one given R.string.yes
        // removes the ancestor.
        alertBuilder.r(R.string.remove_ancestor_title)
                    .h(MessageFormatter.format(context.getString(saved ? R.string.remove_ancestor_message_no_hp : R.string.remove_ancestor_message),
                            ancestor.describe(context.getString(R.string.level), context.getString(R.string.cp), context.getString(R.string.hp)))
                    )
                    .j(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .n(R.string.yes, new RemoveAncestorListener(this, saved));

        AlertDialog removeAncestorDialog = alertBuilder.a();
        removeAncestorDialog.show();
    }
}
