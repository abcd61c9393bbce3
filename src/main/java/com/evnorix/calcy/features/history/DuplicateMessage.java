/*
 * Lazily builds the log line for hasDuplicate. It joins the detailed descriptions (argument false)
 * of the checked item and the history item that strictly matched it.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DuplicateMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;
   private final HistoryItem currItem;

   DuplicateMessage(HistoryItem item, HistoryItem currItem) {
      super(0);
      this.item = item;
      this.currItem = currItem;
   }

   @Override
   public final String invoke() {
      return "Possible duplicate: " + this.item.describeDetailed(false) + " - " + this.currItem.describeDetailed(false);
   }
}
