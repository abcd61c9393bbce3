/*
 * Notified with each path value RateMeController.setPath records, after it is persisted.
 */
package app.rateme;

public interface RatePathListener {
   void onPathChanged(int path);
}
