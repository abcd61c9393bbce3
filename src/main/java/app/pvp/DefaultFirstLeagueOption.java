package app.pvp;

import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the lazy first default: the little league (the temporary league setting "1"), active and visible.
 */
final class DefaultFirstLeagueOption extends Lambda implements Function0 {
   public static final DefaultFirstLeagueOption INSTANCE = new DefaultFirstLeagueOption();

   DefaultFirstLeagueOption() {
      super(0);
   }

   @Override
   public final LeagueOption invoke() {
      return new LeagueOption(League.Companion.of(League2.LITTLE), true, true, (DefaultConstructorMarker)null);
   }
}
