-- The game data shipped with the app: assets/gamestats/gamestats.db is built from this file by
-- build/gamestats.sh (sqlite3). Tables as in app.database2.MonsterDatabaseImpl.MonsterSchema.create
-- (user_version 16). A few real species with their base stats, moves and evolutions; the server
-- updates (GameStatsUpdater) add the rest at run time.
-- Rules the loader checks (app.db2.GameStatsLoader): move ids are 0..N-1 without gaps, every
-- monster has MonsterMoves rows, Monsters.number is a BaseMonsters.number, familyNr is a family
-- base's number, educatedFormId is a Monsters.id of that number, Localizations hold 'shadow',
-- 'purified' and every nameTemplateKey. Types are listed in the monster numbering (Type.fromId:
-- 1 normal, 2 fighting, 4 poison, 8 ghost, 11 water, 12 grass, 14 psychic, 15 ice, 18 fairy);
-- Moves.type is read with Type.fromCode, which counts from 0, so it is stored one lower.
-- Monster ids 552 and 1131 are the ones GameStats asks for (lazy monster, maxCpMon/maxPveDr).
PRAGMA user_version = 16;
CREATE TABLE Meta (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY(id));
CREATE TABLE Evolutions (startId INTEGER NOT NULL, evoId INTEGER NOT NULL, candyCost INTEGER NOT NULL, purifiedCandyCost INTEGER, PRIMARY KEY(startId,evoId));
CREATE TABLE TemporaryEvolutionTypes (id INTEGER NOT NULL, nameTemplateKey TEXT NOT NULL, isMega INTEGER NOT NULL, possibleShadowForms INTEGER NOT NULL, shortIdentifier TEXT NOT NULL, csvIdentifier TEXT NOT NULL, PRIMARY KEY(id));
CREATE TABLE BaseMonsterTempEvos (monsterNr INTEGER NOT NULL, tempEvoId INTEGER NOT NULL, PRIMARY KEY (monsterNr,tempEvoId));
CREATE TABLE TemporaryEvolutions (monsterId INTEGER NOT NULL, tempEvoType INTEGER NOT NULL, energyCostInitial INTEGER NOT NULL, energyCost INTEGER NOT NULL, baseAtt INTEGER NOT NULL, baseDef INTEGER NOT NULL, baseSta INTEGER NOT NULL, type INTEGER NOT NULL, type2 INTEGER NOT NULL, shadowSettingsId INTEGER, dexHeight REAL NOT NULL, dexWeight REAL NOT NULL, minHeight REAL, maxHeight REAL, released INTEGER NOT NULL, PRIMARY KEY(monsterId,tempEvoType));
CREATE TABLE ShadowSettings(id INTEGER NOT NULL, purificationDustCost INTEGER NOT NULL, purificationCandyCost INTEGER NOT NULL, purifiedSpecialMoveId INTEGER NOT NULL, shadowSpecialMoveId INTEGER NOT NULL, possibleShadowForms INTEGER NOT NULL, PRIMARY KEY(id));
CREATE TABLE Moves (id INTEGER NOT NULL, form INTEGER NOT NULL, type INTEGER NOT NULL, power INTEGER NOT NULL, duration REAL NOT NULL, energy INTEGER NOT NULL, damageWindowStartMs INTEGER NOT NULL, pvpPower INTEGER NOT NULL, pvpDuration REAL NOT NULL, pvpEnergy INTEGER NOT NULL, nameEN TEXT NOT NULL, abbrEN TEXT NOT NULL, nameDE TEXT NOT NULL, abbrDE TEXT NOT NULL, nameES TEXT NOT NULL, abbrES TEXT NOT NULL, nameFR TEXT NOT NULL, abbrFR TEXT NOT NULL, nameIT TEXT NOT NULL, abbrIT TEXT NOT NULL, nameJA TEXT NOT NULL, abbrJA TEXT NOT NULL, nameKO TEXT NOT NULL, abbrKO TEXT NOT NULL, nameBR TEXT NOT NULL, abbrBR TEXT NOT NULL, nameRU TEXT NOT NULL, abbrRU TEXT NOT NULL, nameTR TEXT NOT NULL, abbrTR TEXT NOT NULL, PRIMARY KEY(id));
CREATE TABLE PvpMoveBuff (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, moveId INTEGER NOT NULL, attacker_attack_change INTEGER NOT NULL, attacker_defense_change INTEGER NOT NULL, defender_attack_change INTEGER NOT NULL, defender_defense_change INTEGER NOT NULL, chance REAL NOT NULL);
CREATE TABLE BaseMonsters (number INTEGER NOT NULL, id INTEGER NOT NULL, educatedFormId INTEGER NOT NULL, familyNr INTEGER NOT NULL, nameEN TEXT NOT NULL, nameDE TEXT NOT NULL, nameES TEXT NOT NULL, nameFR TEXT NOT NULL, nameIT TEXT NOT NULL, nameJA TEXT NOT NULL, nameKO TEXT NOT NULL, nameBR TEXT NOT NULL, nameRU TEXT NOT NULL, nameTR TEXT NOT NULL, PRIMARY KEY(number));
CREATE TABLE Monsters (id INTEGER NOT NULL, baseAtt INTEGER NOT NULL, baseDef INTEGER NOT NULL, baseSta INTEGER NOT NULL, genderRatioNeutral REAL NOT NULL, genderRatioMale REAL NOT NULL, number INTEGER NOT NULL, shadowSettingsId INTEGER, type1 INTEGER NOT NULL, type2 INTEGER NOT NULL, monsterClass INTEGER NOT NULL, catchRate REAL NOT NULL, fleeRate REAL NOT NULL, cameraDistance REAL NOT NULL, raidTierId INTEGER NOT NULL, dexHeight REAL NOT NULL, dexWeight REAL NOT NULL, minHeight REAL, maxHeight REAL, released INTEGER NOT NULL, nameEN TEXT NOT NULL, nameDE TEXT NOT NULL, nameES TEXT NOT NULL, nameFR TEXT NOT NULL, nameIT TEXT NOT NULL, nameJA TEXT NOT NULL, nameKO TEXT NOT NULL, nameBR TEXT NOT NULL, nameRU TEXT NOT NULL, nameTR TEXT NOT NULL, PRIMARY KEY(id));
CREATE TABLE MonsterMoves (monsterId INTEGER NOT NULL, moveId INTEGER NOT NULL, PRIMARY KEY(monsterId,moveId));
CREATE TABLE MonsterEliteTmMoves (monsterId INTEGER NOT NULL, moveId INTEGER NOT NULL, PRIMARY KEY(monsterId,moveId));
CREATE TABLE MonsterLegacyMoves (monsterId INTEGER NOT NULL, moveId INTEGER NOT NULL, PRIMARY KEY(monsterId,moveId));
CREATE TABLE OldIdMapping (oldId INTEGER NOT NULL, monsterId INTEGER NOT NULL, shadowForm INTEGER NOT NULL, PRIMARY KEY(oldId));
CREATE TABLE Localizations (key TEXT NOT NULL, EN TEXT NOT NULL, DE TEXT NOT NULL, ES TEXT NOT NULL, FR TEXT NOT NULL, IT TEXT NOT NULL, JA TEXT NOT NULL, KO TEXT NOT NULL, BR TEXT NOT NULL, RU TEXT NOT NULL, TR TEXT NOT NULL, PRIMARY KEY(key));

