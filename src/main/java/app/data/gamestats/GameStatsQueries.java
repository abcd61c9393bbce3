/*
 * Reads and writes a SQLite game-statistics database through SQLDelight. The query methods each
 * return an observable Query that selects a whole table in key order, with an overload that lets
 * callers supply their own row mapper. The write methods run REPLACE, UPDATE or DELETE statements
 * through the shared driver, convert typed values to Long through per-table column adapters held
 * in fields, and then notify the listeners of the tables they touched so that live queries re-run.
 * beginTransaction and commitTransaction send raw SQL and must be called as a pair around a batch
 * of writes.
 */
package app.data.gamestats;

import androidx.annotation.NonNull;

import kotlin.Unit;

import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.FunctionN;
import app.cash.sqldelight.Query;
import app.cash.sqldelight.QueryKt;
import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlPreparedStatement;


/**
 * Extends TransacterImpl, which supplies getDriver() and notifyQueries(). Every statement here
 * goes through that one driver, so the class holds no connection of its own.
 */
public final class GameStatsQueries extends TransacterImpl {
  /**
   * The nine adapter fields are set once in the constructor and never reassigned. Each supplies
   * per-column encode functions whose results are cast to Long and bound as integers. Tables
   * written only through the small named binders, such as Localizations or MonsterMoves, have no
   * adapter field here.
   */
  @NonNull private final Monster.MonsterAdapters monstersAdapter;
  @NonNull private final BaseMonsters.BaseMonstersAdapter baseMonstersAdapter;
  @NonNull private final Evolutions.EvolutionsAdapter evolutionsAdapter;
  @NonNull private final TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter temporaryEvolutionTypesAdapter;
  @NonNull private final TemporaryEvolutions.TemporaryEvolutionsAdapter temporaryEvolutionsAdapter;
  @NonNull private final PvpMoveBuff.PvpMoveBuffAdapter pvpMoveBuffAdapter;
  @NonNull private final ShadowSettings.ShadowSettingsAdapter shadowSettingsAdapter;
  @NonNull private final Move.MoveAdapter movesAdapter;
  @NonNull private final OldIdMapping.OldIdMappingAdapter oldIdMappingAdapter;

  /**
   * Needs the driver plus one adapter per typed table. None of them may be null, because the
   * binders below call encode on them without any check.
   */
  public GameStatsQueries(@NonNull SqlDriver driver,
      @NonNull Monster.MonsterAdapters MonstersAdapter,
      @NonNull BaseMonsters.BaseMonstersAdapter BaseMonstersAdapter,
      @NonNull Evolutions.EvolutionsAdapter EvolutionsAdapter,
      @NonNull TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter TemporaryEvolutionTypesAdapter,
      @NonNull TemporaryEvolutions.TemporaryEvolutionsAdapter TemporaryEvolutionsAdapter,
      @NonNull PvpMoveBuff.PvpMoveBuffAdapter PvpMoveBuffAdapter,
      @NonNull ShadowSettings.ShadowSettingsAdapter ShadowSettingsAdapter,
      @NonNull Move.MoveAdapter MovesAdapter,
      @NonNull OldIdMapping.OldIdMappingAdapter OldIdMappingAdapter) {
    // TransacterImpl keeps this driver and returns it from getDriver(), which every query and
    // write below relies on.
    super(driver);
    this.monstersAdapter = MonstersAdapter;
    this.baseMonstersAdapter = BaseMonstersAdapter;
    this.evolutionsAdapter = EvolutionsAdapter;
    this.temporaryEvolutionTypesAdapter = TemporaryEvolutionTypesAdapter;
    this.temporaryEvolutionsAdapter = TemporaryEvolutionsAdapter;
    this.pvpMoveBuffAdapter = PvpMoveBuffAdapter;
    this.shadowSettingsAdapter = ShadowSettingsAdapter;
    this.movesAdapter = MovesAdapter;
    this.oldIdMappingAdapter = OldIdMappingAdapter;
  }

  /**
   * Default overload that maps each row with the LocalizedNameFactory singleton, so callers get
   * that factory's row type without writing a mapper.
   */
  public final Query queryBaseMonsters() {
    return queryBaseMonsters(LocalizedNameFactory.INSTANCE);
  }

  /**
   * Takes a 14-argument mapper because SELECT * on BaseMonsters yields the 14 columns that
   * insertBaseMonster writes: number, id, educatedFormId, familyNr and ten names. RowReader14 is
   * also handed this object, which exposes the adapters through its getters.
   */
  public final Query queryBaseMonsters(
      @NonNull final Function14 mapper) {
    // The table array registers this Query as a listener on BaseMonsters, so any write that
    // notifies that table makes it re-run. The integer identifies the statement to the driver for
    // caching the prepared SQL. ORDER BY id returns the rows in ascending id order on every run.
    return QueryKt.Query(-498329810, new String[]{"BaseMonsters"}, getDriver(), "GameStats.sq", "getAllBaseMonsterEntries", "SELECT * FROM BaseMonsters ORDER BY id ASC", new RowReader14(mapper, this));
  }

  /**
   * Default overload that pairs each row through the LongPairFactory singleton.
   */
  public final Query queryBaseMonsterTempEvos() {
    return queryBaseMonsterTempEvos(LongPairFactory.INSTANCE);
  }

