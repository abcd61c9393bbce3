/*
 * Pairs a MonsterShadow with a display name so it can be listed through the Named interface. The
 * name is built once in the constructor from the monster's builder and the given GameStats. Later
 * changes to either are therefore not reflected in getName.
 */
package app.evdelin;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;

import app.config.Named;

import kotlin.jvm.internal.Intrinsics;

public final class FormListEntry implements Named {
   private final MonsterShadow monster;
   private final String name;

   public FormListEntry(MonsterShadow monster, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      this.monster = monster;
      this.name = monster.toBuilder().displayName(gameStats);
   }

   public final MonsterShadow getMonster() {
      return this.monster;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public String toString() {
      MonsterShadow monster = this.monster;
      String name = this.getName();
      return "FormListEntry(monster=" + monster + ", name='" + name + "')";
   }
}
