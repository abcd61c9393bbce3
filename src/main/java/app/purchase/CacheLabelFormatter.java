package app.purchase;

import l8.o_2;

import y8.l_2;

import z8.t_2;
import z8.u_2;

// Turns a (product id, product state) entry into its product id.
final class CacheLabelFormatter extends u_2 implements l_2 {
   public static final CacheLabelFormatter INSTANCE = new CacheLabelFormatter();

   CacheLabelFormatter() {
      super(1);
   }

   public final CharSequence invoke(o_2 entry) {

      t_2.h(entry, "<name for destructuring parameter 0>");
      String id = (String) entry.a();
      ProductState state = (ProductState) entry.b();
      return id;
   }

   @Override
   public Object h(Object entry) {
      return invoke((o_2) entry);
   }
}
