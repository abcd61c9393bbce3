package app.gamedata;

import com.evnorix.calcy.gamestats.Type;

import java.util.List;

/**
 * One move as loaded from the Moves table.
 */
public final class MoveData implements MoveInfo {
    private final int id;
    private final String name;
    private final String abbreviation;
    private final int form;
    private final Type type;
    private final int power;
    private final double duration;
    private final int energy;
    private final int damageWindowStartMs;
    private final int pvpPower;
    private final double pvpDuration;
    private final int pvpEnergy;
    private final List<PvpMoveBuff> pvpBuffs;

    public MoveData(int id, String name, String abbreviation, int form, Type type, int power, double duration, int energy,
            int damageWindowStartMs, int pvpPower, double pvpDuration, int pvpEnergy, List<PvpMoveBuff> pvpBuffs) {
        this.id = id;
        this.name = name;
        this.abbreviation = abbreviation;
        this.form = form;
        this.type = type;
        this.power = power;
        this.duration = duration;
        this.energy = energy;
        this.damageWindowStartMs = damageWindowStartMs;
        this.pvpPower = pvpPower;
        this.pvpDuration = pvpDuration;
        this.pvpEnergy = pvpEnergy;
        this.pvpBuffs = pvpBuffs;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getAbbreviation() {
        return this.abbreviation;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public int getForm() {
        return this.form;
    }

    @Override
    public int getPower() {
        return this.power;
    }

    @Override
    public double getDuration() {
        return this.duration;
    }

    @Override
    public int getEnergy() {
        return this.energy;
    }

    @Override
    public int getDamageWindowStartMs() {
        return this.damageWindowStartMs;
    }

    @Override
    public int getPvpPower() {
        return this.pvpPower;
    }

    @Override
    public double getPvpDuration() {
        return this.pvpDuration;
    }

    @Override
    public int getPvpEnergy() {
        return this.pvpEnergy;
    }

    @Override
    public List getPvpBuffs() {
        return this.pvpBuffs;
    }
}