  public final Query queryBaseMonsterTempEvos(
      @NonNull final Function2 mapper) {
    // The two-column table is read into a pair mapper. Sorting by monsterNr keeps all temp-evo
    // rows of one monster adjacent. The reader is not handed this object, so no adapter is
    // involved in reading.
    return QueryKt.Query(-1791876757, new String[]{"BaseMonsterTempEvos"}, getDriver(), "GameStats.sq", "getAllBaseMonsterTempEvos", "SELECT * FROM BaseMonsterTempEvos ORDER BY monsterNr ASC", new PairRowReader(mapper));
  }

  /**
   * Default overload that builds pairs with the KeyPairFactory singleton.
   */
  public final Query queryEliteTmMoves() {
    return queryEliteTmMoves(KeyPairFactory.INSTANCE);
  }

  public final Query queryEliteTmMoves(
      @NonNull final Function2 mapper) {
    // The rows are sorted by monsterId, so the elite TM moves of one monster come out as a
    // contiguous run.
    return QueryKt.Query(1091415453, new String[]{"MonsterEliteTmMoves"}, getDriver(), "GameStats.sq", "getAllEliteTmMoves", "SELECT * FROM MonsterEliteTmMoves ORDER BY monsterId ASC", new PairCursorReader(mapper));
  }

  /**
   * Default overload that uses the RowFactory singleton for the four Evolutions columns.
   */
  public final Query queryEvolutions() {
    return queryEvolutions(RowFactory.INSTANCE);
  }

  public final Query queryEvolutions(
      @NonNull final Function4 mapper) {
    // The mapper arity of 4 matches startId, evoId, candyCost and purifiedCandyCost. Ordering by
    // startId groups every branch that starts from the same monster.
    return QueryKt.Query(-664813057, new String[]{"Evolutions"}, getDriver(), "GameStats.sq", "getAllEvolutions", "SELECT * FROM Evolutions ORDER BY startId ASC", new MonsterRowReader(mapper, this));
  }

  /**
   * Default overload that uses the LongPairRecordFactory singleton.
   */
  public final Query queryLegacyMoves() {
    return queryLegacyMoves(LongPairRecordFactory.INSTANCE);
  }

  public final Query queryLegacyMoves(
      @NonNull final Function2 mapper) {
    // Sorted by monsterId like the other move tables, so per-monster grouping works the same way
    // for all of them.
    return QueryKt.Query(1123423154, new String[]{"MonsterLegacyMoves"}, getDriver(), "GameStats.sq", "getAllLegacyMoves", "SELECT * FROM MonsterLegacyMoves ORDER BY monsterId ASC", new PairReader(mapper));
  }

  /**
   * Default overload that maps Monsters rows with the MonsterRowFactory singleton.
   */
  public final Query queryMonsters() {
    return queryMonsters(MonsterRowFactory.INSTANCE);
  }

  /**
   * Monsters has 30 columns, which is more than Kotlin's fixed-arity function types allow, so the
   * mapper is a FunctionN that receives its arguments as an array in SQL column order.
   */
  public final Query queryMonsters(
      @NonNull final FunctionN mapper) {
    return QueryKt.Query(665153917, new String[]{"Monsters"}, getDriver(), "GameStats.sq", "getAllMonsterEntries", "SELECT * FROM Monsters ORDER BY id ASC", new MonsterRowMapper(mapper, this));
  }

  public final Query queryMonsterMoves() {
    return queryMonsterMoves(PairFactory.INSTANCE);
  }

  public final Query queryMonsterMoves(
      @NonNull final Function2 mapper) {
    // The two columns are monsterId and moveId. Sorting by monsterId keeps each monster's moves
    // together.
    return QueryKt.Query(276267759, new String[]{"MonsterMoves"}, getDriver(), "GameStats.sq", "getAllMonsterMoves", "SELECT * FROM MonsterMoves ORDER BY monsterId ASC", new PairMapper(mapper));
  }

  public final Query queryMoves() {
    // Default overload that uses the AbbreviatedRowFactory singleton for the 30 Moves columns.
    return queryMoves(AbbreviatedRowFactory.INSTANCE);
  }

  public final Query queryMoves(
      @NonNull final FunctionN mapper) {
    // ORDER BY id has no ASC, but SQL sorts ascending by default, so the order matches the other
    // tables. The mapper is a FunctionN for the same 30-column reason as queryMonsters.
    return QueryKt.Query(-664592197, new String[]{"Moves"}, getDriver(), "GameStats.sq", "getAllMoves", "SELECT * FROM Moves ORDER BY id", new LocalizationRowMapper(mapper, this));
  }

  public final Query queryPvpMoveBuffs() {
    // Default overload that uses the MonsterStatsFactory singleton for the seven PvpMoveBuff
    // columns.
    return queryPvpMoveBuffs(MonsterStatsFactory.INSTANCE);
  }

  public final Query queryPvpMoveBuffs(
      @NonNull final Function7 mapper) {
    // Ordering by moveId keeps all buff rows of one move adjacent, which matters because
    // deletePvpMoveBuffs works per moveId.
    return QueryKt.Query(-2058073844, new String[]{"PvpMoveBuff"}, getDriver(), "GameStats.sq", "getAllPvpMoveBuffs", "SELECT * FROM PvpMoveBuff ORDER BY moveId ASC", new ResultRowMapper(mapper, this));
  }

  public final Query queryShadowSettings() {
    // Default overload that uses the EvolutionFactory singleton for the six ShadowSettings
    // columns.
    return queryShadowSettings(EvolutionFactory.INSTANCE);
  }

