/*
 * Holds one lazily built database named main_db, shared process-wide, and declares getters for its
 * three DAOs.
 */
package evnorix.calcy.db;

import android.content.Context;

public abstract class CalcyDatabase extends b.r.g {
	private static CalcyDatabase instance = null;

	public abstract MonsterUpdateDao getMonsterUpdateDao();
	public abstract MoveUpdateDao getMoveUpdateDao();
	public abstract GameEventDao getGameEventDao();

	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls return that
	 * same instance.
	 */
	public static synchronized CalcyDatabase getInstance(Context context) {
		if (instance == null) {
			b.r.g.a_2 builder = b.r.f.a(context.getApplicationContext(), CalcyDatabase.class, "main_db");
			builder.b();
			instance = (CalcyDatabase) builder.a();
		}

		return instance;
	}
}
