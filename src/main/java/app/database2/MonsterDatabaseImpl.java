/*
 * Builds and upgrades the SQLite schema of a game-statistics database and hands out one shared
 * query object. The outer class is built from a driver and one column adapter per table type. It
 * creates a single GameStatsQueries from them and returns it from getQueries. The nested singleton
 * schema either creates all tables at version 16 in one pass, or runs ordered upgrade steps
 * through migrate when the stored version is older. Each upgrade step leaves the data in the
 * layout the next step reads, so the steps must run in ascending version order. The last step
 * rebuilds Monsters and TemporaryEvolutions with the same columns that create uses.
 */
package app.database2;

import app.cash.sqldelight.TransacterImpl;
import app.sqldelight.QueryResultsKt;
import app.cash.sqldelight.db.AfterVersion;
import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.data.gamestats.BaseMonsters;
import app.data.gamestats.Evolutions;
import app.data.gamestats.GameStatsDatabase;
import app.data.gamestats.GameStatsQueries;
import app.data.gamestats.Monster;
import app.data.gamestats.Move;
import app.data.gamestats.OldIdMapping;
import app.data.gamestats.PvpMoveBuff;
import app.data.gamestats.ShadowSettings;
import app.data.gamestats.TemporaryEvolutionTypes;
import app.data.gamestats.TemporaryEvolutions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Combines the transaction support inherited from TransacterImpl with the GameStatsDatabase
 * contract. Its only own state is the query object built in the constructor.
 */
final class MonsterDatabaseImpl extends TransacterImpl implements GameStatsDatabase {
    /**
     * Built once in the constructor and never reassigned, so every caller of getQueries shares
     * this one instance and the adapters it was given.
     */
    private final GameStatsQueries queries;
    public MonsterDatabaseImpl(
            SqlDriver driver,
            BaseMonsters.BaseMonstersAdapter BaseMonstersAdapter,
            Evolutions.EvolutionsAdapter EvolutionsAdapter,
            Monster.MonsterAdapters MonstersAdapter,
            Move.MoveAdapter MovesAdapter,
            OldIdMapping.OldIdMappingAdapter OldIdMappingAdapter,
            PvpMoveBuff.PvpMoveBuffAdapter PvpMoveBuffAdapter,
            ShadowSettings.ShadowSettingsAdapter ShadowSettingsAdapter,
            TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter TemporaryEvolutionTypesAdapter,
            TemporaryEvolutions.TemporaryEvolutionsAdapter TemporaryEvolutionsAdapter
    ) {
        // Java requires the superclass constructor to run first, so the driver reaches
        // TransacterImpl before the null checks below. Each check throws an exception naming the
        // parameter when that argument is null.
        super(driver);
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(BaseMonstersAdapter, "BaseMonstersAdapter");
        Intrinsics.checkNotNullParameter(EvolutionsAdapter, "EvolutionsAdapter");
        Intrinsics.checkNotNullParameter(MonstersAdapter, "MonstersAdapter");
        Intrinsics.checkNotNullParameter(MovesAdapter, "MovesAdapter");
        Intrinsics.checkNotNullParameter(OldIdMappingAdapter, "OldIdMappingAdapter");
        Intrinsics.checkNotNullParameter(PvpMoveBuffAdapter, "PvpMoveBuffAdapter");
        Intrinsics.checkNotNullParameter(ShadowSettingsAdapter, "ShadowSettingsAdapter");
        Intrinsics.checkNotNullParameter(TemporaryEvolutionTypesAdapter, "TemporaryEvolutionTypesAdapter");
        Intrinsics.checkNotNullParameter(TemporaryEvolutionsAdapter, "TemporaryEvolutionsAdapter");
        // The adapters are passed in the order the GameStatsQueries constructor declares, which
        // differs from this constructor's parameter order: monsters first, moves and old-id
        // mapping last. The same driver is given to both the superclass and the queries, so
        // statements and transactions run on one connection source.
        queries = new GameStatsQueries(
                driver,
                MonstersAdapter,
                BaseMonstersAdapter,
                EvolutionsAdapter,
                TemporaryEvolutionTypesAdapter,
                TemporaryEvolutionsAdapter,
                PvpMoveBuffAdapter,
                ShadowSettingsAdapter,
                MovesAdapter,
                OldIdMappingAdapter
        );
    }

    @Override
    public GameStatsQueries getQueries() {
        // Returns the same instance on every call; no new query object is created per request.
        return queries;
    }

