/*
 * Lazily builds a multi-line log for mergeWithPending: the current scan comes first, then the word
 * "against", then the history item it is refined against.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefiningMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem currScan;
   private final HistoryItem item;

   RefiningMessage(HistoryItem currScan, HistoryItem item) {
      super(0);
      this.currScan = currScan;
      this.item = item;
   }

   @Override
   public final String invoke() {
      HistoryItem scan = this.currScan;
      HistoryItem other = this.item;
      return "Refining\n" + scan + "\nagainst\n" + other;
   }
}
