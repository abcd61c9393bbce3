/*
 * Chooses which form of a monster to use and which DefenderTier it gets, combining an active
 * BossRegistry with tiers derived from the monster's own data. resolveMonster first asks
 * findActiveBossMonster, which scans the alternate forms for a registry tier and then for a
 * fallback tier. Only when neither yields a tier does resolveMonster compute a numeric tier id
 * from the primary form and the flags. resolveShadowMonsterTier follows the same order for one
 * MonsterShadow: the registry first, then the form's own tier adjusted for its shadow-form flag,
 * then a tier computed from the flag alone. Numeric tier ids become DefenderTier objects through
 * GameStats.defenderTier.
 */
package com.evnorix.calcy.gamestats;

import java.util.List;

import com.evnorix.calcy.calc.DefenderTier;

import kotlin.Pair;

public final class MonsterStatsResolver {
    public static final MonsterStatsResolver INSTANCE = new MonsterStatsResolver();

    /**
     * Flags are plain ints used as bit sets. Bits 1, 2, 4 and 8 are tested separately, and the
     * constants below are their unions: 3 is 1|2, 12 is 4|8 and 15 is all four.
     */
    public abstract static class ResolveFlags {
        /**
         * An identity conversion, so every flag constant is just its int value.
         */
        public static int toFlags(int flags) {
            return flags;
        }

        public static final boolean hasFlagOne(int f) {
            return (f & 1) > 0;
        }

        public static final boolean hasFlagTwo(int f) {
            return (f & 2) > 0;
        }

        /**
         * Derives registry search flags from a shadow-form flag ff. The shadow flag gives bit 2
         * alone, the purified flag gives 0, and any other value keeps f with bit 2 cleared.
         * Example: f 15 with the normal flag gives 13 (bits 1, 4 and 8).
         */
        public static final int combineFlags(int f, int ff) {
            return ShadowFormFlag.sameValue(ff, ShadowFormFlag.Companion.getShadowFlag())
                    ? toFlags(2)
                    : ShadowFormFlag.sameValue(ff, ShadowFormFlag.Companion.getPurifiedFlag())
                    ? flagsNone
                    : toFlags(f & ~2);
        }

        public static final boolean hasFlagFour(int f) {
            return (f & 4) > 0;
        }

        public static final boolean hasFlagEight(int f) {
            return (f & 8) > 0;
        }

        public static final int getFlagsOneTwo() {
            return flagsOneTwo;
        }

        public static final int getFlagFour() {
            return flagFour;
        }

        public static final int getFlagEight() {
            return flagEight;
        }

        public static final int getFlagsFourEight() {
            return flagsFourEight;
        }

        public static final int getFlagsAll() {
            return flagsAll;
        }

        private static final int flagsOneTwo = toFlags(3);
        private static final int flagFour = toFlags(4);
        private static final int flagEight = toFlags(8);
        private static final int flagsFourEight = toFlags(12);
        private static final int flagsNone = toFlags(0);
        private static final int flagsAll = toFlags(15);

        public static final ResolveFlagsFactory Companion = new ResolveFlagsFactory();

        public static final class ResolveFlagsFactory {
            private ResolveFlagsFactory() {
            }

            public final int getFlagsOneTwo() {
                return ResolveFlags.getFlagsOneTwo();
            }

            public final int getFlagFour() {
                return ResolveFlags.getFlagFour();
            }

            public final int getFlagEight() {
                return ResolveFlags.getFlagEight();
            }

            public final int getFlagsFourEight() {
                return ResolveFlags.getFlagsFourEight();
            }

            public final int getFlagsAll() {
                return ResolveFlags.getFlagsAll();
            }

            /**
             * Starts from all four bits. As a result, the shadow flag searches only the shadow
             * list, the purified flag searches nothing, and any other flag searches every list
             * except the shadow list.
             */
            public final int combineWithFlags(int flags) {
                var allFlags = getFlagsAll();
                return ResolveFlags.combineFlags(allFlags, flags);
            }
        }
    }

    private int dualTier33(MonsterStats monster) {
        if (monster.hasIndividual() && monster.isValidMonsterClass()) return 33;
        if (monster.hasIndividual() && !monster.isValidMonsterClass()) return 33;
        if (monster.isValidMonsterClass()) return 33;
        return 33;
    }

    private int dualTier26(MonsterStats monster) {
        if (monster.hasIndividual() && monster.isValidMonsterClass()) return 26;
        if (monster.hasIndividual() && !monster.isValidMonsterClass()) return 26;
        if (monster.isValidMonsterClass()) return 26;
        return 26;
    }

    /**
     * The result depends on hasIndividual and isValidMonsterClass: both true gives 6, only the
     * first gives 19, only the second gives 5, and neither gives 3.
     */
    private int flagTier(MonsterStats monster) {
        if (monster.hasIndividual() && monster.isValidMonsterClass()) return 6;
        if (monster.hasIndividual() && !monster.isValidMonsterClass()) return 19;
        if (monster.isValidMonsterClass()) return 5;
        return 3;
    }

