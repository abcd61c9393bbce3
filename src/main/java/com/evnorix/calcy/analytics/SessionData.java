/*
 * Holds one session record of 90 values and converts it to and from JSON through
 * kotlinx.serialization; most values are ints, longs or flags that default to zero or false. The
 * public constructor fills the device and build values, takes the current time as sessionStart and
 * draws a random uid, then callers change values through setters, take copies with duplicate or
 * copy, and render text with toJson. Serialization goes from Companion.serializer to the nested
 * $serializer: writeSelf writes an element only when it differs from its default or the encoder
 * asks for defaults, while deserialize records which elements appeared in three 32-bit presence
 * words that the seen-mask constructor turns back into values or defaults. Element i maps to bit i
 * % 32 of word i / 32. The descriptor, childSerializers, writeSelf, deserialize and both mask
 * constructors must agree on element order, on each default and on the nine required elements.
 */
package com.evnorix.calcy.analytics;

import app.device.DeviceInfo;
import app.util.datetime.Timestamp;
import app.util.BuildConfig;
import app.util.DelegatingRandom;
import app.util.JsonConfigs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

/**
 * equals and hashCode read every field, so a record kept in a hash-based collection gets a new
 * hash whenever a setter runs. uid, os, sessionStart, debug, androidVersion and versionCode are
 * final, and every other field can change after construction.
 */
public final class SessionData {
    // default value of the consent field
    private static int consentNotSet;
    /**
     * Static fields are initialized in textual order, so this Companion is built before
     * consentGiven and consentRefused are assigned. Its getters read those fields only when
     * called, and by then class initialization has set them to 1 and 2.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Read through Companion.getConsentGiven and getConsentRefused by callers of setConsent.
     * writeSelf writes consent whenever it holds either value, because both differ from the 0 in
     * consentNotSet.
     */
    private static int consentGiven = 1;
    private static int consentRefused = 2;

    /**
     * Element 0 and optional. Any path that treats it as defaulted fills it from
     * DelegatingRandom.Default.nextInt(): the public constructor, or input without a uid key. copy
     * and duplicate carry it over unchanged.
     */
    private final int uid;
    /**
     * Element 1 and required. The public constructor fills it from DeviceInfo.getOsName().
     * duplicate passes this field in through its os argument instead of through a mask bit.
     */
    private final String os;
    /**
     * Milliseconds taken from Timestamp.Companion.now() when the public constructor runs. It is
     * required element 2, so writeSelf writes it even when it is 0.
     */
    private final long sessionStart;
    /**
     * Starts at 0, its default, and has setSessionEnd as its only setter. Until it is set,
     * writeSelf leaves element 3 out unless the encoder encodes defaults.
     */
    private long sessionEnd;
    private boolean cleanEnd;
    private boolean cached;
    /**
     * Set from BuildConfig.INSTANCE.isDebug() by the public constructor. It is final and required,
     * so every encode writes it.
     */
    private final boolean debug;
    private int startCount;
    /**
     * Holds whatever int DeviceInfo.getOsVersion() returned when the record was built. It is
     * required element 8.
     */
    private final int androidVersion;
    /**
     * Comes from the caller of the public constructor and is required element 9, so a decode fails
     * without it.
     */
    private final int versionCode;
    /**
     * autostart, adFree and userWantsBannerAds are required elements 10 to 12. A new record starts
     * with all three false, yet writeSelf writes them on every encode, and decoding fails if any
     * of the three is absent.
     */
    private boolean autostart;
    private boolean adFree;
    private boolean userWantsBannerAds;
    private int adLoadedInterstitial;
    private int adImpressionsInterstitial;
    private int adClicksInterstitial;
    private int fallbackAdImpressionsInterstitial;
    private int fallbackClicksInterstitial;
    private int requestInterstitial;
    private long interstitialLoadingTime;
    /**
     * adNetwork and os are the only reference-typed values. null is the default here: writeSelf
     * uses the nullable int serializer for element 20, and hashCode counts null as 0.
     */
    private Integer adNetwork;
    private int adLoadedInApp;
    private int adImpressionsInApp;
    private int adClicksInApp;
    private int fallbackAdImpressionsInApp;
    private int fallbackClicksInApp;
    private int adLoadedMovesOverlay;
    private int adImpressionsMovesOverlay;
    private int adClicksMovesOverlay;
    private int fallbackAdImpressionsMovesOverlay;
    private int fallbackClicksMovesOverlay;
    private int adLoadedGymOverlay;
    private int adImpressionsGymOverlay;
    private int adClicksGymOverlay;
    private int fallbackAdImpressionsGymOverlay;
    private int fallbackClicksGymOverlay;
    private int adLoadedFaq;
    private int adImpressionsFaq;
    private int adClicksFaq;
    private int fallbackAdImpressionsFaq;
    private int fallbackClicksFaq;
    private int scanAttempts;
    private int ivScans;
    private int ivScanFails;
    private int appraisalScans;
    private int appraisalScanFails;
    private int catchScans;
    private int melbeRoFails;
    private int gymScans;
    private int gymScanFails;
    private int ixdeVanScans;
    private int ixdeVanScanFails;
    private int movesOverlayUses;
    private long movesOverlayTime;
    private int gymOverlayUses;
    private long gymOverlayTime;
    private long inappTime;
    private long faqTime;
    private long scanOutputTime;
    private long ixdeVanOutputTime;
    private int mpRequests;
    /**
     * Required element 61. It is the one required value in the second presence word (bit 29,
     * 536870912). That is why the seen-mask check tests that constant and why the public
     * constructor's second mask leaves that bit clear.
     */
    private boolean killed;
    private int store;
    private int saveFails;
    private boolean lsdns;
    private boolean wizard;
    private boolean cwu;
    private int infoVar;
    private int clickedVar;
    private int fade;
    private boolean gymUser;
    private long autoScanTime;
    private boolean rated;
    private int mpKill;
    private boolean autoScanUser;
    private boolean rsFail;
    private boolean tessFail;
    private int invalidScans;
    private boolean oldConsent;
    private int rateMePath;
    /**
     * Element 80, whose default is consentNotSet rather than a literal, both in the constructors
     * and in writeSelf's omission test. setConsent stores any int without checking it against the
     * three Companion values.
     */
    private int consent;
    private long adchk;
    private int mpTimeout;
    private int maod;
    private int maodf;
    private int msod;
    private int msstop;
    /**
     * The last three fields are serialized under the keys agslt, mlsdua and alsd, not under their
     * field names. The last two also have setters named after those keys, while toString prints
     * the long field names.
     */
    private long appGlobalStateLoadingTime;
    private long maxLoadingScreenDelayUntilAd;
    private long actualLoadingScreenDelay;

    /**
     * Only the os, clock, debug, OS version and versionCode arguments matter here. Every optional
     * element has its mask bit set, so the mask constructor swaps the zero arguments for each
     * element's default: for uid that is a fresh random int, and for consent it is consentNotSet.
     */
    public SessionData(int versionCode, DeviceInfo deviceInfo) {
        // -8007 is ~8006, so the first mask has every bit set except bits 1, 2, 6 and 8 to 12 (the
        // required elements os through userWantsBannerAds). -536870913 is ~(1 << 29), which clears
        // only killed. 67108863 is 2^26 - 1, covering all 26 elements from 64 to 89.
        this(0, deviceInfo.getOsName(), Timestamp.Companion.now().getMillis(), 0L, false, false,
                BuildConfig.INSTANCE.isDebug(), 0, deviceInfo.getOsVersion(), versionCode, false, false, false,
                0, 0, 0, 0, 0, 0, 0L, null,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0L, 0, 0L, 0L, 0L, 0L, 0L, 0, false, 0, 0, false, false, false, 0, 0, 0, false, 0L, false, 0,
                false, false, false, 0, false, 0, 0, 0L, 0, 0, 0, 0, 0, 0L, 0L, 0L,
                -8007, -536870913, 67108863, null);
    }

    // copy that keeps every value of this instance
    public final SessionData duplicate() {
        // -3 is ~2, so copyDefault takes every value from this except element 1, which comes from
        // the os argument, itself this.os. -1 and 67108863 select all of the second and third
        // words. The result therefore keeps uid and equals this with the same hash, but setters on
        // either object leave the other unchanged.
        return copyDefault(this, 0, os, 0L, 0L, false, false, false, 0, 0, 0, false, false, false,
                0, 0, 0, 0, 0, 0, 0L, null,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0L, 0, 0L, 0L, 0L, 0L, 0L, 0, false, 0, 0, false, false, false, 0, 0, 0, false, 0L, false, 0,
                false, false, false, 0, false, 0, 0, 0L, 0, 0, 0, 0, 0, 0L, 0L, 0L,
                -3, -1, 67108863, null);
    }

    /**
     * Takes every value explicitly, in element order 0 to 89, and applies no defaults or random
     * draw, so passing 0 for uid gives uid 0.
     */
    public final SessionData copy(
        int uid,
        String os,
        long sessionStart,
        long sessionEnd,
        boolean cleanEnd,
        boolean cached,
        boolean debug,
        int startCount,
        int androidVersion,
        int versionCode,
        boolean autostart,
        boolean adFree,
        boolean userWantsBannerAds,
        int adLoadedInterstitial,
        int adImpressionsInterstitial,
        int adClicksInterstitial,
        int fallbackAdImpressionsInterstitial,
        int fallbackClicksInterstitial,
        int requestInterstitial,
        long interstitialLoadingTime,
        Integer adNetwork,
        int adLoadedInApp,
        int adImpressionsInApp,
        int adClicksInApp,
        int fallbackAdImpressionsInApp,
        int fallbackClicksInApp,
        int adLoadedMovesOverlay,
        int adImpressionsMovesOverlay,
        int adClicksMovesOverlay,
        int fallbackAdImpressionsMovesOverlay,
        int fallbackClicksMovesOverlay,
        int adLoadedGymOverlay,
        int adImpressionsGymOverlay,
        int adClicksGymOverlay,
        int fallbackAdImpressionsGymOverlay,
        int fallbackClicksGymOverlay,
        int adLoadedFaq,
        int adImpressionsFaq,
        int adClicksFaq,
        int fallbackAdImpressionsFaq,
        int fallbackClicksFaq,
        int scanAttempts,
        int ivScans,
        int ivScanFails,
        int appraisalScans,
        int appraisalScanFails,
        int catchScans,
        int melbeRoFails,
        int gymScans,
        int gymScanFails,
        int ixdeVanScans,
        int ixdeVanScanFails,
        int movesOverlayUses,
        long movesOverlayTime,
        int gymOverlayUses,
        long gymOverlayTime,
        long inappTime,
        long faqTime,
        long scanOutputTime,
        long ixdeVanOutputTime,
        int mpRequests,
        boolean killed,
        int store,
        int saveFails,
        boolean lsdns,
        boolean wizard,
        boolean cwu,
        int infoVar,
        int clickedVar,
        int fade,
        boolean gymUser,
        long autoScanTime,
        boolean rated,
        int mpKill,
        boolean autoScanUser,
        boolean rsFail,
        boolean tessFail,
        int invalidScans,
        boolean oldConsent,
        int rateMePath,
        int consent,
        long adchk,
        int mpTimeout,
        int maod,
        int maodf,
        int msod,
        int msstop,
        long agslt,
        long mlsdua,
        long alsd
    ) {
        // Goes straight to the private all-values constructor and skips the mask logic used by the
        // public constructor.
        return new SessionData(
            uid,
            os,
            sessionStart,
            sessionEnd,
            cleanEnd,
            cached,
            debug,
            startCount,
            androidVersion,
            versionCode,
            autostart,
            adFree,
            userWantsBannerAds,
            adLoadedInterstitial,
            adImpressionsInterstitial,
            adClicksInterstitial,
            fallbackAdImpressionsInterstitial,
            fallbackClicksInterstitial,
            requestInterstitial,
            interstitialLoadingTime,
            adNetwork,
            adLoadedInApp,
            adImpressionsInApp,
            adClicksInApp,
            fallbackAdImpressionsInApp,
            fallbackClicksInApp,
            adLoadedMovesOverlay,
            adImpressionsMovesOverlay,
            adClicksMovesOverlay,
            fallbackAdImpressionsMovesOverlay,
            fallbackClicksMovesOverlay,
            adLoadedGymOverlay,
            adImpressionsGymOverlay,
            adClicksGymOverlay,
            fallbackAdImpressionsGymOverlay,
            fallbackClicksGymOverlay,
            adLoadedFaq,
            adImpressionsFaq,
            adClicksFaq,
            fallbackAdImpressionsFaq,
            fallbackClicksFaq,
            scanAttempts,
            ivScans,
            ivScanFails,
            appraisalScans,
            appraisalScanFails,
            catchScans,
            melbeRoFails,
            gymScans,
            gymScanFails,
            ixdeVanScans,
            ixdeVanScanFails,
            movesOverlayUses,
            movesOverlayTime,
            gymOverlayUses,
            gymOverlayTime,
            inappTime,
            faqTime,
            scanOutputTime,
            ixdeVanOutputTime,
            mpRequests,
            killed,
            store,
            saveFails,
            lsdns,
            wizard,
            cwu,
            infoVar,
            clickedVar,
            fade,
            gymUser,
            autoScanTime,
            rated,
            mpKill,
            autoScanUser,
            rsFail,
            tessFail,
            invalidScans,
            oldConsent,
            rateMePath,
            consent,
            adchk,
            mpTimeout,
            maod,
            maodf,
            msod,
            msstop,
            agslt,
            mlsdua,
            alsd
        );
    }


    /**
     * Element 34, tracked by bit 2 (0x4) of the second presence word. A record read from input
     * without this key returns 0 here.
     */
    public final int getFallbackAdImpressionsGymOverlay() {
        return fallbackAdImpressionsGymOverlay;
    }

    /**
     * Element 31 sits in bit 31 of the first word, 0x80000000. That bit is the int sign bit, which
     * copyDefault spells as Integer.MIN_VALUE.
     */
    public final void setAdLoadedGymOverlay(int adLoadedGymOverlay) {
        this.adLoadedGymOverlay = adLoadedGymOverlay;
    }

    /**
     * Stored without a range check. Any value other than 0, negative ones included, makes
     * writeSelf emit element 82.
     */
    public final void setMpTimeout(int mpTimeout) {
        this.mpTimeout = mpTimeout;
    }

    /**
     * Element 24, bit 24 of the first presence word (0x1000000). An absent key reads back as 0.
     */
    public final int getFallbackAdImpressionsInApp() {
        return fallbackAdImpressionsInApp;
    }

    /**
     * Element 21. Setting it back to 0 removes the key from output unless the encoder encodes
     * defaults.
     */
    public final void setAdLoadedInApp(int adLoadedInApp) {
        this.adLoadedInApp = adLoadedInApp;
    }

    /**
     * Element 85 (bit 21 of the third word). Like the other optional ints, it is written whenever
     * it is not 0.
     */
    public final void setMsod(int msod) {
        this.msod = msod;
    }

    /**
     * Element 16 (bit 16 of the first word, 0x10000). It defaults to 0 in both the public
     * constructor and decoding.
     */
    public final int getFallbackAdImpressionsInterstitial() {
        return fallbackAdImpressionsInterstitial;
    }

    /**
     * Element 13, the first optional element after the required block 8 to 12. It uses bit 13
     * (0x2000) of the first word.
     */
    public final void setAdLoadedInterstitial(int adLoadedInterstitial) {
        this.adLoadedInterstitial = adLoadedInterstitial;
    }

    /**
     * Element 86, bit 22 (0x400000) of the third word. An absent key reads back as 0.
     */
    public final void setMsstop(int msstop) {
        this.msstop = msstop;
    }

    /**
     * Element 29 (0x20000000 in the first word). It is compared field by field in equals like
     * every other value.
     */
    public final int getFallbackAdImpressionsMovesOverlay() {
        return fallbackAdImpressionsMovesOverlay;
    }

    /**
     * Element 26. It has no bounds, so a negative value is stored and serialized as given.
     */
    public final void setAdLoadedMovesOverlay(int adLoadedMovesOverlay) {
        this.adLoadedMovesOverlay = adLoadedMovesOverlay;
    }

    /**
     * Stores any int as element 79. Only 0 is left out of output, and an absent key restores 0.
     */
    public final void setRateMePath(int rateMePath) {
        this.rateMePath = rateMePath;
    }

    /**
     * Element 40, bit 8 (0x100) of the second presence word.
     */
    public final int getFallbackClicksFaq() {
        return fallbackClicksFaq;
    }

    /**
     * Passing null restores the default, so element 20 drops out of output again unless the
     * encoder encodes defaults. A non-null Integer holding 0 still differs from null and is
     * written.
     */
    public final void setAdNetwork(Integer adNetwork) {
        this.adNetwork = adNetwork;
    }

    /**
     * false is the default, so setting this back to false makes the key disappear from output
     * instead of appearing as false, unless the encoder encodes defaults.
     */
    public final void setRated(boolean rated) {
        this.rated = rated;
    }

    /**
     * Element 35, bit 3 (0x8) of the second word.
     */
    public final int getFallbackClicksGymOverlay() {
        return fallbackClicksGymOverlay;
    }

    /**
     * Long element 81. writeSelf compares it with 0L, so any other value, including negative ones,
     * is written.
     */
    public final void setAdchk(long adchk) {
        this.adchk = adchk;
    }

    /**
     * Element 18, bit 18 (0x40000) of the first word.
     */
    public final void setRequestInterstitial(int requestInterstitial) {
        this.requestInterstitial = requestInterstitial;
    }

