/*
 * Formats one entry of the repairBadMoves report. It takes an item paired with its boxed move
 * flags and returns "[league cache, names]", where the names are the moves that listStatsForFlags
 * selects, mapped through MoveNameFormatter. One shared INSTANCE serves every call.
 */
package com.evnorix.calcy.features.history;

import appraisal.MultiMonster;
import com.evnorix.calcy.calc.DpsCalculator;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BadMoveFormatter extends Lambda<CharSequence> implements Function1<Pair<HistoryItem, DpsCalculator.MoveFlags>, CharSequence> {
   public static final BadMoveFormatter INSTANCE = new BadMoveFormatter();

   BadMoveFormatter() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Pair<HistoryItem, DpsCalculator.MoveFlags> pair) {
      Intrinsics.checkNotNullParameter(pair, "<name for destructuring parameter 0>");
      HistoryItem item = pair.component1();
      int flags = pair.component2().unbox();
      MultiMonster monster = item.getLeagueCache();
      // A limit of -1 means no truncation, so the "..." marker is not appended.
      String moves = CollectionsKt.joinToString(ScanHistory.listStatsForFlags(item, flags), ", ", "", "", -1, "...", MoveNameFormatter.INSTANCE);
      return "[" + monster + ", " + moves + "]";
   }
}