  public final Query queryShadowSettings(
      @NonNull final Function6 mapper) {
    // The six columns are id, the two purification costs, the two special move ids and
    // possibleShadowForms, all read in ascending id order.
    return QueryKt.Query(-1980514422, new String[]{"ShadowSettings"}, getDriver(), "GameStats.sq", "getAllShadowSettings", "SELECT * FROM ShadowSettings ORDER BY id ASC", new RowReader6(mapper, this));
  }

  public final Query queryTemporaryEvolutionTypes() {
    // Default overload that uses the NameTemplateFactory singleton.
    return queryTemporaryEvolutionTypes(NameTemplateFactory.INSTANCE);
  }

  public final Query queryTemporaryEvolutionTypes(
      @NonNull final Function6 mapper) {
    // The six columns match insertTemporaryEvolutionType: id, nameTemplateKey, isMega,
    // possibleShadowForms, shortIdentifier and csvIdentifier.
    return QueryKt.Query(1549294632, new String[]{"TemporaryEvolutionTypes"}, getDriver(), "GameStats.sq", "getAllTemporaryEvolutionTypes", "SELECT * FROM TemporaryEvolutionTypes ORDER BY id ASC", new RowReaderNamed6(mapper, this));
  }

  public final Query queryTemporaryEvolutions() {
    // Default overload that uses the PvpMoveBuffFactory singleton for the 15 TemporaryEvolutions
    // columns.
    return queryTemporaryEvolutions(PvpMoveBuffFactory.INSTANCE);
  }

  public final Query queryTemporaryEvolutions(
      @NonNull final Function15 mapper) {
    // Sorted by monsterId, so a monster with several temporary evolutions yields them as one run.
    return QueryKt.Query(-2139606078, new String[]{"TemporaryEvolutions"}, getDriver(), "GameStats.sq", "getAllTemporaryEvolutions", "SELECT * FROM TemporaryEvolutions ORDER BY monsterId ASC", new RowReader15(mapper, this));
  }

  public final Query queryLocalizations() {
    // Default overload that uses the LocalizedTextFactory singleton.
    return queryLocalizations(LocalizedTextFactory.INSTANCE);
  }

  public final Query queryLocalizations(
      @NonNull final Function11 mapper) {
    // There are 11 columns: the key followed by ten language columns. The rows are ordered by key
    // in text order. StringRowReader11 is not handed this object, so no adapter takes part in the
    // read.
    return QueryKt.Query(865533472, new String[]{"Localizations"}, getDriver(), "GameStats.sq", "getLocalizations", "SELECT * FROM Localizations ORDER BY key ASC", new StringRowReader11(mapper));
  }

  public final Query queryOldIdMapping() {
    // Default overload that builds triples with the IdTripleFactory singleton.
    return queryOldIdMapping(IdTripleFactory.INSTANCE);
  }

  public final Query queryOldIdMapping(
      @NonNull final Function3 mapper) {
    // The three columns are oldId, monsterId and shadowForm, sorted by oldId.
    return QueryKt.Query(1042448102, new String[]{"OldIdMapping"}, getDriver(), "GameStats.sq", "getOldIdMapping", "SELECT * FROM OldIdMapping ORDER BY oldId ASC", new RowReader3(mapper, this));
  }

  /**
   * Has no mapper overload. It reads only the timestamp column of the Meta row with id 0 through
   * the IdRowReader singleton. If no such row exists, the Query yields no rows. It listens on
   * Meta, so updateTimestamp makes it re-run.
   */
  public final Query queryTimestamp() {
    return QueryKt.Query(1535352124, new String[]{"Meta"}, getDriver(), "GameStats.sq", "getTimestamp", "SELECT timestamp FROM Meta WHERE id = 0", IdRowReader.INSTANCE);
  }

  /**
   * REPLACE INTO means that when the new row collides with an existing one on a primary key or
   * unique constraint, SQLite deletes the old row and inserts this one. Two calls with the same
   * key therefore leave a single row holding the later values. The 14 after the SQL is the
   * placeholder count and must equal the number of binds.
   */
  public final void insertBaseMonster(@NonNull final BaseMonsters BaseMonsters) {
    getDriver().execute(1711098356, "REPLACE INTO BaseMonsters (number,id,educatedFormId,familyNr,nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 14, new Function1() {
      // Bind positions are zero-based and follow the column order in the SQL, so adding or moving
      // a column means shifting every later index. Integer columns go through the table adapter's
      // encode and are cast to Long, and the cast throws ClassCastException if an adapter returns
      // any other type. Name columns are bound as strings directly.
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getBaseMonstersAdapter().getNumberAdapter().encode(BaseMonsters.getNumber()));
        $this$execute.bindLong(1, (Long)getBaseMonstersAdapter().getIdAdapter().encode(BaseMonsters.getId()));
        $this$execute.bindLong(2, (Long)getBaseMonstersAdapter().getEducatedFormIdAdapter().encode(BaseMonsters.getEducatedFormId()));
        $this$execute.bindLong(3, (Long)getBaseMonstersAdapter().getFamilyNrAdapter().encode(BaseMonsters.getFamilyNr()));
        $this$execute.bindString(4, BaseMonsters.getNameEN());
        $this$execute.bindString(5, BaseMonsters.getNameDE());
        $this$execute.bindString(6, BaseMonsters.getNameES());
        $this$execute.bindString(7, BaseMonsters.getNameFR());
        $this$execute.bindString(8, BaseMonsters.getNameIT());
        $this$execute.bindString(9, BaseMonsters.getNameJA());
        $this$execute.bindString(10, BaseMonsters.getNameKO());
        $this$execute.bindString(11, BaseMonsters.getNameBR());
        $this$execute.bindString(12, BaseMonsters.getNameRU());
        $this$execute.bindString(13, BaseMonsters.getNameTR());
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    // Uses the same identifier as the execute call. It notifies the listeners of the tables that
    // BaseMonstersSeed names, which makes queryBaseMonsters re-run.
    notifyQueries(1711098356, BaseMonstersSeed.INSTANCE);
  }

