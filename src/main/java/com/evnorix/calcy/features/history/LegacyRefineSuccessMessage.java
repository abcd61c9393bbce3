/*
 * Lazily builds the log line written after a legacy refine passed canRefine and the legacy entry
 * was removed. It describes the surviving updated item.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LegacyRefineSuccessMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;

   LegacyRefineSuccessMessage(HistoryItem item) {
      super(0);
      this.item = item;
   }

   @Override
   public final String invoke() {
      return "Legacy refine successful: " + HistoryItem.describe$default(this.item, false, 1, null);
   }
}
