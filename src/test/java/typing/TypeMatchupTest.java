package typing;

import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.Type;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The arena's type matchup line: attack types strong against the defender, strongest first, and weak ones, weakest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TypeMatchupTest {
    @After
    public void release() {
        com.evnorix.calcy.features.FeatureFixture.release();
    }

    @Test
    public void strongAndWeakAttackTypesOfADualTypedDefender() {
        GlobalState state = state();
        TypeMatchup azumarill = TypeMatchup.Companion.create(state.getGameStats().getMonster(184, 0), state.getGameStats(),
                state.getResources());
        String strong = azumarill.getPrimary().toString();
        String weak = azumarill.getSecondary().toString();
        for (Type type : new Type[] {Type.GRASS, Type.ELECTRIC, Type.POISON}) {
            assertTrue(strong, strong.contains(type.getDisplayName(state.getResources()) + " 160%"));
        }
        // dragon is resisted by fairy and neutral on water: the weakest attack type comes first
        assertTrue(weak, weak.startsWith(Type.DRAGON.getDisplayName(state.getResources()) + " 39%"));
        assertTrue(weak, !weak.contains(Type.GRASS.getDisplayName(state.getResources())));
    }
}
