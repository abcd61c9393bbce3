/*
 * Lazily builds the auto-update log line from the refined item's short description.
 * applyAutoRefine logs it only after applyTo reports a change.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AutoUpdateMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;

   AutoUpdateMessage(HistoryItem item) {
      super(0);
      this.item = item;
   }

   @Override
   public final String invoke() {
      return "History entry after auto-update (probably with ancestor): " + HistoryItem.describe$default(this.item, false, 1, null);
   }
}
