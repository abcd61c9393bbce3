/*
 * Runs one catch-screen session. The scan callbacks onNewMelbeRo, onMelbeRo, onColorData and
 * onBall update a CatchState snapshot and the selected ball, berry and variant. Each change that
 * needs recomputing goes through runPreviewUpdate, which starts a fresh CatchCalculator; its
 * result returns through onResult, is formatted into preview text, and is pushed to the registered
 * MelbeRoListener views via forEachItem. Several handlers need catchState and log an error and
 * return until onNewMelbeRo has created it. Color samples are checked by CatchColorUpdater against
 * the last calculated scanResults and recorded in the history scan builder, while medal and trust
 * preference changes are routed into catchOptions.
 */
package melbero;

import com.evnorix.calcy.calc.IvCpAnalyzer;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;
import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.image.analysis.CatchScreenReader;

import app.config.AppSettings;
import app.bitmap.pixels.ColorUtil;
import app.lib.prefs.SizeTriple;
import evnorix.calcy.R;
import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceObserver;
import app.prefs.sync.PreferenceObserverKt;
import app.preferences.BasePreference;
import app.preferences.BooleanPreference;
import app.preferences.IntPreference;
import app.resources.ResourceProvider;
import app.scan.ui.MoveHistoryListener;
import app.scan.ui.StatsTextFormatter;
import app.trainer.BallType;
import app.trainer.BerryType;
import app.ui.StyledText;
import app.ui.ViewRegistry;
import app.util.AppLog;
import app.util.DebugLogKt;
import app.util.DoubleInterval;
import app.util.StringsKt;
import app.util.IntInterval;


import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Implements the preference-observer callback and the result listeners of CatchSessionAnalyzer,
 * PokemonRowBuilder and CatchCalculator, so those helpers report back into this presenter rather
 * than returning values to a caller.
 */
public final class CatchSessionPresenter extends ViewRegistry implements PreferenceObserver.Callback, CatchSessionAnalyzer.ResultListener, PokemonRowBuilder.RowCallback, CatchCalculator.ResultListener {

  public static final Companion Companion = new Companion(null);
  /**
   * Log tag shared by every debug, duration and error log call in this class, filled once in the
   * static block.
   */
  private static final String TAG;

  private final GameStats gameStats;
  private final RenamingFormatter renamingHandler;
  private final ScanHistory scanHistory;
  /**
   * Taken from scanHistory in the constructor rather than injected; its scan builder receives both
   * the color samples and the calculated catch buffer.
   */
  private final CurrentScanHolder historyStore;
  private final MoveHistoryListener statsTracker;
  private final ObservablePrefs preferences;
  private final ResourceProvider resources;
  private final String levelLabel;
  private final String typeLabel;
  private final String cpLabel;
  /**
   * Resolved once from resources and handed unchanged to every CatchCalculator and
   * PokemonRowBuilder this class creates, together with typeNames and the label strings.
   */
  private final SizeTriple catchHelper;
  private final List<String> typeNames;
  private final PreferenceObserver ballSelector;
  private final CatchMedals catchOptions;
  /**
   * One flag object for the presenter's whole lifetime: applyScanUpdate and clearCatchFlags call
   * reset() on it instead of replacing it, so getCatchFlags callers keep a valid reference.
   */
  private final CatchSession catchFlags = new CatchSession(0L, 0L, 0L, 0L, 0L, 0L, false, 0L, false, false, false, false, 4094, null);

  /**
   * Start at the Companion defaults; applyScanUpdate restores the berry for every new scan and
   * restores the ball only when the scan supplies none.
   */
  private BallType selectedBall = BallType.Companion.getPokeBall();
  private BerryType selectedBerry = BerryType.Companion.getSmallBerry();

  private BooleanPreference showPreviewLevel;
  private BooleanPreference showMedalWarning;
  private BooleanPreference showDistribution;
  /**
   * Counts how often the hold-ball hint has been shown; maybeShowHoldBallHint stops at 3, and
   * resetHoldCount jumps straight to that limit.
   */
  private IntPreference holdCount;

  /**
   * Null until the first onNewMelbeRo that is not a perma-capped read with unknown CP.
   */
  private CatchState catchState;

