/*
 * Lazily reports how much of an undo batch was re-added. For example, with 4 batch items of which
 * 3 were accepted as new, the text is "Restored 3 of 4 items".
 */
package com.evnorix.calcy.features.history;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RestoredMessage extends Lambda<String> implements Function0<String> {
   private final List undo;
   private final List batch;

   RestoredMessage(List undo, List batch) {
      super(0);
      this.undo = undo;
      this.batch = batch;
   }

   @Override
   public final String invoke() {
      return "Restored " + this.undo.size() + " of " + this.batch.size() + " items";
   }
}