    /**
     * Stateless schema description for SQLDelight. create builds a fresh database directly at
     * version 16, while migrate brings an older database up to newVersion step by step.
     */
    public static final class MonsterSchema implements SqlSchema {

        /**
         * The only instance; the private constructor below keeps other code from making more.
         */
        public static final MonsterSchema INSTANCE = new MonsterSchema();

        private MonsterSchema() {
        }

        @Override
        public QueryResult create(SqlDriver driver) {
            // Every table here uses CREATE TABLE IF NOT EXISTS. Running create on a database that
            // already has a table leaves that table and its columns unchanged instead of failing.
            Intrinsics.checkNotNullParameter(driver, "driver");
            // Meta is keyed by id and holds a timestamp; the row seeded below gives it id 0.
            driver.execute(null, "CREATE TABLE IF NOT EXISTS Meta (\n\tid INTEGER NOT NULL,\n\ttimestamp INTEGER NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS Evolutions (\n\tstartId\tINTEGER NOT NULL,\n\tevoId\tINTEGER NOT NULL,\n\tcandyCost\tINTEGER NOT NULL,\n\tpurifiedCandyCost INTEGER,\n\tPRIMARY KEY(startId,evoId)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS TemporaryEvolutionTypes (\n\tid\tINTEGER NOT NULL,\n    nameTemplateKey TEXT NOT NULL,\n    isMega INTEGER NOT NULL,\n    possibleShadowForms INTEGER NOT NULL,\n    shortIdentifier TEXT NOT NULL,\n    csvIdentifier TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS BaseMonsterTempEvos (\n    monsterNr INTEGER NOT NULL,\n    tempEvoId INTEGER NOT NULL,\n    PRIMARY KEY (monsterNr,tempEvoId)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS TemporaryEvolutions (\n\tmonsterId\tINTEGER NOT NULL,\n\ttempEvoType\tINTEGER NOT NULL,\n    energyCostInitial INTEGER NOT NULL,\n    energyCost INTEGER NOT NULL,\n    baseAtt INTEGER NOT NULL,\n    baseDef INTEGER NOT NULL,\n    baseSta INTEGER NOT NULL,\n    type INTEGER NOT NULL,\n    type2 INTEGER NOT NULL,\n    shadowSettingsId INTEGER,\n    dexHeight REAL NOT NULL,\n    dexWeight REAL NOT NULL,\n    minHeight REAL,\n    maxHeight REAL,\n    released INTEGER NOT NULL,\n\tPRIMARY KEY(monsterId,tempEvoType)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS ShadowSettings(\n    id INTEGER NOT NULL,\n    purificationDustCost INTEGER NOT NULL,\n    purificationCandyCost INTEGER NOT NULL,\n    purifiedSpecialMoveId INTEGER NOT NULL,\n    shadowSpecialMoveId INTEGER NOT NULL,\n    possibleShadowForms INTEGER NOT NULL,\n    PRIMARY KEY(id)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS Moves (\n\tid\tINTEGER NOT NULL,\n\tform\tINTEGER NOT NULL,\n\ttype\tINTEGER NOT NULL,\n\tpower\tINTEGER NOT NULL,\n\tduration\tREAL NOT NULL,\n\tenergy\tINTEGER NOT NULL,\n\tdamageWindowStartMs\tINTEGER NOT NULL,\n\tpvpPower\tINTEGER NOT NULL,\n\tpvpDuration\tREAL NOT NULL,\n\tpvpEnergy\tINTEGER NOT NULL,\n    nameEN TEXT NOT NULL,\n\tabbrEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    abbrDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    abbrES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    abbrFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    abbrIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    abbrJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    abbrKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    abbrBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    abbrRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n    abbrTR TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
            // AUTOINCREMENT makes SQLite assign ids to new buffs. One moveId may appear in several
            // rows, since moveId is not part of the key.
            driver.execute(null, "CREATE TABLE IF NOT EXISTS PvpMoveBuff (\n\tid\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n\tmoveId\tINTEGER NOT NULL,\n\tattacker_attack_change\tINTEGER NOT NULL,\n\tattacker_defense_change\tINTEGER NOT NULL,\n\tdefender_attack_change\tINTEGER NOT NULL,\n\tdefender_defense_change\tINTEGER NOT NULL,\n\tchance\tREAL NOT NULL\n)", 0, null);
            // Keyed by number rather than id, so a number has exactly one base row. Its id and
            // educatedFormId refer to ids in Monsters, and familyNr refers to another number.
            driver.execute(null, "CREATE TABLE IF NOT EXISTS BaseMonsters (\n\tnumber\tINTEGER NOT NULL,\n\tid\tINTEGER NOT NULL,\n\teducatedFormId INTEGER NOT NULL,\n\tfamilyNr\tINTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(number)\n)", 0, null);
            // number ties each form back to its BaseMonsters row. Many Monsters rows can share one
            // number, since only id is the key.
            driver.execute(null, "CREATE TABLE IF NOT EXISTS Monsters (\n\tid\tINTEGER NOT NULL,\n\tbaseAtt\tINTEGER NOT NULL,\n\tbaseDef\tINTEGER NOT NULL,\n\tbaseSta\tINTEGER NOT NULL,\n\tgenderRatioNeutral\tREAL NOT NULL,\n\tgenderRatioMale\tREAL NOT NULL,\n\tnumber\tINTEGER NOT NULL, -- needed for mapping to baseForm\n\tshadowSettingsId INTEGER,\n\ttype1\tINTEGER NOT NULL,\n\ttype2\tINTEGER NOT NULL,\n\tmonsterClass\tINTEGER NOT NULL,\n\tcatchRate\tREAL NOT NULL,\n\tfleeRate\tREAL NOT NULL,\n\tcameraDistance\tREAL NOT NULL,\n\traidTierId\tINTEGER NOT NULL,\n\tdexHeight REAL NOT NULL,\n\tdexWeight REAL NOT NULL,\n\tminHeight REAL,\n\tmaxHeight REAL,\n\treleased INTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
            // This and the two tables below are plain link tables. Their composite primary key
            // stops the same move from being listed twice for one monster.
            driver.execute(null, "CREATE TABLE IF NOT EXISTS MonsterMoves (\n\tmonsterId\tINTEGER NOT NULL,\n\tmoveId\tINTEGER NOT NULL,\n\tPRIMARY KEY(monsterId,moveId)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS MonsterEliteTmMoves (\n\tmonsterId\tINTEGER NOT NULL,\n\tmoveId\tINTEGER NOT NULL,\n\tPRIMARY KEY(monsterId,moveId)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS MonsterLegacyMoves (\n\tmonsterId\tINTEGER NOT NULL,\n\tmoveId\tINTEGER NOT NULL,\n\tPRIMARY KEY(monsterId,moveId)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS OldIdMapping (\n    oldId INTEGER NOT NULL,\n    monsterId INTEGER NOT NULL,\n    shadowForm INTEGER NOT NULL,\n    PRIMARY KEY(oldId)\n)", 0, null);
            driver.execute(null, "CREATE TABLE IF NOT EXISTS Localizations (\n    key TEXT NOT NULL,\n    EN TEXT NOT NULL,\n    DE TEXT NOT NULL,\n    ES TEXT NOT NULL,\n    FR TEXT NOT NULL,\n    IT TEXT NOT NULL,\n    JA TEXT NOT NULL,\n    KO TEXT NOT NULL,\n    BR TEXT NOT NULL,\n    RU TEXT NOT NULL,\n    TR TEXT NOT NULL,\n    PRIMARY KEY(key)\n)", 0, null);
            // INSERT OR IGNORE seeds the Meta row with id 0 and timestamp 0 only if it is absent.
            // On a rerun the primary-key conflict is ignored and an existing timestamp is kept.
            driver.execute(null, "INSERT OR IGNORE INTO Meta (id, timestamp) VALUES (0,0)", 0, null);
            // Stores the schema version in the SQLite file header; 16 matches getVersion and the
            // final migration step.
            driver.execute(null, "PRAGMA user_version = 16", 0, null);
            // Nothing is read back, so the result only wraps Kotlin's Unit.
            return QueryResultsKt.queryResultOf(Unit.INSTANCE);
        }

        // Applies each schema step whose version lies between oldVersion and newVersion.
        private final Object migrateSchema(SqlDriver driver, long oldVersion, long newVersion) {
            // Each block runs when oldVersion is at or below its threshold and newVersion is above
            // it. For example, oldVersion 12 and newVersion 16 runs the blocks guarded by 12, 13,
            // 14 and 15 in that order and skips the earlier ones. These DROP statements have no IF
            // EXISTS, so both tables must exist at that point or the statement fails.
            if (oldVersion <= 6 && newVersion > 6) {
                driver.execute(null, "DROP TABLE Families", 0, null);
                driver.execute(null, "DROP TABLE Forms", 0, null);
            }

            if (oldVersion <= 7 && newVersion > 7) {
                // SQLite only accepts ADD of a NOT NULL column when a default is given. Existing
                // rows receive the default name and abbreviation.
                driver.execute(null, "ALTER TABLE Monsters\n    ADD nameTR TEXT NOT NULL DEFAULT \"?\"", 0, null);
                driver.execute(null, "ALTER TABLE Moves\n    ADD nameTR TEXT NOT NULL DEFAULT \"?\"", 0, null);
                driver.execute(null, "ALTER TABLE Moves\n    ADD abbrTR TEXT NOT NULL DEFAULT \"?\"", 0, null);
            }

            if (oldVersion <= 9 && newVersion > 9) {
                // Creates the temporary evolution type table and seeds its four types with ids 1
                // to 4. INSERT OR IGNORE keeps any row that already uses one of these ids.
                driver.execute(null, "CREATE TABLE IF NOT EXISTS TemporaryEvolutionTypes (\n\tid\tINTEGER NOT NULL,\n    nameTemplateKey TEXT NOT NULL,\n    isMega INTEGER NOT NULL,\n    possibleShadowForms INTEGER NOT NULL,\n    shortIdentifier TEXT NOT NULL,\n    csvIdentifier TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO TemporaryEvolutionTypes (id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier) VALUES (1, 'name_mega', 1, 5, 'M', 'Mega')", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO TemporaryEvolutionTypes (id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier) VALUES (2, 'name_mega_x', 1, 5, 'X', 'Mega X')", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO TemporaryEvolutionTypes (id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier) VALUES (3, 'name_mega_y', 1, 5, 'Y', 'Mega Y')", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO TemporaryEvolutionTypes (id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier) VALUES (4, 'name_primal', 1, 5, 'P', 'Primal')", 0, null);
                // Localizations is rebuilt by rename, create and copy. The copy uses SELECT *, so
                // the old table must have the same eleven columns in the same order as the new
                // one.
                driver.execute(null, "ALTER TABLE Localizations RENAME TO Localizations_old", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS Localizations (\n    key TEXT NOT NULL,\n    EN TEXT NOT NULL,\n    DE TEXT NOT NULL,\n    ES TEXT NOT NULL,\n    FR TEXT NOT NULL,\n    IT TEXT NOT NULL,\n    JA TEXT NOT NULL,\n    KO TEXT NOT NULL,\n    BR TEXT NOT NULL,\n    RU TEXT NOT NULL,\n    TR TEXT NOT NULL,\n    PRIMARY KEY(key)\n)", 0, null);
                driver.execute(null, "INSERT INTO Localizations SELECT * FROM Localizations_old", 0, null);
                // Adds one name template per language for each key seeded in
                // TemporaryEvolutionTypes.nameTemplateKey above. The %s in each template is the
                // slot for the monster name; OR IGNORE keeps a key that already exists.
                driver.execute(null, "INSERT OR IGNORE INTO Localizations (key, EN, DE, ES, FR, IT, JA, KO, BR, RU, TR) VALUES ('name_mega','Mega %s','Mega-%s','Mega %s','M\u00e9ga-%s','Mega%s','\u30e1\u30ac%s','\uba54\uac00%s','Mega %s','\u041c\u0435\u0433\u0430-%s','Mega-%s')", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO Localizations (key, EN, DE, ES, FR, IT, JA, KO, BR, RU, TR) VALUES ('name_mega_x','Mega %s X','Mega-%s X','Mega %s X','M\u00e9ga-%s X','Mega%s X','\u30e1\u30ac%s\uff38','\uba54\uac00%sX','Mega %s X','\u041c\u0435\u0433\u0430-%s X','Mega-%s X')", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO Localizations (key, EN, DE, ES, FR, IT, JA, KO, BR, RU, TR) VALUES ('name_mega_y','Mega %s Y','Mega-%s Y','Mega %s Y','M\u00e9ga-%s Y','Mega%s Y','\u30e1\u30ac%s\uff39','\uba54\uac00%sY','Mega %s Y','\u041c\u0435\u0433\u0430-%s Y','\u041c\u0435g\u0430-%s Y')", 0, null);
                driver.execute(null, "INSERT OR IGNORE INTO Localizations (key, EN, DE, ES, FR, IT, JA, KO, BR, RU, TR) VALUES ('name_primal','Primal %s','Proto-%s','%s Primigenio','Primo-%s','Archeo%s','\u30b2\u30f3\u30b7%s','\uc6d0\uc2dc%s','%s Primitivo','\u041f\u0440\u043e\u0442\u043e--%s','Kadim %s')", 0, null);
                // Each later block also writes its own user_version, so the stored value reflects
                // the last step completed.
                driver.execute(null, "PRAGMA user_version = 10", 0, null);
            }

            if (oldVersion <= 10 && newVersion > 10) {
                // This first BaseMonsters layout mirrors the Monsters columns of that version,
                // which lets SELECT * copy rows straight across. Rows whose baseFormId equals
                // their own id are copied and then deleted from Monsters. The insert must come
                // first or those rows would be lost. Two such rows with the same number would
                // break the primary key and fail the insert.
                driver.execute(null, "CREATE TABLE IF NOT EXISTS BaseMonsters (\n\tid\tINTEGER NOT NULL,\n\tbaseAtt\tINTEGER NOT NULL,\n\tbaseDef\tINTEGER NOT NULL,\n\tbaseSta\tINTEGER NOT NULL,\n\tpvpStatCombinations\tINTEGER NOT NULL,\n\tgenderRatioNeutral\tREAL NOT NULL,\n\tgenderRatioMale\tREAL NOT NULL,\n\tfamilyId\tINTEGER NOT NULL,\n\tbaseFormId\tINTEGER NOT NULL,\n\tnumber\tINTEGER NOT NULL,\n\tshadowSettingsId INTEGER,\n\ttype1\tINTEGER NOT NULL,\n\ttype2\tINTEGER NOT NULL,\n\tmonsterClass\tINTEGER NOT NULL,\n\tcatchRate\tREAL NOT NULL,\n\tfleeRate\tREAL NOT NULL,\n\tcameraDistance\tREAL NOT NULL,\n\traidTierId\tINTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(number)\n)", 0, null);
                driver.execute(null, "INSERT INTO BaseMonsters SELECT * FROM Monsters WHERE baseFormId = id", 0, null);
                driver.execute(null, "DELETE FROM Monsters WHERE baseFormId = id", 0, null);
                driver.execute(null, "PRAGMA user_version = 11", 0, null);
            }

            if (oldVersion <= 11 && newVersion > 11) {
                // Rewrites familyId from an id into the number of the base row with that id. For
                // example, a row with familyId 5, where the row with id 5 has number 1, ends with
                // familyId 1. A familyId that matches no id makes the subquery NULL, which this
                // NOT NULL column rejects.
                driver.execute(null, "UPDATE BaseMonsters SET familyId = (\n    SELECT b.number\n        FROM BaseMonsters AS b\n        WHERE BaseMonsters.familyId = b.id\n)", 0, null);
                // The renamed copy is kept until after the educatedFormId passes below, because
                // they read its stats and types.
                driver.execute(null, "ALTER TABLE BaseMonsters RENAME TO BaseMonstersOld", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS BaseMonsters (\n\tnumber\tINTEGER NOT NULL,\n\tid\tINTEGER NOT NULL,\n\teducatedFormId INTEGER NOT NULL,\n\tfamilyNr\tINTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(number)\n)", 0, null);
                // Copies rows into the new layout, moving familyId into familyNr. educatedFormId
                // is set to 0 as a marker meaning not yet assigned.
                driver.execute(null, "INSERT INTO BaseMonsters SELECT number,id,0,familyId,nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR FROM BaseMonstersOld", 0, null);
                // First and strictest pass: picks a Monsters form with the same number whose three
                // base stats and both types equal the old base row. COALESCE turns "no match" into
                // 0, so the row stays marked for the next pass. Because of GROUP BY, the subquery
                // yields one id per number.
                driver.execute(null, "UPDATE BaseMonsters\nSET educatedFormId = COALESCE((\n    SELECT m.id\n    FROM Monsters m INNER JOIN BaseMonstersOld bmo ON m.number = bmo.number\n        WHERE m.baseAtt = bmo.baseAtt AND m.baseDef = bmo.baseDef AND m.baseSta = bmo.baseSta AND m.type1 = bmo.type1 AND m.type2 = bmo.type2\n        AND BaseMonsters.number = m.number\n        GROUP BY m.number\n), 0)\nWHERE educatedFormId = 0", 0, null);
                // Second pass, for rows still at 0: the same match as before but without comparing
                // types.
                driver.execute(null, "UPDATE BaseMonsters\nSET educatedFormId = COALESCE((\n    SELECT m.id\n    FROM Monsters m INNER JOIN BaseMonstersOld bmo ON m.number = bmo.number\n    WHERE m.baseAtt = bmo.baseAtt AND m.baseDef = bmo.baseDef AND m.baseSta = bmo.baseSta\n    AND BaseMonsters.number = m.number\n    GROUP BY m.number\n), 0)\nWHERE educatedFormId = 0", 0, null);
                // Last pass: takes the smallest Monsters id with the same number. If no Monsters
                // row has that number, min gives NULL, which the NOT NULL column rejects.
                driver.execute(null, "UPDATE BaseMonsters\n\tSET educatedFormId = (\n\t    SELECT min(id)\n\t    FROM Monsters\n\t    WHERE Monsters.number = BaseMonsters.number\n\t)\n\tWHERE educatedFormId = 0", 0, null);
                driver.execute(null, "DROP TABLE BaseMonstersOld", 0, null);
                // Rebuilds Monsters with an explicit column list so that familyId and baseFormId
                // are left out of the new table.
                driver.execute(null, "ALTER TABLE Monsters RENAME TO MonstersOld", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS Monsters (\n\tid\tINTEGER NOT NULL,\n\tbaseAtt\tINTEGER NOT NULL,\n\tbaseDef\tINTEGER NOT NULL,\n\tbaseSta\tINTEGER NOT NULL,\n\tpvpStatCombinations\tINTEGER NOT NULL,\n\tgenderRatioNeutral\tREAL NOT NULL,\n\tgenderRatioMale\tREAL NOT NULL,\n\tnumber\tINTEGER NOT NULL,\n\tshadowSettingsId INTEGER,\n\ttype1\tINTEGER NOT NULL,\n\ttype2\tINTEGER NOT NULL,\n\tmonsterClass\tINTEGER NOT NULL,\n\tcatchRate\tREAL NOT NULL,\n\tfleeRate\tREAL NOT NULL,\n\tcameraDistance\tREAL NOT NULL,\n\traidTierId\tINTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
                driver.execute(null, "INSERT INTO Monsters\n    SELECT id,baseAtt,baseDef,baseSta,pvpStatCombinations,genderRatioNeutral,genderRatioMale,\n    number,shadowSettingsId,type1,type2,monsterClass,catchRate,fleeRate,cameraDistance,raidTierId,\n    nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR\n    FROM MonstersOld", 0, null);
                driver.execute(null, "DROP TABLE MonstersOld", 0, null);
                driver.execute(null, "PRAGMA user_version = 12", 0, null);
            }

            if (oldVersion <= 12 && newVersion > 12) {
                // Records which temporary evolution types each base monster has, keyed by its
                // number.
                driver.execute(null, "CREATE TABLE IF NOT EXISTS BaseMonsterTempEvos (\n     monsterNr INTEGER NOT NULL,\n     tempEvoId INTEGER NOT NULL,\n     PRIMARY KEY (monsterNr,tempEvoId)\n)", 0, null);
                // Matches TemporaryEvolutions.monsterId against BaseMonsters.id. The copy must run
                // before the delete below, which removes those same rows from TemporaryEvolutions.
                driver.execute(null, "INSERT INTO BaseMonsterTempEvos\n    SELECT a.number,b.tempEvoType\n    FROM BaseMonsters a INNER JOIN TemporaryEvolutions b ON a.id = b.monsterId", 0, null);
                driver.execute(null, "DELETE FROM TemporaryEvolutions\n    WHERE monsterId IN\n        (SELECT id FROM BaseMonsters a)", 0, null);
                driver.execute(null, "PRAGMA user_version = 13", 0, null);
            }

            if (oldVersion <= 13 && newVersion > 13) {
                // Both tables are renamed first, so the new tables can take the original names and
                // be filled from the old copies.
                driver.execute(null, "ALTER TABLE Monsters RENAME TO MonstersOld", 0, null);
                driver.execute(null, "ALTER TABLE TemporaryEvolutions RENAME TO TemporaryEvolutionsOld", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS Monsters (\n\tid\tINTEGER NOT NULL,\n\tbaseAtt\tINTEGER NOT NULL,\n\tbaseDef\tINTEGER NOT NULL,\n\tbaseSta\tINTEGER NOT NULL,\n\tpvpStatCombinations\tINTEGER NOT NULL,\n\tgenderRatioNeutral\tREAL NOT NULL,\n\tgenderRatioMale\tREAL NOT NULL,\n\tnumber\tINTEGER NOT NULL, -- needed for mapping to baseForm\n\tshadowSettingsId INTEGER,\n\ttype1\tINTEGER NOT NULL,\n\ttype2\tINTEGER NOT NULL,\n\tmonsterClass\tINTEGER NOT NULL,\n\tcatchRate\tREAL NOT NULL,\n\tfleeRate\tREAL NOT NULL,\n\tcameraDistance\tREAL NOT NULL,\n\traidTierId\tINTEGER NOT NULL,\n\tdexHeight REAL NOT NULL,\n\tdexWeight REAL NOT NULL,\n\tminHeight REAL,\n\tmaxHeight REAL,\n\treleased INTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS TemporaryEvolutions (\n\tmonsterId\tINTEGER NOT NULL,\n\ttempEvoType\tINTEGER NOT NULL,\n    energyCostInitial INTEGER NOT NULL,\n    energyCost INTEGER NOT NULL,\n    baseAtt INTEGER NOT NULL,\n    baseDef INTEGER NOT NULL,\n    baseSta INTEGER NOT NULL,\n    type INTEGER NOT NULL,\n    type2 INTEGER NOT NULL,\n    pvpStatCombinations\tINTEGER NOT NULL,\n    shadowSettingsId INTEGER,\n    dexHeight REAL NOT NULL,\n    dexWeight REAL NOT NULL,\n    minHeight REAL,\n    maxHeight REAL,\n\tPRIMARY KEY(monsterId,tempEvoType)\n)", 0, null);
                // Existing forms get the placeholder size values 1.0, 1.0, NULL and NULL, and
                // released set to 1. The column order of this SELECT must match the new table
                // exactly, since no target column list is given.
                driver.execute(null, "INSERT INTO Monsters\n    SELECT id,baseAtt,baseDef,baseSta,pvpStatCombinations,genderRatioNeutral,genderRatioMale,\n    number,shadowSettingsId,type1,type2,monsterClass,catchRate,fleeRate,cameraDistance,raidTierId,\n    1.0 AS dexHeight, 1.0 AS dexWeight, NULL AS minHeight, NULL AS maxHeight, 1 AS released,\n    nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR\n    FROM MonstersOld", 0, null);
                // Temporary evolutions receive the same size placeholders but no released column
                // yet; that column is added in the next step.
                driver.execute(null, "INSERT INTO TemporaryEvolutions\n    SELECT monsterId,tempEvoType,energyCostInitial,energyCost,baseAtt,baseDef,baseSta,type,type2,pvpStatCombinations,shadowSettingsId,\n        1.0 AS dexHeight, 1.0 AS dexWeight, NULL AS minHeight, NULL AS maxHeight\n    FROM TemporaryEvolutionsOld", 0, null);
                driver.execute(null, "DROP TABLE MonstersOld", 0, null);
                driver.execute(null, "DROP TABLE TemporaryEvolutionsOld", 0, null);
                driver.execute(null, "PRAGMA user_version = 14", 0, null);
            }

            if (oldVersion <= 14 && newVersion > 14) {
                // The DEFAULT lets existing rows satisfy NOT NULL; every row present at this point
                // is marked released with 1.
                driver.execute(null, "ALTER TABLE TemporaryEvolutions ADD COLUMN released INTEGER NOT NULL DEFAULT 1", 0, null);
                driver.execute(null, "PRAGMA user_version = 15", 0, null);
            }

            if (oldVersion <= 15 && newVersion > 15) {
                // This step removes pvpStatCombinations from both tables by rebuilding them. The
                // new columns equal those in create, so an upgraded database ends with the same
                // layout as a fresh one.
                driver.execute(null, "ALTER TABLE Monsters RENAME TO oldMonsters", 0, null);
                driver.execute(null, "ALTER TABLE TemporaryEvolutions RENAME TO oldTempEvos", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS Monsters (\n\tid\tINTEGER NOT NULL,\n\tbaseAtt\tINTEGER NOT NULL,\n\tbaseDef\tINTEGER NOT NULL,\n\tbaseSta\tINTEGER NOT NULL,\n\tgenderRatioNeutral\tREAL NOT NULL,\n\tgenderRatioMale\tREAL NOT NULL,\n\tnumber\tINTEGER NOT NULL,\n\tshadowSettingsId INTEGER,\n\ttype1\tINTEGER NOT NULL,\n\ttype2\tINTEGER NOT NULL,\n\tmonsterClass\tINTEGER NOT NULL,\n\tcatchRate\tREAL NOT NULL,\n\tfleeRate\tREAL NOT NULL,\n\tcameraDistance\tREAL NOT NULL,\n\traidTierId\tINTEGER NOT NULL,\n\tdexHeight REAL NOT NULL,\n\tdexWeight REAL NOT NULL,\n\tminHeight REAL,\n\tmaxHeight REAL,\n\treleased INTEGER NOT NULL,\n\tnameEN TEXT NOT NULL,\n    nameDE TEXT NOT NULL,\n    nameES TEXT NOT NULL,\n    nameFR TEXT NOT NULL,\n    nameIT TEXT NOT NULL,\n    nameJA TEXT NOT NULL,\n    nameKO TEXT NOT NULL,\n    nameBR TEXT NOT NULL,\n    nameRU TEXT NOT NULL,\n    nameTR TEXT NOT NULL,\n\tPRIMARY KEY(id)\n)", 0, null);
                driver.execute(null, "CREATE TABLE IF NOT EXISTS TemporaryEvolutions(\n\tmonsterId INTEGER NOT NULL,\n\ttempEvoType\tINTEGER NOT NULL,\n    energyCostInitial INTEGER NOT NULL,\n    energyCost INTEGER NOT NULL,\n    baseAtt INTEGER NOT NULL,\n    baseDef INTEGER NOT NULL,\n    baseSta INTEGER NOT NULL,\n    type INTEGER NOT NULL,\n    type2 INTEGER NOT NULL,\n    shadowSettingsId INTEGER,\n    dexHeight REAL NOT NULL,\n    dexWeight REAL NOT NULL,\n    minHeight REAL,\n    maxHeight REAL,\n    released INTEGER NOT NULL,\n\tPRIMARY KEY(monsterId,tempEvoType)\n)", 0, null);
                // Explicit column lists on both sides copy by name, so the dropped column is
                // simply not selected.
                driver.execute(null, "INSERT INTO Monsters\n    (id,baseAtt,baseDef,baseSta,genderRatioNeutral,genderRatioMale,number,shadowSettingsId,type1,type2,monsterClass,catchRate,fleeRate,cameraDistance,raidTierId,dexHeight,dexWeight,minHeight,maxHeight,released,nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR)\n    SELECT id,baseAtt,baseDef,baseSta,genderRatioNeutral,genderRatioMale,number,shadowSettingsId,type1,type2,monsterClass,catchRate,fleeRate,cameraDistance,raidTierId,dexHeight,dexWeight,minHeight,maxHeight,released,nameEN,nameDE,nameES,nameFR,nameIT,nameJA,nameKO,nameBR,nameRU,nameTR\n    FROM oldMonsters", 0, null);
                driver.execute(null, "INSERT INTO TemporaryEvolutions\n    (monsterId, tempEvoType, energyCostInitial, energyCost, baseAtt, baseDef, baseSta, type, type2, shadowSettingsId, dexHeight,dexWeight,minHeight,maxHeight,released)\n    SELECT monsterId, tempEvoType, energyCostInitial, energyCost, baseAtt, baseDef, baseSta, type, type2, shadowSettingsId, dexHeight,dexWeight,minHeight,maxHeight,released\n    FROM oldTempEvos", 0, null);
                driver.execute(null, "DROP TABLE oldMonsters", 0, null);
                driver.execute(null, "DROP TABLE oldTempEvos", 0, null);
                driver.execute(null, "PRAGMA user_version = 16", 0, null);
            }

            // The return value is not used by migrate.
            return Unit.INSTANCE;
        }

        @Override
        public long getVersion() {
            // Must stay equal to the user_version written by create and by the last migration
            // step.
            return 16;
        }

        @Override
        public QueryResult migrate(
                SqlDriver driver,
                long oldVersion,
                long newVersion,
                AfterVersion[] callbacks
        ) {
            Intrinsics.checkNotNullParameter(driver, "driver");
            Intrinsics.checkNotNullParameter(callbacks, "callbacks");
            ArrayList list = new ArrayList<>();
            // After-version callbacks are not supported here; any given callback ends in a NullPointerException.
            if (callbacks.length > 0) {
                AfterVersion callback = callbacks[0];
                throw null;
            }
            Iterator iterator = ((Iterable) CollectionsKt.sortedWith(list, new CallbackComparator())).iterator();
            if (iterator.hasNext()) {
                iterator.next();
                throw null;
            }
            // The step-by-step upgrade runs only when upgrading. Equal versions, or a newVersion
            // lower than oldVersion, change nothing in the schema.
            if (oldVersion < newVersion) {
                migrateSchema(driver, oldVersion, newVersion);
            }
            // Returns a result wrapping Kotlin's Unit whether or not any migration step ran.
            return QueryResultsKt.queryResultOf(Unit.INSTANCE);
        }

        private static final class CallbackComparator implements Comparator {
            @Override
            public final int compare(Object first, Object second) {
                throw null;
            }
        }
    }
}
