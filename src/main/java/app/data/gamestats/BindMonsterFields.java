package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindMonsterFields extends Lambda implements Function1 {
   final Localizations localizations;

   BindMonsterFields(Localizations localizations) {
      super(1);
      this.localizations = localizations;
   }

   /**
    * Binds eleven string parameters: the key at index 0, then ten names at 1 to 10 in the order
    * EN, DE, ES, FR, IT, JA, KO, BR, RU, TR. Reordering these calls silently swaps which
    * placeholder receives which name.
    */
   public final void bindLocalization(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      statement.bindString(0, this.localizations.getKey());
      statement.bindString(1, this.localizations.getEN());
      statement.bindString(2, this.localizations.getDE());
      statement.bindString(3, this.localizations.getES());
      statement.bindString(4, this.localizations.getFR());
      statement.bindString(5, this.localizations.getIT());
      statement.bindString(6, this.localizations.getJA());
      statement.bindString(7, this.localizations.getKO());
      statement.bindString(8, this.localizations.getBR());
      statement.bindString(9, this.localizations.getRU());
      statement.bindString(10, this.localizations.getTR());
   }

   @Override
   public Object invoke(Object p1) {
      this.bindLocalization((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
