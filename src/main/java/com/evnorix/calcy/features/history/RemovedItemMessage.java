/*
 * Lazily builds the per-item log for removeItems. It describes the item that was passed in, not
 * the stored object removed under the same instance id.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RemovedItemMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem tmpItem;

   RemovedItemMessage(HistoryItem tmpItem) {
      super(0);
      this.tmpItem = tmpItem;
   }

   @Override
   public final String invoke() {
      return "Removed history item: " + HistoryItem.describe$default(this.tmpItem, false, 1, null);
   }
}
