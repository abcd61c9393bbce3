/*
 * Defines the events a scan can raise for the overlay UI. Each is a subclass that passes a fixed
 * event name string up to the shared base and carries its own payload: a raid result's monster and
 * tier, a trainer level change with its yes and no callbacks, a suspected wrong language result,
 * or nothing at all. Constructors reject null payloads before storing them, so the getters on a
 * built event never return null. ScanView takes these types through showMessage and showEvent.
 */
package app.scan.ui;

import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.image.analysis.Autoconfig;
import com.evnorix.calcy.image.analysis.ScanValuesAnalyzer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ScanEvent {
    public static final Companion Companion = new Companion(null);
    /**
     * Set once from the subclass constructor and never changed afterwards.
     */
    private final String name;

    /**
     * Every subclass here enters through this constructor with a null marker, which is ignored;
     * only the name is forwarded to the private constructor.
     */
    public ScanEvent(String name, DefaultConstructorMarker defaultConstructorMarker) {
        this(name);
    }

    private ScanEvent(String name) {
        this.name = name;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Carries no payload, so its event name is the only thing that sets it apart from the other
     * events.
     */
    public static final class RaidScanError extends ScanEvent {
        public RaidScanError() {
            super("calcy_iv_raid_auto_scan_error", null);
        }
    }


    public static final class RaidScanSuccess extends ScanEvent {
        private final MonsterShadow monster;
        private final DefenderTier tier;

        /**
         * Both arguments are checked for null before either is stored, so a failed check leaves no
         * partly built event.
         */
        public RaidScanSuccess(MonsterShadow monster, DefenderTier tier) {
            super("calcy_iv_dyna_raid_auto_scan_success", null);
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(tier, "tier");
            this.monster = monster;
            this.tier = tier;
        }

        public final MonsterShadow getMonster() {
            return this.monster;
        }

        public final DefenderTier getTier() {
            return this.tier;
        }
    }


    public static final class TrainerLevelUpEvent extends ScanEvent {
        private final ScanValuesAnalyzer.TrainerLevelUpdate trainerLevelUpdate;

        private final Function0 yesAction;

        private final Function0 noAction;

        /**
         * The yes and no callbacks are stored unchanged and handed out through getYesAction and
         * getNoAction. The view that shows this event therefore decides when, or whether, each one
         * runs.
         */
        public TrainerLevelUpEvent(ScanValuesAnalyzer.TrainerLevelUpdate trainerLevelUpdate, Function0 onYesClicked, Function0 onNoClicked) {
            super("calcy_iv_tlvl_up", null);
            Intrinsics.checkNotNullParameter(trainerLevelUpdate, "trainerLevelUpdate");
            Intrinsics.checkNotNullParameter(onYesClicked, "onYesClicked");
            Intrinsics.checkNotNullParameter(onNoClicked, "onNoClicked");
            this.trainerLevelUpdate = trainerLevelUpdate;
            this.yesAction = onYesClicked;
            this.noAction = onNoClicked;
        }

        public final Function0 getNoAction() {
            return this.noAction;
        }

        public final Function0 getYesAction() {
            return this.yesAction;
        }

        public final ScanValuesAnalyzer.TrainerLevelUpdate getTrainerLevelUpdate() {
            return this.trainerLevelUpdate;
        }
    }



    public static final class WrongLanguageEvent extends ScanEvent {
        private final Autoconfig.SuspectWrongLanguageResult result;

        public WrongLanguageEvent(Autoconfig.SuspectWrongLanguageResult result) {
            super("calcy_iv_wrong_language", null);
            Intrinsics.checkNotNullParameter(result, "result");
            this.result = result;
        }

        public final Autoconfig.SuspectWrongLanguageResult getResult() {
            return this.result;
        }
    }

}
