/*
 * Callbacks split into display updates, each of which MelbeRoHandler forwards to one of its
 * overlays, and control events (onTrigger, onScanStopped, scheduleHidePreview, onHoldBallHint)
 * that drive recording, the preview timeout and a hint toast.
 */
package melbero;

import app.trainer.BallType;
import app.trainer.BerryType;
import app.ui.StyledText;

import java.util.List;

/**
 * Implemented by MelbeRoHandler, which registers itself with its CatchSessionPresenter to
 * receive these updates.
 */
public interface MelbeRoListener {
    void onOutputData(MelbeRoOutputData data);

    void onBerryChanged(BerryType berry);

    void onCountChanged(int startColor, int endColor);

    void onTextChanged(StyledText text, MonsterRangeQuery backingData);

    void onFormListUpdated(List updatedList);

    void onWeatherChanged(int weather);

    void onResultChanged(PokemonRowBuilder.PokemonRow result);

    void onScanStopped();

    void onBallChanged(BallType ball);

    void scheduleHidePreview();

    void onTrigger();

    void onHoldBallHint();
}
