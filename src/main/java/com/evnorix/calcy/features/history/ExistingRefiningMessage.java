/*
 * Lazily builds the log line naming the item that applyAutoRefine is about to update for a
 * non-legacy relation, using the item's full toString.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExistingRefiningMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;

   ExistingRefiningMessage(HistoryItem item) {
      super(0);
      this.item = item;
   }

   @Override
   public final String invoke() {
      return "(Auto-)Refining already existing history entry: " + String.valueOf(this.item);
   }
}
