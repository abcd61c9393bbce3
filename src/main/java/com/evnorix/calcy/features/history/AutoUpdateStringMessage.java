/*
 * Builds the same auto-update message as the short-description variant, but from the item's full
 * toString. applyAutoRefine logs both forms back to back.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AutoUpdateStringMessage extends Lambda<String> implements Function0<String> {
   private final HistoryItem item;

   AutoUpdateStringMessage(HistoryItem item) {
      super(0);
      this.item = item;
   }

   @Override
   public final String invoke() {
      return "History entry after auto-update (probably with ancestor): " + String.valueOf(this.item);
   }
}