    /**
     * Id 416 is checked first, so it gets 14 regardless of isValidMonsterClass; other monsters get
     * 15 or 22.
     */
    private int shadowFormTier(MonsterStats monster) {
        if (monster.getId() == 416) return 14;
        if (monster.isValidMonsterClass()) return 15;
        return 22;
    }

    /**
     * Flags with bit 2 but not bit 1, such as 2 or 6, use shadowFormTier. All other flags take the
     * first branch. Example: flags 3 and 0 use flagTier, flags 4 and 12 give 26, and flags 8 gives
     * 33.
     */
    private DefenderTier resolveTierFor(MonsterStats monster, int flags, GameStats gameStats) {
        var defenderTier = flags;
        if (ResolveFlags.hasFlagOne(flags) || !ResolveFlags.hasFlagTwo(flags)) {
            if (ResolveFlags.hasFlagOne(defenderTier) || ResolveFlags.hasFlagTwo(defenderTier)) {
                defenderTier = flagTier(monster);
            } else if (ResolveFlags.hasFlagFour(flags) && ResolveFlags.hasFlagEight(flags)) {
                defenderTier = dualTier26(monster);
            } else if (ResolveFlags.hasFlagFour(flags)) {
                defenderTier = dualTier26(monster);
            } else if (ResolveFlags.hasFlagEight(flags)) {
                defenderTier = dualTier33(monster);
            } else {
                defenderTier = flagTier(monster);
            }
        } else {
            defenderTier = shadowFormTier(monster);
        }
        return gameStats.defenderTier(defenderTier);
    }

    public Pair<MonsterShadow, DefenderTier> resolveMonster(
            MonsterFamily baseMonster,
            BossRegistry activeRaidBosses,
            int flags,
            GameStats gameStats
    ) {
        // A registry or fallback tier on any alternate form takes precedence, so the primary-form
        // path below runs only when none is found.
        var bossOverride = findActiveBossMonster(baseMonster, activeRaidBosses, flags, gameStats);
        if (bossOverride != null) return bossOverride;

        // Throws IllegalStateException when the family has no references or no smallest educated
        // form.
        var primary = baseMonster.getPrimaryForm();
        var tier = resolveTierFor(primary, flags, gameStats);
        return new Pair<>(pickFormForTier(primary, tier), tier);
    }

    /**
     * Gym boss tiers take the form found for the shadow flag; all other tiers use findShadowForm.
     */
    private MonsterShadow pickFormForTier(MonsterStats monster, DefenderTier tier) {
        var isBoss = tier.isGymBossTier();
        return isBoss ? monster.findFormOrDefault(ShadowFormFlag.Companion.getShadowFlag()) : monster.findShadowForm();
    }

    public Pair<MonsterShadow, DefenderTier> findActiveBossMonster(
            MonsterFamily baseMonster,
            BossRegistry activeRaidBosses,
            int flags,
            GameStats gameStats
    ) {
        // Forms are tried in list order and the first hit wins. The registry pass covers every
        // form before any fallback is tried, so a registry match on a later form beats a fallback
        // tier on an earlier one.
        List<MonsterStats> forms = baseMonster.getAlternateForms();
        Pair<MonsterStats, DefenderTier> bossOverride = null;
        // an active boss entry wins over the tier derived from the form itself
        for (MonsterStats form : forms) {
            DefenderTier tier = activeRaidBosses.findBossTier(form, flags);
            if (tier != null) {
                bossOverride = new Pair<>(form, tier);
                break;
            }
        }
        if (bossOverride == null) {
            for (MonsterStats form : forms) {
                DefenderTier tier = fallbackTier(form, flags, gameStats);
                if (tier != null) {
                    bossOverride = new Pair<>(form, tier);
                    break;
                }
            }
            if (bossOverride == null) {
                return null;
            }
        }

        MonsterStats form = bossOverride.component1();
        DefenderTier tier = bossOverride.component2();
        return new Pair<>(pickFormForTier(form, tier), tier);
    }

    public DefenderTier resolveShadowMonsterTier(
            MonsterShadow monsterShadow,
            BossRegistry activeRaidBosses,
            GameStats gameStats
    ) {
        // combineWithFlags turns the shadow-form flag into search flags. A purified monster
        // therefore searches no list and always falls through.
        var raidBossTier = activeRaidBosses.findBossTier(
                monsterShadow.getMonster(),
                ResolveFlags.Companion.combineWithFlags(monsterShadow.getShadowFormFlag())
        );
        if (raidBossTier != null) return raidBossTier;

        // Uses the form's own tier, swapped between regular and shadow ids by adjustTierForFlags.
        // The result is null when baseTierFor finds nothing.
        var shadowEntry = resolveShadowEntry(monsterShadow, gameStats);
        if (shadowEntry != null) return shadowEntry;

        // This last step throws AssertionError for any flag other than normal, purified or shadow.
        return resolveShadowFormTier(monsterShadow, gameStats);
    }

