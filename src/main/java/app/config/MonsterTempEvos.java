/*
 * Singleton function object listing a monster's temp evos, the children tried in the third
 * matching stage before falling back to the monster itself.
 */
package app.config;

import java.util.List;

import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterTempEvos extends Lambda implements Function1 {
    public static final MonsterTempEvos INSTANCE = new MonsterTempEvos();

    MonsterTempEvos() {
        super(1);
    }

    public final List invoke(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "$this$findMatchesInCleanedString");
        return monster.getTempEvos();
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge; a non-MonsterStats receiver fails the cast.
        return invoke((MonsterStats) receiver);
    }
}
