package app.pvp;

import com.evnorix.calcy.calc.League;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the lazy third default: the third temp cup, active and visible.
 */
final class DefaultThirdLeagueOption extends Lambda implements Function0 {
   public static final DefaultThirdLeagueOption INSTANCE = new DefaultThirdLeagueOption();

   DefaultThirdLeagueOption() {
      super(0);
   }

   @Override
   public final LeagueOption invoke() {
      return new LeagueOption(League.Companion.getThirdTempCup(), true, true, (DefaultConstructorMarker)null);
   }
}
