/*
 * Runs when the user confirms removing an ancestor. If the ancestor's HP was known, it is first
 * added to history as its own entry. It is then dropped from the item, the item is recalculated
 * and stored, and the list is refreshed.
 */
package evnorix.calcy.features.history;

import android.content.DialogInterface;

class RemoveAncestorListener implements DialogInterface.OnClickListener {
    final AncestorClickListener clickListener;
    final boolean save;

    RemoveAncestorListener(AncestorClickListener clickListener, boolean save) {
        this.clickListener = clickListener;
        this.save = save;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The manager is reached through the adapter's history fragment, so that fragment must be
        // set.
        HistoryManager manager = clickListener.adapter.historyFragment.getRepository().getHistoryManager();
        if (!save) {
            manager.add(clickListener.ancestor.toHistoryItem(clickListener.adapter.historyItem, clickListener.adapter.settings));
            clickListener.adapter.historyFragment.refreshList();
        }
        // Uses the position captured when the row was bound. The item is recalculated with the
        // adapter's settings after the removal and before it is stored.
        clickListener.adapter.historyItem.removeAncestor(clickListener.position);
        clickListener.adapter.historyItem.recalculate(clickListener.adapter.settings);
        manager.update(clickListener.adapter.historyItem);
        clickListener.adapter.ancestors.remove(clickListener.position);
        clickListener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
