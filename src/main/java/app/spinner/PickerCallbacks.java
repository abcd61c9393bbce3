/*
 * Receives a picker's actions on a HistoryItem, with renames carrying both the old and the new
 * key, plus the picker closing.
 */
package app.spinner;

import com.evnorix.calcy.features.history.HistoryItem;

public interface PickerCallbacks {
    public void onSelect(HistoryItem item);
    public void onEdit(HistoryItem item);
    public void onRename(HistoryItem item, String oldKey, String newKey);
    public void onDelete(HistoryItem item);
    public void onDismiss();
}