INSERT INTO Meta VALUES (0, 1700000000000);

-- Moves: id, form (0 fast, 1 charged), type, PvE power, duration s, energy, damage window ms,
-- PvP power, turns, energy; then name/abbreviation in EN DE ES FR IT JA KO BR RU TR (EN for all).
CREATE TEMP TABLE m (id, form, type, power, duration, energy, dws, pvpPower, pvpDuration, pvpEnergy, name, abbr);
INSERT INTO m VALUES
 (0, 0, 12, 7, 0.6, 6, 350, 5, 2, 8, 'Vine Whip', 'VW'),
 (1, 0, 12, 13, 1.0, 7, 600, 13, 2, 7, 'Razor Leaf', 'RL'),
 (2, 0, 1, 5, 0.5, 5, 300, 3, 1, 3, 'Tackle', 'Tck'),
 (3, 0, 11, 12, 1.2, 14, 750, 7, 3, 11, 'Bubble', 'Bub'),
 (4, 0, 2, 12, 0.9, 8, 700, 8, 2, 7, 'Counter', 'Ctr'),
 (5, 0, 14, 5, 0.6, 8, 270, 3, 2, 9, 'Psycho Cut', 'PsC'),
 (6, 0, 8, 5, 0.5, 6, 200, 3, 1, 3, 'Lick', 'Lck'),
 (7, 0, 14, 20, 1.6, 15, 600, 16, 4, 12, 'Confusion', 'Cnf'),
 (8, 1, 4, 80, 2.3, -50, 1000, 80, 1, -50, 'Sludge Bomb', 'SlB'),
 (9, 1, 12, 180, 4.9, -100, 2700, 150, 1, -80, 'Solar Beam', 'SoB'),
 (10, 1, 12, 100, 2.6, -50, 1500, 100, 1, -45, 'Frenzy Plant', 'FrP'),
 (11, 1, 11, 130, 3.3, -100, 2200, 130, 1, -75, 'Hydro Pump', 'HyP'),
 (12, 1, 15, 90, 3.3, -50, 1300, 90, 1, -55, 'Ice Beam', 'IcB'),
 (13, 1, 18, 90, 2.9, -50, 1300, 90, 1, -60, 'Play Rough', 'PlR'),
 (14, 1, 1, 50, 1.9, -33, 1200, 60, 1, -35, 'Body Slam', 'BoS'),
 (15, 1, 2, 85, 2.0, -50, 1000, 85, 1, -40, 'Superpower', 'SuP'),
 (16, 1, 14, 90, 2.8, -100, 1300, 75, 1, -55, 'Psychic', 'Psy'),
 (17, 1, 2, 90, 2.7, -50, 1200, 90, 1, -50, 'Dynamic Punch', 'DyP'),
 (18, 1, 1, 150, 3.8, -100, 3300, 150, 1, -80, 'Hyper Beam', 'HyB'),
 (19, 1, 1, 10, 2.0, -33, 1600, 10, 1, -70, 'Frustration', 'Fru'),
 (20, 1, 1, 130, 3.0, -100, 2000, 130, 1, -70, 'Return', 'Ret');
