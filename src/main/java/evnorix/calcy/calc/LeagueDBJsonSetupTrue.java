/*
 * Singleton one-argument function that casts its argument to JsonBuilder, passes true to that
 * builder's d method and returns Unit; LeagueDB's static block hands it to JsonKt.b.
 */
package evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class LeagueDBJsonSetupTrue extends Lambda implements Function1 {

    public static final LeagueDBJsonSetupTrue INSTANCE = new LeagueDBJsonSetupTrue();

    LeagueDBJsonSetupTrue() {
        super(1);
    }

    public final void configure(JsonBuilder receiver) {
        receiver.d(true);
    }

    @Override
    public Object invoke(Object builder) {
        this.configure((JsonBuilder)builder);
        return Unit.INSTANCE;
    }
}