    /**
     * Element 25, bit 25 (0x2000000) of the first presence word.
     */
    public final int getFallbackClicksInApp() {
        return fallbackClicksInApp;
    }

    /**
     * Serialized as agslt, element 87. This setter keeps the long field name, while the setters
     * for elements 88 and 89 use their short keys.
     */
    public final void setAppGlobalStateLoadingTime(long appGlobalStateLoadingTime) {
        this.appGlobalStateLoadingTime = appGlobalStateLoadingTime;
    }

    /**
     * Boolean element 75, written only when true unless the encoder encodes defaults.
     */
    public final void setRsFail(boolean rsFail) {
        this.rsFail = rsFail;
    }

    /**
     * Element 17, bit 17 (0x20000) of the first word.
     */
    public final int getFallbackClicksInterstitial() {
        return fallbackClicksInterstitial;
    }

    /**
     * Long element 71 (bit 7 of the third word), compared against 0L when writing.
     */
    public final void setAutoScanTime(long autoScanTime) {
        this.autoScanTime = autoScanTime;
    }

    /**
     * Element 63, bit 31 of the second word, which copyDefault tests as Integer.MIN_VALUE.
     */
    public final void setSaveFails(int saveFails) {
        this.saveFails = saveFails;
    }

    /**
     * Element 30, the last optional int before the sign-bit element 31 in the first word.
     */
    public final int getFallbackClicksMovesOverlay() {
        return fallbackClicksMovesOverlay;
    }

    /**
     * Boolean element 74. Because false is the default, a true value is the only thing that shows
     * up by default.
     */
    public final void setAutoScanUser(boolean autoScanUser) {
        this.autoScanUser = autoScanUser;
    }

    /**
     * Element 41, bit 9 (0x200) of the second word.
     */
    public final void setScanAttempts(int scanAttempts) {
        this.scanAttempts = scanAttempts;
    }

    /**
     * Long element 57, bit 25 of the second word.
     */
    public final long getFaqTime() {
        return faqTime;
    }

    /**
     * Required element 10, so writeSelf writes false too, and the value always appears in output.
     */
    public final void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    /**
     * Long element 58, written when it is not 0L.
     */
    public final void setScanOutputTime(long scanOutputTime) {
        this.scanOutputTime = scanOutputTime;
    }

    /**
     * Long element 59, bit 27 (0x8000000) of the second word.
     */
    public final long getIxdeVanOutputTime() {
        return ixdeVanOutputTime;
    }

