/*
 * Labels a MonsterShadow by either its name or its form name, picked once at construction by
 * useName. The Object overload casts and delegates, which lets describe hand a fresh instance to
 * joinToString.
 */
package appraisal;

import com.evnorix.calcy.gamestats.MonsterShadow;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterLabelMapper extends Lambda  implements Function1{
 final boolean useName;

 /**
  * The flag is fixed for the instance, so each useName choice needs its own mapper.
  */
 MonsterLabelMapper(boolean useName) {
    super(1);
    this.useName = useName;
 }

 public final CharSequence invoke(MonsterShadow monster) {
    Intrinsics.checkNotNullParameter(monster, "monster");
    return this.useName?monster.getName():monster.getFormName();
 }

 @Override
 public Object invoke(Object value) {
    return invoke((MonsterShadow) value);
 }
}