  public final void insertBaseMonsterTempEvo(@NonNull final BaseMonsterTempEvos BaseMonsterTempEvos) {
    // PairBinder binds monsterNr and tempEvoId from the entry without any adapter. The same key
    // pair replaces the old row instead of duplicating it.
    getDriver().execute(-1562256803, "REPLACE INTO BaseMonsterTempEvos (monsterNr, tempEvoId) VALUES (?, ?)", 2, new PairBinder(BaseMonsterTempEvos));
    notifyQueries(-1562256803, BaseMonsterTempEvosSeed.INSTANCE);
  }

  public final void insertEliteTmMove(@NonNull final EtmMoveEntry MonsterEliteTmMoves) {
    // RowBinder fills positions 0 and 1 with monsterId and moveId. The notify call afterwards
    // refreshes queryEliteTmMoves.
    getDriver().execute(549339371, "REPLACE INTO MonsterEliteTmMoves (monsterId,moveId) VALUES (?, ?)", 2, new RowBinder(MonsterEliteTmMoves));
    notifyQueries(549339371, MonsterEliteTmMovesSeed.INSTANCE);
  }

  public final void insertEvolution(@NonNull final Evolutions Evolutions) {
    // Writes four columns, and purifiedCandyCost is the one nullable value among them.
    getDriver().execute(1975434342, "REPLACE INTO Evolutions (startId, evoId, candyCost, purifiedCandyCost) VALUES (?, ?, ?, ?)", 4, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getEvolutionsAdapter().getStartIdAdapter().encode(Evolutions.getStartId()));
        $this$execute.bindLong(1, (Long)getEvolutionsAdapter().getEvoIdAdapter().encode(Evolutions.getEvoId()));
        $this$execute.bindLong(2, (Long)getEvolutionsAdapter().getCandyCostAdapter().encode(Evolutions.getCandyCost()));
        // The adapter is called only for a non-null purifiedCandyCost. A missing cost is bound as
        // SQL NULL instead of passing null into encode.
        $this$execute.bindLong(3, Evolutions.getPurifiedCandyCost() != null ? (Long)getEvolutionsAdapter().getPurifiedCandyCostAdapter().encode(Evolutions.getPurifiedCandyCost()) : null);
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(1975434342, EmitEvolutionsTable.INSTANCE);
  }

  public final void insertLegacyMove(@NonNull final LegacyMoveEntry MonsterLegacyMoves) {
    // BindPair binds the two ids of the legacy move entry. The notify call afterwards refreshes
    // queryLegacyMoves.
    getDriver().execute(274652836, "REPLACE INTO MonsterLegacyMoves (monsterId,moveId) VALUES (?, ?)", 2, new BindPair(MonsterLegacyMoves));
    notifyQueries(274652836, EmitLegacyMovesTable.INSTANCE);
  }

