package com.evnorix.calcy.features.history;

import java.util.Comparator;

/**
 * Orders items by first scan date, newest first (the order ScanHistory keeps its list in); equal
 * dates compare as equal.
 */
final class ByScanDateComparator implements Comparator<HistoryItem> {
   static final ByScanDateComparator INSTANCE = new ByScanDateComparator();

   @Override
   public int compare(HistoryItem first, HistoryItem second) {
      return second.getFirstScanDate().compareTo(first.getFirstScanDate());
   }
}
