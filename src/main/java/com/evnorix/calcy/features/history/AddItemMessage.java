/*
 * Lazily builds the log text for addToHistory by prefixing the item's default short description.
 * The string is only assembled when invoke runs.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AddItemMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;

   AddItemMessage(HistoryItem item) {
      super(0);
      this.item = item;
   }

   @Override
   public final String invoke() {
      return "Add history item: " + HistoryItem.describe$default(this.item, false, 1, null);
   }
}