    /**
     * Element 5, bit 5 (0x20) of the first word. The public constructor's mask gives it false.
     */
    public final void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Any value other than 0L is written. equals and hashCode include it, so setting it changes
     * the record's hash.
     */
    public final void setSessionEnd(long sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    /**
     * Element 51, bit 19 (0x80000) of the second word.
     */
    public final int getIxdeVanScanFails() {
        return ixdeVanScanFails;
    }

    /**
     * Element 47, bit 15 (0x8000) of the second word.
     */
    public final void setMelbeRoFails(int melbeRoFails) {
        this.melbeRoFails = melbeRoFails;
    }

    /**
     * Element 7. The public constructor's first mask has bit 7 set, so a new record starts at 0
     * whatever argument it passed.
     */
    public final void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    /**
     * Element 50, bit 18 (0x40000) of the second word.
     */
    public final int getIxdeVanScans() {
        return ixdeVanScans;
    }

    /**
     * Element 46, written whenever it is not 0.
     */
    public final void setCatchScans(int catchScans) {
        this.catchScans = catchScans;
    }

    /**
     * Element 62, bit 30 (0x40000000) of the second word.
     */
    public final void setStore(int store) {
        this.store = store;
    }

    /**
     * Long element 55, bit 23 of the second word.
     */
    public final long getGymOverlayTime() {
        return gymOverlayTime;
    }

    /**
     * Element 4 (0x10 in the first word). It defaults to false in new and decoded records.
     */
    public final void setCleanEnd(boolean cleanEnd) {
        this.cleanEnd = cleanEnd;
    }

    /**
     * Boolean element 76, bit 12 of the third word.
     */
    public final void setTessFail(boolean tessFail) {
        this.tessFail = tessFail;
    }

    public final int getGymOverlayUses() {
        return gymOverlayUses;
    }

    /**
     * Element 68, bit 4 (0x10) of the third word.
     */
    public final void setClickedVar(int clickedVar) {
        this.clickedVar = clickedVar;
    }

    /**
     * Required element 12, written on every encode, false included.
     */
    public final void setUserWantsBannerAds(boolean userWantsBannerAds){
        this.userWantsBannerAds = userWantsBannerAds;
    }

    public final int getGymScanFails() {
        return gymScanFails;
    }

    /**
     * Accepts any int. Only a value equal to consentNotSet (0) is left out of output, so storing
     * getConsentGiven() (1) or getConsentRefused() (2) always produces element 80.
     */
    public final void setConsent(int consent) {
        this.consent = consent;
    }

    /**
     * Boolean element 65, bit 1 of the third word.
     */
    public final void setWizard(boolean wizard) {
        this.wizard = wizard;
    }

    public final int getGymScans() {
        return gymScans;
    }

    /**
     * Stores element 66, bit 2 (0x4) of the third word.
     */
    public final void setCwu(boolean isCwu){
        this.cwu = isCwu;
    }

    /**
     * Which optional elements appear depends on the encodeDefaults setting of the Json that
     * JsonConfigs supplies, because writeSelf asks shouldEncodeElementDefault for each element.
     * With that setting off, a brand-new record prints its required elements plus uid, and a
     * non-zero sessionStart.
     */
    public final String toJson() {
        Json json = JsonConfigs.INSTANCE.getPrettyJson();
        json.getSerializersModule();
        // Companion.serializer() returns $serializer.INSTANCE, so encoding runs through
        // $serializer.serialize and then writeSelf.
        return json.encodeToString(SessionData.Companion.serializer(), this);
    }

    /**
     * Element 69, bit 5 (0x20) of the third word.
     */
    public final void setFade(int fade) {
        this.fade = fade;
    }

    /**
     * Long element 19, bit 19 (0x80000) of the first word.
     */
    public final long getInterstitialLoadingTime() {
        return interstitialLoadingTime;
    }

    /**
     * Element 39, bit 7 (0x80) of the second word.
     */
    public final void setFallbackAdImpressionsFaq(int fallbackAdImpressionsFaq) {
        this.fallbackAdImpressionsFaq = fallbackAdImpressionsFaq;
    }

    /**
     * Element 77, bit 13 (0x2000) of the third word.
     */
    public final int getInvalidScans() {
        return invalidScans;
    }

    /**
     * Element 34. Input that omits it reads back as 0.
     */
    public final void setFallbackAdImpressionsGymOverlay(int fallbackAdImpressionsGymOverlay) {
        this.fallbackAdImpressionsGymOverlay = fallbackAdImpressionsGymOverlay;
    }

    /**
     * Element 43, bit 11 (0x800) of the second word.
     */
    public final int getIvScanFails() {
        return ivScanFails;
    }

    public final void setFallbackAdImpressionsInApp(int fallbackAdImpressionsInApp) {
        this.fallbackAdImpressionsInApp = fallbackAdImpressionsInApp;
    }

    /**
     * Element 42, bit 10 (0x400) of the second word.
     */
    public final int getIvScans() {
        return ivScans;
    }

    /**
     * Element 16. Setting it to 0 removes it from default-free output.
     */
    public final void setFallbackAdImpressionsInterstitial(int fallbackAdImpressionsInterstitial) {
        this.fallbackAdImpressionsInterstitial = fallbackAdImpressionsInterstitial;
    }

    /**
     * killed is required, so on a decoded record this value came from the input and was not filled
     * in by default.
     */
    public final boolean isKilled() {
        return killed;
    }

    /**
     * Element 29, bit 29 of the first word.
     */
    public final void setFallbackAdImpressionsMovesOverlay(int fallbackAdImpressionsMovesOverlay) {
        this.fallbackAdImpressionsMovesOverlay = fallbackAdImpressionsMovesOverlay;
    }

    /**
     * Element 83, bit 19 (0x80000) of the third word.
     */
    public final int getMaod() {
        return maod;
    }

    public final void setFallbackClicksFaq(int fallbackClicksFaq) {
        this.fallbackClicksFaq = fallbackClicksFaq;
    }

    /**
     * Element 84, bit 20 (0x100000) of the third word.
     */
    public final int getMaodf() {
        return maodf;
    }

    /**
     * Element 35. Negative values are stored and written as given.
     */
    public final void setFallbackClicksGymOverlay(int fallbackClicksGymOverlay) {
        this.fallbackClicksGymOverlay = fallbackClicksGymOverlay;
    }

    /**
     * Long element 53, bit 21 of the second word.
     */
    public final long getMovesOverlayTime() {
        return movesOverlayTime;
    }

    public final void setFallbackClicksInApp(int fallbackClicksInApp) {
        this.fallbackClicksInApp = fallbackClicksInApp;
    }

    /**
     * Element 52, bit 20 (0x100000) of the second word.
     */
    public final int getMovesOverlayUses() {
        return movesOverlayUses;
    }

    public final void setFallbackClicksInterstitial(int fallbackClicksInterstitial) {
        this.fallbackClicksInterstitial = fallbackClicksInterstitial;
    }

    /**
     * Element 73, bit 9 (0x200) of the third word.
     */
    public final int getMpKill() {
        return mpKill;
    }

    public final void setFallbackClicksMovesOverlay(int fallbackClicksMovesOverlay) {
        this.fallbackClicksMovesOverlay = fallbackClicksMovesOverlay;
    }

    /**
     * Element 60, bit 28 (0x10000000) of the second word.
     */
    public final int getMpRequests() {
        return mpRequests;
    }

    public final void setFaqTime(long faqTime) {
        this.faqTime = faqTime;
    }

    /**
     * Element 82, bit 18 (0x40000) of the third word.
     */
    public final int getMpTimeout() {
        return mpTimeout;
    }

    public final void setIxdeVanOutputTime(long ixdeVanOutputTime) {
        this.ixdeVanOutputTime = ixdeVanOutputTime;
    }

    /**
     * Element 85. It is 0 when the key is absent from input.
     */
    public final int getMsod() {
        return msod;
    }

    public final void setIxdeVanScanFails(int ixdeVanScanFails) {
        this.ixdeVanScanFails = ixdeVanScanFails;
    }

    /**
     * Element 86, the last optional int before the three long timings at the end.
     */
    public final int getMsstop() {
        return msstop;
    }

    public final void setIxdeVanScans(int ixdeVanScans) {
        this.ixdeVanScans = ixdeVanScans;
    }

    /**
     * Element 38, bit 6 (0x40) of the second word.
     */
    public final int getAdClicksFaq() {
        return adClicksFaq;
    }

    public final int getRequestInterstitial() {
        return requestInterstitial;
    }

    public final void setGymOverlayTime(long gymOverlayTime) {
        this.gymOverlayTime = gymOverlayTime;
    }

    public final int getAdClicksGymOverlay() {
        return adClicksGymOverlay;
    }

    /**
     * Element 63, whose presence bit is the sign bit of the second word.
     */
    public final int getSaveFails() {
        return saveFails;
    }


    public final void setGymOverlayUses(int gymOverlayUses) {
        this.gymOverlayUses = gymOverlayUses;
    }

    public final int getAdClicksInApp() {
        return adClicksInApp;
    }

    /**
     * Element 41. It is 0 for a new record because the public constructor's second mask has bit 9
     * set.
     */
    public final int getScanAttempts() {
        return scanAttempts;
    }

    public final void setGymScanFails(int gymScanFails) {
        this.gymScanFails = gymScanFails;
    }

    public final int getAdClicksInterstitial() {
        return adClicksInterstitial;
    }

    public final long getScanOutputTime() {
        return scanOutputTime;
    }


    public final void setGymScans(int gymScans) {
        this.gymScans = gymScans;
    }

    public final int getAdClicksMovesOverlay() {
        return adClicksMovesOverlay;
    }

    /**
     * The value fixed at construction, or read from input, because the field is final and has no
     * setter.
     */
    public final long getSessionStart() {
        return sessionStart;
    }

    public final void setGymUser(boolean gymUser) {
        this.gymUser = gymUser;
    }

    public final int getAdImpressionsFaq() {
        return adImpressionsFaq;
    }

    /**
     * Element 62, written whenever it is not 0.
     */
    public final int getStore() {
        return store;
    }

    public final void setInappTime(long inappTime) {
        this.inappTime = inappTime;
    }

    public final long getInappTime() {
        return inappTime;
    }

    public final int getAdImpressionsGymOverlay() {
        return adImpressionsGymOverlay;
    }

    /**
     * Comes from a random draw, so different records share a uid only if two draws collide; copy
     * and duplicate reuse it.
     */
    public final int getUid() {
        return this.uid;
    }

    public final void setInfoVar(int infoVar) {
        this.infoVar = infoVar;
    }

    public final int getAdImpressionsInApp() {
        return adImpressionsInApp;
    }

    /**
     * Stores actualLoadingScreenDelay, serialized as alsd: element 89, bit 25 of the third word,
     * the highest bit that word uses.
     */
    public final void setAlsd(long alsd) {
        this.actualLoadingScreenDelay = alsd;
    }

    public final void setInterstitialLoadingTime(long interstitialLoadingTime) {
        this.interstitialLoadingTime = interstitialLoadingTime;
    }

    public final int getAdImpressionsInterstitial() {
        return adImpressionsInterstitial;
    }

    public final void setAdClicksFaq(int adClicksFaq) {
        this.adClicksFaq = adClicksFaq;
    }

    /**
     * Element 77. An absent key reads back as 0.
     */
    public final void setInvalidScans(int invalidScans) {
        this.invalidScans = invalidScans;
    }

    public final int getAdImpressionsMovesOverlay() {
        return adImpressionsMovesOverlay;
    }

    public final void setAdClicksGymOverlay(int adClicksGymOverlay) {
        this.adClicksGymOverlay = adClicksGymOverlay;
    }

    public final void setIvScanFails(int ivScanFails) {
        this.ivScanFails = ivScanFails;
    }

    public final int getAdLoadedFaq() {
        return adLoadedFaq;
    }

    public final void setAdClicksInApp(int adClicksInApp) {
        this.adClicksInApp = adClicksInApp;
    }

    public final void setIvScans(int ivScans) {
        this.ivScans = ivScans;
    }

    public final int getAdLoadedGymOverlay() {
        return adLoadedGymOverlay;
    }

    public final void setAdClicksInterstitial(int adClicksInterstitial) {
        this.adClicksInterstitial = adClicksInterstitial;
    }

    /**
     * Required element 61, so false is written as well as true.
     */
    public final void setKilled(boolean killed) {
        this.killed = killed;
    }

    public final int getAdLoadedInApp() {
        return adLoadedInApp;
    }

    public final void setAdClicksMovesOverlay(int adClicksMovesOverlay) {
        this.adClicksMovesOverlay = adClicksMovesOverlay;
    }

    /**
     * Element 64, the first element of the third presence word (bit 0).
     */
    public final void setLsdns(boolean lsdns) {
        this.lsdns = lsdns;
    }

    public final int getAdLoadedInterstitial() {
        return adLoadedInterstitial;
    }

    /**
     * Required element 11, written on every encode.
     */
    public final void setAdFree(boolean adFree){
        this.adFree = adFree;
    }

    public final void setMaod(int maod) {
        this.maod = maod;
    }

    public final int getAdLoadedMovesOverlay() {
        return adLoadedMovesOverlay;
    }

    public final void setAdImpressionsFaq(int adImpressionsFaq) {
        this.adImpressionsFaq = adImpressionsFaq;

    }

    public final void setMaodf(int maodf) {
        this.maodf = maodf;
    }

    public final long getAutoScanTime() {
        return autoScanTime;
    }

    public final void setAdImpressionsGymOverlay(int adImpressionsGymOverlay) {
        this.adImpressionsGymOverlay = adImpressionsGymOverlay;
    }

    /**
     * Stores maxLoadingScreenDelayUntilAd, serialized as mlsdua: element 88, bit 24 of the third
     * word.
     */
    public final void setMlsdua(long maxLoadingScreenDelayUntilAd) {
        this.maxLoadingScreenDelayUntilAd = maxLoadingScreenDelayUntilAd;
    }

    /**
     * Element 47. It defaults to 0 when absent.
     */
    public final int getMelbeRoFails() {
        return melbeRoFails;
    }

    public final void setAdImpressionsInApp(int adImpressionsInApp) {
        this.adImpressionsInApp = adImpressionsInApp;
    }

    public final void setMovesOverlayTime(long movesOverlayTime) {
        this.movesOverlayTime = movesOverlayTime;
    }

    public final int getCatchScans() {
        return catchScans;
    }

    public final void setAdImpressionsInterstitial(int adImpressionsInterstitial) {
        this.adImpressionsInterstitial = adImpressionsInterstitial;
    }

    public final void setMovesOverlayUses(int movesOverlayUses) {
        this.movesOverlayUses = movesOverlayUses;
    }

    /**
     * Element 69. It is written whenever it is not 0.
     */
    public final int getFade() {
        return fade;
    }

    public final void setAdImpressionsMovesOverlay(int adImpressionsMovesOverlay) {
        this.adImpressionsMovesOverlay = adImpressionsMovesOverlay;
    }

    public final void setMpKill(int mpKill) {
        this.mpKill = mpKill;
    }

    public final int getFallbackAdImpressionsFaq() {
        return fallbackAdImpressionsFaq;
    }

    public final void setAdLoadedFaq(int adLoadedFaq) {
        this.adLoadedFaq = adLoadedFaq;
    }

    /**
     * Element 60. The value is stored as given, with no overflow guard.
     */
    public final void setMpRequests(int mpRequests) {
        this.mpRequests = mpRequests;
    }


    /**
     * Assigns all 90 values exactly as given, with no defaults or checks. copy and the mask
     * constructor end here, while the seen-mask constructor assigns its fields itself.
     */
    private SessionData(int uid,String os, long sessionStart, long sessionEnd, boolean cleanEnd, boolean cached, boolean debug, int startCount, int androidVersion, int versionCode, boolean autostart, boolean adFree, boolean userWantsBannerAds, int adLoadedInterstitial, int adImpressionsInterstitial, int adClicksInterstitial, int fallbackAdImpressionsInterstitial, int fallbackClicksInterstitial, int requestInterstitial, long interstitialLoadingTime, Integer adNetwork, int adLoadedInApp, int adImpressionsInApp, int adClicksInApp, int fallbackAdImpressionsInApp, int fallbackClicksInApp, int adLoadedMovesOverlay, int adImpressionsMovesOverlay, int adClicksMovesOverlay, int fallbackAdImpressionsMovesOverlay, int fallbackClicksMovesOverlay, int adLoadedGymOverlay, int adImpressionsGymOverlay, int adClicksGymOverlay, int fallbackAdImpressionsGymOverlay, int fallbackClicksGymOverlay, int adLoadedFaq, int adImpressionsFaq, int adClicksFaq, int fallbackAdImpressionsFaq, int fallbackClicksFaq, int scanAttempts, int ivScans, int ivScanFails, int appraisalScans, int appraisalScanFails, int catchScans, int melbeRoFails, int gymScans, int gymScanFails, int ixdeVanScans, int ixdeVanScanFails, int movesOverlayUses, long movesOverlayTime, int gymOverlayUses, long gymOverlayTime, long inappTime, long faqTime, long scanOutputTime, long ixdeVanOutputTime, int mpRequests, boolean killed, int store, int saveFails, boolean lsdns, boolean wizard, boolean cwu, int infoVar, int clickedVar, int fade, boolean gymUser, long autoScanTime, boolean rated, int mpKill, boolean autoScanUser, boolean rsFail, boolean tessFail, int invalidScans, boolean oldConsent, int rateMePath, int consent, long adchk, int mpTimeout, int maod, int maodf, int msod, int msstop, long appGlobalStateLoadingTime, long maxLoadingScreenDelayUntilAd, long actualLoadingScreenDelay) {
        this.uid = uid;
        this.os = os;
        this.sessionStart = sessionStart;
        this.sessionEnd = sessionEnd;
        this.cleanEnd = cleanEnd;
        this.cached = cached;
        this.debug = debug;
        this.startCount = startCount;
        this.androidVersion = androidVersion;
        this.versionCode = versionCode;
        this.autostart = autostart;
        this.adFree = adFree;
        this.userWantsBannerAds = userWantsBannerAds;
        this.adLoadedInterstitial = adLoadedInterstitial;
        this.adImpressionsInterstitial = adImpressionsInterstitial;
        this.adClicksInterstitial = adClicksInterstitial;
        this.fallbackAdImpressionsInterstitial = fallbackAdImpressionsInterstitial;
        this.fallbackClicksInterstitial = fallbackClicksInterstitial;
        this.requestInterstitial = requestInterstitial;
        this.interstitialLoadingTime = interstitialLoadingTime;
        this.adNetwork = adNetwork;
        this.adLoadedInApp = adLoadedInApp;
        this.adImpressionsInApp = adImpressionsInApp;
        this.adClicksInApp = adClicksInApp;
        this.fallbackAdImpressionsInApp = fallbackAdImpressionsInApp;
        this.fallbackClicksInApp = fallbackClicksInApp;
        this.adLoadedMovesOverlay = adLoadedMovesOverlay;
        this.adImpressionsMovesOverlay = adImpressionsMovesOverlay;
        this.adClicksMovesOverlay = adClicksMovesOverlay;
        this.fallbackAdImpressionsMovesOverlay = fallbackAdImpressionsMovesOverlay;
        this.fallbackClicksMovesOverlay = fallbackClicksMovesOverlay;
        this.adLoadedGymOverlay = adLoadedGymOverlay;
        this.adImpressionsGymOverlay = adImpressionsGymOverlay;
        this.adClicksGymOverlay = adClicksGymOverlay;
        this.fallbackAdImpressionsGymOverlay = fallbackAdImpressionsGymOverlay;
        this.fallbackClicksGymOverlay = fallbackClicksGymOverlay;
        this.adLoadedFaq = adLoadedFaq;
        this.adImpressionsFaq = adImpressionsFaq;
        this.adClicksFaq = adClicksFaq;
        this.fallbackAdImpressionsFaq = fallbackAdImpressionsFaq;
        this.fallbackClicksFaq = fallbackClicksFaq;
        this.scanAttempts = scanAttempts;
        this.ivScans = ivScans;
        this.ivScanFails = ivScanFails;
        this.appraisalScans = appraisalScans;
        this.appraisalScanFails = appraisalScanFails;
        this.catchScans = catchScans;
        this.melbeRoFails = melbeRoFails;
        this.gymScans = gymScans;
        this.gymScanFails = gymScanFails;
        this.ixdeVanScans = ixdeVanScans;
        this.ixdeVanScanFails = ixdeVanScanFails;
        this.movesOverlayUses = movesOverlayUses;
        this.movesOverlayTime = movesOverlayTime;
        this.gymOverlayUses = gymOverlayUses;
        this.gymOverlayTime = gymOverlayTime;
        this.inappTime = inappTime;
        this.faqTime = faqTime;
        this.scanOutputTime = scanOutputTime;
        this.ixdeVanOutputTime = ixdeVanOutputTime;
        this.mpRequests = mpRequests;
        this.killed = killed;
        this.store = store;
        this.saveFails = saveFails;
        this.lsdns = lsdns;
        this.wizard = wizard;
        this.cwu = cwu;
        this.infoVar = infoVar;
        this.clickedVar = clickedVar;
        this.fade = fade;
        this.gymUser = gymUser;
        this.autoScanTime = autoScanTime;
        this.rated = rated;
        this.mpKill = mpKill;
        this.autoScanUser = autoScanUser;
        this.rsFail = rsFail;
        this.tessFail = tessFail;
        this.invalidScans = invalidScans;
        this.oldConsent = oldConsent;
        this.rateMePath = rateMePath;
        this.consent = consent;
        this.adchk = adchk;
        this.mpTimeout = mpTimeout;
        this.maod = maod;
        this.maodf = maodf;
        this.msod = msod;
        this.msstop = msstop;
        this.appGlobalStateLoadingTime = appGlobalStateLoadingTime;
        this.maxLoadingScreenDelayUntilAd = maxLoadingScreenDelayUntilAd;
        this.actualLoadingScreenDelay = actualLoadingScreenDelay;
    }

    // used by the deserializer; a set bit in seen1..seen3 marks a field present in the input
    public SessionData(int seen1, int seen2, int seen3, int uid, String os, long sessionStart, long sessionEnd, boolean cleanEnd, boolean cached, boolean debug, int startCount, int androidVersion, int versionCode, boolean autostart, boolean adFree, boolean userWantsBannerAds, int adLoadedInterstitial, int adImpressionsInterstitial, int adClicksInterstitial, int fallbackAdImpressionsInterstitial, int fallbackClicksInterstitial, int requestInterstitial, long interstitialLoadingTime, Integer adNetwork, int adLoadedInApp, int adImpressionsInApp, int adClicksInApp, int fallbackAdImpressionsInApp, int fallbackClicksInApp, int adLoadedMovesOverlay, int adImpressionsMovesOverlay, int adClicksMovesOverlay, int fallbackAdImpressionsMovesOverlay, int fallbackClicksMovesOverlay, int adLoadedGymOverlay, int adImpressionsGymOverlay, int adClicksGymOverlay, int fallbackAdImpressionsGymOverlay, int fallbackClicksGymOverlay, int adLoadedFaq, int adImpressionsFaq, int adClicksFaq, int fallbackAdImpressionsFaq, int fallbackClicksFaq, int scanAttempts, int ivScans, int ivScanFails, int appraisalScans, int appraisalScanFails, int catchScans, int melbeRoFails, int gymScans, int gymScanFails, int ixdeVanScans, int ixdeVanScanFails, int movesOverlayUses, long movesOverlayTime, int gymOverlayUses, long gymOverlayTime, long inappTime, long faqTime, long scanOutputTime, long ixdeVanOutputTime, int mpRequests, boolean killed, int store, int saveFails, boolean lsdns, boolean wizard, boolean cwu, int infoVar, int clickedVar, int fade, boolean gymUser, long autoScanTime, boolean rated, int mpKill, boolean autoScanUser, boolean rsFail, boolean tessFail, int invalidScans, boolean oldConsent, int rateMePath, int consent, long adchk, int mpTimeout, int maod, int maodf, int msod, int msstop, long appGlobalStateLoadingTime, long maxLoadingScreenDelayUntilAd, long actualLoadingScreenDelay, SerializationConstructorMarker serializationConstructorMarker) {
        // The required words are 8006 for the first word (bits 1, 2, 6 and 8 to 12: os,
        // sessionStart, debug, androidVersion, versionCode, autostart, adFree, userWantsBannerAds)
        // and 536870912 (bit 29, killed) for the second; the third word has none. For example,
        // input with every key except adFree lacks 2048, so seen1 & 8006 is 5958 and decoding
        // stops here.
        if ((seen1 & 8006) != 8006 || (seen2 & 536870912) != 536870912) {
            // Passes the seen words, the required words and the descriptor to the library helper,
            // which throws a missing-field exception, so none of the assignments below run.
            PluginExceptionsKt.throwArrayMissingFieldException(new int[] { seen1, seen2, seen3 }, new int[] { 8006, 536870912, 0 }, $serializer.INSTANCE.getDescriptor());
        }
        // A uid missing from input gets a new random value rather than 0, so decoding the same
        // uid-less text twice yields two different uids.
        this.uid = (seen1 & 0x1) == 0 ? DelegatingRandom.Default.nextInt() : uid;
        // Required values are copied without a bit test because the check above guarantees their
        // bits are set.
        this.os = os;
        this.sessionStart = sessionStart;
        // Optional values follow one pattern: a clear bit selects the default and a set bit the
        // decoded argument. sessionEnd (element 3) tests seen1 bit 3 (0x8), and lsdns (element 64)
        // tests seen3 bit 0.
        this.sessionEnd = (seen1 & 0x8) == 0 ? 0L : sessionEnd;
        this.cleanEnd = (seen1 & 0x10) == 0 ? false : cleanEnd;
        this.cached = (seen1 & 0x20) == 0 ? false : cached;
        this.debug = debug;
        this.startCount = (seen1 & 0x80) == 0 ? 0 : startCount;
        this.androidVersion = androidVersion;
        this.versionCode = versionCode;
        this.autostart = autostart;
        this.adFree = adFree;
        this.userWantsBannerAds = userWantsBannerAds;
        this.adLoadedInterstitial = (seen1 & 0x2000) == 0 ? 0 : adLoadedInterstitial;
        this.adImpressionsInterstitial = (seen1 & 0x4000) == 0 ? 0 : adImpressionsInterstitial;
        this.adClicksInterstitial = (seen1 & 0x8000) == 0 ? 0 : adClicksInterstitial;
        this.fallbackAdImpressionsInterstitial = (seen1 & 0x10000) == 0 ? 0 : fallbackAdImpressionsInterstitial;
        this.fallbackClicksInterstitial = (seen1 & 0x20000) == 0 ? 0 : fallbackClicksInterstitial;
        this.requestInterstitial = (seen1 & 0x40000) == 0 ? 0 : requestInterstitial;
        this.interstitialLoadingTime = (seen1 & 0x80000) == 0 ? 0L : interstitialLoadingTime;
        // An absent key and an explicit JSON null both end as null, because the decoder returns
        // null for the latter and the default is also null.
        this.adNetwork = (seen1 & 0x100000) == 0 ? null : adNetwork;
        this.adLoadedInApp = (seen1 & 0x200000) == 0 ? 0 : adLoadedInApp;
        this.adImpressionsInApp = (seen1 & 0x400000) == 0 ? 0 : adImpressionsInApp;
        this.adClicksInApp = (seen1 & 0x800000) == 0 ? 0 : adClicksInApp;
        this.fallbackAdImpressionsInApp = (seen1 & 0x1000000) == 0 ? 0 : fallbackAdImpressionsInApp;
        this.fallbackClicksInApp = (seen1 & 0x2000000) == 0 ? 0 : fallbackClicksInApp;
        this.adLoadedMovesOverlay = (seen1 & 0x4000000) == 0 ? 0 : adLoadedMovesOverlay;
        this.adImpressionsMovesOverlay = (seen1 & 0x8000000) == 0 ? 0 : adImpressionsMovesOverlay;
        this.adClicksMovesOverlay = (seen1 & 0x10000000) == 0 ? 0 : adClicksMovesOverlay;
        this.fallbackAdImpressionsMovesOverlay = (seen1 & 0x20000000) == 0 ? 0 : fallbackAdImpressionsMovesOverlay;
        this.fallbackClicksMovesOverlay = (seen1 & 0x40000000) == 0 ? 0 : fallbackClicksMovesOverlay;
        // 0x80000000 is the sign bit. The test compares against 0 rather than against the mask, so
        // a set bit counts even though the masked result is negative.
        this.adLoadedGymOverlay = (seen1 & 0x80000000) == 0 ? 0 : adLoadedGymOverlay;
        this.adImpressionsGymOverlay = (seen2 & 0x1) == 0 ? 0 : adImpressionsGymOverlay;
        this.adClicksGymOverlay = (seen2 & 0x2) == 0 ? 0 : adClicksGymOverlay;
        this.fallbackAdImpressionsGymOverlay = (seen2 & 0x4) == 0 ? 0 : fallbackAdImpressionsGymOverlay;
        this.fallbackClicksGymOverlay = (seen2 & 0x8) == 0 ? 0 : fallbackClicksGymOverlay;
        this.adLoadedFaq = (seen2 & 0x10) == 0 ? 0 : adLoadedFaq;
        this.adImpressionsFaq = (seen2 & 0x20) == 0 ? 0 : adImpressionsFaq;
        this.adClicksFaq = (seen2 & 0x40) == 0 ? 0 : adClicksFaq;
        this.fallbackAdImpressionsFaq = (seen2 & 0x80) == 0 ? 0 : fallbackAdImpressionsFaq;
        this.fallbackClicksFaq = (seen2 & 0x100) == 0 ? 0 : fallbackClicksFaq;
        this.scanAttempts = (seen2 & 0x200) == 0 ? 0 : scanAttempts;
        this.ivScans = (seen2 & 0x400) == 0 ? 0 : ivScans;
        this.ivScanFails = (seen2 & 0x800) == 0 ? 0 : ivScanFails;
        this.appraisalScans = (seen2 & 0x1000) == 0 ? 0 : appraisalScans;
        this.appraisalScanFails = (seen2 & 0x2000) == 0 ? 0 : appraisalScanFails;
        this.catchScans = (seen2 & 0x4000) == 0 ? 0 : catchScans;
        this.melbeRoFails = (seen2 & 0x8000) == 0 ? 0 : melbeRoFails;
        this.gymScans = (seen2 & 0x10000) == 0 ? 0 : gymScans;
        this.gymScanFails = (seen2 & 0x20000) == 0 ? 0 : gymScanFails;
        this.ixdeVanScans = (seen2 & 0x40000) == 0 ? 0 : ixdeVanScans;
        this.ixdeVanScanFails = (seen2 & 0x80000) == 0 ? 0 : ixdeVanScanFails;
        this.movesOverlayUses = (seen2 & 0x100000) == 0 ? 0 : movesOverlayUses;
        this.movesOverlayTime = (seen2 & 0x200000) == 0 ? 0L : movesOverlayTime;
        this.gymOverlayUses = (seen2 & 0x400000) == 0 ? 0 : gymOverlayUses;
        this.gymOverlayTime = (seen2 & 0x800000) == 0 ? 0L : gymOverlayTime;
        this.inappTime = (seen2 & 0x1000000) == 0 ? 0L : inappTime;
        this.faqTime = (seen2 & 0x2000000) == 0 ? 0L : faqTime;
        this.scanOutputTime = (seen2 & 0x4000000) == 0 ? 0L : scanOutputTime;
        this.ixdeVanOutputTime = (seen2 & 0x8000000) == 0 ? 0L : ixdeVanOutputTime;
        this.mpRequests = (seen2 & 0x10000000) == 0 ? 0 : mpRequests;
        // Required, so the check above has already confirmed bit 29 of seen2.
        this.killed = killed;
        this.store = (seen2 & 0x40000000) == 0 ? 0 : store;
        this.saveFails = (seen2 & 0x80000000) == 0 ? 0 : saveFails;
        this.lsdns = (seen3 & 0x1) == 0 ? false : lsdns;
        this.wizard = (seen3 & 0x2) == 0 ? false : wizard;
        this.cwu = (seen3 & 0x4) == 0 ? false : cwu;
        this.infoVar = (seen3 & 0x8) == 0 ? 0 : infoVar;
        this.clickedVar = (seen3 & 0x10) == 0 ? 0 : clickedVar;
        this.fade = (seen3 & 0x20) == 0 ? 0 : fade;
        this.gymUser = (seen3 & 0x40) == 0 ? false : gymUser;
        this.autoScanTime = (seen3 & 0x80) == 0 ? 0L : autoScanTime;
        this.rated = (seen3 & 0x100) == 0 ? false : rated;
        this.mpKill = (seen3 & 0x200) == 0 ? 0 : mpKill;
        this.autoScanUser = (seen3 & 0x400) == 0 ? false : autoScanUser;
        this.rsFail = (seen3 & 0x800) == 0 ? false : rsFail;
        this.tessFail = (seen3 & 0x1000) == 0 ? false : tessFail;
        this.invalidScans = (seen3 & 0x2000) == 0 ? 0 : invalidScans;
        this.oldConsent = (seen3 & 0x4000) == 0 ? false : oldConsent;
        this.rateMePath = (seen3 & 0x8000) == 0 ? 0 : rateMePath;
        // A missing consent takes consentNotSet as it stands when this runs, the same value
        // writeSelf leaves out, so an omitted consent reads back unchanged.
        this.consent = (seen3 & 0x10000) == 0 ? consentNotSet : consent;
        this.adchk = (seen3 & 0x20000) == 0 ? 0L : adchk;
        this.mpTimeout = (seen3 & 0x40000) == 0 ? 0 : mpTimeout;
        this.maod = (seen3 & 0x80000) == 0 ? 0 : maod;
        this.maodf = (seen3 & 0x100000) == 0 ? 0 : maodf;
        this.msod = (seen3 & 0x200000) == 0 ? 0 : msod;
        this.msstop = (seen3 & 0x400000) == 0 ? 0 : msstop;
        this.appGlobalStateLoadingTime = (seen3 & 0x800000) == 0 ? 0L : appGlobalStateLoadingTime;
        this.maxLoadingScreenDelayUntilAd = (seen3 & 0x1000000) == 0 ? 0L : maxLoadingScreenDelayUntilAd;
        this.actualLoadingScreenDelay = (seen3 & 0x2000000) == 0 ? 0L : actualLoadingScreenDelay;
    }

    // a set bit in mask1..mask3 replaces the matching argument with its default value
    SessionData(int uid, String os, long sessionStart, long sessionEnd, boolean cleanEnd, boolean cached, boolean debug, int startCount, int androidVersion, int versionCode, boolean autostart, boolean adFree, boolean userWantsBannerAds, int adLoadedInterstitial, int adImpressionsInterstitial, int adClicksInterstitial, int fallbackAdImpressionsInterstitial, int fallbackClicksInterstitial, int requestInterstitial, long interstitialLoadingTime, Integer adNetwork, int adLoadedInApp, int adImpressionsInApp, int adClicksInApp, int fallbackAdImpressionsInApp, int fallbackClicksInApp, int adLoadedMovesOverlay, int adImpressionsMovesOverlay, int adClicksMovesOverlay, int fallbackAdImpressionsMovesOverlay, int fallbackClicksMovesOverlay, int adLoadedGymOverlay, int adImpressionsGymOverlay, int adClicksGymOverlay, int fallbackAdImpressionsGymOverlay, int fallbackClicksGymOverlay, int adLoadedFaq, int adImpressionsFaq, int adClicksFaq, int fallbackAdImpressionsFaq, int fallbackClicksFaq, int scanAttempts, int ivScans, int ivScanFails, int appraisalScans, int appraisalScanFails, int catchScans, int melbeRoFails, int gymScans, int gymScanFails, int ixdeVanScans, int ixdeVanScanFails, int movesOverlayUses, long movesOverlayTime, int gymOverlayUses, long gymOverlayTime, long inappTime, long faqTime, long scanOutputTime, long ixdeVanOutputTime, int mpRequests, boolean killed, int store, int saveFails, boolean lsdns, boolean wizard, boolean cwu, int infoVar, int clickedVar, int fade, boolean gymUser, long autoScanTime, boolean rated, int mpKill, boolean autoScanUser, boolean rsFail, boolean tessFail, int invalidScans, boolean oldConsent, int rateMePath, int consent, long adchk, int mpTimeout, int maod, int maodf, int msod, int msstop, long appGlobalStateLoadingTime, long maxLoadingScreenDelayUntilAd, long actualLoadingScreenDelay, int mask1, int mask2, int mask3, DefaultConstructorMarker marker) {
        // Applies the same defaults as the seen-mask constructor, including a random uid and
        // consentNotSet, but with the test inverted. It delegates to the private constructor, so
        // defaults are resolved before any field is assigned. Bits for required elements are not
        // tested, and their arguments pass through unchanged.
        this((mask1 & 0x1) != 0 ? DelegatingRandom.Default.nextInt() : uid,
                os,
                sessionStart,
                (mask1 & 0x8) != 0 ? 0L : sessionEnd,
                (mask1 & 0x10) != 0 ? false : cleanEnd,
                (mask1 & 0x20) != 0 ? false : cached,
                debug,
                (mask1 & 0x80) != 0 ? 0 : startCount,
                androidVersion,
                versionCode,
                autostart,
                adFree,
                userWantsBannerAds,
                (mask1 & 0x2000) != 0 ? 0 : adLoadedInterstitial,
                (mask1 & 0x4000) != 0 ? 0 : adImpressionsInterstitial,
                (mask1 & 0x8000) != 0 ? 0 : adClicksInterstitial,
                (mask1 & 0x10000) != 0 ? 0 : fallbackAdImpressionsInterstitial,
                (mask1 & 0x20000) != 0 ? 0 : fallbackClicksInterstitial,
                (mask1 & 0x40000) != 0 ? 0 : requestInterstitial,
                (mask1 & 0x80000) != 0 ? 0L : interstitialLoadingTime,
                (mask1 & 0x100000) != 0 ? null : adNetwork,
                (mask1 & 0x200000) != 0 ? 0 : adLoadedInApp,
                (mask1 & 0x400000) != 0 ? 0 : adImpressionsInApp,
                (mask1 & 0x800000) != 0 ? 0 : adClicksInApp,
                (mask1 & 0x1000000) != 0 ? 0 : fallbackAdImpressionsInApp,
                (mask1 & 0x2000000) != 0 ? 0 : fallbackClicksInApp,
                (mask1 & 0x4000000) != 0 ? 0 : adLoadedMovesOverlay,
                (mask1 & 0x8000000) != 0 ? 0 : adImpressionsMovesOverlay,
                (mask1 & 0x10000000) != 0 ? 0 : adClicksMovesOverlay,
                (mask1 & 0x20000000) != 0 ? 0 : fallbackAdImpressionsMovesOverlay,
                (mask1 & 0x40000000) != 0 ? 0 : fallbackClicksMovesOverlay,
                (mask1 & 0x80000000) != 0 ? 0 : adLoadedGymOverlay,
                (mask2 & 0x1) != 0 ? 0 : adImpressionsGymOverlay,
                (mask2 & 0x2) != 0 ? 0 : adClicksGymOverlay,
                (mask2 & 0x4) != 0 ? 0 : fallbackAdImpressionsGymOverlay,
                (mask2 & 0x8) != 0 ? 0 : fallbackClicksGymOverlay,
                (mask2 & 0x10) != 0 ? 0 : adLoadedFaq,
                (mask2 & 0x20) != 0 ? 0 : adImpressionsFaq,
                (mask2 & 0x40) != 0 ? 0 : adClicksFaq,
                (mask2 & 0x80) != 0 ? 0 : fallbackAdImpressionsFaq,
                (mask2 & 0x100) != 0 ? 0 : fallbackClicksFaq,
                (mask2 & 0x200) != 0 ? 0 : scanAttempts,
                (mask2 & 0x400) != 0 ? 0 : ivScans,
                (mask2 & 0x800) != 0 ? 0 : ivScanFails,
                (mask2 & 0x1000) != 0 ? 0 : appraisalScans,
                (mask2 & 0x2000) != 0 ? 0 : appraisalScanFails,
                (mask2 & 0x4000) != 0 ? 0 : catchScans,
                (mask2 & 0x8000) != 0 ? 0 : melbeRoFails,
                (mask2 & 0x10000) != 0 ? 0 : gymScans,
                (mask2 & 0x20000) != 0 ? 0 : gymScanFails,
                (mask2 & 0x40000) != 0 ? 0 : ixdeVanScans,
                (mask2 & 0x80000) != 0 ? 0 : ixdeVanScanFails,
                (mask2 & 0x100000) != 0 ? 0 : movesOverlayUses,
                (mask2 & 0x200000) != 0 ? 0L : movesOverlayTime,
                (mask2 & 0x400000) != 0 ? 0 : gymOverlayUses,
                (mask2 & 0x800000) != 0 ? 0L : gymOverlayTime,
                (mask2 & 0x1000000) != 0 ? 0L : inappTime,
                (mask2 & 0x2000000) != 0 ? 0L : faqTime,
                (mask2 & 0x4000000) != 0 ? 0L : scanOutputTime,
                (mask2 & 0x8000000) != 0 ? 0L : ixdeVanOutputTime,
                (mask2 & 0x10000000) != 0 ? 0 : mpRequests,
                killed,
                (mask2 & 0x40000000) != 0 ? 0 : store,
                (mask2 & 0x80000000) != 0 ? 0 : saveFails,
                (mask3 & 0x1) != 0 ? false : lsdns,
                (mask3 & 0x2) != 0 ? false : wizard,
                (mask3 & 0x4) != 0 ? false : cwu,
                (mask3 & 0x8) != 0 ? 0 : infoVar,
                (mask3 & 0x10) != 0 ? 0 : clickedVar,
                (mask3 & 0x20) != 0 ? 0 : fade,
                (mask3 & 0x40) != 0 ? false : gymUser,
                (mask3 & 0x80) != 0 ? 0L : autoScanTime,
                (mask3 & 0x100) != 0 ? false : rated,
                (mask3 & 0x200) != 0 ? 0 : mpKill,
                (mask3 & 0x400) != 0 ? false : autoScanUser,
                (mask3 & 0x800) != 0 ? false : rsFail,
                (mask3 & 0x1000) != 0 ? false : tessFail,
                (mask3 & 0x2000) != 0 ? 0 : invalidScans,
                (mask3 & 0x4000) != 0 ? false : oldConsent,
                (mask3 & 0x8000) != 0 ? 0 : rateMePath,
                (mask3 & 0x10000) != 0 ? consentNotSet : consent,
                (mask3 & 0x20000) != 0 ? 0L : adchk,
                (mask3 & 0x40000) != 0 ? 0 : mpTimeout,
                (mask3 & 0x80000) != 0 ? 0 : maod,
                (mask3 & 0x100000) != 0 ? 0 : maodf,
                (mask3 & 0x200000) != 0 ? 0 : msod,
                (mask3 & 0x400000) != 0 ? 0 : msstop,
                (mask3 & 0x800000) != 0 ? 0L : appGlobalStateLoadingTime,
                (mask3 & 0x1000000) != 0 ? 0L : maxLoadingScreenDelayUntilAd,
                (mask3 & 0x2000000) != 0 ? 0L : actualLoadingScreenDelay);
    }

    // a set bit in mask1..mask3 keeps the matching value of data instead of the argument
    public static SessionData copyDefault(SessionData data,int uid,String os, long sessionStart, long sessionEnd, boolean cleanEnd, boolean cached, boolean debug, int startCount, int androidVersion, int versionCode, boolean autostart, boolean adFree, boolean userWantsBannerAds, int adLoadedInterstitial, int adImpressionsInterstitial, int adClicksInterstitial, int fallbackAdImpressionsInterstitial, int fallbackClicksInterstitial, int requestInterstitial, long interstitialLoadingTime,Integer adNetwork, int adLoadedInApp, int adImpressionsInApp, int adClicksInApp, int fallbackAdImpressionsInApp, int fallbackClicksInApp, int adLoadedMovesOverlay, int adImpressionsMovesOverlay, int adClicksMovesOverlay, int fallbackAdImpressionsMovesOverlay, int fallbackClicksMovesOverlay, int adLoadedGymOverlay, int adImpressionsGymOverlay, int adClicksGymOverlay, int fallbackAdImpressionsGymOverlay, int fallbackClicksGymOverlay, int adLoadedFaq, int adImpressionsFaq, int adClicksFaq, int fallbackAdImpressionsFaq, int fallbackClicksFaq, int scanAttempts, int ivScans, int ivScanFails, int appraisalScans, int appraisalScanFails, int catchScans, int melbeRoFails, int gymScans, int gymScanFails, int ixdeVanScans, int ixdeVanScanFails, int movesOverlayUses, long movesOverlayTime, int gymOverlayUses, long gymOverlayTime, long inappTime, long faqTime, long scanOutputTime, long ixdeVanOutputTime, int mpRequests, boolean killed, int store, int saveFails, boolean lsdns, boolean wizard, boolean cwu, int infoVar, int clickedVar, int fade, boolean gymUser, long autoScanTime, boolean rated, int mpKill, boolean autoScanUser, boolean rsFail, boolean tessFail, int invalidScans, boolean oldConsent, int rateMePath, int consent, long adchk, int mpTimeout, int maod, int maodf, int msod, int msstop, long appGlobalStateLoadingTime, long maxLoadingScreenDelayUntilAd, long actualLoadingScreenDelay, int mask1, int mask2, int mask3, Object o) {
        // Every path goes through data.copy, so no default or random uid is applied here, unlike
        // the mask constructor where a set bit means use the default. For example, mask1 = 128
        // with mask2 and mask3 at 0 takes startCount from data and every other value from the
        // arguments.
        SessionData out_copyDefault;
        // Bits follow element order in each word. Bit 31 is written as Integer.MIN_VALUE for
        // adLoadedGymOverlay in mask1 and for saveFails in mask2.
        out_copyDefault = data.copy(
            (mask1 & 1) != 0 ? data.uid : uid,
            (mask1 & 2) != 0 ? data.os : os,
            (mask1 & 4) != 0 ? data.sessionStart : sessionStart,
            (mask1 & 8) != 0 ? data.sessionEnd : sessionEnd,
            (mask1 & 16) != 0 ? data.cleanEnd : cleanEnd,
            (mask1 & 32) != 0 ? data.cached : cached,
            (mask1 & 64) != 0 ? data.debug : debug,

            (mask1 & 128) != 0 ? data.startCount : startCount,
            (mask1 & 256) != 0 ? data.androidVersion : androidVersion,
            (mask1 & 512) != 0 ? data.versionCode : versionCode,
            (mask1 & 1024) != 0 ? data.autostart : autostart,
            (mask1 & 2048) != 0 ? data.adFree : adFree,
            (mask1 & 4096) != 0 ? data.userWantsBannerAds : userWantsBannerAds,
            (mask1 & 8192) != 0 ? data.adLoadedInterstitial : adLoadedInterstitial,


            (mask1 & 16384) != 0 ? data.adImpressionsInterstitial : adImpressionsInterstitial,
            (mask1 & 32768) != 0 ? data.adClicksInterstitial : adClicksInterstitial,
            (mask1 & 65536) != 0 ? data.fallbackAdImpressionsInterstitial : fallbackAdImpressionsInterstitial,
            (mask1 & 131072) != 0 ? data.fallbackClicksInterstitial : fallbackClicksInterstitial,

            (mask1 & 262144) != 0 ? data.requestInterstitial : requestInterstitial,
            (mask1 & 524288) != 0 ? data.interstitialLoadingTime : interstitialLoadingTime,
            (mask1 & 1048576) != 0 ? data.adNetwork : adNetwork,
            (mask1 & 2097152) != 0 ? data.adLoadedInApp : adLoadedInApp,
            (mask1 & 4194304) != 0 ? data.adImpressionsInApp : adImpressionsInApp,
            (mask1 & 8388608) != 0 ? data.adClicksInApp : adClicksInApp,

            (mask1 & 16777216) != 0 ? data.fallbackAdImpressionsInApp : fallbackAdImpressionsInApp,
            (mask1 & 33554432) != 0 ? data.fallbackClicksInApp : fallbackClicksInApp,
            (mask1 & 67108864) != 0 ? data.adLoadedMovesOverlay : adLoadedMovesOverlay,
            (mask1 & 134217728) != 0 ? data.adImpressionsMovesOverlay : adImpressionsMovesOverlay,

            (mask1 & 268435456) != 0 ? data.adClicksMovesOverlay : adClicksMovesOverlay,
            (mask1 & 536870912) != 0 ? data.fallbackAdImpressionsMovesOverlay : fallbackAdImpressionsMovesOverlay,
            (mask1 & 1073741824) != 0 ? data.fallbackClicksMovesOverlay : fallbackClicksMovesOverlay,
            (mask1 & Integer.MIN_VALUE) != 0 ? data.adLoadedGymOverlay : adLoadedGymOverlay,
            (mask2 & 1) != 0 ? data.adImpressionsGymOverlay : adImpressionsGymOverlay,
            (mask2 & 2) != 0 ? data.adClicksGymOverlay : adClicksGymOverlay,

            (mask2 & 4) != 0 ? data.fallbackAdImpressionsGymOverlay : fallbackAdImpressionsGymOverlay,
            (mask2 & 8) != 0 ? data.fallbackClicksGymOverlay : fallbackClicksGymOverlay,
            (mask2 & 16) != 0 ? data.adLoadedFaq : adLoadedFaq,
            (mask2 & 32) != 0 ? data.adImpressionsFaq : adImpressionsFaq,
            (mask2 & 64) != 0 ? data.adClicksFaq : adClicksFaq,
            (mask2 & 128) != 0 ? data.fallbackAdImpressionsFaq : fallbackAdImpressionsFaq,
            (mask2 & 256) != 0 ? data.fallbackClicksFaq : fallbackClicksFaq,
            (mask2 & 512) != 0 ? data.scanAttempts : scanAttempts,
            (mask2 & 1024) != 0 ? data.ivScans : ivScans,
            (mask2 & 2048) != 0 ? data.ivScanFails : ivScanFails,
            (mask2 & 4096) != 0 ? data.appraisalScans : appraisalScans,
            (mask2 & 8192) != 0 ? data.appraisalScanFails : appraisalScanFails,
            (mask2 & 16384) != 0 ? data.catchScans : catchScans,
            (mask2 & 32768) != 0 ? data.melbeRoFails : melbeRoFails,
            (mask2 & 65536) != 0 ? data.gymScans : gymScans,
            (mask2 & 131072) != 0 ? data.gymScanFails : gymScanFails,
            (mask2 & 262144) != 0 ? data.ixdeVanScans : ixdeVanScans,
            (mask2 & 524288) != 0 ? data.ixdeVanScanFails : ixdeVanScanFails,
            (mask2 & 1048576) != 0 ? data.movesOverlayUses : movesOverlayUses,
            (mask2 & 2097152) != 0 ? data.movesOverlayTime : movesOverlayTime,
            (mask2 & 4194304) != 0 ? data.gymOverlayUses : gymOverlayUses,
            (mask2 & 8388608) != 0 ? data.gymOverlayTime : gymOverlayTime,
            (mask2 & 16777216) != 0 ? data.inappTime : inappTime,
            (mask2 & 33554432) != 0 ? data.faqTime : faqTime,
            (mask2 & 67108864) != 0 ? data.scanOutputTime : scanOutputTime,
            (mask2 & 134217728) != 0 ? data.ixdeVanOutputTime : ixdeVanOutputTime,
            (mask2 & 268435456) != 0 ? data.mpRequests : mpRequests,
            (mask2 & 536870912) != 0 ? data.killed : killed,
            (mask2 & 1073741824) != 0 ? data.store : store,
            (mask2 & Integer.MIN_VALUE) != 0 ? data.saveFails : saveFails,
            (mask3 & 1) != 0 ? data.lsdns : lsdns,
            (mask3 & 2) != 0 ? data.wizard : wizard,
            (mask3 & 4) != 0 ? data.cwu : cwu,
            (mask3 & 8) != 0 ? data.infoVar : infoVar,
            (mask3 & 16) != 0 ? data.clickedVar : clickedVar,
            (mask3 & 32) != 0 ? data.fade : fade,
            (mask3 & 64) != 0 ? data.gymUser : gymUser,
            (mask3 & 128) != 0 ? data.autoScanTime : autoScanTime,
            (mask3 & 256) != 0 ? data.rated : rated,
            (mask3 & 512) != 0 ? data.mpKill : mpKill,
            (mask3 & 1024) != 0 ? data.autoScanUser : autoScanUser,
            (mask3 & 2048) != 0 ? data.rsFail : rsFail,
            (mask3 & 4096) != 0 ? data.tessFail : tessFail,
            (mask3 & 8192) != 0 ? data.invalidScans : invalidScans,
            (mask3 & 16384) != 0 ? data.oldConsent : oldConsent,
            (mask3 & 32768) != 0 ? data.rateMePath : rateMePath,
            (mask3 & 65536) != 0 ? data.consent : consent,
            (mask3 & 131072) != 0 ? data.adchk : adchk,
            (mask3 & 262144) != 0 ? data.mpTimeout : mpTimeout,
            (mask3 & 524288) != 0 ? data.maod : maod,
            (mask3 & 1048576) != 0 ? data.maodf : maodf,
            (mask3 & 2097152) != 0 ? data.msod : msod,
            (mask3 & 4194304) != 0 ? data.msstop : msstop,
            (mask3 & 8388608) != 0 ? data.appGlobalStateLoadingTime : appGlobalStateLoadingTime,
            (mask3 & 16777216) != 0 ? data.maxLoadingScreenDelayUntilAd : maxLoadingScreenDelayUntilAd,
            (mask3 & 33554432) != 0 ? data.actualLoadingScreenDelay : actualLoadingScreenDelay
        );
        return out_copyDefault;
    }

    /**
     * Compares all 90 values in element order and returns false at the first difference. The cheap
     * identity and type checks come first.
     */
    @Override
    public boolean equals(Object o) {
        // The same object is equal to itself without reading any field.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here. The class is final, so
        // no subclass can make the relation asymmetric.
        if (!(o instanceof SessionData)) {
            return false;
        }
        SessionData data = (SessionData) o;
        if (uid != data.uid) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so os strings
        // are compared by content.
        if (!Intrinsics.areEqual(os, data.os)) {
            return false;
        }
        // Longs are compared exactly, so two records made a millisecond apart differ here even
        // when all counters match.
        if (sessionStart != data.sessionStart) {
            return false;
        }
        if (sessionEnd != data.sessionEnd) {
            return false;
        }
        if (cleanEnd != data.cleanEnd) {
            return false;
        }
        if (cached != data.cached) {
            return false;
        }
        if (debug != data.debug) {
            return false;
        }
        if (startCount != data.startCount) {
            return false;
        }
        if (androidVersion != data.androidVersion) {
            return false;
        }
        if (versionCode != data.versionCode) {
            return false;
        }
        if (autostart != data.autostart) {
            return false;
        }
        if (adFree != data.adFree) {
            return false;
        }
        if (userWantsBannerAds != data.userWantsBannerAds) {
            return false;
        }
        if (adLoadedInterstitial != data.adLoadedInterstitial) {
            return false;
        }
        if (adImpressionsInterstitial != data.adImpressionsInterstitial) {
            return false;
        }
        if (adClicksInterstitial != data.adClicksInterstitial) {
            return false;
        }
        if (fallbackAdImpressionsInterstitial != data.fallbackAdImpressionsInterstitial) {
            return false;
        }
        if (fallbackClicksInterstitial != data.fallbackClicksInterstitial) {
            return false;
        }
        if (requestInterstitial != data.requestInterstitial) {
            return false;
        }
        if (interstitialLoadingTime != data.interstitialLoadingTime) {
            return false;
        }
        // Integers are compared by value through equals, not by reference, so two separately boxed
        // values of 500 still match.
        if (!Intrinsics.areEqual(adNetwork, data.adNetwork)) {
            return false;
        }
        if (adLoadedInApp != data.adLoadedInApp) {
            return false;
        }
        if (adImpressionsInApp != data.adImpressionsInApp) {
            return false;
        }
        if (adClicksInApp != data.adClicksInApp) {
            return false;
        }
        if (fallbackAdImpressionsInApp != data.fallbackAdImpressionsInApp) {
            return false;
        }
        if (fallbackClicksInApp != data.fallbackClicksInApp) {
            return false;
        }
        if (adLoadedMovesOverlay != data.adLoadedMovesOverlay) {
            return false;
        }
        if (adImpressionsMovesOverlay != data.adImpressionsMovesOverlay) {
            return false;
        }
        if (adClicksMovesOverlay != data.adClicksMovesOverlay) {
            return false;
        }
        if (fallbackAdImpressionsMovesOverlay != data.fallbackAdImpressionsMovesOverlay) {
            return false;
        }
        if (fallbackClicksMovesOverlay != data.fallbackClicksMovesOverlay) {
            return false;
        }
        if (adLoadedGymOverlay != data.adLoadedGymOverlay) {
            return false;
        }
        if (adImpressionsGymOverlay != data.adImpressionsGymOverlay) {
            return false;
        }
        if (adClicksGymOverlay != data.adClicksGymOverlay) {
            return false;
        }
        if (fallbackAdImpressionsGymOverlay != data.fallbackAdImpressionsGymOverlay) {
            return false;
        }
        if (fallbackClicksGymOverlay != data.fallbackClicksGymOverlay) {
            return false;
        }
        if (adLoadedFaq != data.adLoadedFaq) {
            return false;
        }
        if (adImpressionsFaq != data.adImpressionsFaq) {
            return false;
        }
        if (adClicksFaq != data.adClicksFaq) {
            return false;
        }
        if (fallbackAdImpressionsFaq != data.fallbackAdImpressionsFaq) {
            return false;
        }
        if (fallbackClicksFaq != data.fallbackClicksFaq) {
            return false;
        }
        if (scanAttempts != data.scanAttempts) {
            return false;
        }
        if (ivScans != data.ivScans) {
            return false;
        }
        if (ivScanFails != data.ivScanFails) {
            return false;
        }
        if (appraisalScans != data.appraisalScans) {
            return false;
        }
        if (appraisalScanFails != data.appraisalScanFails) {
            return false;
        }
        if (catchScans != data.catchScans) {
            return false;
        }
        if (melbeRoFails != data.melbeRoFails) {
            return false;
        }
        if (gymScans != data.gymScans) {
            return false;
        }
        if (gymScanFails != data.gymScanFails) {
            return false;
        }
        if (ixdeVanScans != data.ixdeVanScans) {
            return false;
        }
        if (ixdeVanScanFails != data.ixdeVanScanFails) {
            return false;
        }
        if (movesOverlayUses != data.movesOverlayUses) {
            return false;
        }
        if (movesOverlayTime != data.movesOverlayTime) {
            return false;
        }
        if (gymOverlayUses != data.gymOverlayUses) {
            return false;
        }
        if (gymOverlayTime != data.gymOverlayTime) {
            return false;
        }
        if (inappTime != data.inappTime) {
            return false;
        }
        if (faqTime != data.faqTime) {
            return false;
        }
        if (scanOutputTime != data.scanOutputTime) {
            return false;
        }
        if (ixdeVanOutputTime != data.ixdeVanOutputTime) {
            return false;
        }
        if (mpRequests != data.mpRequests) {
            return false;
        }
        if (killed != data.killed) {
            return false;
        }
        if (store != data.store) {
            return false;
        }
        if (saveFails != data.saveFails) {
            return false;
        }
        if (lsdns != data.lsdns) {
            return false;
        }
        if (wizard != data.wizard) {
            return false;
        }
        if (cwu != data.cwu) {
            return false;
        }
        if (infoVar != data.infoVar) {
            return false;
        }
        if (clickedVar != data.clickedVar) {
            return false;
        }
        if (fade != data.fade) {
            return false;
        }
        if (gymUser != data.gymUser) {
            return false;
        }
        if (autoScanTime != data.autoScanTime) {
            return false;
        }
        if (rated != data.rated) {
            return false;
        }
        if (mpKill != data.mpKill) {
            return false;
        }
        if (autoScanUser != data.autoScanUser) {
            return false;
        }
        if (rsFail != data.rsFail) {
            return false;
        }
        if (tessFail != data.tessFail) {
            return false;
        }
        if (invalidScans != data.invalidScans) {
            return false;
        }
        if (oldConsent != data.oldConsent) {
            return false;
        }
        if (rateMePath != data.rateMePath) {
            return false;
        }
        // Raw int comparison: two records holding unknown consent codes are equal only if the
        // codes are identical.
        if (consent != data.consent) {
            return false;
        }
        if (adchk != data.adchk) {
            return false;
        }
        if (mpTimeout != data.mpTimeout) {
            return false;
        }
        if (maod != data.maod) {
            return false;
        }
        if (maodf != data.maodf) {
            return false;
        }
        if (msod != data.msod) {
            return false;
        }
        if (msstop != data.msstop) {
            return false;
        }
        if (appGlobalStateLoadingTime != data.appGlobalStateLoadingTime) {
            return false;
        }
        if (maxLoadingScreenDelayUntilAd != data.maxLoadingScreenDelayUntilAd) {
            return false;
        }
        // The last element decides the result once all 89 earlier checks have passed.
        return actualLoadingScreenDelay == data.actualLoadingScreenDelay;
    }

    /**
     * Folds the same 90 fields that equals compares, so equal records hash equally. Multiplying by
     * 31 overflows and wraps as Java int arithmetic does.
     */
    @Override
    public int hashCode() {
        // Example: uid 5 and os "a" give 5 * 31 + 97 = 252 before sessionStart is folded in.
        int result = uid;
        result = result * 31 + os.hashCode();
        // Long.hashCode is (int)(v ^ (v >>> 32)), so 1L and 4294967296L both contribute 1.
        result = result * 31 + Long.hashCode(sessionStart);
        result = result * 31 + Long.hashCode(sessionEnd);
        // Booleans contribute 1 or 0, so flipping one flag changes the running value by exactly 1
        // at that step.
        result = result * 31 + (cleanEnd ? 1 : 0);
        result = result * 31 + (cached ? 1 : 0);
        result = result * 31 + (debug ? 1 : 0);
        result = result * 31 + startCount;
        result = result * 31 + androidVersion;
        result = result * 31 + versionCode;
        result = result * 31 + (autostart ? 1 : 0);
        result = result * 31 + (adFree ? 1 : 0);
        result = result * 31 + (userWantsBannerAds ? 1 : 0);
        result = result * 31 + adLoadedInterstitial;
        result = result * 31 + adImpressionsInterstitial;
        result = result * 31 + adClicksInterstitial;
        result = result * 31 + fallbackAdImpressionsInterstitial;
        result = result * 31 + fallbackClicksInterstitial;
        result = result * 31 + requestInterstitial;
        result = result * 31 + Long.hashCode(interstitialLoadingTime);
        // A null adNetwork and an Integer holding 0 both contribute 0, so they hash alike even
        // though equals tells them apart.
        result = result * 31 + (adNetwork == null ? 0 : adNetwork.hashCode());
        result = result * 31 + adLoadedInApp;
        result = result * 31 + adImpressionsInApp;
        result = result * 31 + adClicksInApp;
        result = result * 31 + fallbackAdImpressionsInApp;
        result = result * 31 + fallbackClicksInApp;
        result = result * 31 + adLoadedMovesOverlay;
        result = result * 31 + adImpressionsMovesOverlay;
        result = result * 31 + adClicksMovesOverlay;
        result = result * 31 + fallbackAdImpressionsMovesOverlay;
        result = result * 31 + fallbackClicksMovesOverlay;
        result = result * 31 + adLoadedGymOverlay;
        result = result * 31 + adImpressionsGymOverlay;
        result = result * 31 + adClicksGymOverlay;
        result = result * 31 + fallbackAdImpressionsGymOverlay;
        result = result * 31 + fallbackClicksGymOverlay;
        result = result * 31 + adLoadedFaq;
        result = result * 31 + adImpressionsFaq;
        result = result * 31 + adClicksFaq;
        result = result * 31 + fallbackAdImpressionsFaq;
        result = result * 31 + fallbackClicksFaq;
        result = result * 31 + scanAttempts;
        result = result * 31 + ivScans;
        result = result * 31 + ivScanFails;
        result = result * 31 + appraisalScans;
        result = result * 31 + appraisalScanFails;
        result = result * 31 + catchScans;
        result = result * 31 + melbeRoFails;
        result = result * 31 + gymScans;
        result = result * 31 + gymScanFails;
        result = result * 31 + ixdeVanScans;
        result = result * 31 + ixdeVanScanFails;
        result = result * 31 + movesOverlayUses;
        result = result * 31 + Long.hashCode(movesOverlayTime);
        result = result * 31 + gymOverlayUses;
        result = result * 31 + Long.hashCode(gymOverlayTime);
        result = result * 31 + Long.hashCode(inappTime);
        result = result * 31 + Long.hashCode(faqTime);
        result = result * 31 + Long.hashCode(scanOutputTime);
        result = result * 31 + Long.hashCode(ixdeVanOutputTime);
        result = result * 31 + mpRequests;
        result = result * 31 + (killed ? 1 : 0);
        result = result * 31 + store;
        result = result * 31 + saveFails;
        result = result * 31 + (lsdns ? 1 : 0);
        result = result * 31 + (wizard ? 1 : 0);
        result = result * 31 + (cwu ? 1 : 0);
        result = result * 31 + infoVar;
        result = result * 31 + clickedVar;
        result = result * 31 + fade;
        result = result * 31 + (gymUser ? 1 : 0);
        result = result * 31 + Long.hashCode(autoScanTime);
        result = result * 31 + (rated ? 1 : 0);
        result = result * 31 + mpKill;
        result = result * 31 + (autoScanUser ? 1 : 0);
        result = result * 31 + (rsFail ? 1 : 0);
        result = result * 31 + (tessFail ? 1 : 0);
        result = result * 31 + invalidScans;
        result = result * 31 + (oldConsent ? 1 : 0);
        result = result * 31 + rateMePath;
        // consent goes in as its raw code, so 0, 1 and 2 give three different contributions.
        result = result * 31 + consent;
        result = result * 31 + Long.hashCode(adchk);
        result = result * 31 + mpTimeout;
        result = result * 31 + maod;
        result = result * 31 + maodf;
        result = result * 31 + msod;
        result = result * 31 + msstop;
        result = result * 31 + Long.hashCode(appGlobalStateLoadingTime);
        result = result * 31 + Long.hashCode(maxLoadingScreenDelayUntilAd);
        result = result * 31 + Long.hashCode(actualLoadingScreenDelay);
        // The result depends on mutable fields, so it is only stable while no setter runs.
        return result;
    }

    @Override
    public String toString() {
        // Prints every field under its field name, so the last three appear as
        // appGlobalStateLoadingTime, maxLoadingScreenDelayUntilAd and actualLoadingScreenDelay,
        // while JSON uses agslt, mlsdua and alsd. A null adNetwork prints as null.
        return "SessionData(uid=" + uid + ", os=" + os + ", sessionStart=" + sessionStart + ", sessionEnd=" + sessionEnd
                + ", cleanEnd=" + cleanEnd + ", cached=" + cached + ", debug=" + debug + ", startCount=" + startCount
                + ", androidVersion=" + androidVersion + ", versionCode=" + versionCode + ", autostart=" + autostart
                + ", adFree=" + adFree + ", userWantsBannerAds=" + userWantsBannerAds + ", adLoadedInterstitial="
                + adLoadedInterstitial + ", adImpressionsInterstitial=" + adImpressionsInterstitial
                + ", adClicksInterstitial=" + adClicksInterstitial + ", fallbackAdImpressionsInterstitial="
                + fallbackAdImpressionsInterstitial + ", fallbackClicksInterstitial=" + fallbackClicksInterstitial
                + ", requestInterstitial=" + requestInterstitial + ", interstitialLoadingTime=" + interstitialLoadingTime
                + ", adNetwork=" + adNetwork + ", adLoadedInApp=" + adLoadedInApp + ", adImpressionsInApp="
                + adImpressionsInApp + ", adClicksInApp=" + adClicksInApp + ", fallbackAdImpressionsInApp="
                + fallbackAdImpressionsInApp + ", fallbackClicksInApp=" + fallbackClicksInApp
                + ", adLoadedMovesOverlay=" + adLoadedMovesOverlay + ", adImpressionsMovesOverlay="
                + adImpressionsMovesOverlay + ", adClicksMovesOverlay=" + adClicksMovesOverlay
                + ", fallbackAdImpressionsMovesOverlay=" + fallbackAdImpressionsMovesOverlay
                + ", fallbackClicksMovesOverlay=" + fallbackClicksMovesOverlay + ", adLoadedGymOverlay="
                + adLoadedGymOverlay + ", adImpressionsGymOverlay=" + adImpressionsGymOverlay + ", adClicksGymOverlay="
                + adClicksGymOverlay + ", fallbackAdImpressionsGymOverlay=" + fallbackAdImpressionsGymOverlay
                + ", fallbackClicksGymOverlay=" + fallbackClicksGymOverlay + ", adLoadedFaq=" + adLoadedFaq
                + ", adImpressionsFaq=" + adImpressionsFaq + ", adClicksFaq=" + adClicksFaq
                + ", fallbackAdImpressionsFaq=" + fallbackAdImpressionsFaq + ", fallbackClicksFaq=" + fallbackClicksFaq
                + ", scanAttempts=" + scanAttempts + ", ivScans=" + ivScans + ", ivScanFails=" + ivScanFails
                + ", appraisalScans=" + appraisalScans + ", appraisalScanFails=" + appraisalScanFails + ", catchScans="
                + catchScans + ", melbeRoFails=" + melbeRoFails + ", gymScans=" + gymScans + ", gymScanFails="
                + gymScanFails + ", ixdeVanScans=" + ixdeVanScans + ", ixdeVanScanFails=" + ixdeVanScanFails
                + ", movesOverlayUses=" + movesOverlayUses + ", movesOverlayTime=" + movesOverlayTime
                + ", gymOverlayUses=" + gymOverlayUses + ", gymOverlayTime=" + gymOverlayTime + ", inappTime="
                + inappTime + ", faqTime=" + faqTime + ", scanOutputTime=" + scanOutputTime + ", ixdeVanOutputTime="
                + ixdeVanOutputTime + ", mpRequests=" + mpRequests + ", killed=" + killed + ", store=" + store
                + ", saveFails=" + saveFails + ", lsdns=" + lsdns + ", wizard=" + wizard + ", cwu=" + cwu
                + ", infoVar=" + infoVar + ", clickedVar=" + clickedVar + ", fade=" + fade + ", gymUser=" + gymUser
                + ", autoScanTime=" + autoScanTime + ", rated=" + rated + ", mpKill=" + mpKill + ", autoScanUser="
                + autoScanUser + ", rsFail=" + rsFail + ", tessFail=" + tessFail + ", invalidScans=" + invalidScans
                + ", oldConsent=" + oldConsent + ", rateMePath=" + rateMePath + ", consent=" + consent + ", adchk="
                + adchk + ", mpTimeout=" + mpTimeout + ", maod=" + maod + ", maodf=" + maodf + ", msod=" + msod
                + ", msstop=" + msstop + ", appGlobalStateLoadingTime=" + appGlobalStateLoadingTime
                + ", maxLoadingScreenDelayUntilAd=" + maxLoadingScreenDelayUntilAd + ", actualLoadingScreenDelay="
                + actualLoadingScreenDelay + ")";
    }

    /**
     * Writes elements in index order 0 to 89 into the composite encoder that serialize opened. It
     * must run between beginStructure and endStructure.
     */
    public static final void writeSelf(SessionData data, CompositeEncoder out, SerialDescriptor serialDesc) {
        // shouldEncodeElementDefault reflects the format's setting, which for Json is
        // encodeDefaults. Otherwise uid is compared with a value freshly drawn from
        // DelegatingRandom.Default, which takes one draw per encode, and it is written unless that
        // draw equals it.
        if (out.shouldEncodeElementDefault(serialDesc, 0) || data.uid != DelegatingRandom.Default.nextInt()) {
            out.encodeIntElement(serialDesc, 0, data.uid);
        }
        // os and sessionStart are required, so both are written without a default test.
        out.encodeStringElement(serialDesc, 1, data.os);

        out.encodeLongElement(serialDesc, 2, data.sessionStart);
        // Each optional element is written when the format wants defaults or when its value
        // differs from the default that the readers restore, here 0L. Keep each test's default
        // equal to the constructors' default, or a round trip alters the value.
        if (out.shouldEncodeElementDefault(serialDesc, 3) || data.sessionEnd != 0L) {
            out.encodeLongElement(serialDesc, 3, data.sessionEnd);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 4) || data.cleanEnd) {
            out.encodeBooleanElement(serialDesc, 4, data.cleanEnd);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 5) || data.cached) {
            out.encodeBooleanElement(serialDesc, 5, data.cached);
        }
        // debug is required and written unconditionally, false included.
        out.encodeBooleanElement(serialDesc, 6, data.debug);