    /**
     * The bit 4 and bit 8 branches are tried in that order. The bit-2 branch applies only when bit
     * 1 is absent, and it adjusts the form's tier to its shadow id. When every branch yields null,
     * the form's plain tier is returned, and that may be null too.
     */
    private DefenderTier fallbackTier(MonsterStats form, int flags, GameStats gameStats) {
        DefenderTier tier;
        if (ResolveFlags.hasFlagFour(flags) && (tier = findOverrideTier(form, gameStats)) != null) {
            return tier;
        } else if (ResolveFlags.hasFlagEight(flags) && (tier = findOverrideAltTier(form, gameStats)) != null) {
            return tier;
        } else if (!ResolveFlags.hasFlagOne(flags) && ResolveFlags.hasFlagTwo(flags)) {
            tier = resolveWithFlags(form, ShadowFormFlag.Companion.getShadowFlag(), gameStats);
            if (tier != null) return tier;
        }
        return baseTierFor(form, gameStats);
    }

    private DefenderTier findOverrideTier(MonsterStats form, GameStats gameStats) {
        return null;
    }

    private DefenderTier findOverrideAltTier(MonsterStats form, GameStats gameStats) {
        return null;
    }

    private DefenderTier resolveShadowEntry(
            MonsterShadow monsterShadow,
            GameStats gameStats
    ) {
        return resolveWithFlags(monsterShadow.getMonster(), monsterShadow.getShadowFormFlag(), gameStats);
    }

    /**
     * Returns null when the form has no base tier; otherwise it returns the adjusted tier.
     */
    private DefenderTier resolveWithFlags(MonsterStats form, int flags, GameStats gameStats) {
        var flaggedTier = baseTierFor(form, gameStats);
        return flaggedTier != null ? adjustTierForFlags(flaggedTier, flags, gameStats) : null;
    }

    private DefenderTier baseTierFor(MonsterStats form, GameStats gameStats) {
        // Maps the form's stored tier through GameStats, and callers treat a null result as no
        // tier.
        return gameStats.findTier(form.getTier());
    }

    private DefenderTier resolveShadowFormTier(
            MonsterShadow monsterShadow,
            GameStats gameStats
    ) {
        var shadowFormFlag = monsterShadow.getShadowFormFlag();
        int result;
        // Normal and purified flags share flagTier; only the shadow flag uses shadowFormTier.
        if (ShadowFormFlag.sameValue(shadowFormFlag, ShadowFormFlag.Companion.getNormalFlag())) {
            result = flagTier(monsterShadow.getMonster());
        } else if (ShadowFormFlag.sameValue(shadowFormFlag, ShadowFormFlag.Companion.getPurifiedFlag())) {
            result = flagTier(monsterShadow.getMonster());
        } else if (ShadowFormFlag.sameValue(shadowFormFlag, ShadowFormFlag.Companion.getShadowFlag())) {
            result = shadowFormTier(monsterShadow.getMonster());
        } else {
            throw new AssertionError("invalid shadowFormFlag: " + ShadowFormFlag.flagName(monsterShadow.getShadowFormFlag()));
        }

        return gameStats.defenderTier(result);
    }

    /**
     * Swaps paired tier ids. For the purified or normal flag, 21, 22 and 23 become 1, 3 and 5. For
     * the shadow flag, 1, 3 and 5 become 21, 22 and 23. Example: a tier-3 form seen as shadow
     * becomes tier 22. Any other id or flag returns the input unchanged.
     */
    private DefenderTier adjustTierForFlags(
            DefenderTier flaggedTier,
            int flags,
            GameStats gameStats
    ) {
        if (ShadowFormFlag.sameValue(flags, ShadowFormFlag.Companion.getPurifiedFlag()) || ShadowFormFlag.sameValue(flags, ShadowFormFlag.Companion.getNormalFlag())) {
            switch (flaggedTier.getTierId()) {
                case 21:
                    return gameStats.defenderTier(1);
                case 22:
                    return gameStats.defenderTier(3);
                case 23:
                    return gameStats.defenderTier(5);
            }
        } else if (ShadowFormFlag.sameValue(flags, ShadowFormFlag.Companion.getShadowFlag())) {
            switch (flaggedTier.getTierId()) {
                case 1:
                    return gameStats.defenderTier(21);
                case 3:
                    return gameStats.defenderTier(22);
                case 5:
                    return gameStats.defenderTier(23);
            }
        }

        return flaggedTier;
    }

    private MonsterStatsResolver() {
    }
}
