/*
 * Holds the shared reference that mergeOrAdd reassigns on each loop pass. It reads the element
 * only at invoke, so the logged item is whichever one the reference holds then.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class LegacyAncestorMessage extends Lambda<String> implements Function0<String> {
   private final Ref.ObjectRef<HistoryItem> itemRef;

   LegacyAncestorMessage(Ref.ObjectRef<HistoryItem> itemRef) {
      super(0);
      this.itemRef = itemRef;
   }

   @Override
   public final String invoke() {
      return "Found possible legacy ancestor: " + HistoryItem.describe$default(this.itemRef.element, false, 1, null);
   }
}