  public final void insertLocalization(@NonNull final Localizations Localizations) {
    // There are 11 placeholders, the key plus ten language columns, and BindMonsterFields binds
    // them. No adapter field is used for this table.
    getDriver().execute(1515109477, "REPLACE INTO Localizations (key, EN ,DE, ES, FR, IT, JA, KO, BR, RU, TR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 11, new BindMonsterFields(Localizations));
    notifyQueries(1515109477, EmitLocalizationsTable.INSTANCE);
  }

  public final void insertMonster(@NonNull final Monster Monsters) {
    // Writes 30 placeholders in the exact order of the column list. The types are mixed:
    // adapter-encoded longs, raw doubles, one boolean and ten strings.
    getDriver().execute(-334781563, "REPLACE INTO Monsters (id,baseAtt,baseDef,baseSta,genderRatioNeutral,genderRatioMale,number,shadowSettingsId,type1,type2,monsterClass,catchRate,fleeRate,cameraDistance,raidTierId,dexHeight,dexWeight,minHeight,maxHeight,released,nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 30, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getMonstersAdapter().getIdAdapter().encode(Monsters.getId()));
        $this$execute.bindLong(1, (Long)getMonstersAdapter().getBaseAttAdapter().encode(Monsters.getBaseAtt()));
        $this$execute.bindLong(2, (Long)getMonstersAdapter().getBaseDefAdapter().encode(Monsters.getBaseDef()));
        $this$execute.bindLong(3, (Long)getMonstersAdapter().getBaseStaAdapter().encode(Monsters.getBaseSta()));
        // Gender ratios, catch and flee rates, camera distance and the size fields are bound as
        // doubles with no adapter.
        $this$execute.bindDouble(4, Monsters.getGenderRatioNeutral());
        $this$execute.bindDouble(5, Monsters.getGenderRatioMale());
        $this$execute.bindLong(6, (Long)getMonstersAdapter().getNumberAdapter().encode(Monsters.getNumber()));
        // shadowSettingsId may be null. Only a non-null value is encoded, and a missing id is
        // stored as SQL NULL.
        $this$execute.bindLong(7, Monsters.getShadowSettingsId() != null ? (Long)getMonstersAdapter().getShadowSettingsIdAdapter().encode(Monsters.getShadowSettingsId()) : null);
        $this$execute.bindLong(8, (Long)getMonstersAdapter().getType1Adapter().encode(Monsters.getType1()));
        $this$execute.bindLong(9, (Long)getMonstersAdapter().getType2Adapter().encode(Monsters.getType2()));
        $this$execute.bindLong(10, (Long)getMonstersAdapter().getMonsterClassAdapter().encode(Monsters.getMonsterClass()));
        $this$execute.bindDouble(11, Monsters.getCatchRate());
        $this$execute.bindDouble(12, Monsters.getFleeRate());
        $this$execute.bindDouble(13, Monsters.getCameraDistance());
        $this$execute.bindLong(14, (Long)getMonstersAdapter().getRaidTierIdAdapter().encode(Monsters.getRaidTierId()));
        $this$execute.bindDouble(15, Monsters.getDexHeight());
        $this$execute.bindDouble(16, Monsters.getDexWeight());
        $this$execute.bindDouble(17, Monsters.getMinHeight());
        $this$execute.bindDouble(18, Monsters.getMaxHeight());
        // bindBoolean stores released as an integer flag, because SQLite has no separate boolean
        // type.
        $this$execute.bindBoolean(19, Monsters.isReleased());
        $this$execute.bindString(20, Monsters.getNameEN());
        $this$execute.bindString(21, Monsters.getNameDE());
        $this$execute.bindString(22, Monsters.getNameES());
        $this$execute.bindString(23, Monsters.getNameFR());
        $this$execute.bindString(24, Monsters.getNameIT());
        $this$execute.bindString(25, Monsters.getNameJA());
        $this$execute.bindString(26, Monsters.getNameKO());
        $this$execute.bindString(27, Monsters.getNameBR());
        $this$execute.bindString(28, Monsters.getNameRU());
        $this$execute.bindString(29, Monsters.getNameTR());
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-334781563, EmitMonstersTable.INSTANCE);
  }

  public final void insertMonsterMove(@NonNull final FastMoveEntry MonsterMoves) {
    // IdPairBinder binds monsterId and moveId. The notify call that follows uses
    // MonsterMovesEmitter so that queryMonsterMoves re-runs.
    getDriver().execute(-285669130, "REPLACE INTO MonsterMoves (monsterId,moveId) VALUES (?, ?)", 2, new IdPairBinder(MonsterMoves));
    notifyQueries(-285669130, MonsterMovesEmitter.INSTANCE);
  }

  public final void insertMove(@NonNull final Move Moves) {
    // The Moves columns interleave a name and an abbreviation for each language after the ten
    // numeric columns.
    getDriver().execute(-1673824250, "REPLACE INTO Moves (id,form,type,power,duration,energy,damageWindowStartMs,pvpPower,pvpDuration,pvpEnergy,nameEN,abbrEN,nameDE,abbrDE,nameES,abbrES,nameFR,abbrFR,nameIT,abbrIT,nameJA,abbrJA,nameKO,abbrKO,nameBR,abbrBR,nameRU,abbrRU,nameTR,abbrTR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 30, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getMovesAdapter().getIdAdapter().encode(Moves.getId()));
        $this$execute.bindLong(1, (Long)getMovesAdapter().getFormAdapter().encode(Moves.getForm()));
        $this$execute.bindLong(2, (Long)getMovesAdapter().getTypeAdapter().encode(Moves.getType()));
        $this$execute.bindLong(3, (Long)getMovesAdapter().getPowerAdapter().encode(Moves.getPower()));
        // duration and pvpDuration are doubles bound directly. The other numeric columns go
        // through the Moves adapter.
        $this$execute.bindDouble(4, Moves.getDuration());
        $this$execute.bindLong(5, (Long)getMovesAdapter().getEnergyAdapter().encode(Moves.getEnergy()));
        $this$execute.bindLong(6, (Long)getMovesAdapter().getDamageWindowStartMsAdapter().encode(Moves.getDamageWindowStartMs()));
        $this$execute.bindLong(7, (Long)getMovesAdapter().getPvpPowerAdapter().encode(Moves.getPvpPower()));
        $this$execute.bindDouble(8, Moves.getPvpDuration());
        $this$execute.bindLong(9, (Long)getMovesAdapter().getPvpEnergyAdapter().encode(Moves.getPvpEnergy()));
        // For language k in the order EN, DE, ES, FR, IT, JA, KO, BR, RU, TR, the name goes to
        // position 10+2k and the abbreviation to 11+2k. For example, JA is k=5, which gives
        // positions 20 and 21.
        $this$execute.bindString(10, Moves.getNameEN());
        $this$execute.bindString(11, Moves.getAbbrEN());
        $this$execute.bindString(12, Moves.getNameDE());
        $this$execute.bindString(13, Moves.getAbbrDE());
        $this$execute.bindString(14, Moves.getNameES());
        $this$execute.bindString(15, Moves.getAbbrES());
        $this$execute.bindString(16, Moves.getNameFR());
        $this$execute.bindString(17, Moves.getAbbrFR());
        $this$execute.bindString(18, Moves.getNameIT());
        $this$execute.bindString(19, Moves.getAbbrIT());
        $this$execute.bindString(20, Moves.getNameJA());
        $this$execute.bindString(21, Moves.getAbbrJA());
        $this$execute.bindString(22, Moves.getNameKO());
        $this$execute.bindString(23, Moves.getAbbrKO());
        $this$execute.bindString(24, Moves.getNameBR());
        $this$execute.bindString(25, Moves.getAbbrBR());
        $this$execute.bindString(26, Moves.getNameRU());
        $this$execute.bindString(27, Moves.getAbbrRU());
        $this$execute.bindString(28, Moves.getNameTR());
        $this$execute.bindString(29, Moves.getAbbrTR());
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-1673824250, MovesEmitter.INSTANCE);
  }

  public final void insertOldIdMapping(@NonNull final OldIdMapping OldIdMapping) {
    // Writing a mapping for an oldId that already exists replaces its monsterId and shadowForm.
    getDriver().execute(-737713151, "REPLACE INTO OldIdMapping (oldId, monsterId, shadowForm) VALUES (?, ?, ?)", 3, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getOldIdMappingAdapter().getOldIdAdapter().encode(OldIdMapping.getOldId()));
        $this$execute.bindLong(1, (Long)getOldIdMappingAdapter().getMonsterIdAdapter().encode(OldIdMapping.getMonsterId()));
        $this$execute.bindLong(2, (Long)getOldIdMappingAdapter().getShadowFormAdapter().encode(OldIdMapping.getShadowForm()));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-737713151, OldIdMappingEmitter.INSTANCE);
  }

