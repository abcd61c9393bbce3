/*
 * Lazily builds a log line from an AddResult's toString. addScanWithLast hands it to verbose
 * logging right after addScan returns.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AddResultMessage extends Lambda<String> implements Function0<String> {
   private final ScanHistory.AddResult result;

   AddResultMessage(ScanHistory.AddResult result) {
      super(0);
      this.result = result;
   }

   @Override
   public final String invoke() {
      return "AddResult: " + String.valueOf(this.result);
   }
}
