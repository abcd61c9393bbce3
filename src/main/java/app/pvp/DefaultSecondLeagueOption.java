package app.pvp;

import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the lazy second default: the great league (the temporary league setting "2"), active and visible.
 */
final class DefaultSecondLeagueOption extends Lambda implements Function0 {
   public static final DefaultSecondLeagueOption INSTANCE = new DefaultSecondLeagueOption();

   DefaultSecondLeagueOption() {
      super(0);
   }

   @Override
   public final LeagueOption invoke() {
      return new LeagueOption(League.Companion.of(League2.GREAT), true, true, (DefaultConstructorMarker)null);
   }
}
