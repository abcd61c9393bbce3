/*
 * Builds the in-memory MonsterData from the stats database: moves first, then species, their
 * temporary-evolution variants, families and evolution links, all tied together by id. create
 * wraps loadGameStats with a single retry after recreating the database. loadMoves returns the
 * move list whose positions MoveLookup uses to resolve every move id read later, so buildMonsters
 * depends on that list's order. buildMonsters reads every table in one transaction, indexes the
 * rows into lookup maps, creates MonsterFamily and MonsterStats objects, and only then calls
 * setReferences on them, because each reference points at objects created earlier. A required row
 * that is missing raises IllegalStateException.
 */
package app.db2;

import app.data.gamestats.BaseMonsters;
import app.data.gamestats.EtmMoveEntry;
import app.data.gamestats.Evolutions;
import app.data.gamestats.FastMoveEntry;
import app.data.gamestats.LegacyMoveEntry;
import app.data.gamestats.Localizations;
import app.data.gamestats.Monster;
import app.data.gamestats.OldIdMapping;
import app.data.gamestats.PvpMoveBuff;
import app.data.gamestats.BaseMonsterTempEvos;
import app.data.gamestats.TemporaryEvolutionTypes;
import app.data.gamestats.TemporaryEvolutions;
import app.gamedata.BaseFormInfo;
import app.gamedata.BasicEvolutionInfo;
import app.gamedata.FamilyInfo;
import app.gamedata.MonsterFamilyData;
import app.gamedata.MonsterVariant;
import app.gamedata.MoveData;
import app.gamedata.PokemonSpeciesData;
import app.gamedata.ShadowSettings;
import app.gamedata.TemporaryEvolutionType;
import app.localization.LocalizationHelper;
import app.server.ExceptionReporter;
import app.util.AppLog;

import com.evnorix.calcy.gamestats.EvolutionEntry;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.helper.GameLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

/**
 * Loads GameStats from the DB.
 */
public final class GameStatsLoader implements MonsterDataFactory {

    /**
     * Holds no state; it is built through the marker constructor so the class exposes a Companion
     * instance.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Log tag for every message in this class: the class's simple name, resolved once when the
     * class loads.
     */
    private static final String logTag;