INSERT INTO Moves SELECT id, form, type - 1, power, duration, energy, dws, pvpPower, pvpDuration, pvpEnergy,
 name, abbr, name, abbr, name, abbr, name, abbr, name, abbr, name, abbr, name, abbr, name, abbr, name, abbr, name, abbr FROM m;
-- Superpower lowers the user's attack and defense; Psychic may lower the target's defense;
-- Dynamic Punch raises the user's attack.
INSERT INTO PvpMoveBuff (moveId, attacker_attack_change, attacker_defense_change, defender_attack_change, defender_defense_change, chance) VALUES
 (15, -1, -1, 0, 0, 1.0), (16, 0, 0, 0, -1, 0.1), (17, 1, 0, 0, 0, 1.0);

-- Shadow settings: purification dust and candy, Return for purified, Frustration for shadow;
-- possible forms 7 = normal | shadow | purified.
INSERT INTO ShadowSettings VALUES (1, 3000, 3, 20, 19, 7), (2, 20000, 20, 20, 19, 7);

CREATE TEMP TABLE b (number, id, educatedFormId, familyNr, name);
INSERT INTO b VALUES (1, 1, 1, 1, 'Bulbasaur'), (2, 2, 2, 1, 'Ivysaur'), (3, 3, 3, 1, 'Venusaur'),
 (143, 552, 552, 143, 'Snorlax'), (150, 1131, 1131, 150, 'Mewtwo'), (183, 183, 183, 183, 'Marill'),
 (184, 184, 184, 183, 'Azumarill'), (307, 307, 307, 307, 'Meditite'), (308, 308, 308, 307, 'Medicham');
INSERT INTO BaseMonsters SELECT number, id, educatedFormId, familyNr, name, name, name, name, name, name, name, name, name, name FROM b;

