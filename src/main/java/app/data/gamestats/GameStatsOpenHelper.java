/*
 * Implements the StatsDatabase interface with a SQLDelight database over an Android SQLite driver.
 * It overrides two SqlDelightDatabase hooks: createSqlDriver builds the driver from the factory's
 * schema, and createTransacter builds the GameStatsDatabase that every query method reaches
 * through queries(). Readers return executeAsList or executeAsOne results, and deletes pass a
 * single key. migrate runs a caller's body inside one transaction, with this helper as the body's
 * argument.
 */
package app.data.gamestats;

import android.content.Context;

import app.cash.sqldelight.Transacter;
import app.cash.sqldelight.adapter.primitive.IntColumnAdapter;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import app.db2.StatsDatabase;
import app.sqldelight.SqlDelightDatabase;
import app.util.TFile;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * StatsDatabase over a SQLDelight driver. Each method runs exactly the GameStatsQueries call in
 * its body, on the table its name gives. The list methods insert rows one at a
 * time and open no transaction themselves.
 */
public final class GameStatsOpenHelper extends SqlDelightDatabase implements StatsDatabase, Closeable {

	/**
	 * Created through the marker constructor; its only method copies the bundled asset file.
	 */
	public static final OpenHelperCompanion Companion = new OpenHelperCompanion(null);


	public GameStatsOpenHelper(Context context, String databaseName) {
		// The bundled asset path goes to the base class; OpenHelperCompanion.deleteDatabase passes
		// the same path.
		super(context, databaseName, "gamestats/gamestats.db");
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(databaseName, "databaseName");
	}


	/**
	 * A null transacter fails the checkNotNull before the cast. A transacter that is not a
	 * GameStatsDatabase throws ClassCastException.
	 */
	private final GameStatsQueries queries() {
		// The transacter is fetched on every call rather than cached, so each method uses whatever
		// transacter the base class holds at that moment.
		Transacter transacter = getTransacter();
		Intrinsics.checkNotNull(transacter);
		return ((GameStatsDatabase) transacter).getQueries();
	}


	@Override
	public List getBaseMonsters() {
		return queries().queryBaseMonsters().executeAsList();
	}