    static {
        final String simpleName = Reflection.getOrCreateKotlinClass(GameStatsLoader.class).getSimpleName();
        // getSimpleName can return null for anonymous classes; checkNotNull turns that into an
        // exception at class load instead of leaving a null tag.
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    /**
     * Loads once. On any Exception it logs the error, reports it, recreates the database and loads
     * a second time. A failure in the retry is logged with its cause and rethrown. At most two
     * load attempts are made, and a caller sees only the second exception.
     */
    @Override
    public MonsterData create(StatsDatabase dbAccess, GameLanguage language, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(dbAccess, "dbAccess");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        try {
            return loadGameStats(dbAccess, language);
        } catch (Exception ex) {
            AppLog.INSTANCE.logDebug(logTag, "Exception while loading DB: " + ex);
            ex.printStackTrace();
            // Reported before the reset, so the first failure is recorded even when the retry
            // succeeds and no exception reaches the caller.
            exceptionReporter.reportException("GameStats loading", ex, "createFromDatabase - reset to APK state", true);

            try {
                AppLog.INSTANCE.logVerbose(logTag, "Resetting DB to APK state");
                // Runs before the second loadGameStats, so that call reads the recreated tables
                // rather than the ones that just failed.
                dbAccess.recreate();
                return loadGameStats(dbAccess, language);
            } catch (Exception e) {
                AppLog.INSTANCE.logDebug(logTag, "Exception while loading DB (after DB reset): " + e + "\nCaused by: " + e.getCause());
                throw e;
            }
        }
    }

    /**
     * Loads the moves, then the monsters, then the old-id mappings, and packs them with the
     * database timestamp into MonsterData. Throws IllegalStateException when no moves were loaded,
     * before buildMonsters runs, and when no monster rows produced forms, before the mappings are
     * read.
     */
    public final MonsterData loadGameStats(StatsDatabase dbAccess, GameLanguage language) {
        Intrinsics.checkNotNullParameter(dbAccess, "dbAccess");
        Intrinsics.checkNotNullParameter(language, "language");

        long start = AppLog.INSTANCE.currentTime();
        // Read before any table load and stored unchanged in the result, tagging the data with the
        // database state it came from.
        long updateTimestamp = dbAccess.getTimestamp();

        final List<Move> moves = loadMoves(dbAccess, language);
        AppLog.INSTANCE.logTiming(logTag, "Loading " + moves.size() + " moves from db", start);
        if (moves.isEmpty())
            throw new IllegalStateException("No moves loaded");
        long startMon = AppLog.INSTANCE.currentTime();
        // MoveLookup resolves a move id by its index in moves, so move ids stored in the other
        // tables must match the order that loadMoves returned.
        final LoadMonstersResult result = buildMonsters(dbAccess, new MoveLookup(moves), language);
        final Map<Integer, MonsterFamily> baseMonsters = result.getBaseMonstersMapNoTempEvos();
        final List<MonsterFamily> allBaseMonsters = result.getBaseMonstersPlusTempEvosList();
        final Map<Integer, MonsterStats> originalIdMapNoTempEvos = result.getRealMonsterMapNoTempEvos();
        final List<MonsterStats> allMonsters = result.getRealMonstersPlusTempEvoList();

        AppLog.INSTANCE.logTiming(logTag, "Loading " + allMonsters.size() + " monster from db", startMon);
        // Only the plain-form map is checked; buildMonsters adds one entry per monster row, so it
        // is empty exactly when the monster table produced nothing.
        if (originalIdMapNoTempEvos.isEmpty())
            throw new IllegalStateException("No monsters loaded");

        final List<OldIdMapping> oldIdMappings = dbAccess.getOldIdMappings();
        // Keyed by old id; if two rows share an old id, the later row replaces the earlier one.
        // The capacity is derived from the row count through mapCapacity and never drops below 16.
        final Map<Integer, OldIdMapping> idMappings = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(oldIdMappings, 10)), 16));
        for (OldIdMapping mapping : oldIdMappings) {
            idMappings.put(mapping.getOldId(), mapping);
        }
        AppLog.INSTANCE.logTiming(logTag, "Loading GameStats from db (" + updateTimestamp + ")", start);

        return new MonsterData(
                language,
                baseMonsters,
                allBaseMonsters,
                originalIdMapNoTempEvos,
                allMonsters,
                idMappings,
                moves,
                updateTimestamp);
    }

    /**
     * Turns the raw tables into linked MonsterFamily and MonsterStats objects in phases: read
     * every table, build shadow settings and temp-evo types, index moves and variants by monster,
     * create families and then monster forms, group them, and finally set references on every form
     * and family. References come last because each one points at objects from earlier phases.
     * moves is called for every move id in the shadow and move tables.
     */
    private final LoadMonstersResult buildMonsters(final StatsDatabase dbAccess, final Function1<Long, Move> moves, final GameLanguage language) {
        // Keyed by (getDexNumber(), variant id). Variant 0 marks a plain family; any other value
        // is a temporary-evolution type id. LinkedHashMap keeps insertion order, which the flat
        // family list below relies on.
        final Map<Pair<Integer, Integer>, MonsterFamily> allBaseMonsters = new LinkedHashMap<>();
        // Monster id to its plain form only; temp-evo forms go only into allMonsters.
        final Map<Integer, MonsterStats> originalIdMapNoTempEvos = new LinkedHashMap<>(1500);
        // Each plain form followed directly by its temp-evo forms, in monster row order.
        final List<MonsterStats> allMonsters = new ArrayList<>();

        // All table reads sit between beginTransaction() and commitTransaction(), as in loadMoves. Any new read
        // belongs inside this bracket.
        dbAccess.beginTransaction();

        final List<BaseMonsters> baseMonstersData = dbAccess.getBaseMonsters();
        final List<Monster> monstersData = dbAccess.getMonsters();
        final List<Evolutions> evos = dbAccess.getEvolutions();
        final List<BaseMonsterTempEvos> existingTempEvos = dbAccess.getBaseMonsterTempEvos();
        final List<TemporaryEvolutions> tempEvos = dbAccess.getTemporaryEvolutions();
        final List<app.data.gamestats.ShadowSettings> shadowSettings = dbAccess.getShadowSettings();
        final List<FastMoveEntry> fastMoves = dbAccess.getMonsterMoves();
        final List<EtmMoveEntry> eliteTmMoves = dbAccess.getEliteTmMoves();
        final List<LegacyMoveEntry> legacyMoves = dbAccess.getLegacyMoves();
        final List<Localizations> localizationRows = dbAccess.getLocalizations();
        // Keyed by localization key; when a key appears twice, the last row wins.
        final Map<String, Localizations> allLocalizations = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(localizationRows, 10)), 16));
        for (Localizations localization : localizationRows) {
            allLocalizations.put(localization.getKey(), localization);
        }
        final List<TemporaryEvolutionTypes> tempEvolutionTypes = dbAccess.getTemporaryEvolutionTypes();
        dbAccess.commitTransaction();

        // Build shadow specials
        final String shadow = getLocalization(allLocalizations, "shadow", language);
        final String purified = getLocalization(allLocalizations, "purified", language);
        final List<ShadowSettings> shadowSettingsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shadowSettings, 10));
        for (app.data.gamestats.ShadowSettings dbS : shadowSettings) {
            // The purified and shadow special moves are resolved through moves, and every setting
            // receives the same two localized labels.
            shadowSettingsList.add(new ShadowSettings(
                    dbS.getId(),
                    dbS.getPurificationDustCost(),
                    dbS.getPurificationCandyCost(),
                    moves.invoke((long) dbS.getPurifiedSpecialMoveId()),
                    moves.invoke((long) dbS.getShadowSpecialMoveId()),
                    shadow,
                    purified,
                    ShadowForm.Companion.create(dbS.getPossibleShadowForms()),
                    null));
        }
        // findShadowSetting reads this map for species and temp-evo variants; a later row with the
        // same settings id replaces the earlier one.
        final Map<Integer, ShadowSettings> shadowSettingsById = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(shadowSettingsList, 10)), 16));
        for (ShadowSettings setting : shadowSettingsList) {
            shadowSettingsById.put(setting.getSettingsId(), setting);
        }

        // Build temp evo types
        final List<TemporaryEvolutionType> tempEvolutionTypesList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tempEvolutionTypes, 10));
        for (TemporaryEvolutionTypes tet : tempEvolutionTypes) {
            // The display name comes from the localization key stored in the row, so an unknown
            // key aborts the load.
            tempEvolutionTypesList.add(new TemporaryEvolutionType(
                    tet.getId(),
                    getLocalization(allLocalizations, tet.getNameTemplateKey(), language),
                    tet.isMega(),
                    ShadowForm.Companion.create(tet.getPossibleShadowForms()),
                    tet.getShortIdentifier(),
                    tet.getCsvIdentifier(),
                    null
            ));
        }
        final Map<Integer, TemporaryEvolutionType> tempEvolutionTypesById = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(tempEvolutionTypesList, 10)), 16));
        for (TemporaryEvolutionType type : tempEvolutionTypesList) {
            tempEvolutionTypesById.put(type.getTypeId(), type);
        }

        // Create maps for faster lookup
        final int csz = monstersData.size();
        final Map<Integer, Integer> educatedFormIds = new LinkedHashMap<>();
        // Monster id to its fast moves, in row order. The species loop needs an entry for every
        // monster and throws when one is absent.
        final Map<Integer, List<Move>> fastMovesMap = new HashMap<>(csz);
        for (FastMoveEntry fe : fastMoves) {
            final Integer monsterId = (int) fe.getMonsterId();
            final Move move = moves.invoke((long) fe.getMoveId());
            List<Move> monsterMoves = fastMovesMap.get(monsterId);
            if (monsterMoves == null) {
                monsterMoves = new ArrayList<>();
                fastMovesMap.put(monsterId, monsterMoves);
            }
            monsterMoves.add(move);
        }
        // The elite and legacy move maps are optional per monster: a monster with no entry gets an
        // empty list in the species loop.
        final Map<Integer, List<Move>> eliteMovesMap = new HashMap<>(csz);
        for (EtmMoveEntry eme : eliteTmMoves) {
            final Integer monsterId = (int) eme.getMonsterId();
            final Move move = moves.invoke((long) eme.getMoveId());
            List<Move> monsterMoves = eliteMovesMap.get(monsterId);
            if (monsterMoves == null) {
                monsterMoves = new ArrayList<>();
                eliteMovesMap.put(monsterId, monsterMoves);
            }
            monsterMoves.add(move);
        }
        final Map<Integer, List<Move>> legacyMovesMap = new HashMap<>(csz);
        for (LegacyMoveEntry lme : legacyMoves) {
            final Integer monsterId = (int) lme.getMonsterId();
            final Move move = moves.invoke((long) lme.getMoveId());
            List<Move> monsterMoves = legacyMovesMap.get(monsterId);
            if (monsterMoves == null) {
                monsterMoves = new ArrayList<>();
                legacyMovesMap.put(monsterId, monsterMoves);
            }
            monsterMoves.add(move);
        }
        // Keyed by dex number (BaseMonsterTempEvos.monsterNr); the base monsters below look it up
        // by getNumber().
        final Map<Integer, List<TemporaryEvolutionType>> tempEvolutionsMap = new HashMap<>(0);
        for (BaseMonsterTempEvos dbTempEvo : existingTempEvos) {
            final Integer monsterId = (int) dbTempEvo.getMonsterNr();
            final TemporaryEvolutionType tempEvoType = tempEvolutionTypesById.get((int) dbTempEvo.getTempEvoId());
            // A link to an unknown type id aborts the load instead of being skipped.
            if (tempEvoType == null)
                throw new IllegalStateException("Could not find temp evo type: " + dbTempEvo.getTempEvoId());
            List<TemporaryEvolutionType> monsterTempEvos = tempEvolutionsMap.get(monsterId);
            if (monsterTempEvos == null) {
                monsterTempEvos = new ArrayList<>();
                tempEvolutionsMap.put(monsterId, monsterTempEvos);
            }
            monsterTempEvos.add(tempEvoType);
        }
        // Keyed by monster id, not dex number, so each species receives only the variants, with
        // their stats, that belong to that id.
        final Map<Integer, List<MonsterVariant>> tempEvoVars = new HashMap<>(tempEvos.size());
        for (TemporaryEvolutions dbTempEvo : tempEvos) {
            final Integer monsterId = dbTempEvo.getMonsterId();
            final TemporaryEvolutionType tempEvoType = tempEvolutionTypesById.get(dbTempEvo.getTempEvoType());
            if (tempEvoType == null)
                throw new IllegalStateException("Could not find temp evo type: " + dbTempEvo.getTempEvoType());
            final MonsterVariant variant = new MonsterVariant(dbTempEvo.getMonsterId(),
                    tempEvoType,
                    dbTempEvo.getEnergyCostInitial(),
                    dbTempEvo.getEnergyCost(),
                    dbTempEvo.getBaseAtt(),
                    dbTempEvo.getBaseDef(),
                    dbTempEvo.getBaseSta(),
                    Type.Companion.fromId(dbTempEvo.getType()),
                    Type.Companion.fromId(dbTempEvo.getType2()),
                    dbTempEvo.getDexWeight(),
                    dbTempEvo.getDexHeight(),
                    dbTempEvo.getMinHeight(),
                    dbTempEvo.getMaxHeight(),
                    findShadowSetting(shadowSettingsById, dbTempEvo.getShadowSettingsId()),
                    dbTempEvo.isReleased()
            );
            List<MonsterVariant> monsterVariants = tempEvoVars.get(monsterId);
            if (monsterVariants == null) {
                monsterVariants = new ArrayList<>();
                tempEvoVars.put(monsterId, monsterVariants);
            }
            monsterVariants.add(variant);
        }

        // Create the base-monster list + list of temp evo monster variants
        final Map<MonsterFamily, List<MonsterFamily>> baseFormReferences = new LinkedHashMap<>();
        // Plain monster form to its temp-evo forms; createFormInfo reads this for forms that are
        // not individual.
        final Map<MonsterStats, List<MonsterStats>> tempEvoReferences = new LinkedHashMap<>();
        for (BaseMonsters baseMonster : baseMonstersData) {
            final BaseFormInfo value = new BaseFormInfo(baseMonster.getId(), baseMonster.getNumber(), baseMonster.getFamilyNr(),
                    LocalizationHelper.localizeBase(baseMonster, language));
            // Looked up by getNumber(); a number without temp-evo rows gets no temp-evo families.
            List<TemporaryEvolutionType> possibleEvos = tempEvolutionsMap.get(baseMonster.getNumber());
            if (possibleEvos == null)
                possibleEvos = CollectionsKt.emptyList();
            final MonsterFamily baseMonsterKey = new MonsterFamily(value, null);
            // A second base row with the same dex number replaces the family under (dex, 0), but
            // the entry keeps its first position in the LinkedHashMap.
            allBaseMonsters.put(TuplesKt.to(baseMonsterKey.getDexNumber(), 0), baseMonsterKey);
            // Records which monster id is the educated form for this dex number;
            // createEvolutionChain uses it to pick smallestForm.
            educatedFormIds.put(baseMonsterKey.getDexNumber(), baseMonster.getEducatedFormId());

            final List<MonsterFamily> tempEvoVariants = new ArrayList<>();
            baseFormReferences.put(baseMonsterKey, tempEvoVariants);
            for (TemporaryEvolutionType type : possibleEvos) {
                final MonsterFamily tempEvo = new MonsterFamily(value, type);
                tempEvoVariants.add(tempEvo);
                // Keyed by the type id, so each temp-evo family gets its own key beside its plain
                // family's (dex, 0).
                allBaseMonsters.put(TuplesKt.to(tempEvo.getDexNumber(), type.getTypeId()), tempEvo);
            }
        }

        // List of base monster + temp evo variants in deterministic order
        final List<MonsterFamily> baseMonstersPlusTempEvosList = CollectionsKt.toList(allBaseMonsters.values());

        for (Monster monster : monstersData) {
            // Create base monster map + generate temp evos for all
            final List<Move> monsterFastMoves = fastMovesMap.get(monster.getId());
            // Every monster needs at least one fast-move row; otherwise the load aborts.
            if (monsterFastMoves == null)
                throw new IllegalStateException("No current moves for " + monster.getId());

            List<Move> monsterEliteMoves = eliteMovesMap.get(monster.getId());
            if (monsterEliteMoves == null)
                monsterEliteMoves = CollectionsKt.emptyList();
            List<Move> monsterLegacyMoves = legacyMovesMap.get(monster.getId());
            if (monsterLegacyMoves == null)
                monsterLegacyMoves = CollectionsKt.emptyList();

            List<MonsterVariant> monsterVariants = tempEvoVars.get(monster.getId());
            if (monsterVariants == null)
                monsterVariants = CollectionsKt.emptyList();
            final PokemonSpeciesData species = new PokemonSpeciesData(
                    monster.getId(),
                    LocalizationHelper.localizeMonster(monster, language),
                    monster.getBaseAtt(),
                    monster.getBaseDef(),
                    monster.getBaseSta(),
                    (float) monster.getGenderRatioNeutral(),
                    (float) monster.getGenderRatioMale(),
                    monster.getNumber(),
                    findShadowSetting(shadowSettingsById, monster.getShadowSettingsId()),
                    Type.Companion.fromId(monster.getType1()),
                    Type.Companion.fromId(monster.getType2()),
                    monster.getMonsterClass(),
                    monster.getCatchRate(),
                    monster.getFleeRate(),
                    monster.getCameraDistance(),
                    monster.getRaidTierId(),
                    monster.getDexWeight(),
                    monster.getDexHeight(),
                    monster.getMinHeight(),
                    monster.getMaxHeight(),
                    monster.isReleased(),
                    monsterFastMoves,
                    monsterEliteMoves,
                    monsterLegacyMoves,
                    monsterVariants
            );

            // A null variant makes this the plain form; the loop below adds one more form for each
            // variant.
            final MonsterStats realMonsterKey = new MonsterStats(species, null);
            originalIdMapNoTempEvos.put(realMonsterKey.getId(), realMonsterKey);
            allMonsters.add(realMonsterKey);

            final List<MonsterStats> tempEvoMonsters = new ArrayList<>();
            tempEvoReferences.put(realMonsterKey, tempEvoMonsters);

            // Iterates the variants given to the species above, so allMonsters receives each
            // temp-evo form right after its plain form.
            for (MonsterVariant monsterVariant : species.getTemporaryEvolutions()) {
                final MonsterStats tempEvoKey = new MonsterStats(species, monsterVariant);
                tempEvoMonsters.add(tempEvoKey);
                allMonsters.add(tempEvoKey);
            }
        }

        // Group monster + temp evos (dex number + variant)
        final Map<Pair<Integer, Integer>, List<MonsterStats>> formsByDexAndVariant = new HashMap<>(csz);
        for (MonsterStats monster : allMonsters) {
            final Pair<Integer, Integer> key = TuplesKt.to(monster.getGeneration(), monster.getTempEvo());
            List<MonsterStats> forms = formsByDexAndVariant.get(key);
            if (forms == null) {
                forms = new ArrayList<>();
                formsByDexAndVariant.put(key, forms);
            }
            forms.add(monster);
        }
        // Map baseform.id -> List<base + temp evo variants>
        final Map<Integer, List<MonsterFamily>> formsByFamily = new HashMap<>(csz);
        for (MonsterFamily family : baseMonstersPlusTempEvosList) {
            final Integer formId = family.getFormId();
            List<MonsterFamily> members = formsByFamily.get(formId);
            if (members == null) {
                members = new ArrayList<>();
                formsByFamily.put(formId, members);
            }
            members.add(family);
        }
        // For each form id, collects every monster form of every family in that group, sorted by
        // getId() with FormNumberComparator. The sort is stable, so forms with equal ids keep the
        // order in which their families were listed.
        final Map<Integer, List<MonsterStats>> formsByFamilyRes = new LinkedHashMap<>(MapsKt.mapCapacity(formsByFamily.size()));
        for (Map.Entry<Integer, List<MonsterFamily>> e : formsByFamily.entrySet()) {
            final Integer key = e.getKey();
            final List<MonsterFamily> value = e.getValue();
            final List<MonsterStats> smalls = new ArrayList<>();
            for (MonsterFamily varMon : value) {
                final List<MonsterStats> monsIds = formsByDexAndVariant.get(TuplesKt.to(varMon.getDexNumber(), varMon.getVariantId()));
                // A family with no matching monster forms aborts the load.
                if (monsIds == null) {
                    throw new IllegalStateException("Found no forms for " + varMon.getDisplayLabel());
                }
                CollectionsKt.addAll(smalls, monsIds);
            }
            formsByFamilyRes.put(key, CollectionsKt.sortedWith(smalls, new FormNumberComparator()));
        }
        // Start monster id to its evolution targets, in row order.
        final Map<Integer, List<EvolutionEntry>> evolutionsById = new HashMap<>(csz);
        for (Evolutions eEn : evos) {
            final Integer startId = eEn.getStartId();
            // Targets resolve only against plain forms, so an evolution can never point at a
            // temp-evo form.
            final MonsterStats targetMonster = originalIdMapNoTempEvos.get(eEn.getEvoId());
            final EvolutionEntry evolution;
            // An unknown target is logged and the row is dropped, unlike the other missing links,
            // which throw.
            if (targetMonster == null) {
                AppLog.INSTANCE.logDebug(logTag, "Invalid targetMonster for evolution: " + eEn);
                evolution = null;
            } else {
                evolution = new EvolutionEntry(targetMonster,
                        eEn.getCandyCost(),
                        eEn.getPurifiedCandyCost());
            }
            if (evolution != null) {
                List<EvolutionEntry> startEvolutions = evolutionsById.get(startId);
                if (startEvolutions == null) {
                    startEvolutions = new ArrayList<>();
                    evolutionsById.put(startId, startEvolutions);
                }
                startEvolutions.add(evolution);
            }
        }

        // Runs only after evolutionsById and tempEvoReferences are complete, because each form's
        // references point into them.
        for (MonsterStats monster : allMonsters) {
            final BasicEvolutionInfo finalFormInfo = createFormInfo(monster, allBaseMonsters, evolutionsById, tempEvoReferences);
            monster.setReferences(finalFormInfo);
        }

        // Sorted by dex number, so families receive their chains in dex order rather than
        // insertion order.
        final List<MonsterFamily> sortedBaseMonsters = CollectionsKt.sortedWith(allBaseMonsters.values(), new FormIdComparator());

        for (MonsterFamily baseMon : sortedBaseMonsters) {
            final FamilyInfo evolutionChainFormInfo = createEvolutionChain(baseMon, allBaseMonsters, formsByFamilyRes, formsByDexAndVariant, baseFormReferences, educatedFormIds);
            baseMon.setReferences(evolutionChainFormInfo);
        }
        // clear empties only the maps. The lists stored in them, already passed to setReferences
        // above, are separate objects and keep their contents.
        formsByFamilyRes.clear();
        formsByDexAndVariant.clear();
        evolutionsById.clear();

        // Base forms without temp evo (variant 0), keyed by dex number
        final Map<Pair<Integer, Integer>, MonsterFamily> baseMonsterForms = new LinkedHashMap<>();
        for (Map.Entry<Pair<Integer, Integer>, MonsterFamily> entry : allBaseMonsters.entrySet()) {
            if (entry.getKey().getSecond().intValue() == 0) {
                baseMonsterForms.put(entry.getKey(), entry.getValue());
            }
        }
        // Reduces the pair key to its dex number; since the variant is always 0 here, each dex
        // number still maps to a single family.
        final Map<Integer, MonsterFamily> baseFormVariants = new LinkedHashMap<>(MapsKt.mapCapacity(baseMonsterForms.size()));
        for (Map.Entry<Pair<Integer, Integer>, MonsterFamily> next : baseMonsterForms.entrySet()) {
            baseFormVariants.put(next.getKey().getFirst().intValue(), next.getValue());
        }

        // Returns plain families by dex number, all families in insertion order, plain forms by
        // monster id, and all monster forms.
        return new LoadMonstersResult(baseFormVariants, baseMonstersPlusTempEvosList, originalIdMapNoTempEvos, allMonsters);
    }

    /**
     * Resolves an optional shadow settings id. null means no shadow data and returns null; an id
     * with no built setting is a data error and throws.
     */
    private final ShadowSettings findShadowSetting(final Map<Integer, ShadowSettings> shadowSettings, final Integer shadowSettingsId) {
        if (shadowSettingsId == null)
            return null;

        final ShadowSettings shadowSetting = shadowSettings.get(shadowSettingsId);
        if (shadowSetting == null)
            throw new IllegalStateException("No ShadowSetting for ID " + shadowSettingsId + " found");

        return shadowSetting;
    }

    /**
     * Returns the text for key in language. A missing key and a null localized text both throw, so
     * callers never receive null.
     */
    private final String getLocalization(final Map<String, Localizations> localizations, final String key, final GameLanguage language) {
        final Localizations localization = localizations.get(key);
        if (localization != null) {
            final String text = LocalizationHelper.localize(localization, language);
            if (text != null)
                return text;
        }
        throw new IllegalStateException("Localizations for '" + key + "' not found");
    }

    /**
     * Builds a monster form's references: its family at (getGeneration(), getTempEvo()), its
     * evolutions by monster id (empty if none), its temp-evo forms and its shadows. For example, a
     * plain form with generation 25 and temp evo 0 takes the family at (25, 0). Individual forms
     * get an empty temp-evo list. Other forms must be keys of baseMonsterReferences, or the build
     * throws.
     */
    private final BasicEvolutionInfo createFormInfo(final MonsterStats monster, final Map<Pair<Integer, Integer>, MonsterFamily> baseMonsters, final Map<Integer, List<EvolutionEntry>> evolutionsById, final Map<MonsterStats, List<MonsterStats>> baseMonsterReferences) {
        final MonsterFamily baseForm = baseMonsters.get(TuplesKt.to(monster.getGeneration(), monster.getTempEvo()));
        if (baseForm == null)
            throw new IllegalStateException("No base form for " + monster.getGeneration() + "_" + monster.getTempEvo());

        List<EvolutionEntry> evoList = evolutionsById.get(monster.getId());
        if (evoList == null)
            evoList = CollectionsKt.emptyList();

        List<MonsterStats> tempEvoVariants = null;
        if (monster.hasIndividual())
            tempEvoVariants = CollectionsKt.emptyList();
        else
            tempEvoVariants = baseMonsterReferences.get(monster);
        if (tempEvoVariants == null)
            throw new IllegalStateException("Temp evo reference list is null for " + monster);

        return new BasicEvolutionInfo(evoList, tempEvoVariants, baseForm,
                MonsterShadow.MonsterShadowFactory.INSTANCE.getShadows(monster));
    }

    /**
     * Builds a family's chain data. evolutionsById receives formsByFamilyRes (form id to sorted
     * forms), allMonsers receives formsByDexAndVariant, and idMappings receives the educated form
     * ids by dex number. Example: a family with form id 7, dex 7 and variant 0 takes its plain
     * family from (7, 0), its chain from form id 7 and its forms from (7, 0). Its smallestForm is
     * the form whose getId() equals the educated id and whose temp evo is 0.
     */
    private final FamilyInfo createEvolutionChain(final MonsterFamily baseMon, final Map<Pair<Integer, Integer>, MonsterFamily> allBaseMonsters, final Map<Integer, List<MonsterStats>> evolutionsById, final Map<Pair<Integer, Integer>, List<MonsterStats>> allMonsers, Map<MonsterFamily, List<MonsterFamily>> baseFormReferences, Map<Integer, Integer> idMappings) {
        final int tempEvoId = baseMon.getVariantId();
        final int formId = baseMon.getFormId();

        // Looks up (formId, 0), putting the form id into the first part of the key; a missing
        // entry aborts the load.
        final MonsterFamily baseMonster = allBaseMonsters.get(TuplesKt.to(formId, 0));
        if (baseMonster == null)
            throw new IllegalStateException("No base form for " + baseMon.getDexNumber() + "_" + tempEvoId);

        final List<MonsterStats> rawEvolutionChain = evolutionsById.get(formId);
        if (rawEvolutionChain == null)
            throw new IllegalStateException("Empty family for " + formId);
        final List<MonsterStats> franchise = allMonsers.get(TuplesKt.to(baseMon.getDexNumber(), tempEvoId));
        if (franchise == null)
            throw new IllegalStateException("No forms for " + baseMon.getDexNumber() + "_" + tempEvoId);
        // Families with a name variant get an empty temp-evo list; every other family must be a
        // key of baseFormReferences.
        List<MonsterFamily> tempEvoVariants = !baseMon.hasNameVariant() ? baseFormReferences.get(baseMon) : CollectionsKt.<MonsterFamily>emptyList();
        if (tempEvoVariants == null)
            throw new IllegalStateException("Temp evo reference list is null for " + baseMon);
        Integer oldId = idMappings.get(baseMon.getDexNumber());
        if (oldId == null)
            throw new IllegalStateException("No educated form ID for " + baseMon);
        final int smallestFormId = oldId;
        MonsterStats smallestForm = null;
        // Takes the first form in franchise that matches both the educated id and this family's
        // variant; if none matches, the load aborts.
        for (MonsterStats foEvo : franchise) {
            if (foEvo.getId() == smallestFormId && foEvo.getTempEvo() == tempEvoId) {
                smallestForm = foEvo;
                break;
            }
        }
        if (smallestForm == null)
            throw new IllegalStateException("Did not find smallest educated form " + smallestFormId + "_" + tempEvoId);
        return new MonsterFamilyData(rawEvolutionChain, franchise, smallestForm, tempEvoVariants, baseMonster);
    }

    /**
     * Reads the moves and their PvP buffs in one transaction, groups the buffs by move id, and
     * wraps each move row in a Move. The result keeps database row order, which MoveLookup depends
     * on because it resolves ids by list position.
     */
    private final List<Move> loadMoves(StatsDatabase dbAccess, final GameLanguage language) {
        final List<Move> res = new ArrayList<>();

        dbAccess.beginTransaction();
        List<PvpMoveBuff> pvpMoveBuffs = dbAccess.getPvpMoveBuffs();
        List<app.data.gamestats.Move> moves = dbAccess.getMoves();
        dbAccess.commitTransaction();

        // A move can carry several buffs; each row becomes one entry in that move's list, in row
        // order.
        final Map<Integer, List<app.gamedata.PvpMoveBuff>> pvpMoveBuffsById = new HashMap<>(pvpMoveBuffs.size());
        for (PvpMoveBuff e : pvpMoveBuffs) {
            final Integer moveId = e.getMoveId();
            final app.gamedata.PvpMoveBuff buffValue = new app.gamedata.PvpMoveBuff(e.getAttackerAttackChange(),
                    e.getAttackerDefenseChange(),
                    e.getDefenderAttackChange(),
                    e.getDefenderDefenseChange(),
                    e.getChance());
            List<app.gamedata.PvpMoveBuff> moveBuffs = pvpMoveBuffsById.get(moveId);
            if (moveBuffs == null) {
                moveBuffs = new ArrayList<>();
                pvpMoveBuffsById.put(moveId, moveBuffs);
            }
            moveBuffs.add(buffValue);
        }

        for (app.data.gamestats.Move move : moves) {
            List<app.gamedata.PvpMoveBuff> val = pvpMoveBuffsById.get(move.getId());
            // Moves without buff rows get an empty list.
            if (val == null)
                val = CollectionsKt.emptyList();
            MoveData moveData = new MoveData(
                    move.getId(),
                    LocalizationHelper.localizeMove(move, language),
                    LocalizationHelper.localizeMoveAbbr(move, language),
                    move.getForm(),
                    Type.Companion.fromCode(move.getType()),
                    move.getPower(),
                    move.getDuration(),
                    move.getEnergy(),
                    move.getDamageWindowStartMs(),
                    move.getPvpPower(),
                    move.getPvpDuration(),
                    move.getPvpEnergy(),
                    val
            );
            res.add(new Move(moveData));
        }
        return res;
    }

    /**
     * Value holder for buildMonsters' four outputs, with equals and hashCode computed over all
     * four collections.
     */
    public static final class LoadMonstersResult {

        private final Map<Integer, MonsterFamily> baseMonstersMapNoTempEvos;
        private final List<MonsterFamily> baseMonstersPlusTempEvosList;

        private final Map<Integer, MonsterStats> realMonsterMapNoTempEvos;

        private final List<MonsterStats> realMonstersPlusTempEvoList;


        public LoadMonstersResult(Map<Integer, MonsterFamily> baseMonstersMapNoTempEvos, List<MonsterFamily> baseMonstersPlusTempEvosList, Map<Integer, MonsterStats> realMonsterMapNoTempEvos, List<MonsterStats> realMonstersPlusTempEvoList) {
            Intrinsics.checkNotNullParameter(baseMonstersMapNoTempEvos, "baseMonstersMapNoTempEvos");
            Intrinsics.checkNotNullParameter(baseMonstersPlusTempEvosList, "baseMonstersPlusTempEvosList");
            Intrinsics.checkNotNullParameter(realMonsterMapNoTempEvos, "realMonsterMapNoTempEvos");
            Intrinsics.checkNotNullParameter(realMonstersPlusTempEvoList, "realMonstersPlusTempEvoList");
            this.baseMonstersMapNoTempEvos = baseMonstersMapNoTempEvos;
            this.baseMonstersPlusTempEvosList = baseMonstersPlusTempEvosList;
            this.realMonsterMapNoTempEvos = realMonsterMapNoTempEvos;
            this.realMonstersPlusTempEvoList = realMonstersPlusTempEvoList;
        }

        public final Map<Integer, MonsterFamily> getBaseMonstersMapNoTempEvos() {
            return baseMonstersMapNoTempEvos;
        }

        public final List<MonsterFamily> getBaseMonstersPlusTempEvosList() {
            return baseMonstersPlusTempEvosList;
        }

        public final Map<Integer, MonsterStats> getRealMonsterMapNoTempEvos() {
            return realMonsterMapNoTempEvos;
        }

        public final List<MonsterStats> getRealMonstersPlusTempEvoList() {
            return realMonstersPlusTempEvoList;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof LoadMonstersResult)) {
                return false;
            } else {
                GameStatsLoader.LoadMonstersResult otherResult = (GameStatsLoader.LoadMonstersResult)other;
                if (!Intrinsics.areEqual(this.baseMonstersMapNoTempEvos, otherResult.baseMonstersMapNoTempEvos)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.baseMonstersPlusTempEvosList, otherResult.baseMonstersPlusTempEvosList)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.realMonsterMapNoTempEvos, otherResult.realMonsterMapNoTempEvos)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.realMonstersPlusTempEvoList, otherResult.realMonstersPlusTempEvoList);
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines the field hashes with the multiplier 31, in the same field order that
            // equals compares.
            int result = this.baseMonstersMapNoTempEvos.hashCode();
            result = result * 31 + this.baseMonstersPlusTempEvosList.hashCode();
            result = result * 31 + this.realMonsterMapNoTempEvos.hashCode();
            return result * 31 + this.realMonstersPlusTempEvoList.hashCode();
        }

        @Override
        public String toString() {
            final Map<Integer, MonsterFamily> baseMonstersMapNoTempEvos = GameStatsLoader.LoadMonstersResult.this.baseMonstersMapNoTempEvos;
            final List<MonsterFamily> baseMonstersPlusTempEvosList = GameStatsLoader.LoadMonstersResult.this.baseMonstersPlusTempEvosList;
            final Map<Integer, MonsterStats> realMonsterMapNoTempEvos = GameStatsLoader.LoadMonstersResult.this.realMonsterMapNoTempEvos;
            final List<MonsterStats> realMonstersPlusTempEvoList = GameStatsLoader.LoadMonstersResult.this.realMonstersPlusTempEvoList;
            return "LoadMonstersResult(" +
                    "baseMonstersMapNoTempEvos=" + baseMonstersMapNoTempEvos +
                    ", baseMonstersPlusTempEvosList=" +
                    baseMonstersPlusTempEvosList + ", realMonsterMapNoTempEvos=" + realMonsterMapNoTempEvos + ", realMonstersPlusTempEvoList=" + realMonstersPlusTempEvoList + ")";
        }
    }

    /**
     * Has no members; the public constructor takes a marker and delegates to the private one.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
