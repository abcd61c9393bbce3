/*
 * Orders MonsterShadow entries by their monster's stamina, smallest first; sortByStatRank picks it
 * for dex number 710.
 */
package com.evnorix.calcy.gamestats;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PrimaryStatComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      return ComparisonsKt.compareValues(((MonsterShadow)a).getMonster().getStamina(), ((MonsterShadow)b).getMonster().getStamina());
   }
}