  public final void insertPvpMoveBuff(@NonNull final PvpMoveBuff PvpMoveBuff) {
    // Writes seven columns. The four stat changes are separate encoded integers for the attacker
    // and the defender.
    getDriver().execute(747408185, "REPLACE INTO PvpMoveBuff (id,moveId,attacker_attack_change,attacker_defense_change,defender_attack_change,defender_defense_change,chance) VALUES (?, ?, ?, ?, ?, ?, ?)", 7, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getPvpMoveBuffAdapter().getIdAdapter().encode(PvpMoveBuff.getId()));
        $this$execute.bindLong(1, (Long)getPvpMoveBuffAdapter().getMoveIdAdapter().encode(PvpMoveBuff.getMoveId()));
        $this$execute.bindLong(2, (Long)getPvpMoveBuffAdapter().getAttackerAttackChangeAdapter().encode(PvpMoveBuff.getAttackerAttackChange()));
        $this$execute.bindLong(3, (Long)getPvpMoveBuffAdapter().getAttackerDefenseChangeAdapter().encode(PvpMoveBuff.getAttackerDefenseChange()));
        $this$execute.bindLong(4, (Long)getPvpMoveBuffAdapter().getDefenderAttackChangeAdapter().encode(PvpMoveBuff.getDefenderAttackChange()));
        $this$execute.bindLong(5, (Long)getPvpMoveBuffAdapter().getDefenderDefenseChangeAdapter().encode(PvpMoveBuff.getDefenderDefenseChange()));
        // chance is a double bound without an adapter.
        $this$execute.bindDouble(6, PvpMoveBuff.getChance());
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(747408185, PvpMoveBuffTableEmitter.INSTANCE);
  }

