package app.pvp;

import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the lazy third default: the ultra league (the temporary league setting "3"), active and visible.
 */
final class DefaultThirdLeagueOption extends Lambda implements Function0 {
   public static final DefaultThirdLeagueOption INSTANCE = new DefaultThirdLeagueOption();

   DefaultThirdLeagueOption() {
      super(0);
   }

   @Override
   public final LeagueOption invoke() {
      return new LeagueOption(League.Companion.of(League2.ULTRA), true, true, (DefaultConstructorMarker)null);
   }
}