        if (out.shouldEncodeElementDefault(serialDesc, 7) || data.startCount != 0) {
            out.encodeIntElement(serialDesc, 7, data.startCount);
        }
        // androidVersion and versionCode are required; 0 is written like any other value.
        out.encodeIntElement(serialDesc, 8, data.androidVersion);
        out.encodeIntElement(serialDesc, 9, data.versionCode);

        // autostart, adFree and userWantsBannerAds are required, so false is written too. Without
        // these writes, the output would fail the seen-mask check when read back.
        out.encodeBooleanElement(serialDesc, 10, data.autostart);
        out.encodeBooleanElement(serialDesc, 11, data.adFree);
        out.encodeBooleanElement(serialDesc, 12, data.userWantsBannerAds);

        if (out.shouldEncodeElementDefault(serialDesc, 13) || data.adLoadedInterstitial != 0) {
            out.encodeIntElement(serialDesc, 13, data.adLoadedInterstitial);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 14) || data.adImpressionsInterstitial != 0) {
            out.encodeIntElement(serialDesc, 14, data.adImpressionsInterstitial);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 15) || data.adClicksInterstitial != 0) {
            out.encodeIntElement(serialDesc, 15, data.adClicksInterstitial);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 16) || data.fallbackAdImpressionsInterstitial != 0) {
            out.encodeIntElement(serialDesc, 16, data.fallbackAdImpressionsInterstitial);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 17) || data.fallbackClicksInterstitial != 0) {
            out.encodeIntElement(serialDesc, 17, data.fallbackClicksInterstitial);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 18) || data.requestInterstitial != 0) {
            out.encodeIntElement(serialDesc, 18, data.requestInterstitial);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 19) || data.interstitialLoadingTime != 0L) {
            out.encodeLongElement(serialDesc, 19, data.interstitialLoadingTime);
        }
        // With encodeDefaults on and adNetwork null, an explicit null is written, which reads back
        // as null.
        if (out.shouldEncodeElementDefault(serialDesc, 20) || data.adNetwork != null) {
            out.encodeNullableSerializableElement(serialDesc, 20, IntSerializer.INSTANCE, data.adNetwork);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 21) || data.adLoadedInApp != 0) {
            out.encodeIntElement(serialDesc, 21, data.adLoadedInApp);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 22) || data.adImpressionsInApp != 0) {
            out.encodeIntElement(serialDesc, 22, data.adImpressionsInApp);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 23) || data.adClicksInApp != 0) {
            out.encodeIntElement(serialDesc, 23, data.adClicksInApp);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 24) || data.fallbackAdImpressionsInApp != 0) {
            out.encodeIntElement(serialDesc, 24, data.fallbackAdImpressionsInApp);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 25) || data.fallbackClicksInApp != 0) {
            out.encodeIntElement(serialDesc, 25, data.fallbackClicksInApp);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 26) || data.adLoadedMovesOverlay != 0) {
            out.encodeIntElement(serialDesc, 26, data.adLoadedMovesOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 27) || data.adImpressionsMovesOverlay != 0) {
            out.encodeIntElement(serialDesc, 27, data.adImpressionsMovesOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 28) || data.adClicksMovesOverlay != 0) {
            out.encodeIntElement(serialDesc, 28, data.adClicksMovesOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 29) || data.fallbackAdImpressionsMovesOverlay != 0) {
            out.encodeIntElement(serialDesc, 29, data.fallbackAdImpressionsMovesOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 30) || data.fallbackClicksMovesOverlay != 0) {
            out.encodeIntElement(serialDesc, 30, data.fallbackClicksMovesOverlay);
        }
        // Element 31, the last one whose presence bit lives in the first word.
        if (out.shouldEncodeElementDefault(serialDesc, 31) || data.adLoadedGymOverlay != 0) {
            out.encodeIntElement(serialDesc, 31, data.adLoadedGymOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 32) || data.adImpressionsGymOverlay != 0) {
            out.encodeIntElement(serialDesc, 32, data.adImpressionsGymOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 33) || data.adClicksGymOverlay != 0) {
            out.encodeIntElement(serialDesc, 33, data.adClicksGymOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 34) || data.fallbackAdImpressionsGymOverlay != 0) {
            out.encodeIntElement(serialDesc, 34, data.fallbackAdImpressionsGymOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 35) || data.fallbackClicksGymOverlay != 0) {
            out.encodeIntElement(serialDesc, 35, data.fallbackClicksGymOverlay);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 36) || data.adLoadedFaq != 0) {
            out.encodeIntElement(serialDesc, 36, data.adLoadedFaq);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 37) || data.adImpressionsFaq != 0) {
            out.encodeIntElement(serialDesc, 37, data.adImpressionsFaq);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 38) || data.adClicksFaq != 0) {
            out.encodeIntElement(serialDesc, 38, data.adClicksFaq);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 39) || data.fallbackAdImpressionsFaq != 0) {
            out.encodeIntElement(serialDesc, 39, data.fallbackAdImpressionsFaq);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 40) || data.fallbackClicksFaq != 0) {
            out.encodeIntElement(serialDesc, 40, data.fallbackClicksFaq);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 41) || data.scanAttempts != 0) {
            out.encodeIntElement(serialDesc, 41, data.scanAttempts);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 42) || data.ivScans != 0) {
            out.encodeIntElement(serialDesc, 42, data.ivScans);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 43) || data.ivScanFails != 0) {
            out.encodeIntElement(serialDesc, 43, data.ivScanFails);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 44) || data.appraisalScans != 0) {
            out.encodeIntElement(serialDesc, 44, data.appraisalScans);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 45) || data.appraisalScanFails != 0) {
            out.encodeIntElement(serialDesc, 45, data.appraisalScanFails);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 46) || data.catchScans != 0) {
            out.encodeIntElement(serialDesc, 46, data.catchScans);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 47) || data.melbeRoFails != 0) {
            out.encodeIntElement(serialDesc, 47, data.melbeRoFails);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 48) || data.gymScans != 0) {
            out.encodeIntElement(serialDesc, 48, data.gymScans);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 49) || data.gymScanFails != 0) {
            out.encodeIntElement(serialDesc, 49, data.gymScanFails);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 50) || data.ixdeVanScans != 0) {
            out.encodeIntElement(serialDesc, 50, data.ixdeVanScans);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 51) || data.ixdeVanScanFails != 0) {
            out.encodeIntElement(serialDesc, 51, data.ixdeVanScanFails);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 52) || data.movesOverlayUses != 0) {
            out.encodeIntElement(serialDesc, 52, data.movesOverlayUses);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 53) || data.movesOverlayTime != 0L) {
            out.encodeLongElement(serialDesc, 53, data.movesOverlayTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 54) || data.gymOverlayUses != 0) {
            out.encodeIntElement(serialDesc, 54, data.gymOverlayUses);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 55) || data.gymOverlayTime != 0L) {
            out.encodeLongElement(serialDesc, 55, data.gymOverlayTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 56) || data.inappTime != 0L) {
            out.encodeLongElement(serialDesc, 56, data.inappTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 57) || data.faqTime != 0L) {
            out.encodeLongElement(serialDesc, 57, data.faqTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 58) || data.scanOutputTime != 0L) {
            out.encodeLongElement(serialDesc, 58, data.scanOutputTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 59) || data.ixdeVanOutputTime != 0L) {
            out.encodeLongElement(serialDesc, 59, data.ixdeVanOutputTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 60) || data.mpRequests != 0) {
            out.encodeIntElement(serialDesc, 60, data.mpRequests);
        }
        // killed is required, so it is written on every encode; its presence bit on input is bit
        // 29 of the second word.
        out.encodeBooleanElement(serialDesc, 61, data.killed);

        if (out.shouldEncodeElementDefault(serialDesc, 62) || data.store != 0) {
            out.encodeIntElement(serialDesc, 62, data.store);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 63) || data.saveFails != 0) {
            out.encodeIntElement(serialDesc, 63, data.saveFails);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 64) || data.lsdns) {
            out.encodeBooleanElement(serialDesc, 64, data.lsdns);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 65) || data.wizard) {
            out.encodeBooleanElement(serialDesc, 65, data.wizard);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 66) || data.cwu) {
            out.encodeBooleanElement(serialDesc, 66, data.cwu);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 67) || data.infoVar != 0) {
            out.encodeIntElement(serialDesc, 67, data.infoVar);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 68) || data.clickedVar != 0) {
            out.encodeIntElement(serialDesc, 68, data.clickedVar);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 69) || data.fade != 0) {
            out.encodeIntElement(serialDesc, 69, data.fade);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 70) || data.gymUser) {
            out.encodeBooleanElement(serialDesc, 70, data.gymUser);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 71) || data.autoScanTime != 0L) {
            out.encodeLongElement(serialDesc, 71, data.autoScanTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 72) || data.rated) {
            out.encodeBooleanElement(serialDesc, 72, data.rated);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 73) || data.mpKill != 0) {
            out.encodeIntElement(serialDesc, 73, data.mpKill);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 74) || data.autoScanUser) {
            out.encodeBooleanElement(serialDesc, 74, data.autoScanUser);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 75) || data.rsFail) {
            out.encodeBooleanElement(serialDesc, 75, data.rsFail);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 76) || data.tessFail) {
            out.encodeBooleanElement(serialDesc, 76, data.tessFail);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 77) || data.invalidScans != 0) {
            out.encodeIntElement(serialDesc, 77, data.invalidScans);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 78) || data.oldConsent) {
            out.encodeBooleanElement(serialDesc, 78, data.oldConsent);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 79) || data.rateMePath != 0) {
            out.encodeIntElement(serialDesc, 79, data.rateMePath);
        }
        // Compared with consentNotSet, not 0. A consent of 1 is written as 1, and consent 0 is
        // omitted while consentNotSet holds 0.
        if (out.shouldEncodeElementDefault(serialDesc, 80) || data.consent != consentNotSet) {
            out.encodeIntElement(serialDesc, 80, data.consent);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 81) || data.adchk != 0L) {
            out.encodeLongElement(serialDesc, 81, data.adchk);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 82) || data.mpTimeout != 0) {
            out.encodeIntElement(serialDesc, 82, data.mpTimeout);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 83) || data.maod != 0) {
            out.encodeIntElement(serialDesc, 83, data.maod);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 84) || data.maodf != 0) {
            out.encodeIntElement(serialDesc, 84, data.maodf);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 85) || data.msod != 0) {
            out.encodeIntElement(serialDesc, 85, data.msod);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 86) || data.msstop != 0) {
            out.encodeIntElement(serialDesc, 86, data.msstop);
        }

        if (out.shouldEncodeElementDefault(serialDesc, 87) || data.appGlobalStateLoadingTime != 0L) {
            out.encodeLongElement(serialDesc, 87, data.appGlobalStateLoadingTime);
        }
        if (out.shouldEncodeElementDefault(serialDesc, 88) || data.maxLoadingScreenDelayUntilAd != 0L) {
            out.encodeLongElement(serialDesc, 88, data.maxLoadingScreenDelayUntilAd);
        }

        // Element 89, written under the key alsd and read back into actualLoadingScreenDelay.
        if (out.shouldEncodeElementDefault(serialDesc, 89) || data.actualLoadingScreenDelay != 0L) {
            out.encodeLongElement(serialDesc, 89, data.actualLoadingScreenDelay);
        }
    }

    /**
     * Singleton holder reached as SessionData.Companion; it exposes the three consent values and
     * the serializer.
     */
    public static final class Companion {
        private Companion(){}

        /**
         * Delegates to the private constructor; SessionData passes null as the marker when it
         * creates the single Companion.
         */
        public Companion(DefaultConstructorMarker d) {
            this();
        }

        /**
         * Reads the static field at call time, which after class initialization is 2.
         */
        public final int getConsentRefused() {
            return consentRefused;
        }

        /**
         * Returns 1 once class initialization has run.
         */
        public final int getConsentGiven() {
            return consentGiven;
        }

        /**
         * Returns 0 while nothing has assigned the field, which has no initializer.
         */
        public final int getConsentNotSet() {
            return consentNotSet;
        }

        /**
         * Returns the one $serializer instance, the serializer toJson uses and the one to pass to
         * a Json decode of this type.
         */
        public final KSerializer serializer(){
            return SessionData.$serializer.INSTANCE;
        }


    }

    /**
     * Implements the serializer contract for SessionData: one shared descriptor, one instance,
     * child serializers in element order, deserialize building presence words, and serialize
     * delegating to writeSelf.
     */
    public static final class $serializer implements GeneratedSerializer {
        /**
         * Shared by both directions; the element order it records is the index space 0 to 89 that
         * every mask, presence word and writeSelf call depends on.
         */
        private static final PluginGeneratedSerialDescriptor descriptor;
        public static final $serializer INSTANCE;

        @Override
        public KSerializer[] childSerializers() {
            // One serializer per element in index order, 90 in all, built afresh on each call.
            // Entry 20 is the nullable int for adNetwork; inserting or dropping an entry would
            // shift every later element's type.
            return new KSerializer[] {
                IntSerializer.INSTANCE, StringSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE,
                BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                LongSerializer.INSTANCE, BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                LongSerializer.INSTANCE, IntSerializer.INSTANCE,
                LongSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE,
                LongSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                BooleanSerializer.INSTANCE, LongSerializer.INSTANCE, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE,
                BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE,
                IntSerializer.INSTANCE, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                LongSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE
            };
        }

        static {
            // INSTANCE must exist before the descriptor because the descriptor constructor takes
            // it. Swapping these two statements would pass null.
            INSTANCE = new $serializer();
            // The serial name is the class's full name, and 90 is the element count that each
            // addElement below fills in order.
            descriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.analytics.SessionData", INSTANCE, 90);
            // The second argument is the optional flag: true lets the key be absent on input. The
            // nine false entries are exactly the bits the seen-mask constructor requires.
            descriptor.addElement("uid", true);
            descriptor.addElement("os", false);
            descriptor.addElement("sessionStart", false);
            descriptor.addElement("sessionEnd", true);
            descriptor.addElement("cleanEnd", true);
            descriptor.addElement("cached", true);
            descriptor.addElement("debug", false);
            descriptor.addElement("startCount", true);
            descriptor.addElement("androidVersion", false);
            descriptor.addElement("versionCode", false);
            descriptor.addElement("autostart", false);
            descriptor.addElement("adFree", false);
            descriptor.addElement("userWantsBannerAds", false);
            descriptor.addElement("adLoadedInterstitial", true);
            descriptor.addElement("adImpressionsInterstitial", true);
            descriptor.addElement("adClicksInterstitial", true);
            descriptor.addElement("fallbackAdImpressionsInterstitial", true);
            descriptor.addElement("fallbackClicksInterstitial", true);
            descriptor.addElement("requestInterstitial", true);
            descriptor.addElement("interstitialLoadingTime", true);
            descriptor.addElement("adNetwork", true);
            descriptor.addElement("adLoadedInApp", true);
            descriptor.addElement("adImpressionsInApp", true);
            descriptor.addElement("adClicksInApp", true);
            descriptor.addElement("fallbackAdImpressionsInApp", true);
            descriptor.addElement("fallbackClicksInApp", true);
            descriptor.addElement("adLoadedMovesOverlay", true);
            descriptor.addElement("adImpressionsMovesOverlay", true);
            descriptor.addElement("adClicksMovesOverlay", true);
            descriptor.addElement("fallbackAdImpressionsMovesOverlay", true);
            descriptor.addElement("fallbackClicksMovesOverlay", true);
            descriptor.addElement("adLoadedGymOverlay", true);
            descriptor.addElement("adImpressionsGymOverlay", true);
            descriptor.addElement("adClicksGymOverlay", true);
            descriptor.addElement("fallbackAdImpressionsGymOverlay", true);
            descriptor.addElement("fallbackClicksGymOverlay", true);
            descriptor.addElement("adLoadedFaq", true);
            descriptor.addElement("adImpressionsFaq", true);
            descriptor.addElement("adClicksFaq", true);
            descriptor.addElement("fallbackAdImpressionsFaq", true);
            descriptor.addElement("fallbackClicksFaq", true);
            descriptor.addElement("scanAttempts", true);
            descriptor.addElement("ivScans", true);
            descriptor.addElement("ivScanFails", true);
            descriptor.addElement("appraisalScans", true);
            descriptor.addElement("appraisalScanFails", true);
            descriptor.addElement("catchScans", true);
            descriptor.addElement("melbeRoFails", true);
            descriptor.addElement("gymScans", true);
            descriptor.addElement("gymScanFails", true);
            descriptor.addElement("ixdeVanScans", true);
            descriptor.addElement("ixdeVanScanFails", true);
            descriptor.addElement("movesOverlayUses", true);
            descriptor.addElement("movesOverlayTime", true);
            descriptor.addElement("gymOverlayUses", true);
            descriptor.addElement("gymOverlayTime", true);
            descriptor.addElement("inappTime", true);
            descriptor.addElement("faqTime", true);
            descriptor.addElement("scanOutputTime", true);
            descriptor.addElement("ixdeVanOutputTime", true);
            descriptor.addElement("mpRequests", true);
            // killed is declared required, matching bit 29 of the second word in the seen-mask
            // check.
            descriptor.addElement("killed", false);
            descriptor.addElement("store", true);
            descriptor.addElement("saveFails", true);
            descriptor.addElement("lsdns", true);
            descriptor.addElement("wizard", true);
            descriptor.addElement("cwu", true);
            descriptor.addElement("infoVar", true);
            descriptor.addElement("clickedVar", true);
            descriptor.addElement("fade", true);
            descriptor.addElement("gymUser", true);
            descriptor.addElement("autoScanTime", true);
            descriptor.addElement("rated", true);
            descriptor.addElement("mpKill", true);
            descriptor.addElement("autoScanUser", true);
            descriptor.addElement("rsFail", true);
            descriptor.addElement("tessFail", true);
            descriptor.addElement("invalidScans", true);
            descriptor.addElement("oldConsent", true);
            descriptor.addElement("rateMePath", true);
            // Optional, so an absent key falls back to consentNotSet.
            descriptor.addElement("consent", true);
            descriptor.addElement("adchk", true);
            descriptor.addElement("mpTimeout", true);
            descriptor.addElement("maod", true);
            descriptor.addElement("maodf", true);
            descriptor.addElement("msod", true);
            descriptor.addElement("msstop", true);
            // The last three serial names differ from the field names. A JSON reader must use
            // agslt, mlsdua and alsd, and renaming them would leave existing text unreadable for
            // these elements.
            descriptor.addElement("agslt", true);
            descriptor.addElement("mlsdua", true);
            descriptor.addElement("alsd", true);
        }

        /**
         * Reads elements into locals, records which ones appeared, closes the structure, then lets
         * the seen-mask constructor apply defaults and the required check.
         */
        @Override
        public SessionData deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            // Opens the structure for this descriptor; for Json that is one object, whose keys
            // decodeElementIndex maps to indices.
            CompositeDecoder cDecoder = decoder.beginStructure(desc);
            // Presence words: element i sets bit i % 32 of word i / 32, the same layout writeSelf,
            // copyDefault and both mask constructors use.
            int mask1 = 0;
            int mask2 = 0;
            int mask3 = 0;
            // These starting zeros are not the defaults. The seen-mask constructor replaces any
            // element whose bit stays clear, and for uid that means a random int rather than 0.
            int uid = 0;
            // os stays null only if its key is absent, and then the required check throws before
            // any field is set.
            String os = null;
            long sessionStart = 0L;
            long sessionEnd = 0L;
            boolean cleanEnd = false;
            boolean cached = false;
            boolean debug = false;
            int startCount = 0;
            int androidVersion = 0;
            int versionCode = 0;
            boolean autostart = false;
            boolean adFree = false;
            boolean userWantsBannerAds = false;
            int adLoadedInterstitial = 0;
            int adImpressionsInterstitial = 0;
            int adClicksInterstitial = 0;
            int fallbackAdImpressionsInterstitial = 0;
            int fallbackClicksInterstitial = 0;
            int requestInterstitial = 0;
            long interstitialLoadingTime = 0L;
            // Starts null, the default for element 20, so an explicit null and an absent key
            // agree.
            Integer adNetwork = null;
            int adLoadedInApp = 0;
            int adImpressionsInApp = 0;
            int adClicksInApp = 0;
            int fallbackAdImpressionsInApp = 0;
            int fallbackClicksInApp = 0;
            int adLoadedMovesOverlay = 0;
            int adImpressionsMovesOverlay = 0;
            int adClicksMovesOverlay = 0;
            int fallbackAdImpressionsMovesOverlay = 0;
            int fallbackClicksMovesOverlay = 0;
            int adLoadedGymOverlay = 0;
            int adImpressionsGymOverlay = 0;
            int adClicksGymOverlay = 0;
            int fallbackAdImpressionsGymOverlay = 0;
            int fallbackClicksGymOverlay = 0;
            int adLoadedFaq = 0;
            int adImpressionsFaq = 0;
            int adClicksFaq = 0;
            int fallbackAdImpressionsFaq = 0;
            int fallbackClicksFaq = 0;
            int scanAttempts = 0;
            int ivScans = 0;
            int ivScanFails = 0;
            int appraisalScans = 0;
            int appraisalScanFails = 0;
            int catchScans = 0;
            int melbeRoFails = 0;
            int gymScans = 0;
            int gymScanFails = 0;
            int ixdeVanScans = 0;
            int ixdeVanScanFails = 0;
            int movesOverlayUses = 0;
            long movesOverlayTime = 0L;
            int gymOverlayUses = 0;
            long gymOverlayTime = 0L;
            long inappTime = 0L;
            long faqTime = 0L;
            long scanOutputTime = 0L;
            long ixdeVanOutputTime = 0L;
            int mpRequests = 0;
            boolean killed = false;
            int store = 0;
            int saveFails = 0;
            boolean lsdns = false;
            boolean wizard = false;
            boolean cwu = false;
            int infoVar = 0;
            int clickedVar = 0;
            int fade = 0;
            boolean gymUser = false;
            long autoScanTime = 0L;
            boolean rated = false;
            int mpKill = 0;
            boolean autoScanUser = false;
            boolean rsFail = false;
            boolean tessFail = false;
            int invalidScans = 0;
            boolean oldConsent = false;
            int rateMePath = 0;
            // Starts at 0, but an absent consent ends as consentNotSet because its bit stays
            // clear.
            int consent = 0;
            long adchk = 0L;
            int mpTimeout = 0;
            int maod = 0;
            int maodf = 0;
            int msod = 0;
            int msstop = 0;
            long appGlobalStateLoadingTime = 0L;
            long maxLoadingScreenDelayUntilAd = 0L;
            long actualLoadingScreenDelay = 0L;
            // Sequential mode: the decoder promises every element in index order, so each is read
            // once by index without tracking which ones appeared.
            if (cDecoder.decodeSequentially()) {
                uid = cDecoder.decodeIntElement(desc, 0);
                os = cDecoder.decodeStringElement(desc, 1);
                sessionStart = cDecoder.decodeLongElement(desc, 2);
                sessionEnd = cDecoder.decodeLongElement(desc, 3);
                cleanEnd = cDecoder.decodeBooleanElement(desc, 4);
                cached = cDecoder.decodeBooleanElement(desc, 5);
                debug = cDecoder.decodeBooleanElement(desc, 6);
                startCount = cDecoder.decodeIntElement(desc, 7);
                androidVersion = cDecoder.decodeIntElement(desc, 8);
                versionCode = cDecoder.decodeIntElement(desc, 9);
                autostart = cDecoder.decodeBooleanElement(desc, 10);
                adFree = cDecoder.decodeBooleanElement(desc, 11);
                userWantsBannerAds = cDecoder.decodeBooleanElement(desc, 12);
                adLoadedInterstitial = cDecoder.decodeIntElement(desc, 13);
                adImpressionsInterstitial = cDecoder.decodeIntElement(desc, 14);
                adClicksInterstitial = cDecoder.decodeIntElement(desc, 15);
                fallbackAdImpressionsInterstitial = cDecoder.decodeIntElement(desc, 16);
                fallbackClicksInterstitial = cDecoder.decodeIntElement(desc, 17);
                requestInterstitial = cDecoder.decodeIntElement(desc, 18);
                interstitialLoadingTime = cDecoder.decodeLongElement(desc, 19);
                // null is passed as the previous value, since element 20 is read only once in this
                // mode.
                adNetwork = (Integer) cDecoder.decodeNullableSerializableElement(desc, 20, IntSerializer.INSTANCE, null);
                adLoadedInApp = cDecoder.decodeIntElement(desc, 21);
                adImpressionsInApp = cDecoder.decodeIntElement(desc, 22);
                adClicksInApp = cDecoder.decodeIntElement(desc, 23);
                fallbackAdImpressionsInApp = cDecoder.decodeIntElement(desc, 24);
                fallbackClicksInApp = cDecoder.decodeIntElement(desc, 25);
                adLoadedMovesOverlay = cDecoder.decodeIntElement(desc, 26);
                adImpressionsMovesOverlay = cDecoder.decodeIntElement(desc, 27);
                adClicksMovesOverlay = cDecoder.decodeIntElement(desc, 28);
                fallbackAdImpressionsMovesOverlay = cDecoder.decodeIntElement(desc, 29);
                fallbackClicksMovesOverlay = cDecoder.decodeIntElement(desc, 30);
                adLoadedGymOverlay = cDecoder.decodeIntElement(desc, 31);
                adImpressionsGymOverlay = cDecoder.decodeIntElement(desc, 32);
                adClicksGymOverlay = cDecoder.decodeIntElement(desc, 33);
                fallbackAdImpressionsGymOverlay = cDecoder.decodeIntElement(desc, 34);
                fallbackClicksGymOverlay = cDecoder.decodeIntElement(desc, 35);
                adLoadedFaq = cDecoder.decodeIntElement(desc, 36);
                adImpressionsFaq = cDecoder.decodeIntElement(desc, 37);
                adClicksFaq = cDecoder.decodeIntElement(desc, 38);
                fallbackAdImpressionsFaq = cDecoder.decodeIntElement(desc, 39);
                fallbackClicksFaq = cDecoder.decodeIntElement(desc, 40);
                scanAttempts = cDecoder.decodeIntElement(desc, 41);
                ivScans = cDecoder.decodeIntElement(desc, 42);
                ivScanFails = cDecoder.decodeIntElement(desc, 43);
                appraisalScans = cDecoder.decodeIntElement(desc, 44);
                appraisalScanFails = cDecoder.decodeIntElement(desc, 45);
                catchScans = cDecoder.decodeIntElement(desc, 46);
                melbeRoFails = cDecoder.decodeIntElement(desc, 47);
                gymScans = cDecoder.decodeIntElement(desc, 48);
                gymScanFails = cDecoder.decodeIntElement(desc, 49);
                ixdeVanScans = cDecoder.decodeIntElement(desc, 50);
                ixdeVanScanFails = cDecoder.decodeIntElement(desc, 51);
                movesOverlayUses = cDecoder.decodeIntElement(desc, 52);
                movesOverlayTime = cDecoder.decodeLongElement(desc, 53);
                gymOverlayUses = cDecoder.decodeIntElement(desc, 54);
                gymOverlayTime = cDecoder.decodeLongElement(desc, 55);
                inappTime = cDecoder.decodeLongElement(desc, 56);
                faqTime = cDecoder.decodeLongElement(desc, 57);
                scanOutputTime = cDecoder.decodeLongElement(desc, 58);
                ixdeVanOutputTime = cDecoder.decodeLongElement(desc, 59);
                mpRequests = cDecoder.decodeIntElement(desc, 60);
                killed = cDecoder.decodeBooleanElement(desc, 61);
                store = cDecoder.decodeIntElement(desc, 62);
                saveFails = cDecoder.decodeIntElement(desc, 63);
                lsdns = cDecoder.decodeBooleanElement(desc, 64);
                wizard = cDecoder.decodeBooleanElement(desc, 65);
                cwu = cDecoder.decodeBooleanElement(desc, 66);
                infoVar = cDecoder.decodeIntElement(desc, 67);
                clickedVar = cDecoder.decodeIntElement(desc, 68);
                fade = cDecoder.decodeIntElement(desc, 69);
                gymUser = cDecoder.decodeBooleanElement(desc, 70);
                autoScanTime = cDecoder.decodeLongElement(desc, 71);
                rated = cDecoder.decodeBooleanElement(desc, 72);
                mpKill = cDecoder.decodeIntElement(desc, 73);
                autoScanUser = cDecoder.decodeBooleanElement(desc, 74);
                rsFail = cDecoder.decodeBooleanElement(desc, 75);
                tessFail = cDecoder.decodeBooleanElement(desc, 76);
                invalidScans = cDecoder.decodeIntElement(desc, 77);
                oldConsent = cDecoder.decodeBooleanElement(desc, 78);
                rateMePath = cDecoder.decodeIntElement(desc, 79);
                consent = cDecoder.decodeIntElement(desc, 80);
                adchk = cDecoder.decodeLongElement(desc, 81);
                mpTimeout = cDecoder.decodeIntElement(desc, 82);
                maod = cDecoder.decodeIntElement(desc, 83);
                maodf = cDecoder.decodeIntElement(desc, 84);
                msod = cDecoder.decodeIntElement(desc, 85);
                msstop = cDecoder.decodeIntElement(desc, 86);
                appGlobalStateLoadingTime = cDecoder.decodeLongElement(desc, 87);
                maxLoadingScreenDelayUntilAd = cDecoder.decodeLongElement(desc, 88);
                actualLoadingScreenDelay = cDecoder.decodeLongElement(desc, 89);
                // Marks all 90 elements as present: -1 sets all 32 bits of the first two words,
                // and 67108863 sets the 26 bits of the third.
                mask1 = -1;
                mask2 = -1;
                mask3 = 67108863;
            } else {
                // Loops until decodeElementIndex reports the end of the structure; an element
                // index outside 0 to 89 leaves through the exception in the default branch.
                boolean reading = true;
                while (reading) {
                    // Returns the index of the next element in the input's own order, so keys may
                    // arrive in any order.
                    int index = cDecoder.decodeElementIndex(desc);
                    switch (index) {
                        // DECODE_DONE is the end of the structure. Every
                        // other index outside 0 to 89 reaches the default branch.
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            // If a key appears twice its case runs twice and the later value wins;
                            // OR-ing the same bit again leaves the word unchanged.
                            uid = cDecoder.decodeIntElement(desc, 0);
                            mask1 |= 0x1;
                            break;
                        case 1:
                            os = cDecoder.decodeStringElement(desc, 1);
                            mask1 |= 0x2;
                            break;
                        case 2:
                            sessionStart = cDecoder.decodeLongElement(desc, 2);
                            mask1 |= 0x4;
                            break;
                        case 3:
                            sessionEnd = cDecoder.decodeLongElement(desc, 3);
                            mask1 |= 0x8;
                            break;
                        case 4:
                            cleanEnd = cDecoder.decodeBooleanElement(desc, 4);
                            mask1 |= 0x10;
                            break;
                        case 5:
                            cached = cDecoder.decodeBooleanElement(desc, 5);
                            mask1 |= 0x20;
                            break;
                        case 6:
                            debug = cDecoder.decodeBooleanElement(desc, 6);
                            mask1 |= 0x40;
                            break;
                        case 7:
                            startCount = cDecoder.decodeIntElement(desc, 7);
                            mask1 |= 0x80;
                            break;
                        case 8:
                            androidVersion = cDecoder.decodeIntElement(desc, 8);
                            mask1 |= 0x100;
                            break;
                        case 9:
                            versionCode = cDecoder.decodeIntElement(desc, 9);
                            mask1 |= 0x200;
                            break;
                        case 10:
                            autostart = cDecoder.decodeBooleanElement(desc, 10);
                            mask1 |= 0x400;
                            break;
                        case 11:
                            adFree = cDecoder.decodeBooleanElement(desc, 11);
                            mask1 |= 0x800;
                            break;
                        case 12:
                            userWantsBannerAds = cDecoder.decodeBooleanElement(desc, 12);
                            mask1 |= 0x1000;
                            break;
                        case 13:
                            adLoadedInterstitial = cDecoder.decodeIntElement(desc, 13);
                            mask1 |= 0x2000;
                            break;
                        case 14:
                            adImpressionsInterstitial = cDecoder.decodeIntElement(desc, 14);
                            mask1 |= 0x4000;
                            break;
                        case 15:
                            adClicksInterstitial = cDecoder.decodeIntElement(desc, 15);
                            mask1 |= 0x8000;
                            break;
                        case 16:
                            fallbackAdImpressionsInterstitial = cDecoder.decodeIntElement(desc, 16);
                            mask1 |= 0x10000;
                            break;
                        case 17:
                            fallbackClicksInterstitial = cDecoder.decodeIntElement(desc, 17);
                            mask1 |= 0x20000;
                            break;
                        case 18:
                            requestInterstitial = cDecoder.decodeIntElement(desc, 18);
                            mask1 |= 0x40000;
                            break;
                        case 19:
                            interstitialLoadingTime = cDecoder.decodeLongElement(desc, 19);
                            mask1 |= 0x80000;
                            break;
                        case 20:
                            // The value already held is passed as the previous value, which for a
                            // first occurrence is null.
                            adNetwork = (Integer) cDecoder.decodeNullableSerializableElement(desc, 20, IntSerializer.INSTANCE, adNetwork);
                            mask1 |= 0x100000;
                            break;
                        case 21:
                            adLoadedInApp = cDecoder.decodeIntElement(desc, 21);
                            mask1 |= 0x200000;
                            break;
                        case 22:
                            adImpressionsInApp = cDecoder.decodeIntElement(desc, 22);
                            mask1 |= 0x400000;
                            break;
                        case 23:
                            adClicksInApp = cDecoder.decodeIntElement(desc, 23);
                            mask1 |= 0x800000;
                            break;
                        case 24:
                            fallbackAdImpressionsInApp = cDecoder.decodeIntElement(desc, 24);
                            mask1 |= 0x1000000;
                            break;
                        case 25:
                            fallbackClicksInApp = cDecoder.decodeIntElement(desc, 25);
                            mask1 |= 0x2000000;
                            break;
                        case 26:
                            adLoadedMovesOverlay = cDecoder.decodeIntElement(desc, 26);
                            mask1 |= 0x4000000;
                            break;
                        case 27:
                            adImpressionsMovesOverlay = cDecoder.decodeIntElement(desc, 27);
                            mask1 |= 0x8000000;
                            break;
                        case 28:
                            adClicksMovesOverlay = cDecoder.decodeIntElement(desc, 28);
                            mask1 |= 0x10000000;
                            break;
                        case 29:
                            fallbackAdImpressionsMovesOverlay = cDecoder.decodeIntElement(desc, 29);
                            mask1 |= 0x20000000;
                            break;
                        case 30:
                            fallbackClicksMovesOverlay = cDecoder.decodeIntElement(desc, 30);
                            mask1 |= 0x40000000;
                            break;
                        case 31:
                            adLoadedGymOverlay = cDecoder.decodeIntElement(desc, 31);
                            // Setting bit 31 makes mask1 negative; the seen-mask constructor tests
                            // it against 0, so that still counts as present.
                            mask1 |= 0x80000000;
                            break;
                        case 32:
                            adImpressionsGymOverlay = cDecoder.decodeIntElement(desc, 32);
                            mask2 |= 0x1;
                            break;
                        case 33:
                            adClicksGymOverlay = cDecoder.decodeIntElement(desc, 33);
                            mask2 |= 0x2;
                            break;
                        case 34:
                            fallbackAdImpressionsGymOverlay = cDecoder.decodeIntElement(desc, 34);
                            mask2 |= 0x4;
                            break;
                        case 35:
                            fallbackClicksGymOverlay = cDecoder.decodeIntElement(desc, 35);
                            mask2 |= 0x8;
                            break;
                        case 36:
                            adLoadedFaq = cDecoder.decodeIntElement(desc, 36);
                            mask2 |= 0x10;
                            break;
                        case 37:
                            adImpressionsFaq = cDecoder.decodeIntElement(desc, 37);
                            mask2 |= 0x20;
                            break;
                        case 38:
                            adClicksFaq = cDecoder.decodeIntElement(desc, 38);
                            mask2 |= 0x40;
                            break;
                        case 39:
                            fallbackAdImpressionsFaq = cDecoder.decodeIntElement(desc, 39);
                            mask2 |= 0x80;
                            break;
                        case 40:
                            fallbackClicksFaq = cDecoder.decodeIntElement(desc, 40);
                            mask2 |= 0x100;
                            break;
                        case 41:
                            scanAttempts = cDecoder.decodeIntElement(desc, 41);
                            mask2 |= 0x200;
                            break;
                        case 42:
                            ivScans = cDecoder.decodeIntElement(desc, 42);
                            mask2 |= 0x400;
                            break;
                        case 43:
                            ivScanFails = cDecoder.decodeIntElement(desc, 43);
                            mask2 |= 0x800;
                            break;
                        case 44:
                            appraisalScans = cDecoder.decodeIntElement(desc, 44);
                            mask2 |= 0x1000;
                            break;
                        case 45:
                            appraisalScanFails = cDecoder.decodeIntElement(desc, 45);
                            mask2 |= 0x2000;
                            break;
                        case 46:
                            catchScans = cDecoder.decodeIntElement(desc, 46);
                            mask2 |= 0x4000;
                            break;
                        case 47:
                            melbeRoFails = cDecoder.decodeIntElement(desc, 47);
                            mask2 |= 0x8000;
                            break;
                        case 48:
                            gymScans = cDecoder.decodeIntElement(desc, 48);
                            mask2 |= 0x10000;
                            break;
                        case 49:
                            gymScanFails = cDecoder.decodeIntElement(desc, 49);
                            mask2 |= 0x20000;
                            break;
                        case 50:
                            ixdeVanScans = cDecoder.decodeIntElement(desc, 50);
                            mask2 |= 0x40000;
                            break;
                        case 51:
                            ixdeVanScanFails = cDecoder.decodeIntElement(desc, 51);
                            mask2 |= 0x80000;
                            break;
                        case 52:
                            movesOverlayUses = cDecoder.decodeIntElement(desc, 52);
                            mask2 |= 0x100000;
                            break;
                        case 53:
                            movesOverlayTime = cDecoder.decodeLongElement(desc, 53);
                            mask2 |= 0x200000;
                            break;
                        case 54:
                            gymOverlayUses = cDecoder.decodeIntElement(desc, 54);
                            mask2 |= 0x400000;
                            break;
                        case 55:
                            gymOverlayTime = cDecoder.decodeLongElement(desc, 55);
                            mask2 |= 0x800000;
                            break;
                        case 56:
                            inappTime = cDecoder.decodeLongElement(desc, 56);
                            mask2 |= 0x1000000;
                            break;
                        case 57:
                            faqTime = cDecoder.decodeLongElement(desc, 57);
                            mask2 |= 0x2000000;
                            break;
                        case 58:
                            scanOutputTime = cDecoder.decodeLongElement(desc, 58);
                            mask2 |= 0x4000000;
                            break;
                        case 59:
                            ixdeVanOutputTime = cDecoder.decodeLongElement(desc, 59);
                            mask2 |= 0x8000000;
                            break;
                        case 60:
                            mpRequests = cDecoder.decodeIntElement(desc, 60);
                            mask2 |= 0x10000000;
                            break;
                        case 61:
                            killed = cDecoder.decodeBooleanElement(desc, 61);
                            // Bit 29 of the second word is the one the seen-mask constructor
                            // requires in that word.
                            mask2 |= 0x20000000;
                            break;
                        case 62:
                            store = cDecoder.decodeIntElement(desc, 62);
                            mask2 |= 0x40000000;
                            break;
                        case 63:
                            saveFails = cDecoder.decodeIntElement(desc, 63);
                            mask2 |= 0x80000000;
                            break;
                        case 64:
                            lsdns = cDecoder.decodeBooleanElement(desc, 64);
                            // Element 64 starts the third word, at bit 0.
                            mask3 |= 0x1;
                            break;
                        case 65:
                            wizard = cDecoder.decodeBooleanElement(desc, 65);
                            mask3 |= 0x2;
                            break;
                        case 66:
                            cwu = cDecoder.decodeBooleanElement(desc, 66);
                            mask3 |= 0x4;
                            break;
                        case 67:
                            infoVar = cDecoder.decodeIntElement(desc, 67);
                            mask3 |= 0x8;
                            break;
                        case 68:
                            clickedVar = cDecoder.decodeIntElement(desc, 68);
                            mask3 |= 0x10;
                            break;
                        case 69:
                            fade = cDecoder.decodeIntElement(desc, 69);
                            mask3 |= 0x20;
                            break;
                        case 70:
                            gymUser = cDecoder.decodeBooleanElement(desc, 70);
                            mask3 |= 0x40;
                            break;
                        case 71:
                            autoScanTime = cDecoder.decodeLongElement(desc, 71);
                            mask3 |= 0x80;
                            break;
                        case 72:
                            rated = cDecoder.decodeBooleanElement(desc, 72);
                            mask3 |= 0x100;
                            break;
                        case 73:
                            mpKill = cDecoder.decodeIntElement(desc, 73);
                            mask3 |= 0x200;
                            break;
                        case 74:
                            autoScanUser = cDecoder.decodeBooleanElement(desc, 74);
                            mask3 |= 0x400;
                            break;
                        case 75:
                            rsFail = cDecoder.decodeBooleanElement(desc, 75);
                            mask3 |= 0x800;
                            break;
                        case 76:
                            tessFail = cDecoder.decodeBooleanElement(desc, 76);
                            mask3 |= 0x1000;
                            break;
                        case 77:
                            invalidScans = cDecoder.decodeIntElement(desc, 77);
                            mask3 |= 0x2000;
                            break;
                        case 78:
                            oldConsent = cDecoder.decodeBooleanElement(desc, 78);
                            mask3 |= 0x4000;
                            break;
                        case 79:
                            rateMePath = cDecoder.decodeIntElement(desc, 79);
                            mask3 |= 0x8000;
                            break;
                        case 80:
                            consent = cDecoder.decodeIntElement(desc, 80);
                            mask3 |= 0x10000;
                            break;
                        case 81:
                            adchk = cDecoder.decodeLongElement(desc, 81);
                            mask3 |= 0x20000;
                            break;
                        case 82:
                            mpTimeout = cDecoder.decodeIntElement(desc, 82);
                            mask3 |= 0x40000;
                            break;
                        case 83:
                            maod = cDecoder.decodeIntElement(desc, 83);
                            mask3 |= 0x80000;
                            break;
                        case 84:
                            maodf = cDecoder.decodeIntElement(desc, 84);
                            mask3 |= 0x100000;
                            break;
                        case 85:
                            msod = cDecoder.decodeIntElement(desc, 85);
                            mask3 |= 0x200000;
                            break;
                        case 86:
                            msstop = cDecoder.decodeIntElement(desc, 86);
                            mask3 |= 0x400000;
                            break;
                        case 87:
                            appGlobalStateLoadingTime = cDecoder.decodeLongElement(desc, 87);
                            mask3 |= 0x800000;
                            break;
                        case 88:
                            maxLoadingScreenDelayUntilAd = cDecoder.decodeLongElement(desc, 88);
                            mask3 |= 0x1000000;
                            break;
                        case 89:
                            actualLoadingScreenDelay = cDecoder.decodeLongElement(desc, 89);
                            mask3 |= 0x2000000;
                            break;
                        default:
                            // An index outside the 90 elements aborts decoding with the index in
                            // the exception instead of skipping the element.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before the record is built, so the decoder finishes reading
            // the object first.
            cDecoder.endStructure(desc);
            // The presence words become seen1 to seen3 with a null marker; the required check and
            // defaulting run there, after the input is fully consumed.
            return new SessionData(mask1, mask2, mask3, uid, os, sessionStart, sessionEnd, cleanEnd, cached, debug,
                    startCount, androidVersion, versionCode, autostart, adFree, userWantsBannerAds,
                    adLoadedInterstitial, adImpressionsInterstitial, adClicksInterstitial,
                    fallbackAdImpressionsInterstitial, fallbackClicksInterstitial, requestInterstitial,
                    interstitialLoadingTime, adNetwork, adLoadedInApp, adImpressionsInApp, adClicksInApp,
                    fallbackAdImpressionsInApp, fallbackClicksInApp, adLoadedMovesOverlay, adImpressionsMovesOverlay,
                    adClicksMovesOverlay, fallbackAdImpressionsMovesOverlay, fallbackClicksMovesOverlay,
                    adLoadedGymOverlay, adImpressionsGymOverlay, adClicksGymOverlay, fallbackAdImpressionsGymOverlay,
                    fallbackClicksGymOverlay, adLoadedFaq, adImpressionsFaq, adClicksFaq, fallbackAdImpressionsFaq,
                    fallbackClicksFaq, scanAttempts, ivScans, ivScanFails, appraisalScans, appraisalScanFails,
                    catchScans, melbeRoFails, gymScans, gymScanFails, ixdeVanScans, ixdeVanScanFails,
                    movesOverlayUses, movesOverlayTime, gymOverlayUses, gymOverlayTime, inappTime, faqTime,
                    scanOutputTime, ixdeVanOutputTime, mpRequests, killed, store, saveFails, lsdns, wizard, cwu,
                    infoVar, clickedVar, fade, gymUser, autoScanTime, rated, mpKill, autoScanUser, rsFail, tessFail,
                    invalidScans, oldConsent, rateMePath, consent, adchk, mpTimeout, maod, maodf, msod, msstop,
                    appGlobalStateLoadingTime, maxLoadingScreenDelayUntilAd, actualLoadingScreenDelay, null);
        }

        /**
         * Opens the structure, lets writeSelf write the elements, then closes it; writeSelf
         * depends on this bracket.
         */
        public void serialize(Encoder encoder, SessionData value) {
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder cEncoder = encoder.beginStructure(desc);
            SessionData.writeSelf(value, cEncoder, desc);
            cEncoder.endStructure(desc);
        }

        /**
         * SessionData has no type parameters, so the library's default implementation is used.
         */
        @Override
        public KSerializer[] typeParametersSerializers(){
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Entry point for untyped callers; an argument that is not a SessionData fails the cast
         * with ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object o) {
            serialize(encoder, (SessionData) o);
        }

        /**
         * Private, so INSTANCE from the static block is the only instance.
         */
        private $serializer(){}

        /**
         * Returns the static descriptor built once in the static block, shared by serialize and
         * deserialize.
         */
        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }
}
