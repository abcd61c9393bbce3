/*
 * Lazily builds the log line naming the legacy entry that applyAutoRefine is about to refine
 * against, shown through its full toString.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LegacyRefiningMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;

   LegacyRefiningMessage(HistoryItem item) {
      super(0);
      this.item = item;
   }

   @Override
   public final String invoke() {
      return "(Auto-)Refining legacy history entry: " + String.valueOf(this.item);
   }
}