  private boolean isScanPending;
  /**
   * Set by selectNextBall and cleared by applyScanUpdate; while set, handleBallChange ignores a
   * different ball reported by the scan, so a manual choice is not overwritten.
   */
  private boolean isBallSelectPending;
  /**
   * Stays within 0..2 because cycleVariant wraps modulo 3, and it is reset to 0 for each new scan.
   */
  private int variantIndex;

  /**
   * Last level list from onResult; handleScanData passes it to CatchColorUpdater and reshows it
   * when the updater reports a change.
   */
  private List<CatchObj> scanResults = new ArrayList<>();
  /**
   * Default bounds until the first calculation; after that onResult replaces it, and it supplies
   * the level bounds written with every color sample.
   */
  private DoubleInterval levelRange = new DoubleInterval(1.0, 30.0);

  static {
    // The Kotlin simple name is nullable, so it is checked before use as the tag.
    String tag = Reflection.getOrCreateKotlinClass(CatchSessionPresenter.class).getSimpleName();
    Intrinsics.checkNotNull(tag);
    TAG = tag;
  }

  public CatchSessionPresenter(GameStats gameStats,
      RenamingFormatter renamingHandler,
      ObservablePrefs preferences,
      ResourceProvider resources,
      ScanHistory scanHistory,
      MoveHistoryListener statsTracker) {

    super();

    this.gameStats = gameStats;
    this.renamingHandler = renamingHandler;
    this.scanHistory = scanHistory;
    historyStore = scanHistory.getChangeTracker();
    this.statsTracker = statsTracker;
    this.preferences = preferences;
    this.resources = resources;

    // The labels are final strings read once here, so later resource changes do not reach text
    // built by this instance.
    this.levelLabel = resources.getString(R.string.level);
    this.typeLabel = resources.getString(R.string.type);
    this.cpLabel = resources.getString(R.string.cp);
    this.catchHelper = SizeTriple.Companion.fromResources(resources);
    this.typeNames = Type.Companion.getLocalizedNames(resources);

    CatchMedals.MedalPrefs medalPrefs = CatchMedals.Companion;
    // The medal keys and trust keys are joined into one list so a single observer covers both
    // groups.
    final List<String> allKeys = CollectionsKt.plus(
        (Collection) ArraysKt.toList(medalPrefs.getMedalKeyList()),
        (Iterable) ArraysKt.toList(medalPrefs.getTrustKeyList())
    );
    // Watches only medal and trust keys; onKeyChanged routes them and onCleared unregisters
    // this observer.
    ballSelector = PreferenceObserverKt.observe(preferences, allKeys, this);

    // The defaults apply when a key is unset: the preview level and medal warning are on,
    // distribution is off, and the hold-ball counter starts at 0.
    showPreviewLevel = new BooleanPreference(preferences, "pref_encounterScan_preview_level", true, null, 8, null);
    showMedalWarning = new BooleanPreference(preferences, "pref_encounter_show_medal_warning_after_platinum", true, null, 8, null);
    // Loaded once; onKeyChanged then updates this same object in place, so CatchCalculator
    // instances always receive the current medals.
    catchOptions = medalPrefs.loadCatchMedals(preferences);
    showDistribution = new BooleanPreference(preferences, "pref_encounter_distribution", false, null, 8, null);
    holdCount = new IntPreference(preferences, "encounter_hold_ball", 0, null, 8, null);
  }

