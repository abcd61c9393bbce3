/*
 * Maps a MonsterShadow to its full name as a stateless one-argument Kotlin function shared through
 * INSTANCE. The Object overload casts and delegates, so filterByMoves can pass it straight to
 * joinToString.
 */
package appraisal;

import com.evnorix.calcy.gamestats.MonsterShadow;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterKeyMapper extends Lambda  implements Function1{
 public static final MonsterKeyMapper INSTANCE = new MonsterKeyMapper();

 MonsterKeyMapper() {
    super(1);
 }

 public final CharSequence invoke(MonsterShadow monster) {
    Intrinsics.checkNotNullParameter(monster, "it");
    return monster.getFullName();
 }

 @Override
 public Object invoke(Object value) {
    return invoke((MonsterShadow) value);
 }
}