  public final void insertShadowSettings(@NonNull final ShadowSettings ShadowSettings) {
    // Writes six columns, keyed by id.
    getDriver().execute(-1073850245, "REPLACE INTO ShadowSettings (id, purificationDustCost, purificationCandyCost, purifiedSpecialMoveId, shadowSpecialMoveId, possibleShadowForms) VALUES (?, ?, ?, ?, ?, ?)", 6, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getShadowSettingsAdapter().getIdAdapter().encode(ShadowSettings.getId()));
        $this$execute.bindLong(1, (Long)getShadowSettingsAdapter().getPurificationDustCostAdapter().encode(ShadowSettings.getPurificationDustCost()));
        $this$execute.bindLong(2, (Long)getShadowSettingsAdapter().getPurificationCandyCostAdapter().encode(ShadowSettings.getPurificationCandyCost()));
        // The two special move ids are bound directly without the ShadowSettings adapter, unlike
        // the other integer columns of this table.
        $this$execute.bindLong(3, ShadowSettings.getPurifiedSpecialMoveId());
        $this$execute.bindLong(4, ShadowSettings.getShadowSpecialMoveId());
        // possibleShadowForms is encoded by its adapter into a single Long column.
        $this$execute.bindLong(5, (Long)getShadowSettingsAdapter().getPossibleShadowFormsAdapter().encode(ShadowSettings.getPossibleShadowForms()));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-1073850245, ShadowSettingsEmitter.INSTANCE);
  }

  public final void insertTemporaryEvolution(@NonNull final TemporaryEvolutions TemporaryEvolutions) {
    // Writes 15 columns. Passing an existing key replaces the whole temporary-evolution row.
    getDriver().execute(-1862727777, "REPLACE INTO TemporaryEvolutions (monsterId, tempEvoType, energyCostInitial, energyCost, baseAtt, baseDef, baseSta, type, type2, shadowSettingsId, dexHeight,dexWeight,minHeight,maxHeight,released) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 15, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getTemporaryEvolutionsAdapter().getMonsterIdAdapter().encode(TemporaryEvolutions.getMonsterId()));
        $this$execute.bindLong(1, (Long)getTemporaryEvolutionsAdapter().getTempEvoTypeAdapter().encode(TemporaryEvolutions.getTempEvoType()));
        $this$execute.bindLong(2, (Long)getTemporaryEvolutionsAdapter().getEnergyCostInitialAdapter().encode(TemporaryEvolutions.getEnergyCostInitial()));
        $this$execute.bindLong(3, (Long)getTemporaryEvolutionsAdapter().getEnergyCostAdapter().encode(TemporaryEvolutions.getEnergyCost()));
        $this$execute.bindLong(4, (Long)getTemporaryEvolutionsAdapter().getBaseAttAdapter().encode(TemporaryEvolutions.getBaseAtt()));
        $this$execute.bindLong(5, (Long)getTemporaryEvolutionsAdapter().getBaseDefAdapter().encode(TemporaryEvolutions.getBaseDef()));
        $this$execute.bindLong(6, (Long)getTemporaryEvolutionsAdapter().getBaseStaAdapter().encode(TemporaryEvolutions.getBaseSta()));
        $this$execute.bindLong(7, (Long)getTemporaryEvolutionsAdapter().getTypeAdapter().encode(TemporaryEvolutions.getType()));
        $this$execute.bindLong(8, (Long)getTemporaryEvolutionsAdapter().getType2Adapter().encode(TemporaryEvolutions.getType2()));
        // shadowSettingsId is nullable here as in Monsters. Only a present id is encoded, and null
        // becomes SQL NULL.
        $this$execute.bindLong(9, TemporaryEvolutions.getShadowSettingsId() != null ? (Long)getTemporaryEvolutionsAdapter().getShadowSettingsIdAdapter().encode(TemporaryEvolutions.getShadowSettingsId()) : null);
        $this$execute.bindDouble(10, TemporaryEvolutions.getDexHeight());
        $this$execute.bindDouble(11, TemporaryEvolutions.getDexWeight());
        $this$execute.bindDouble(12, TemporaryEvolutions.getMinHeight());
        $this$execute.bindDouble(13, TemporaryEvolutions.getMaxHeight());
        // released is stored as an integer flag, as in insertMonster.
        $this$execute.bindBoolean(14, TemporaryEvolutions.isReleased());
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-1862727777, TemporaryEvolutionsSeed.INSTANCE);
  }

  public final void beginTransaction() {
    // Sends BEGIN TRANSACTION as plain SQL with no binder and notifies no queries. Every call
    // needs a later commitTransaction. SQLite transactions cannot nest, so calling this twice
    // without a commit makes SQLite raise an error.
    getDriver().execute(89744209, "BEGIN TRANSACTION", 0, null);
  }

  public final void insertTemporaryEvolutionType(@NonNull final TemporaryEvolutionTypes TemporaryEvolutionTypes) {
    // Writes six columns. nameTemplateKey, shortIdentifier and csvIdentifier are bound as raw
    // strings.
    getDriver().execute(683559962, "REPLACE INTO TemporaryEvolutionTypes (id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier) VALUES (?, ?, ?, ?, ?, ?)", 6, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getTemporaryEvolutionTypesAdapter().getIdAdapter().encode(TemporaryEvolutionTypes.getId()));
        $this$execute.bindString(1, TemporaryEvolutionTypes.getNameTemplateKey());
        // isMega is stored as an integer flag through bindBoolean.
        $this$execute.bindBoolean(2, TemporaryEvolutionTypes.isMega());
        $this$execute.bindLong(3, (Long)getTemporaryEvolutionTypesAdapter().getPossibleShadowFormsAdapter().encode(TemporaryEvolutionTypes.getPossibleShadowForms()));
        $this$execute.bindString(4, TemporaryEvolutionTypes.getShortIdentifier());
        $this$execute.bindString(5, TemporaryEvolutionTypes.getCsvIdentifier());
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(683559962, TemporaryEvolutionTypesSeed.INSTANCE);
  }

  public final void deleteBaseMonsterTempEvos(final long monsterNr) {
    // Removes every row for the given monsterNr, and a key with no rows is not an error. REPLACE
    // only overwrites rows whose keys match, so a delete is what clears entries that newer data no
    // longer contains.
    getDriver().execute(1473685858, "DELETE FROM BaseMonsterTempEvos WHERE monsterNr = ?", 1, new BindId(monsterNr));
    notifyQueries(1473685858, EmitBaseEvoTempsTable.INSTANCE);
  }

  public final void updateTimestamp(final long timestamp) {
    // The Meta row with id 0 changes only when its stored timestamp is lower than the value bound
    // to the second placeholder. For example, if the stored value is 100 and the second value is
    // 120, the row is updated; if the stored value is 130, it stays. When no id-0 row exists
    // nothing is written, because UPDATE never inserts.
    getDriver().execute(-268629220, "UPDATE Meta SET timestamp = ? WHERE id=0 AND timestamp < ?", 2, new LongPairBinder(timestamp));
    // Listeners are notified even when the WHERE clause matched no row, so queryTimestamp may
    // re-run and return the same value.
    notifyQueries(-268629220, MetaSeed.INSTANCE);
  }

  public final void deleteEliteTmMoves(final long monsterId) {
    // BindKey binds the raw long monsterId. All elite TM rows of that monster are removed.
    getDriver().execute(1213624212, "DELETE FROM MonsterEliteTmMoves WHERE monsterId = ?", 1, new BindKey(monsterId));
    notifyQueries(1213624212, EmitEliteTmMovesTable.INSTANCE);
  }

  public final void updateRaidTierId(final int raidTierId, final int monsterId) {
    // Changes raidTierId for one monster. Both int arguments go through the same Monsters adapters
    // that insertMonster uses, so the stored values match. An unknown id changes nothing.
    getDriver().execute(-682625716, "UPDATE Monsters SET raidTierId = ? WHERE id = ?", 2, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getMonstersAdapter().getRaidTierIdAdapter().encode(raidTierId));
        $this$execute.bindLong(1, (Long)getMonstersAdapter().getIdAdapter().encode(monsterId));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-682625716, MonstersSeed.INSTANCE);
  }

  public final void deleteEvolutions(final int startId) {
    // Unlike the long-typed deletes, startId is an int encoded by the Evolutions adapter. All
    // evolution rows from that start monster are removed.
    getDriver().execute(291947382, "DELETE FROM Evolutions WHERE startId = ?", 1, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getEvolutionsAdapter().getStartIdAdapter().encode(startId));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(291947382, EmitEvolutionNames.INSTANCE);
  }

  public final void deleteLegacyMoves(final long monsterId) {
    // BindRowId binds monsterId as a raw long. The notify call afterwards refreshes
    // queryLegacyMoves.
    getDriver().execute(-910170647, "DELETE FROM MonsterLegacyMoves WHERE monsterId = ?", 1, new BindRowId(monsterId));
    notifyQueries(-910170647, EmitLegacyMoveNames.INSTANCE);
  }

  public final void deleteMonsters(final int id) {
    // Deletes only the Monsters row. Rows in the move, evolution and temporary-evolution tables
    // that refer to the same id are left in place, and the separate delete methods clear them.
    getDriver().execute(-28046253, "DELETE FROM Monsters WHERE id = ?", 1, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getMonstersAdapter().getIdAdapter().encode(id));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-28046253, MonstersEmitter.INSTANCE);
  }

  public final void deleteMonsterMoves(final long monsterId) {
    // IdBinder binds the raw long monsterId, so every MonsterMoves row of that monster is removed.
    getDriver().execute(-459261850, "DELETE FROM MonsterMoves WHERE monsterId = ?", 1, new IdBinder(monsterId));
    notifyQueries(-459261850, MonsterMovesTableEmitter.INSTANCE);
  }

  public final void deletePvpMoveBuffs(final int moveId) {
    // moveId is encoded with the PvpMoveBuff adapter, and every buff row of that move is deleted.
    getDriver().execute(317833940, "DELETE FROM PvpMoveBuff WHERE moveId = ?", 1, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getPvpMoveBuffAdapter().getMoveIdAdapter().encode(moveId));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(317833940, PvpMoveBuffEmitter.INSTANCE);
  }

  public final void deleteTemporaryEvolutions(final int monsterId) {
    // Encodes monsterId with the TemporaryEvolutions adapter and removes every temporary evolution
    // of that monster.
    getDriver().execute(-1981709831, "DELETE FROM TemporaryEvolutions WHERE monsterId = ?", 1, new Function1() {
      public void execute(SqlPreparedStatement $this$execute) {
        $this$execute.bindLong(0, (Long)getTemporaryEvolutionsAdapter().getMonsterIdAdapter().encode(monsterId));
      }

      @Override
      public Object invoke(Object statement) {
        execute((SqlPreparedStatement) statement);
        return Unit.INSTANCE;
      }
    });
    notifyQueries(-1981709831, TemporaryEvolutionsEmitter.INSTANCE);
  }

  public final void commitTransaction() {
    // Ends the transaction opened by beginTransaction. Called without an open transaction, SQLite
    // reports an error. Writes made since the begin call are committed by this statement.
    getDriver().execute(-690739489, "COMMIT TRANSACTION", 0, null);
  }

  /**
   * The getters expose the constructor-supplied adapters. The anonymous binders above call them on
   * each bind, and they are public so that row readers handed this object can use them as well.
   */
  @NonNull
  public final BaseMonsters.BaseMonstersAdapter getBaseMonstersAdapter() {
    return baseMonstersAdapter;
  }

  @NonNull
  public final Evolutions.EvolutionsAdapter getEvolutionsAdapter() {
    return evolutionsAdapter;
  }

  @NonNull
  public final Monster.MonsterAdapters getMonstersAdapter() {
    return monstersAdapter;
  }

  @NonNull
  public final Move.MoveAdapter getMovesAdapter() {
    return movesAdapter;
  }

  @NonNull
  public final OldIdMapping.OldIdMappingAdapter getOldIdMappingAdapter() {
    return oldIdMappingAdapter;
  }

  @NonNull
  public final PvpMoveBuff.PvpMoveBuffAdapter getPvpMoveBuffAdapter() {
    return pvpMoveBuffAdapter;
  }

  @NonNull
  public final ShadowSettings.ShadowSettingsAdapter getShadowSettingsAdapter() {
    return shadowSettingsAdapter;
  }

  @NonNull
  public final TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter getTemporaryEvolutionTypesAdapter() {
    return temporaryEvolutionTypesAdapter;
  }

  /**
   * This adapter serves insertTemporaryEvolution and deleteTemporaryEvolutions, which must encode
   * monsterId the same way for a delete to match the rows it targets.
   */
  @NonNull
  public final TemporaryEvolutions.TemporaryEvolutionsAdapter getTemporaryEvolutionsAdapter() {
    return temporaryEvolutionsAdapter;
  }
}