  private final void hideCatchViews() {
    // Each notify helper wraps one listener call in a Function1 for forEachItem; the string passed
    // to checkNotNullParameter is only the message used if a null listener arrives.
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onScanStopped();
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * Only maybeShowHoldBallHint calls this, after it has checked the counter limit.
   */
  private final void showCaughtViews() {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onHoldBallHint();
        return Unit.INSTANCE;
      }
    });
  }

  private final void updateResultViews() {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onTrigger();
        return Unit.INSTANCE;
      }
    });
  }

  private final void notifyBallChanged(final BallType ballType) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onBallChanged(ballType);
        return Unit.INSTANCE;
      }
    });
  }

  private final void notifyBerryChanged(final BerryType berryType) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onBerryChanged(berryType);
        return Unit.INSTANCE;
      }
    });
  }

  private final void notifyResultChanged(final PokemonRowBuilder.PokemonRow result) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.onResultChanged(result);
        return Unit.INSTANCE;
      }
    });
  }

  private final void notifyScanResult(final MelbeRoOutputData scanResult) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onOutputData(scanResult);
        return Unit.INSTANCE;
      }
    });
  }

  private final void showScanList(final List<CatchObj> list) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onFormListUpdated(list);
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * Callers pass two color values here (circle scores, neutral colors or the perma-cap error
   * color), which go to onCountChanged unchanged.
   */
  private final void showCpRange(final int minCp, final int maxCp) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onCountChanged(minCp, maxCp);
        return Unit.INSTANCE;
      }
    });
  }

  private final void showPreviewText(final StyledText text, final MonsterRangeQuery monsterQuery) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onTextChanged(text, monsterQuery);
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * Wraps the plain string in an unstyled StyledText, so error text shares the onTextChanged path
   * with the normal preview.
   */
  private final void showErrorText(final String text, final MonsterRangeQuery monsterQuery) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        StyledText errorText = new StyledText(text);
        it.onTextChanged(errorText, monsterQuery);
        return Unit.INSTANCE;
      }
    });
  }

  private final void showVariant(final int index) {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.onWeatherChanged(index);
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * Applies an accepted color result. It redraws the preview with the narrowed level and IV ranges
   * and color bounds, stores the best objects in the scan buffer, then adopts any matched ball and
   * berry.
   */
  private final void applySession(CatchColorUpdater.AcceptedColorResult result) {
    CatchState state = catchState;
    if (state == null) {
      DebugLogKt.logErrorOrThrow(TAG, "CatchSession: invalid state");
      return;
    }

    List<CatchObj> bestObjects = result.getBestObjectList();
    DoubleInterval levels = result.getLevelRange();
    DoubleInterval ivs = result.getIvRange();
    IntInterval colors = result.getColorRange();
    BallType bestBall = result.getSpeciesMatch();
    BerryType bestBerry = result.getFormMatch();
    CatchColorUpdater.AcceptedColorResult.ResearchRewardMatch researchMatch = result.getResearchRewardMatch();

    AppLog log = AppLog.INSTANCE;
    // Only the updatePreview call is timed, so the logged duration excludes buffer and selection
    // updates.
    long startTime = log.now();
    updatePreview(state.getMonster(), state.getCp(), levels, ivs, colors.getMin(), colors.getMax(), researchMatch);
    log.logDuration(TAG, "newCatchColorDataFromSession, updatePreview", startTime);

    // Unlike the buffer write in onResult, this one includes the best objects chosen by the color
    // match.
    historyStore.getScanBuilder().setMelbeRoBuffer(state.getMonster(), state.getCp(), levels.getMin(), levels.getMax(), state.getVariant(), bestObjects);
    // updateBall and updateBerry only notify the views, so a matched ball or berry does not start
    // a new calculation here.
    if (bestBall != null) {
      updateBall(bestBall);
    }

    if (bestBerry != null) {
      updateBerry(bestBerry);
    }
  }

  /**
   * Builds an error preview for a perma-capped read with no CP. For a monster named X the text
   * becomes "X\n ? " followed by the CP label and "\n - ". Both color ends use
   * percentToColor(0.3), so the range shows a single color.
   */
  private final void handlePermaCapCp(boolean sameScan,
      MonsterFamily monster,
      int cp) {
    AppLog log = AppLog.INSTANCE;
    if (log.isDebug()) {
      log.debug(TAG, "catch handlePermaCapCpError");
    }

    // Only replace the preview when the monster or variant changed
    if (!sameScan) {
      String monsterName = monster.getName();
      String errorText = monsterName + "\n ? " + resources.getString(R.string.cp) + "\n - ";
      int errorColor = ColorUtil.INSTANCE.percentToColor(0.3d);
      MonsterRangeQuery query = new MonsterRangeQuery(monster, cp, new DoubleInterval(-1.0), new DoubleInterval(-1.0));
      showErrorText(errorText, query);
      showCpRange(errorColor, errorColor);
    }

    // Runs whether or not the preview was replaced.
    refreshViews();
  }

  /**
   * Storing the limit 3 makes maybeShowHoldBallHint skip the hint from now on; a perfect color
   * match calls this.
   */
  private final void resetHoldCount() {
    holdCount.storeValue(3);
  }

  /**
   * Has three outcomes: the same ball only records a same-ball update and refreshes; a different
   * ball with no manual selection pending is adopted and recalculated; a different ball while a
   * manual selection is pending is ignored.
   */
  private final void handleBallChange(BallType ball) {
    if (Intrinsics.areEqual(selectedBall, ball)) {
      catchFlags.onSameUpdate();
      refreshViews();
    } else if (!isBallSelectPending) {
      updateBall(ball);
      runPreviewUpdate();
    }
  }

  private final void handleScanData(CatchScreenReader.CatchColorResult data) {
    CatchState state = catchState;
    if (state == null) {
      DebugLogKt.logErrorOrThrow(TAG, "CatchSession: invalid state");
      return;
    }

    // Read before onColorEvent changes the flags, so the stored sample records the state from
    // before this event.
    boolean wasUnknown = catchFlags.isUnknownCr();

    CatchColorUpdater updater = CatchColorUpdater.instance;
    CatchColorUpdater.UpdateResult updateResult = updater.createFromSession(state, data, this.scanResults);
    // Set from the updater's warning; onResult clears it again.
    this.isScanPending = updateResult.isWarning();
    catchFlags.onColorEvent(updateResult.getAcceptedResult() != null);

    // Records the sample with the current ball, berry and last calculated level range, whether or
    // not the updater accepted it.
    historyStore.getScanBuilder().addColorScanSample(state.getMonster(), state.getCp(), selectedBall, selectedBerry, levelRange.getMin(), levelRange.getMax(), state.getVariant(), wasUnknown, data);
    CatchColorUpdater.AcceptedColorResult accepted = updateResult.getAcceptedResult();
    if (accepted != null) {
      applySession(accepted);
    }

    // A perfect match resets the hold-ball hint and hides the catch views before it marks the
    // flags.
    if (updateResult.isPerfect()) {
      AppLog log = AppLog.INSTANCE;
      if (log.isDebug()) {
        log.debug(TAG, "Found perfect match twice");
      }

      resetHoldCount();
      hideCatchViews();
      catchFlags.onPerfectColorMatch();
    }

    if (updateResult.isChanged()) {
      // The list handed to the updater is reshown; the update result only signals that a change
      // occurred.
      List<CatchObj> latestForShow = this.scanResults;
      showScanList(latestForShow);
    }

    refreshViews();
  }

  /**
   * The ball, berry and variant setters notify only on a real change, so repeated equal scans send
   * no duplicate events.
   */
  private final void updateBall(BallType ball) {
    if (!Intrinsics.areEqual(ball, selectedBall)) {
      selectedBall = ball;
      notifyBallChanged(ball);
    }
  }

  private final void updateBerry(BerryType berry) {
    if (!Intrinsics.areEqual(berry, selectedBerry)) {
      selectedBerry = berry;
      notifyBerryChanged(berry);
    }
  }

  private final void updateVariant(int index) {
    if (index != variantIndex) {
      variantIndex = index;
      showVariant(index);
    }
  }

  /**
   * Prepares state for a scan and recalculates. Flags are reset and any pending manual ball choice
   * is dropped. A different scan resets the berry and variant, and the scanned ball wins when
   * present. Example: rescanning the same monster, CP and variant with no ball keeps the user's
   * ball, berry and variant but still resets the flags and recalculates.
   */
  private final void applyScanUpdate(boolean sameScan, BallType bestBall) {
    catchFlags.reset();
    isBallSelectPending = false;
    if (!sameScan) {
      updateBerry(BerryType.Companion.getSmallBerry());
      updateVariant(0);
    }

    if (bestBall != null) {
      updateBall(bestBall);
    } else if (!sameScan) {
      updateBall(BallType.Companion.getPokeBall());
    }

    runPreviewUpdate();
  }

  /**
   * Recomputes with the current ball, berry and variant; the result comes back through
   * onResult. Needs a catch state, otherwise it logs and returns.
   */
  private final void runPreviewUpdate() {
    CatchState state = catchState;
    if (state == null) {
      DebugLogKt.logErrorOrThrow(TAG, "CatchSession: invalid state");
      return;
    }

    // A new calculator is built on each call with the selections as they stand at that moment,
    // including the distribution preference read now.
    new CatchCalculator(
        state,
        selectedBall,
        selectedBerry,
        variantIndex,
        (Boolean) showDistribution.getCurrentValue(),
        catchOptions,
        gameStats,
        renamingHandler,
        scanHistory.getItems(),
        cpLabel,
        typeLabel,
        catchHelper,
        typeNames
    ).calculate(this);
  }

  /**
   * Builds the preview lines: name, CP with its label, an optional level line, the IV text and an
   * optional research line. An inverted level or IV range (min above max) shows only name, CP and
   * "?" with neutral colors and returns early.
   */
  private final void updatePreview(MonsterFamily monster,
      int cp,
      DoubleInterval levels,
      DoubleInterval ivs,
      int minColor,
      int maxColor,
      CatchColorUpdater.AcceptedColorResult.ResearchRewardMatch researchMatch) {
    AppLog log = AppLog.INSTANCE;
    if (log.isDebug()) {
      log.debug(TAG, "updatePreview, level: " + levels + ", iv: " + ivs);
    }

    String monsterName = monster.getName();
    MonsterRangeQuery monsterQuery = new MonsterRangeQuery(monster, cp, levels, ivs);
    if (levels.getMin() > levels.getMax() || ivs.getMin() > ivs.getMax()) {
      String errorText = monsterName + "\n" + cp + "\n?";
      showErrorText(errorText, monsterQuery);
      AppSettings appSettings = AppSettings.INSTANCE;
      showCpRange(appSettings.getNeutralColor(), appSettings.getNeutralColor());
      return;
    }

    StyledText ivText;
    // Example: IVs 0.82..0.82 form a single point and take the enlarged, single-colored branch;
    // 0.6..0.8 takes the range branch, where each end is colored by its own value.
    if (ivs.isSinglePoint()) {
      String ivString = StringsKt.formatDouble(ivs.getMin() * 100.0, 0) + "%";
      ivText = new StyledText(ivString);
      int ivColor = AppSettings.INSTANCE.getIvColor(ivs.getMin(), false);
      ivText.setRelativeSize(1.5f, 0, ivText.length());
      ivText.setColor(ivColor, 0, ivText.length());
    } else {
      AppSettings appSettings = AppSettings.INSTANCE;
      int minColorNormal = appSettings.getIvColor(ivs.getMin(), false);
      int maxColorNormal = appSettings.getIvColor(ivs.getMax(), false);
      ivText = new StyledText()
          .appendColored(StringsKt.formatDouble(ivs.getMin() * 100.0, 0), minColorNormal)
          .append("\u2013")
          .appendColored(StringsKt.formatDouble(ivs.getMax() * 100.0, 0), maxColorNormal);
    }

    String levelText;
    if ((Boolean) showPreviewLevel.getCurrentValue()) {
      // Uses exact equality, so the level shows as a single value only when both bounds are
      // identical.
      if (levels.getMin() == levels.getMax()) {
        levelText = levelLabel + " " + StringsKt.formatDouble(levels.getMin(), 0);
      } else {
        levelText = levelLabel + " " + StringsKt.formatDouble(levels.getMin(), 0)
            + "\u2013" + StringsKt.formatDouble(levels.getMax(), 0);
      }
    } else {
      levelText = null;
    }

    StyledText fullText = new StyledText();
    fullText.append(monsterName).append("\n");
    fullText.append(cp + " " + cpLabel).append("\n");
    if (levelText != null) {
      fullText.append(levelText).append("\n");
    }
    fullText.append(ivText);

    // ALL and SOME add a research line; NONE, which onResult always passes, adds nothing.
    switch (researchMatch) {
      case ALL:
        fullText.append("\n").append("Research");
        break;
      case SOME:
        fullText.append("\n").append("Research?");
        break;
      default:
    }

    showPreviewText(fullText, monsterQuery);
    showCpRange(minColor, maxColor);
  }

  /**
   * Sends scheduleHidePreview to each listener; the scan handlers call this as their last step.
   */
  private final void refreshViews() {
    forEachItem(new Function1<MelbeRoListener, Unit>() {
      @Override
      public final Unit invoke(MelbeRoListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$applyToViews");
        it.scheduleHidePreview();
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void onBall(BallType ball) {
    // Scan-reported balls go through the same checks as balls found by onMelbeRo.
    handleBallChange(ball);
  }

  @Override
  public void onResult(PokemonRowBuilder.PokemonRow result) {
    // Delivers rows requested by showForm; the CatchCalculator result uses the other onResult
    // overload.
    notifyResultChanged(result);
  }

  // Shows the hold-ball hint at most three times
  public final void maybeShowHoldBallHint() {
    if (((Number) this.holdCount.getCurrentValue()).intValue() < 3) {
      showCaughtViews();
      BasePreference preference = this.holdCount;
      // Reads the counter again after showing the hint and stores it plus one, so three calls
      // reach the limit.
      preference.storeValue(((Number) preference.getCurrentValue()).intValue() + 1);
    }
  }

  @Override
  public void onMelbeRo(CatchScreenReader.MelbeRoResult melbeRoResult) {
    CatchState state = catchState;
    if (state == null) {
      DebugLogKt.logErrorOrThrow(TAG, "CatchSession: invalid state");
      return;
    }

    // The same monster and CP count as a confirmation of the current scan: flags and ball are
    // updated without starting a new session. A mismatch with no readable monster is ignored.
    if (state.matchesScanResult(melbeRoResult)) {
      catchFlags.onCpUpdate();
      if (melbeRoResult.getBall() != null) {
        handleBallChange(melbeRoResult.getBall());
      }
      refreshViews();
    } else if (melbeRoResult.getMonster() != null) {
      MonsterFamily monster = melbeRoResult.getMonster();
      Intrinsics.checkNotNull(monster);
      // The reader result supplies only monster, CP and ball, so TL, variant and perma-cap are
      // carried over from the current state.
      onNewMelbeRo(monster, melbeRoResult.getCp(), melbeRoResult.getBall(), state.getTL(), state.getVariant(), state.getPermaCap());
    }
  }

  public final void selectNextBall() {
    // Set before updateBall so that balls reported by later scans cannot undo this choice until
    // the next applyScanUpdate.
    isBallSelectPending = true;
    updateBall(selectedBall.next());
    runPreviewUpdate();
  }

  public final void selectNextBerry() {
    // Berries have no pending flag, so a berry matched by a later color result can still replace
    // this choice in applySession.
    updateBerry(selectedBerry.next());
    runPreviewUpdate();
  }

  @Override
  public void onCleared() {
    ballSelector.deactivateAll();
  }

  // Cycles through the three variants
  public final void cycleVariant() {
    // Example: index 2 becomes (2 + 1) % 3 = 0.
    updateVariant((variantIndex + 1) % 3);
    runPreviewUpdate();
  }

  @Override
  public void onColorData(CatchScreenReader.CatchColorResult data) {
    handleScanData(data);
  }

  public final void clearCatchFlags() {
    catchFlags.reset();
  }

  public final CatchState getCatchState() {
    return catchState;
  }

  public final CatchMedals getCatchOptions() {
    return catchOptions;
  }

  public final boolean shouldShowWarning() {
    // Perma-capped sessions never warn; otherwise the answer comes from the session flags.
    return !isPermaCap() && catchFlags.hasMultipleOrUnknown();
  }

  @Override
  public void onKeyChanged(ObservablePrefs sharedPreferences, String key) {
    CatchMedals.MedalPrefs medalPrefs = CatchMedals.Companion;
    // Medal keys are checked first, so a key in both lists updates only the medal.
    if (medalPrefs.isMedalKey(key)) {
      catchOptions.updateMedal(sharedPreferences, key);
      return;
    }

    if (medalPrefs.isTrustKey(key)) {
      catchOptions.updateTrust(sharedPreferences, key);
    }
  }

  public final boolean isPermaCap() {
    CatchState state = catchState;
    // Returns false before any state exists.
    return state != null ? state.getPermaCap() : false;
  }

  public final CatchSession getCatchFlags() {
    return catchFlags;
  }

  public final void showForm(MonsterShadow form) {
    CatchState state = catchState;
    if (state == null) {
      DebugLogKt.logErrorOrThrow(TAG, "CatchSession: invalid state");
      return;
    }

    // Rows are built only for forms of the current monster; the row arrives through
    // onResult(PokemonRow).
    if (Intrinsics.areEqual(form.getMonster(), state.getMonster())) {
      new PokemonRowBuilder(state.getVariant(), gameStats, renamingHandler, resources, cpLabel, catchHelper, typeNames, scanHistory.getItems()).requestRow(form, this);
    }
  }

  public final void onNewMelbeRo(MonsterFamily monster, int cp, BallType ball, int tl, int variant, boolean permaCap) {
    AppLog log = AppLog.INSTANCE;
    if (log.isDebug()) {
      log.debug(TAG, "receiving new catch scan result");
    }

    boolean sameScan = false;
    // A CP of -1 marks an unreadable CP.
    boolean cpUnknown = cp == -1;
    CatchState state = catchState;
    // sameMonster compares monster and variant, while sameScan also compares CP. Example: a
    // previous state (A, 500, variant 0) and a new read (A, 520, 0) give sameMonster true and
    // sameScan false, so applyScanUpdate resets berry and variant.
    boolean sameMonster = state != null ? state.hasMonsterAndVariant(monster, variant) : false;
    CatchState previous = catchState;
    if (previous != null) {
      sameScan = previous.isSameScan(monster, cp, variant);
    }

    // A perma-capped monster without a readable CP keeps the current session
    if (permaCap && cpUnknown) {
      handlePermaCapCp(sameMonster, monster, cp);
      return;
    }

    // The state is replaced instead of mutated, so earlier CatchState references keep the old
    // scan.
    catchState = new CatchState(monster, cp, variant, tl, permaCap);
    applyScanUpdate(sameScan, ball);
  }

  @Override
  public void onResult(CatchCalculator.CatchResult result) {
    // Stores the levels and range that later color scans in handleScanData are checked against.
    scanResults = result.getLevels();
    levelRange = result.getLevelRange();
    boolean ambiguous = CatchObj.Companion.hasMixedLevels(scanResults);
    boolean anyHighlighted = false;
    // Stops at the first object that must always be reported.
    for (CatchObj obj : scanResults) {
      if (obj.shouldAlwaysReport()) {
        anyHighlighted = true;
        break;
      }
    }

    catchFlags.setListFlags(ambiguous, anyHighlighted);
    isScanPending = false;
    notifyScanResult(result.getInfo());

    int minColor;
    int maxColor;
    // The color bounds come from the first and last objects' base circle scores; for example,
    // scores a, b and c give the range a..c, and an empty list falls back to the neutral color.
    if (result.getLevels().isEmpty()) {
      AppSettings appSettings = AppSettings.INSTANCE;
      minColor = appSettings.getNeutralColor();
      maxColor = appSettings.getNeutralColor();
    } else {
      minColor = ((CatchObj) result.getLevels().get(0)).getBaseCircleScore();
      maxColor = ((CatchObj) result.getLevels().get(result.getLevels().size() - 1)).getBaseCircleScore();
    }

    updatePreview(result.getMonster(), result.getMinValue(), result.getLevelRange(), result.getIvRange(), minColor, maxColor, CatchColorUpdater.AcceptedColorResult.ResearchRewardMatch.NONE);
    // The tracker may be null and is then skipped.
    MoveHistoryListener tracker = statsTracker;
    if (tracker != null) {
      tracker.onStatsCalculated(result.getMonster(), result.getMinValue(), result.getLevelRange().getMin(), result.getLevelRange().getMax(), result.getIvRange().getMin(), result.getIvRange().getMax());
    }

    updateResultViews();
    // Written without best objects, so each calculation replaces the buffered catch scan.
    historyStore.getScanBuilder().setMelbeRoBuffer(result.getMonster(), result.getMinValue(), result.getLevelRange().getMin(), result.getLevelRange().getMax(), result.getMaxValue(), null);
    refreshViews();
  }

  /**
   * Stateless formatting helpers, reached through the single INSTANCE.
   */
  public static final class CatchTexts {
    public static final CatchTexts INSTANCE = new CatchTexts();

    public final String formatCatchRate(MonsterShadow monster, int encounterType, QuariTixInfo info) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      // Boss encounters show no flee rate
      boolean isBoss = encounterType == 2 || encounterType == 4 || encounterType == 3;
      // This uses the battle package's CatchCalculator, not this package's class of the same name.
      // The rate is scaled by 100 and a hair space (U+200A) separates it from the percent sign.
      String catchRate = StringsKt.formatDouble(battle.CatchCalculator.INSTANCE.getQuariTixAdjustedRate(monster, info) * 100.0, 0);
      return isBoss ? catchRate + "\u200a% | Boss" : catchRate + "\u200a% | " + StringsKt.formatDouble(monster.getMonster().getFleeRate() * 100.0, 0) + "\u200a%";
    }

    /**
     * The history list is raw-typed and passed as is to IvCpAnalyzer; StatsTextFormatter combines
     * its best result with the given CP string.
     */
    public final String formatCp(MonsterShadow monster, List history, String cpString) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      Intrinsics.checkNotNullParameter(history, "history");
      Intrinsics.checkNotNullParameter(cpString, "cpString");
      IvCpAnalyzer.IvCpResult analysis = IvCpAnalyzer.instance.findBestForMonster(monster, history);
      return StatsTextFormatter.instance.summarizeCompare(cpString, analysis);
    }

    private CatchTexts() {}
  }

  /**
   * Immutable snapshot of one scan; onNewMelbeRo replaces it rather than changing it.
   */
  public static final class CatchState {
    private final MonsterFamily monster;
    private final int cp;
    private final int variant;
    /**
     * Kept only so onMelbeRo can carry TL into the next state.
     */
    private final int tl;
    private final boolean permaCap;

    public CatchState(MonsterFamily monster, int cp, int variant, int tl, boolean permaCap) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      this.monster = monster;
      this.cp = cp;
      this.variant = variant;
      this.tl = tl;
      this.permaCap = permaCap;
    }

    public final int getCp() {
      return cp;
    }

    public final MonsterFamily getMonster() {
      return monster;
    }

    public final boolean getPermaCap() {
      return permaCap;
    }

    public final int getTL() {
      return tl;
    }

    public final int getVariant() {
      return variant;
    }

    /**
     * Ignores CP, so a new CP on the same monster and variant still matches here.
     */
    public final boolean hasMonsterAndVariant(MonsterFamily monster, int variant) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      return Intrinsics.areEqual(this.monster, monster) && this.variant == variant;
    }

    public final boolean matchesScanResult(CatchScreenReader.MelbeRoResult melbeRoResult) {
      Intrinsics.checkNotNullParameter(melbeRoResult, "melbeRoResult");
      // Compares monster and CP but not variant, because the reader result used here supplies
      // none.
      return Intrinsics.areEqual(monster, melbeRoResult.getMonster()) && cp == melbeRoResult.getCp();
    }

    public final boolean isSameScan(MonsterFamily monster, int cp, int variant) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      // Requires all three of monster, variant and CP to match.
      return hasMonsterAndVariant(monster, variant) && this.cp == cp;
    }

    @Override
    public String toString() {
      MonsterFamily monster = this.monster;
      int cp = this.cp;
      int variant = this.variant;
      int tl = this.tl;
      boolean permaCap = this.permaCap;
      return "(monster=" + monster + ", cp=" + cp + ", variant=" + variant + ", TL=" + tl + ", permaCap=" + permaCap + ")";
    }
  }

  /**
   * Holds no state; the DefaultConstructorMarker constructor only delegates to the private one and
   * is used once, for the static Companion field.
   */
  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}
  }
}
