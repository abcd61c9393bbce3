/*
 * Turns scan events into JSON payloads and broadcasts them as intents, but only while the
 * "pref_intent_after_scan" switch is on. New history items go out as "appraisal" and catch stats
 * as "catch". Removed history items reuse the appraisal JSON under scan type "iv". Each callback
 * checks the switch, builds the JSON, wraps it in buildIntent and passes it to sendIntent.
 * sendIntent remembers the extras of every broadcast, so while forceSend is set an intent equal in
 * type and data to the last one is dropped.
 */
package app.scan.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.preferences.StringPreference;
import app.scan.ui.MoveHistoryListener;
import app.util.AppLog;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.PvpStatList;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.json.JSONObject;

/**
 * Broadcasts scan results as JSON in a "evnorix.calcy.SCAN_DATA" intent, optionally addressed
 * to a configured target component.
 */
public final class ScanIntentSender implements MoveHistoryListener {
    /**
     * Property references passed to the preference delegates' getValue. Index 0 is read by
     * getSendIntentAfterScan, 1 by getTargetPackage and 2 by getTargetClass, so the order here
     * must match those getters.
     */
    static final KProperty[] delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(ScanIntentSender.class, "sendIntentAfterScan", "getSendIntentAfterScan()Z", 0)),
            Reflection.property1(new PropertyReference1Impl(ScanIntentSender.class, "targetPackage", "getTargetPackage()Ljava/lang/String;", 0)),
            Reflection.property1(new PropertyReference1Impl(ScanIntentSender.class, "targetClass", "getTargetClass()Ljava/lang/String;", 0))};

    private final Context context;
    private final GameStats gameStats;
    private final RenamingFormatter renamingHandler;
    private final CombinationCache combinationStorage;
    private final CandidateFinder pvpRankCalculator;

    /**
     * Every callback reads this first and returns without building any JSON when it is false.
     */
    private final BooleanPreference sendAfterScanPref;
    private boolean getSendIntentAfterScan() { return (Boolean) sendAfterScanPref.getValue(this, delegatedProperties[0]); }

    /**
     * The one filter mode passed to all three league rank lookups in buildAppraisalJson.
     */
    private final PvpStatList.FilterMode megaMode = PvpStatList.FilterMode.NO_MEGAS;

    /**
     * buildIntent addresses the intent to a component only when both this package and the class
     * preference are non-empty.
     */
    private final StringPreference targetPackagePref;
    private String getTargetPackage() { return (String) targetPackagePref.getValue(this, delegatedProperties[1]); }

    private final StringPreference targetClassPref;
    private String getTargetClass() { return (String) targetClassPref.getValue(this, delegatedProperties[2]); }

    /**
     * Read only in sendIntent, where true turns on suppression of repeated intents.
     */
    private boolean forceSend;
    /**
     * Extras of the most recent broadcast. It is null until the first send, so the first intent is
     * never treated as a duplicate.
     */
    private Bundle lastSentExtras;

    public void setForceSend(boolean force) {
        forceSend = force;
    }

    public ScanIntentSender(Context context, ObservablePrefs preferences, GameStats gameStats,
                            RenamingFormatter renamingHandler, CombinationCache combinationStorage,
                            CandidateFinder pvpRankCalculator) {
        this.context = context;
        this.gameStats = gameStats;
        this.renamingHandler = renamingHandler;
        this.combinationStorage = combinationStorage;
        this.pvpRankCalculator = pvpRankCalculator;

        // All three preferences are bound to the shared ObservablePrefs by key. The switch
        // defaults to false and both target strings default to empty.
        sendAfterScanPref = new BooleanPreference(preferences, "pref_intent_after_scan", false, null, 8, null);
        targetPackagePref = new StringPreference(preferences, "pref_intent_package", "", null, 8, null);
        targetClassPref = new StringPreference(preferences, "pref_intent_class", "", null, 8, null);
    }

    /**
     * The action and both extras are always set, with the JSON stored as its toString text.
     * Example: package "a.b" with an empty class leaves the component unset, so the broadcast
     * stays implicit.
     */
    private Intent buildIntent(String scanType, JSONObject data) {
        Intent intent = new Intent("evnorix.calcy.SCAN_DATA");
        String targetPackage = getTargetPackage();
        if (!targetPackage.isEmpty() && !getTargetClass().isEmpty()) {
            intent.setClassName(targetPackage, getTargetClass());
        }
        intent.putExtra("evnorix.calcy.SCAN_TYPE", scanType);
        intent.putExtra("evnorix.calcy.DATA", data.toString());
        return intent;
    }

    /**
     * Keys are added in a fixed order. Any exception from a getter or put is caught and its stack
     * trace printed, and the object is returned holding only the keys added before the failure.
     * Callers pass the instance fields as the arguments.
     */
    private JSONObject buildAppraisalJson(HistoryItem item, PvpStatList.FilterMode megaMode,
                                          GameStats gameStats, RenamingFormatter renamingHandler,
                                          CandidateFinder pvpRankCalculator,
                                          CombinationCache combinationStorage) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", item.getSpeciesName());
            data.put("nr", item.getSpeciesCopy().getDexNumber());
            data.put("has_evo", item.getSpeciesCopy().hasEvolutions());
            data.put("cp", item.getCp());
            data.put("hp", item.getHp());
            data.put("min_lvl", item.getFirstLevel());
            data.put("max_lvl", item.getLastLevel());
            data.put("fast_move", item.getFastMoveName(null));
            data.put("charge_move_1", item.getChargeMove1Name(null));
            data.put("charge_move_2", item.getChargeMove2Name(null));
            data.put("min_iv", item.getStatsLevel());
            data.put("max_iv", item.getStatsMax());
            // isPerfectIvs also decides how the IV stats are written. When true they are cast to
            // int, which truncates any fraction (15.0 becomes 15); otherwise they are written as
            // returned.
            data.put("unique_combination", item.isPerfectIvs());
            if (item.isPerfectIvs()) {
                data.put("att_iv", (int) item.getStatAttack());
                data.put("def_iv", (int) item.getStatDefense());
                data.put("sta_iv", (int) item.getHpStat());
            } else {
                data.put("att_iv", item.getStatAttack());
                data.put("def_iv", item.getStatDefense());
                data.put("sta_iv", item.getHpStat());
            }
            data.put("legacy_move", item.hasAnyValidMove(gameStats));
            // Only the second element of the returned pair is used. When it is null, all three
            // keys for that league are omitted. Otherwise the rank number goes to min_, the rank
            // total to max_ and the monster name to evo_. Great and Ultra below follow the same
            // pattern.
            PvpStats minRanksLittle = item.getLittleLeagueRanks(megaMode, pvpRankCalculator,
                    combinationStorage, gameStats).getSecond();
            if (minRanksLittle != null) {
                data.put("min_pvpRankLittle", minRanksLittle.getRankNumber());
                data.put("max_pvpRankLittle", minRanksLittle.getRankTotal());
                data.put("evo_pvpRankLittle", minRanksLittle.getMonster().getName());
            }
            PvpStats minRanksGreat = item.getGreatLeagueRanks(megaMode, pvpRankCalculator,
                    combinationStorage, gameStats).getSecond();
            if (minRanksGreat != null) {
                data.put("min_pvpRankGreat", minRanksGreat.getRankNumber());
                data.put("max_pvpRankGreat", minRanksGreat.getRankTotal());
                data.put("evo_pvpRankGreat", minRanksGreat.getMonster().getName());
            }
            PvpStats minRanksUltra = item.getUltraLeagueRanks(megaMode, pvpRankCalculator,
                    combinationStorage, gameStats).getSecond();
            if (minRanksUltra != null) {
                data.put("min_pvpRankUltra", minRanksUltra.getRankNumber());
                data.put("max_pvpRankUltra", minRanksUltra.getRankTotal());
                data.put("evo_pvpRankUltra", minRanksUltra.getMonster().getName());
            }
            // Formatted last, so if the formatter throws, every other key is already in the
            // object.
            data.put("nickname", renamingHandler.formatItem(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Carries no evolution flag, moves, PvP ranks or nickname; every value comes straight from the
     * callback arguments.
     */
    private JSONObject buildCatchJson(MonsterFamily monsterFamily, int cp,
                                      double minLevel, double maxLevel,
                                      double minIv, double maxIv) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", monsterFamily.getName());
            data.put("nr", monsterFamily.getDexNumber());
            data.put("cp", cp);
            data.put("min_lvl", minLevel);
            data.put("max_lvl", maxLevel);
            data.put("min_iv", minIv);
            data.put("max_iv", maxIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * True only when both the scan type and the data string equal those of the last broadcast;
     * areEqual accepts nulls. buildIntent always sets both extras, so a null lastSentExtras
     * compares null with a string and yields false.
     */
    private boolean isDuplicate(Intent intent) {
        return Intrinsics.areEqual(
                lastSentExtras != null ? lastSentExtras.getString("evnorix.calcy.SCAN_TYPE") : null,
                intent.getStringExtra("evnorix.calcy.SCAN_TYPE")) &&
               Intrinsics.areEqual(
                lastSentExtras != null ? lastSentExtras.getString("evnorix.calcy.DATA") : null,
                intent.getStringExtra("evnorix.calcy.DATA"));
    }

    /**
     * The extras are recorded only after a real broadcast, so a skipped duplicate leaves
     * lastSentExtras unchanged. While forceSend is false every intent is sent and still recorded,
     * so turning it on later compares against the last intent actually sent.
     */
    private void sendIntent(Intent intent) {
        if (forceSend && isDuplicate(intent)) {
            return;
        }
        AppLog.INSTANCE.logVerbose(TAG, "Sending " + intent.getStringExtra("evnorix.calcy.SCAN_TYPE") + " intent");
        context.sendBroadcast(intent);
        lastSentExtras = intent.getExtras();
    }

    @Override
    public void onHistoryItemAdded(HistoryItem item) {
        // Full appraisal JSON, sent under scan type "appraisal".
        if (!getSendIntentAfterScan()) return;
        JSONObject data = buildAppraisalJson(item, megaMode, gameStats,
                renamingHandler, pvpRankCalculator, combinationStorage);
        Intent intent = buildIntent("appraisal", data);
        sendIntent(intent);
    }

    @Override
    public void onStatsCalculated(MonsterFamily monsterFamily, int cp, double minLevel, double maxLevel,
                                  double minIv, double maxIv) {
        // Catch payloads are built from the calculated ranges alone; no HistoryItem is involved.
        if (getSendIntentAfterScan()) {
            JSONObject data = buildCatchJson(monsterFamily, cp, minLevel, maxLevel, minIv, maxIv);
            Intent intent = buildIntent("catch", data);
            sendIntent(intent);
        }
    }

    @Override
    public void onHistoryItemRemoved(HistoryItem item) {
        // Same JSON as for an added item, differing only in the scan type "iv".
        if (!getSendIntentAfterScan()) return;
        JSONObject data = buildAppraisalJson(item, megaMode, gameStats,
                renamingHandler, pvpRankCalculator, combinationStorage);
        Intent intent = buildIntent("iv", data);
        sendIntent(intent);
    }

    /**
     * Log tag for the verbose line written before each broadcast.
     */
    private static final String TAG = kotlin.jvm.JvmClassMappingKt.getKotlinClass(ScanIntentSender.class).getSimpleName();
}
