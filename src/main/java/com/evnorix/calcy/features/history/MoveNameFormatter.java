/*
 * Maps a Move to its name. The single shared INSTANCE is the transform BadMoveFormatter gives to
 * joinToString, and the parameter check rejects null moves.
 */
package com.evnorix.calcy.features.history;

import com.evnorix.calcy.gamestats.Move;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoveNameFormatter extends Lambda<CharSequence> implements Function1<Move, CharSequence> {
   public static final MoveNameFormatter INSTANCE = new MoveNameFormatter();

   MoveNameFormatter() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Move it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getName();
   }
}
