/*
 * Looks up a defender tier for a monster in three lists of boss entries, choosing which lists to
 * search from the bit flags in MonsterStatsResolver.ResolveFlags. findBossTier tries the dyna list
 * for bit 4, the dyna list again for bit 8, the raid list for bit 1 and the shadow list for bit 2,
 * in that order, and returns the first tier it finds. Each list is scanned front to back and the
 * first entry whose MonsterId matches is used, so entry order decides between duplicates.
 */
package com.evnorix.calcy.gamestats;

import java.util.List;

import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.gamestats.MonsterStatsResolver.ResolveFlags;

public final class BossRegistry {

    /**
     * The three lists are stored as passed, without a copy, and are only read by the lookups
     * below.
     */
    private final List<BossEntry> raidBosses;

    private final List<BossEntry> shadowBosses;

    private final List<BossEntry> dynaBosses;

    public BossRegistry(List<BossEntry> raidBosses, List<BossEntry> shadowBosses, List<BossEntry> dynaBosses) {
        this.raidBosses = raidBosses;
        this.shadowBosses = shadowBosses;
        this.dynaBosses = dynaBosses;
    }

    /**
     * Flags may combine several bits. For example, flags 5 (bits 1 and 4) first tries the dyna
     * list and, if no matching entry there has a tier, then the raid list. The result is null when
     * no enabled list yields a tier.
     */
    public DefenderTier findBossTier(final MonsterStats monster, final int flags) {
        DefenderTier tier;
        BossEntry entry;

        if (ResolveFlags.hasFlagFour(flags) && (entry = findDynaBoss(monster)) != null && (tier = entry.getTier()) != null) {
            return tier;
        } else if (ResolveFlags.hasFlagEight(flags) && (entry = findDynaBossForm(monster)) != null && (tier = entry.getTier()) != null) {
            return tier;
        } else if (ResolveFlags.hasFlagOne(flags) && (entry = findRaidBoss(monster)) != null && (tier = entry.getTier()) != null) {
            return tier;
        } else if (ResolveFlags.hasFlagTwo(flags) && (entry = findShadowBoss(monster)) != null) {
            return entry.getTier();
        }

        return null;
    }

    private BossEntry findDynaBoss(final MonsterStats monster) {
        for (var dyna : dynaBosses) {
            if (dyna.matchesMonster(monster)) {
                return dyna;
            }
        }
        return null;
    }

    private BossEntry findDynaBossForm(final MonsterStats monster) {
        for (var dyna : dynaBosses) {
            if (dyna.matchesMonster(monster)) {
                return dyna;
            }
        }
        return null;
    }

    private BossEntry findRaidBoss(final MonsterStats monster) {
        for (var raid : raidBosses) {
            if (raid.matchesMonster(monster)) {
                return raid;
            }
        }
        return null;
    }

    private BossEntry findShadowBoss(final MonsterStats monster) {
        for (var shadow : shadowBosses) {
            if (shadow.matchesMonster(monster)) {
                return shadow;
            }
        }
        return null;
    }

    /**
     * Pairs a MonsterId with the tier reported when that id matches. In the dyna and raid
     * searches, an entry whose tier is null counts as no match, so the search moves on to the next
     * list.
     */
    public static final class BossEntry {
        private final MonsterId monsterId;
        private final DefenderTier tier;

        public BossEntry(MonsterId monsterId, DefenderTier tier) {
            this.monsterId = monsterId;
            this.tier = tier;
        }

        public DefenderTier getTier() {
            return tier;
        }

        public boolean matchesMonster(final MonsterStats monster) {
            return monsterId.matchesMonster(monster);
        }
    }

    public static final BossRegistryCompanion Companion = new BossRegistryCompanion();
    public static final class BossRegistryCompanion { private BossRegistryCompanion() {} }
}