-- Monsters: id, base attack/defense/stamina, genderless and male ratio, dex number, shadow
-- settings, types, class (1 legendary), catch and flee rate, camera distance, raid tier, dex
-- height m, weight kg, height range, released.
CREATE TEMP TABLE s (id, att, def, sta, neutral, male, number, shadow, type1, type2, class, catchRate, fleeRate, camera, raidTier, height, weight, name);
INSERT INTO s VALUES
 (1, 118, 111, 128, 0, 0.875, 1, 1, 12, 4, 0, 0.2, 0.1, 3.9, 1, 0.7, 6.9, 'Bulbasaur'),
 (2, 151, 143, 155, 0, 0.875, 2, 1, 12, 4, 0, 0.1, 0.07, 3.75, 3, 1.0, 13.0, 'Ivysaur'),
 (3, 198, 189, 190, 0, 0.875, 3, 1, 12, 4, 0, 0.05, 0.05, 3.75, 3, 2.0, 100.0, 'Venusaur'),
 (552, 190, 169, 330, 0, 0.875, 143, 1, 1, 0, 0, 0.1, 0.05, 4.16, 3, 2.1, 460.0, 'Snorlax'),
 (1131, 300, 182, 214, 1, 0, 150, 2, 14, 0, 1, 0.06, 0.1, 5.25, 5, 2.0, 122.0, 'Mewtwo'),
 (183, 37, 93, 140, 0, 0.5, 183, NULL, 11, 18, 0, 0.4, 0.1, 3.0, 1, 0.4, 8.5, 'Marill'),
 (184, 112, 152, 225, 0, 0.5, 184, NULL, 11, 18, 0, 0.2, 0.05, 3.0, 3, 0.8, 28.5, 'Azumarill'),
 (307, 78, 107, 102, 0, 0.5, 307, 1, 2, 14, 0, 0.4, 0.1, 3.0, 1, 0.6, 11.2, 'Meditite'),
 (308, 121, 152, 155, 0, 0.5, 308, 1, 2, 14, 0, 0.2, 0.05, 3.0, 3, 1.3, 31.5, 'Medicham');
INSERT INTO Monsters SELECT id, att, def, sta, neutral, male, number, shadow, type1, type2, class, catchRate, fleeRate, camera, raidTier,
 height, weight, NULL, NULL, 1, name, name, name, name, name, name, name, name, name, name FROM s;

INSERT INTO MonsterMoves VALUES (1, 0), (1, 2), (1, 8), (1, 10), (2, 0), (2, 1), (2, 8), (2, 9),
 (3, 0), (3, 1), (3, 8), (3, 9), (3, 10), (552, 6), (552, 14), (552, 18), (552, 15),
 (1131, 5), (1131, 7), (1131, 12), (1131, 16), (1131, 18), (183, 2), (183, 3), (183, 11), (183, 12), (183, 13),
 (184, 3), (184, 11), (184, 12), (184, 13), (307, 4), (307, 5), (307, 16), (307, 17),
 (308, 4), (308, 5), (308, 16), (308, 17), (308, 12);
INSERT INTO MonsterEliteTmMoves VALUES (3, 10);
INSERT INTO MonsterLegacyMoves VALUES (184, 2);

INSERT INTO Evolutions VALUES (1, 2, 25, 22), (2, 3, 100, 90), (183, 184, 25, NULL), (307, 308, 50, 45);

INSERT INTO TemporaryEvolutionTypes VALUES (1, 'name_mega', 1, 5, 'M', 'Mega'), (2, 'name_mega_x', 1, 5, 'X', 'Mega X'),
 (3, 'name_mega_y', 1, 5, 'Y', 'Mega Y'), (4, 'name_primal', 1, 5, 'P', 'Primal');
INSERT INTO BaseMonsterTempEvos VALUES (3, 1);
INSERT INTO TemporaryEvolutions VALUES (3, 1, 200, 40, 241, 246, 190, 12, 4, NULL, 2.4, 155.5, NULL, NULL, 1);

CREATE TEMP TABLE l (key, text);
INSERT INTO l VALUES ('shadow', 'Shadow'), ('purified', 'Purified'), ('name_mega', 'Mega %s'),
 ('name_mega_x', 'Mega %s X'), ('name_mega_y', 'Mega %s Y'), ('name_primal', 'Primal %s');
INSERT INTO Localizations SELECT key, text, text, text, text, text, text, text, text, text, text FROM l;
