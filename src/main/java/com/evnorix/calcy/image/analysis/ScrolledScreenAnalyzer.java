/*
 * Reads up to three moves from a scrolled monster screen and wraps them, with the given history
 * item, in a ScrolledScreenResult. The move layout config comes from scanConfig when it has one,
 * or is searched for on the screen. The config's first, second and third rects for the move line
 * are read in that order, each only when isRectInBounds accepts it against bottomY. When the
 * second move is missing, or the third is missing beside a weather line, the moves are re-read
 * without a config and merged in. A successful result passes the move config back through
 * configure when a scanConfig was given.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.Rect2;
import app.gamedata.MovesResult;
import app.scan2.ImageProcessor;
import app.util.AppLog;
import appraisal.MultiMonster;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterRules;
import ocr.tesseract.TesseractHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ScrolledScreenAnalyzer {
    public static final ScrolledScreenAnalyzer instance = new ScrolledScreenAnalyzer();
    private static final String tag;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ScrolledScreenAnalyzer.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        tag = simpleName;
    }

    private ScrolledScreenAnalyzer() {
    }

    /**
     * Counts as successful when at least one of the three moves is non-null.
     */
    public static final class ScrolledScreenResult extends ScreenshotAnalyzer.AnalysisResult {
        private final HistoryItem currentItem;
        private final MovesResult moves;

        public ScrolledScreenResult(HistoryItem currentItem, Move firstMove, Move secondMove, Move thirdMove) {
            super(firstMove != null || secondMove != null || thirdMove != null, null);
            Intrinsics.checkNotNullParameter(currentItem, "currentItem");
            this.currentItem = currentItem;
            this.moves = new MovesResult(firstMove, secondMove, thirdMove);
        }

        public final HistoryItem getCurrentItem() {
            return this.currentItem;
        }

        public final MovesResult getMoves() {
            return this.moves;
        }

        public String toString() {
            return "ScrolledScreenResult{" + this.moves + "}";
        }
    }

    public final ScrolledScreenResult analyze(BitmapSurface screen, int moveLine, HistoryItem item, MultiMonster multiMonster, ScanConfig scanConfig, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(multiMonster, "multiMonster");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        // 15 pixels scaled by the screen's width scale and truncated to int; whiteBoxLeftOr lets
        // scanConfig derive its own value from it.
        int widthScale = (int) (15 * ScreenAnalysisKt.getWidthScale(screen));
        int whiteBoxLeftOr = scanConfig != null ? scanConfig.whiteBoxLeftOr(widthScale) : widthScale;
        // Without scanConfig, the search reaches down to the last pixel row.
        int bottomY = scanConfig != null ? ScreenAnalysisKt.getMappedLastRow(scanConfig, screen) : screen.getHeight() - 1;
        ScreenAutoConfigurator.MoveConfig moveConfig = null;
        if (scanConfig == null || !scanConfig.hasMoveConfig()) {
            AppLog.INSTANCE.logVerbose(tag, "Start Move-Config (move line: " + moveLine + ") for " + multiMonster);
            // the first config found is kept and ends the search
            for (int attempt = 0; attempt < 3 && moveConfig == null; attempt++) {
                // Each retry passes a larger value: 8, then 11, then 14.
                moveConfig = Autoconfig.INSTANCE.findMoveConfig(screen, moveLine, whiteBoxLeftOr, bottomY, 8 + (attempt * 3), tesseractHandler, imageProcessor, gameStats, debugHelper);
            }
        } else {
            moveConfig = scanConfig.getMoveConfig();
        }
        Move firstMove = null;
        Move secondMove = null;
        Move thirdMove = null;
        // A null config leaves all three moves null, which gives an unsuccessful result.
        if (moveConfig != null) {
            Rect2 firstRect = moveConfig.getFirstRect(moveLine);
            Rect2 secondRect = moveConfig.getSecondRect(moveLine);
            Rect2 thirdRect = moveConfig.getThirdRect(moveLine);
            PokemonScreenReader pokemonScreenReader = PokemonScreenReader.INSTANCE;
            // The second and third areas are only examined when the first area is in bounds, and
            // each area is clipped to the screen before reading.
            if (pokemonScreenReader.isRectInBounds(firstRect, bottomY)) {
                MutableRect firstArea = new MutableRect(firstRect);
                ScreenAnalysisKt.clipToScreen(firstArea, screen);
                firstMove = pokemonScreenReader.readMove(screen, multiMonster, firstArea, 0, tesseractHandler, imageProcessor, gameStats, debugHelper);
                // Set once the config-free read has run, so the third rect is not read after it.
                boolean triedWithoutConfig = false;
                if (pokemonScreenReader.isRectInBounds(secondRect, bottomY)) {
                    MutableRect secondArea = new MutableRect(secondRect);
                    ScreenAnalysisKt.clipToScreen(secondArea, screen);
                    secondMove = pokemonScreenReader.readMove(screen, multiMonster, secondArea, 1, tesseractHandler, imageProcessor, gameStats, debugHelper);
                    if (secondMove == null) {
                        AppLog.INSTANCE.logVerbose(tag, "Found no special move, try without config.");
                        MovesResult movesResult = pokemonScreenReader.readMovesWithoutConfig(screen, multiMonster, moveLine, whiteBoxLeftOr, bottomY, 8, tesseractHandler, imageProcessor, gameStats, debugHelper);
                        if (movesResult.isFound()) {
                            // The fallback's fast move replaces the first move only when
                            // isInIvRange rejects the one already read; special and third moves
                            // from the fallback replace the current ones whenever they are
                            // non-null.
                            if (!MonsterRules.INSTANCE.isInIvRange(firstMove) && movesResult.getFastMove() != null) {
                                firstMove = movesResult.getFastMove();
                            }
                            if (movesResult.getSpecMove() != null) {
                                secondMove = movesResult.getSpecMove();
                            }
                            if (movesResult.getThirdMove() != null) {
                                thirdMove = movesResult.getThirdMove();
                            }
                        }
                        triedWithoutConfig = true;
                    }
                }
                // A third move set by the fallback is kept, and the config-free read runs at most
                // once per call.
                if (!triedWithoutConfig && thirdMove == null && pokemonScreenReader.isRectInBounds(thirdRect, bottomY)) {
                    MutableRect thirdArea = new MutableRect(thirdRect);
                    ScreenAnalysisKt.clipToScreen(thirdArea, screen);
                    thirdMove = pokemonScreenReader.readMove(screen, multiMonster, thirdArea, 1, tesseractHandler, imageProcessor, gameStats, debugHelper);
                    // A weather line in an empty third area triggers the same config-free read and
                    // merge as above.
                    if (thirdMove == null && pokemonScreenReader.hasWeatherLine(screen, thirdArea)) {
                        AppLog.INSTANCE.logVerbose(tag, "Found no third move but weather line, try without config.");
                        MovesResult movesResult = pokemonScreenReader.readMovesWithoutConfig(screen, multiMonster, moveLine, whiteBoxLeftOr, bottomY, 8, tesseractHandler, imageProcessor, gameStats, debugHelper);
                        if (movesResult.isFound()) {
                            if (!MonsterRules.INSTANCE.isInIvRange(firstMove) && movesResult.getFastMove() != null) {
                                firstMove = movesResult.getFastMove();
                            }
                            if (movesResult.getSpecMove() != null) {
                                secondMove = movesResult.getSpecMove();
                            }
                            if (movesResult.getThirdMove() != null) {
                                thirdMove = movesResult.getThirdMove();
                            }
                        }
                    }
                }
            }
        }
        ScrolledScreenResult scrolledScreenResult = new ScrolledScreenResult(item, firstMove, secondMove, thirdMove);
        // configure is called only after a successful read with both a scanConfig and a move
        // config, including a config that came from scanConfig itself.
        if (scrolledScreenResult.isSuccessful() && scanConfig != null && moveConfig != null) {
            moveConfig.configure(scanConfig);
        }
        return scrolledScreenResult;
    }
}
