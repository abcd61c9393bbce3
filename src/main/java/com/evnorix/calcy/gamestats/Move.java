/*
 * Wraps a MoveInfo record and exposes its fields, adding a few derived values: fast or charged
 * from the form number, a formatted name key and id-based strings. Identity rests on the id alone,
 * because equals, hashCode and toString all use getId, so wrappers around records with the same id
 * compare equal even if their other data differ. The methods that take GameStats return the stored
 * values without reading the stats, and getDurationFor also ignores its StatUsage argument. The
 * companion exposes the invalid id and error name constants.
 */
package com.evnorix.calcy.gamestats;

import java.util.List;

import app.config.NameFormatter;
import app.config.Named;
import app.gamedata.MoveInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a move with all its data
 */
public final class Move implements Named {
  public static final class MoveCompanion {
    private MoveCompanion() {
    }

    public final int getInvalidId() {
      return Move.getInvalidId();
    }

    public final String getInvalidName() {
      return Move.getInvalidName();
    }
  }

  public static final MoveCompanion Companion = new MoveCompanion();
  private static final String ERROR_NAME = "err";
  private static final String ERROR_SHORT_NAME = "er";
  /**
   * Sentinel id with no matching move, returned through getInvalidId and the companion.
   */
  private static final int INVALID_ID = -1;
  private final MoveInfo move;

  public Move(MoveInfo data) {
    Intrinsics.checkNotNullParameter(data, "data");
    this.move = data;
  }

  public static final int getInvalidId() {
    return INVALID_ID;
  }

  public static final String getInvalidName() {
    return ERROR_NAME;
  }

  public final int getId() {
    return this.move.getId();
  }

  @Override
  public String getName() {
    return this.move.getName();
  }

  public final String getNameKey() {
    return NameFormatter.INSTANCE.formatMoveName(getName());
  }

  public final int getForm() {
    return this.move.getForm();
  }

  public final boolean isFastMove() {
    // Form 0 means fast and form 1 means charged; any other value makes both isFastMove and
    // isChargedMove false.
    return this.getForm() == 0;
  }

  public final boolean isChargedMove() {
    return this.getForm() == 1;
  }

  public final Type getType() {
    return this.move.getType();
  }

  public final int getPower() {
    return this.move.getPower();
  }

  public final double getDuration() {
    return this.move.getDuration();
  }

  public final int getEnergy() {
    return this.move.getEnergy();
  }

  public final int getDamageWindowStart() {
    return this.move.getDamageWindowStartMs();
  }

  public final int getPvpPower() {
    return this.move.getPvpPower();
  }

  public final double getPvpDuration() {
    return this.move.getPvpDuration();
  }

  public final int getPvpDurationInt(GameStats gameStats) {
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    // The cast truncates toward zero, so a PvP duration of 3.9 gives 3; the gameStats argument is
    // not used.
    return (int)this.getPvpDuration();
  }

  public final int getPvpEnergy() {
    return this.move.getPvpEnergy();
  }

  @SuppressWarnings("unchecked")
  public final List<app.gamedata.PvpMoveBuff> getPvpBuffs() {
    // Unchecked cast: a list holding other element types would fail only when its elements are
    // read as PvpMoveBuff.
    return (List<app.gamedata.PvpMoveBuff>) this.move.getPvpBuffs();
  }

  public final double getPowerFor(GameStats gameStats) {
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    // Returns the stored power widened to double; gameStats does not change it.
    return (double)this.getPower();
  }

  public final double getDurationFor(GameStats gameStats, Move.StatUsage usage) {
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    Intrinsics.checkNotNullParameter(usage, "usage");
    // Every StatUsage value, DISPLAY included, gives the same stored duration.
    return this.getDuration();
  }

  public final String getAnimationName() {
    return this.move.getAbbreviation();
  }

  public final String getNameWithId() {
    // A move named N with id 12 gives "N (12)".
    return this.getName() + " (" + this.getId() + ")";
  }

  public final String getIdString() {
    return String.valueOf(this.getId());
  }

  @Override
  public String toString() {
    return this.getIdString();
  }

  @Override
  public int hashCode() {
    // Using the id as the hash keeps hashing consistent with equals, which also compares only ids.
    return this.getId();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Move)) {
      return false;
    } else {
      return this.getId() == ((Move)other).getId();
    }
  }

  public final double getDisplayDuration(GameStats gameStats) {
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    // Passes DISPLAY, and since getDurationFor ignores usage this equals getDuration.
    return this.getDurationFor(gameStats, Move.StatUsage.DISPLAY);
  }

  public final String toDebugString() {
    return "Move(id=" + this.getId() + ", form=" + this.getForm() + ", type=" + this.getType() + ", power="
        + this.getPower() + ", duration=" + this.getDuration() + ", energy=" + this.getEnergy()
        + ", damageWindowStartMs=" + this.getDamageWindowStart() + ", pvpPower=" + this.getPvpPower()
        + ", pvpDuration=" + this.getPvpDuration() + ", pvpEnergy=" + this.getPvpEnergy() + ", pvpBuffs="
        + this.getPvpBuffs() + ")";
  }

  /**
   * Selects how a stat is meant to be used; only DISPLAY is passed in the code here, and
   * getDurationFor does not branch on it.
   */
  public static enum StatUsage {
    ORIGINAL,
    ROUNDED,
    CALCULATION,
    DISPLAY,
    CALC_RECREATION,
    MIXED

  }
}