	@Override
	public void insertBaseMonsters(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertBaseMonster((BaseMonsters) it.next());
		}
	}


	@Override
	public List getLocalizations() {
		return queries().queryLocalizations().executeAsList();
	}


	@Override
	public void insertShadowSettings(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertShadowSettings((ShadowSettings) it.next());
		}
	}


	@Override
	public void insertMonsterMoves(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertMonsterMove((FastMoveEntry) it.next());
		}
	}


	@Override
	public List getMonsters() {
		return queries().queryMonsters().executeAsList();
	}


	@Override
	public void deleteMonsters(int id) {
		queries().deleteMonsters(id);
	}


	@Override
	public List getEliteTmMoves() {
		return queries().queryEliteTmMoves().executeAsList();
	}


	@Override
	public void deletePvpMoveBuffs(int moveId) {
		queries().deletePvpMoveBuffs(moveId);
	}


	@Override
	public List getOldIdMappings() {
		return queries().queryOldIdMapping().executeAsList();
	}


	@Override
	public List getTemporaryEvolutionTypes() {
		return queries().queryTemporaryEvolutionTypes().executeAsList();
	}


	@Override
	public List getPvpMoveBuffs() {
		return queries().queryPvpMoveBuffs().executeAsList();
	}


	@Override
	public void deleteBaseMonsterTempEvos(int monsterNr) {
		queries().deleteBaseMonsterTempEvos(monsterNr);
	}


	@Override
	public List getBaseMonsterTempEvos() {
		return queries().queryBaseMonsterTempEvos().executeAsList();
	}


	@Override
	public void migrate(final Function1 body) {
		Intrinsics.checkNotNullParameter(body, "body");
		transaction(new Function1() {

			@Override
			public Object invoke(Object obj) {
				Intrinsics.checkNotNullParameter(obj, "<anonymous parameter 0>");
				body.invoke(GameStatsOpenHelper.this);
				return Unit.INSTANCE;
			}
		});
	}


	@Override
	public void deleteEvolutions(int startId) {
		queries().deleteEvolutions(startId);
	}


	@Override
	public void updateRaidTierId(int monsterId, int raidTierId) {
		// GameStatsQueries takes the raid tier first.
		queries().updateRaidTierId(raidTierId, monsterId);
	}


	@Override
	public void insertBaseMonsterTempEvos(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertBaseMonsterTempEvo((BaseMonsterTempEvos) it.next());
		}
	}


	@Override
	public void insertEliteTmMoves(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertEliteTmMove((EtmMoveEntry) it.next());
		}
	}


	@Override
	public void insertPvpMoveBuffs(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertPvpMoveBuff((PvpMoveBuff) it.next());
		}
	}


	@Override
	public List getShadowSettings() {
		return queries().queryShadowSettings().executeAsList();
	}


	@Override
	public GameStatsDatabase createTransacter(SqlDriver driver) {
		Intrinsics.checkNotNullParameter(driver, "driver");
		GameStatsDatabase.DatabaseFactory companion = GameStatsDatabase.Companion;
		IntColumnAdapter converter = IntColumnAdapter.INSTANCE;
		BaseMonsters.BaseMonstersAdapter baseMonstersAdapter = new BaseMonsters.BaseMonstersAdapter(converter, converter, converter, converter);
		Evolutions.EvolutionsAdapter evolutionsAdapter = new Evolutions.EvolutionsAdapter(converter, converter, converter, converter);
		Monster.MonsterAdapters monsterAdapters = new Monster.MonsterAdapters(converter, converter, converter, converter, converter, converter, converter, converter, converter, converter);
		Move.MoveAdapter moveAdapter = new Move.MoveAdapter(converter, converter, converter, converter, converter, converter, converter, converter);
		OldIdMapping.OldIdMappingAdapter oldIdMappingAdapter = new OldIdMapping.OldIdMappingAdapter(converter, converter, converter);
		PvpMoveBuff.PvpMoveBuffAdapter pvpMoveBuffAdapter = new PvpMoveBuff.PvpMoveBuffAdapter(converter, converter, converter, converter, converter, converter);
		ShadowSettings.ShadowSettingsAdapter shadowSettingsAdapter = new ShadowSettings.ShadowSettingsAdapter(converter, converter, converter, converter);
		TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter temporaryEvolutionTypesAdapter = new TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter(converter, converter);
		// The argument order follows newDatabase's parameter list. TemporaryEvolutionsAdapter is
		// built inline as the last argument.
		return companion.newDatabase(
				driver,
				baseMonstersAdapter,
				evolutionsAdapter,
				monsterAdapters,
				moveAdapter,
				oldIdMappingAdapter,
				pvpMoveBuffAdapter,
				shadowSettingsAdapter,
				temporaryEvolutionTypesAdapter,
				new TemporaryEvolutions.TemporaryEvolutionsAdapter(converter, converter, converter, converter, converter, converter, converter, converter, converter, converter));
	}


	@Override
	public void deleteTemporaryEvolutions(int monsterId) {
		queries().deleteTemporaryEvolutions(monsterId);
	}


	@Override
	public AndroidSqliteDriver createSqlDriver(Context context, String name) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(name, "name");
		GameStatsDatabase.DatabaseFactory companion = GameStatsDatabase.Companion;
		return new AndroidSqliteDriver(companion.getSchema(), context, name);
	}


	@Override
	public void deleteLegacyMoves(int monsterId) {
		queries().deleteLegacyMoves(monsterId);
	}


	@Override
	public long getTimestamp() {
		// executeAsOne fails when the query returns no row. The value arrives untyped and is read
		// as a long through Number.
		return ((Number) queries().queryTimestamp().executeAsOne()).longValue();
	}


	@Override
	public List getEvolutions() {
		return queries().queryEvolutions().executeAsList();
	}


	/**
	 * Only begins a transaction. commitTransaction is the call that commits it, so the two
	 * must be used as a pair.
	 */
	@Override
	public void beginTransaction() {
		queries().beginTransaction();
	}


	@Override
	public void insertLocalizations(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertLocalization((Localizations) it.next());
		}
	}


	@Override
	public void deleteEliteTmMoves(int monsterId) {
		queries().deleteEliteTmMoves(monsterId);
	}


	@Override
	public void commitTransaction() {
		// Commits the transaction that beginTransaction opened. This pair is separate from the
		// transaction that migrate manages.
		queries().commitTransaction();
	}


	@Override
	public void insertEvolutions(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertEvolution((Evolutions) it.next());
		}
	}


	@Override
	public void insertOldIdMappings(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertOldIdMapping((OldIdMapping) it.next());
		}
	}


	@Override
	public void insertTemporaryEvolutionTypes(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertTemporaryEvolutionType((TemporaryEvolutionTypes) it.next());
		}
	}


	@Override
	public void setTimestamp(long timestamp) {
		queries().updateTimestamp(timestamp);
	}


	@Override
	public List getMonsterMoves() {
		return queries().queryMonsterMoves().executeAsList();
	}


	@Override
	public void deleteMonsterMoves(int monsterId) {
		queries().deleteMonsterMoves(monsterId);
	}


	@Override
	public void insertMonsters(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertMonster((Monster) it.next());
		}
	}


	@Override
	public void insertLegacyMoves(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertLegacyMove((LegacyMoveEntry) it.next());
		}
	}


	@Override
	public List getLegacyMoves() {
		return queries().queryLegacyMoves().executeAsList();
	}


	@Override
	public void insertTemporaryEvolutions(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertTemporaryEvolution((TemporaryEvolutions) it.next());
		}
	}


	@Override
	public void insertMoves(List rows) {
		Intrinsics.checkNotNullParameter(rows, "rows");
		GameStatsQueries queries = queries();
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			queries.insertMove((Move) it.next());
		}
	}


	@Override
	public List getTemporaryEvolutions() {
		return queries().queryTemporaryEvolutions().executeAsList();
	}


	@Override
	public List getMoves() {
		return queries().queryMoves().executeAsList();
	}


	// Default-argument constructor: bit 2 of mask selects the default database name.
	public GameStatsOpenHelper(Context context, String databaseName, int mask, DefaultConstructorMarker marker) {
		// With bit 2 clear, databaseName is used as passed; a null name then reaches the main
		// constructor, which rejects it after super has run.
		this(context, (mask & 2) != 0 ? "gamestats-mpp.db" : databaseName);
	}

	public static final class OpenHelperCompanion {

		/**
		 * The marker argument is ignored; this constructor only delegates to the private one.
		 */
		public OpenHelperCompanion(DefaultConstructorMarker marker) {
			this();
		}


		private OpenHelperCompanion() {
		}


		/**
		 * Only the context and target are null-checked; the method then hands the bundled asset
		 * path and target to SqlDelightDatabase.Companion.copyFromAssets, and that is its only
		 * other call.
		 */
		public final void deleteDatabase(Context context, TFile target) {
			Intrinsics.checkNotNullParameter(context, "context");
			Intrinsics.checkNotNullParameter(target, "target");
			SqlDelightDatabase.Companion.copyFromAssets(context, "gamestats/gamestats.db", target);
		}
	}
}
