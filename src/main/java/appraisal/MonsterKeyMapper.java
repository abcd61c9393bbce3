package appraisal;

import com.evnorix.calcy.gamestats.MonsterShadow;

import y8.Function1;

import z8.Intrinsics;
import z8.Lambda;

/**
 * Maps a candidate to its full name. It feeds the filterByMoves verbose log line.
 */
final class MonsterKeyMapper extends Lambda  implements Function1{
 public static final MonsterKeyMapper INSTANCE = new MonsterKeyMapper();

 MonsterKeyMapper() {
    super(1);
 }

 public final CharSequence invoke(MonsterShadow monster) {
    Intrinsics.h(monster, "it");
    return monster.getFullName();
 }

 @Override
 public Object invoke(Object value) {
    return invoke((MonsterShadow) value);
 }
}
