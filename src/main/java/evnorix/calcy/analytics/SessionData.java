/*
 * Holds one session's analytics record: device and version facts fixed at construction, plus
 * counters, durations and flags that callers change through plain setters and finally encode with
 * toJson. The nested $serializer gives 81 properties a fixed index order. The descriptor,
 * childSerializers, writeSelf, deserialize and the mask-checking constructor all share that order,
 * so a property change must touch all five together. Writing leaves out optional properties that
 * still hold their defaults unless w asks for them. Reading records each index it sees in three
 * bit masks, which the constructor uses to require some properties and to give the rest defaults.
 */
package evnorix.calcy.analytics;

import android.os.Build;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.j_2;
import m5.m_2;

import m8.c_2;

import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.i_2;
import q5.k0_2;
import q5.p1_2;
import q5.t1_2;
import q5.u0_2;

import r5.l_2;

import r8.u_2;

import w4.i0_2;

/**
 * Nine properties are required on read: indices 0, 1 and 3 to 8, plus killed at 56. Every other
 * property has a default of 0, 0L, false or consentUnset. That default is applied when the
 * property is missing from the input, and writeSelf uses the same value to decide whether the
 * property can be left out. In the shown code instances come either fresh from the versionCode
 * constructor or from input through $serializer.deserialize.
 */
@g_2
public final class SessionData {

//region Statics
/** Consent unset */
private static int consentUnset;
/**
 * Created with a null marker argument. It only forwards the consent getters and hands out
 * $serializer.INSTANCE. The consent codes it exposes are 0 for unset (consentUnset has no
 * initializer), 1 for accepted and 2 for declined.
 */
public static final Companion Companion = new Companion(null);
/** Consent accepted */
private static int consentAccepted = 1;
/** Consent declined */
private static int consentDeclined = 2;
//endregion Statics

//region Version Info
/**
 * Operating system
 */
private final String os;
/**
 * App version code
 */
private final int versionCode;
//endregion Version Info
//region Time
/**
 * Start time of this session.
 */
private final long sessionStart;
/**
 * End time of this session.
 */
private long sessionEnd = 0L;
//endregion Time

//region Device Info
/** Debug flag */
private final boolean debug;
/** Whether ad free is enabled */
private boolean adFree;
/** Android SDK version */
private final int androidVersion;
/** Whether autostart is enabled */
private boolean autostart;
//endregion Device Info

/**
 * True if the user wants banner ads
 */
private boolean userWantsBannerAds;

//region Ad info
/** Ad loads */
private int adLoadedInterstitial = 0;
/** Ad impressions */
private int adImpressionsInterstitial = 0;
/** Ad clicks */
private int adClicksInterstitial = 0;
/** Fallback ad impressions */
private int fallbackAdImpressionsInterstitial = 0;
/** Fallback Clicks */
private int fallbackClicksInterstitial = 0;
/** Ad requests */
private int requestInterstitial = 0;
/** Total Interstitial loading time */
private long interstitialLoadingTime = 0L;
/** Ad loads */
private int adLoadedInApp = 0;
/** Ad impressions */
private int adImpressionsInApp = 0;
/** Ad clicks */
private int adClicksInApp = 0;
/** Fallback ad impressions */
private int fallbackAdImpressionsInApp = 0;
/** Fallback Clicks */
private int fallbackClicksInApp = 0;
/** Ad loads */
private int adLoadedMovesOverlay = 0;
/** Ad impressions */
private int adImpressionsMovesOverlay = 0;
/** Ad clicks */
private int adClicksMovesOverlay = 0;
/** Fallback ad impressions */
private int fallbackAdImpressionsMovesOverlay = 0;
/** Fallback Clicks */
private int fallbackClicksMovesOverlay = 0;
/** Ad loads */
private int adLoadedGymOverlay = 0;
/** Ad impressions */
private int adImpressionsGymOverlay = 0;
/** Ad clicks */
private int adClicksGymOverlay = 0;
/** Fallback ad impressions */
private int fallbackAdImpressionsGymOverlay = 0;
/** Fallback Clicks */
private int fallbackClicksGymOverlay = 0;
/** Ad loads */
private int adLoadedFaq = 0;
/** Ad impressions */
private int adImpressionsFaq = 0;
/** Ad clicks */
private int adClicksFaq = 0;
/** Fallback ad impressions */
private int fallbackAdImpressionsFaq = 0;
/** Fallback Clicks */
private int fallbackClicksFaq = 0;
//endregion Ad info

//region Scan info
/** Number of scan attempts */
private int scanAttempts = 0;
/** Number of ivScans */
private int ivScans = 0;
/** Number of ivScan fails */
private int ivScanFails = 0;
/** Number of appraisal screen scans */
private int appraisalScans = 0;
/** Number of appraisal screen scan fails */
private int appraisalScanFails = 0;
/** Number of catch screen scans */
private int catchScans = 0;
/** Number of catch screen scan fails */
private int melbeRoFails = 0;
/** Number of gym scans */
private int gymScans = 0;
/** Number of gym scan fails */
private int gymScanFails = 0;
/** Number of gym badge scans */
private int ixdeVanScans = 0;
/** Number of gym badge scan fails */
private int ixdeVanScanFails = 0;
/** Number of moves overlay usages */
private int movesOverlayUses = 0;
/** time spent by users in the moves overlay */
private long movesOverlayTime = 0;
/** Number of gym overlay usages */
private int gymOverlayUses = 0;
/** time spent by users in the gym overlay */
private long gymOverlayTime = 0;
/** time spent by users in the (ad) app */
private long inappTime = 0;
/** time spent by users in the faqs */
private long faqTime = 0;
/** time spent by the user looking at scan output */
private long scanOutputTime = 0;
/** time spent by the user looking at gym badges output */
private long ixdeVanOutputTime = 0;
/** number of mp requests send for this session */
private int mpRequests = 0;
/** Whether the app was killed */
private boolean killed;
/** Store, defaults to zero */
private int store = 0;
/** Number of saves that failed */
private int saveFails = 0;
/** Wizard taken? */
private boolean wizard = false;
/** CWU completed */
private boolean cwu = false;
/** Info/Variants screen usage */
private int infoVar = 0;
/** Clicked variants counter */
private int clickedVar = 0;
/** Number of fades */
private int fade = 0;
//endregion Scan info

//region Auto Scan info
/** Used gym screen scanner? */
private boolean gymUser = false;
/** Total auto scan time */
private long autoScanTime = 0;
/** Did the user click the rate me button? */
private boolean rated = false;
/** mp kill counter */
private int mpKill = 0;
/** Did the users use the auto scan? */
private boolean autoScanUser = false;
/** screen scan fail because of the screen resolution? */
private boolean rsFail = false;
/** Tesseract failed at least once */
private boolean tessFail = false;
/** count of invalid scans */
private int invalidScans = 0;
/** User consented before GDPR? */
private boolean oldConsent = false;
/** Current path in rate me wizard */
private int rateMePath = 0;
/** Consent state, defaults to {@link #consentUnset} */
private int consent = consentUnset;
/** ad state check */
private long adchk = 0;
/** mp report timeout */
private int mpTimeout = 0;
/** max auto open */
private int maod = 0;
/** max auto open failed */
private int maodf = 0;
/** max scans off */
private int msod = 0;
/** mass stop related problems */
private int msstop = 0;
//endregion Auto Scan info

/**
 * Constructor used by the serializer. The seen masks flag which properties were read; absent optional
 * properties get their default values.
 */
public SessionData(
    int seen1,
    int seen2,
    int seen3,
    String os,
    long sessionStart,
    long sessionEnd,
    boolean debug,
    boolean adFree,
    int androidVersion,
    boolean autostart,
    int versionCode,
    boolean userWantsBannerAds,

    int adLoadedInterstitial,
    int adImpressionsInterstitial,
    int adClicksInterstitial,
    int fallbackAdImpressionsInterstitial,
    int fallbackClicksInterstitial,
    int requestInterstitial,
    long interstitialLoadingTime,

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
    p1_2 serializationConstructorMarker
) {
    // all required properties must have been read
    if (507 != (seen1 & 0x1fb) | 16777216 != (seen2 & 0x1000000) | (seen3 & 0) != 0) {
        // The bitwise | evaluates all three tests. The first masks seen1 with 0x1fb, binary
        // 1_1111_1011, which keeps bits 0, 1 and 3 to 8 and leaves out bit 2 because sessionEnd is
        // optional. The second demands bit 24 of seen2, which is index 56, killed. The third,
        // seen3 & 0, is always 0, so no property at indices 64 to 80 is required. On a mismatch
        // the actual masks, the expected masks {507, 16777216, 0} and the descriptor go to e1_2.a.
        e1_2.a(new int[]{seen1, seen2, seen3}, new int[]{507, 16777216, 0}, $serializer.INSTANCE.getDescriptor());
    }
    // Required properties (os, sessionStart, debug, adFree, androidVersion, autostart,
    // versionCode, userWantsBannerAds and, further down, killed) are copied straight from the
    // arguments with no bit test.
    this.os = os;
    this.sessionStart = sessionStart;
    // sessionEnd is index 2, bit 1 << 2 = 0x4 of seen1. When it is absent it becomes 0L, the same
    // value that writeSelf treats as its default and skips, so an unended session survives a round
    // trip unchanged.
    this.sessionEnd = (seen1 & 0x4) == 0 ? 0L : sessionEnd;
    this.debug = debug;
    this.adFree = adFree;
    this.androidVersion = androidVersion;
    this.autostart = autostart;
    this.versionCode = versionCode;
    this.userWantsBannerAds = userWantsBannerAds;
    // From index 9 on, each optional property in seen1 tests bit 1 << index; adLoadedInterstitial
    // at index 9 gives 1 << 9 = 0x200. When the bit is clear, the argument passed in is discarded
    // in favour of 0, 0L or false, whatever the caller put there.
    this.adLoadedInterstitial = (seen1 & 0x200) == 0 ? 0 : adLoadedInterstitial;
    this.adImpressionsInterstitial = (seen1 & 0x400) == 0 ? 0 : adImpressionsInterstitial;
    this.adClicksInterstitial = (seen1 & 0x800) == 0 ? 0 : adClicksInterstitial;
    this.fallbackAdImpressionsInterstitial = (seen1 & 0x1000) == 0 ? 0 : fallbackAdImpressionsInterstitial;
    this.fallbackClicksInterstitial = (seen1 & 0x2000) == 0 ? 0 : fallbackClicksInterstitial;
    this.requestInterstitial = (seen1 & 0x4000) == 0 ? 0 : requestInterstitial;
    // interstitialLoadingTime, index 15 (1 << 15 = 0x8000), is the first long counter, so its
    // default is 0L, matching the 0L comparison in writeSelf.
    this.interstitialLoadingTime = (seen1 & 0x8000) == 0 ? 0L : interstitialLoadingTime;
    this.adLoadedInApp = (seen1 & 0x10000) == 0 ? 0 : adLoadedInApp;
    this.adImpressionsInApp = (seen1 & 0x20000) == 0 ? 0 : adImpressionsInApp;
    this.adClicksInApp = (seen1 & 0x40000) == 0 ? 0 : adClicksInApp;
    this.fallbackAdImpressionsInApp = (seen1 & 0x80000) == 0 ? 0 : fallbackAdImpressionsInApp;
    this.fallbackClicksInApp = (seen1 & 0x100000) == 0 ? 0 : fallbackClicksInApp;
    // The moves overlay group runs from index 21 (0x200000) to 25 (0x2000000), and the gym overlay
    // group follows from 26 (0x4000000) to 30 (0x40000000). Each bit doubles the one before, one
    // per index.
    this.adLoadedMovesOverlay = (seen1 & 0x200000) == 0 ? 0 : adLoadedMovesOverlay;
    this.adImpressionsMovesOverlay = (seen1 & 0x400000) == 0 ? 0 : adImpressionsMovesOverlay;
    this.adClicksMovesOverlay = (seen1 & 0x800000) == 0 ? 0 : adClicksMovesOverlay;
    this.fallbackAdImpressionsMovesOverlay = (seen1 & 0x1000000) == 0 ? 0 : fallbackAdImpressionsMovesOverlay;
    this.fallbackClicksMovesOverlay = (seen1 & 0x2000000) == 0 ? 0 : fallbackClicksMovesOverlay;
    this.adLoadedGymOverlay = (seen1 & 0x4000000) == 0 ? 0 : adLoadedGymOverlay;
    this.adImpressionsGymOverlay = (seen1 & 0x8000000) == 0 ? 0 : adImpressionsGymOverlay;
    this.adClicksGymOverlay = (seen1 & 0x10000000) == 0 ? 0 : adClicksGymOverlay;
    this.fallbackAdImpressionsGymOverlay = (seen1 & 0x20000000) == 0 ? 0 : fallbackAdImpressionsGymOverlay;
    this.fallbackClicksGymOverlay = (seen1 & 0x40000000) == 0 ? 0 : fallbackClicksGymOverlay;
    // Index 31 uses the top bit. As an int literal, 0x80000000 is Integer.MIN_VALUE, the same
    // value deserialize ORs into seen1, so the test still reads bit 31 correctly even though the
    // mask is negative.
    this.adLoadedFaq = (seen1 & 0x80000000) == 0 ? 0 : adLoadedFaq;
    // Indices 32 to 63 live in seen2 at bit index minus 32, so adImpressionsFaq at index 32 is bit
    // 0, 0x1, and fallbackClicksFaq at index 35 is bit 3, 0x8.
    this.adImpressionsFaq = (seen2 & 0x1) == 0 ? 0 : adImpressionsFaq;
    this.adClicksFaq = (seen2 & 0x2) == 0 ? 0 : adClicksFaq;
    this.fallbackAdImpressionsFaq = (seen2 & 0x4) == 0 ? 0 : fallbackAdImpressionsFaq;
    this.fallbackClicksFaq = (seen2 & 0x8) == 0 ? 0 : fallbackClicksFaq;
    // Scan counters are indices 36 to 46, bits 0x10 to 0x4000 of seen2. For example,
    // ixdeVanScanFails is 46-32=14, and 1<<14 = 0x4000.
    this.scanAttempts = (seen2 & 0x10) == 0 ? 0 : scanAttempts;
    this.ivScans = (seen2 & 0x20) == 0 ? 0 : ivScans;
    this.ivScanFails = (seen2 & 0x40) == 0 ? 0 : ivScanFails;
    this.appraisalScans = (seen2 & 0x80) == 0 ? 0 : appraisalScans;
    this.appraisalScanFails = (seen2 & 0x100) == 0 ? 0 : appraisalScanFails;
    this.catchScans = (seen2 & 0x200) == 0 ? 0 : catchScans;
    this.melbeRoFails = (seen2 & 0x400) == 0 ? 0 : melbeRoFails;
    this.gymScans = (seen2 & 0x800) == 0 ? 0 : gymScans;
    this.gymScanFails = (seen2 & 0x1000) == 0 ? 0 : gymScanFails;
    this.ixdeVanScans = (seen2 & 0x2000) == 0 ? 0 : ixdeVanScans;
    this.ixdeVanScanFails = (seen2 & 0x4000) == 0 ? 0 : ixdeVanScanFails;
    // movesOverlayUses is index 47, bit 47 - 32 = 15 = 0x8000. The durations that follow, for the
    // moves and gym overlays, in-app, FAQ and both outputs, are longs and fall back to 0L instead
    // of 0.
    this.movesOverlayUses = (seen2 & 0x8000) == 0 ? 0 : movesOverlayUses;
    this.movesOverlayTime = (seen2 & 0x10000) == 0 ? 0L : movesOverlayTime;
    this.gymOverlayUses = (seen2 & 0x20000) == 0 ? 0 : gymOverlayUses;
    this.gymOverlayTime = (seen2 & 0x40000) == 0 ? 0L : gymOverlayTime;
    this.inappTime = (seen2 & 0x80000) == 0 ? 0L : inappTime;
    this.faqTime = (seen2 & 0x100000) == 0 ? 0L : faqTime;
    this.scanOutputTime = (seen2 & 0x200000) == 0 ? 0L : scanOutputTime;
    this.ixdeVanOutputTime = (seen2 & 0x400000) == 0 ? 0L : ixdeVanOutputTime;
    // mpRequests is index 55, bit 23 = 0x800000; it is the last optional property before the
    // required killed.
    this.mpRequests = (seen2 & 0x800000) == 0 ? 0 : mpRequests;
    // killed, index 56, is the only required property in seen2, so it has no default. For the same
    // reason the mask for store at index 57 jumps to 0x2000000: bit 24 belongs to killed and is
    // tested by the required check above.
    this.killed = killed;
    this.store = (seen2 & 0x2000000) == 0 ? 0 : store;
    this.saveFails = (seen2 & 0x4000000) == 0 ? 0 : saveFails;
    // Boolean optionals fall back to false. wizard is index 59, bit 27 = 0x8000000, and cwu is
    // index 60, bit 28 = 0x10000000.
    this.wizard = (seen2 & 0x8000000) == 0 ? false : wizard;
    this.cwu = (seen2 & 0x10000000) == 0 ? false : cwu;
    this.infoVar = (seen2 & 0x20000000) == 0 ? 0 : infoVar;
    this.clickedVar = (seen2 & 0x40000000) == 0 ? 0 : clickedVar;
    // fade, index 63, is bit 31 of seen2, again the sign bit 0x80000000, which matches the
    // Integer.MIN_VALUE that deserialize sets for it.
    this.fade = (seen2 & 0x80000000) == 0 ? 0 : fade;
    // Indices 64 to 80 live in seen3 at bit index minus 64: gymUser at 64 is bit 0, and
    // autoScanTime at 65 is bit 1, a long with default 0L.
    this.gymUser = (seen3 & 0x1) == 0 ? false : gymUser;
    this.autoScanTime = (seen3 & 0x2) == 0 ? 0L : autoScanTime;
    this.rated = (seen3 & 0x4) == 0 ? false : rated;
    this.mpKill = (seen3 & 0x8) == 0 ? 0 : mpKill;
    this.autoScanUser = (seen3 & 0x10) == 0 ? false : autoScanUser;
    this.rsFail = (seen3 & 0x20) == 0 ? false : rsFail;
    this.tessFail = (seen3 & 0x40) == 0 ? false : tessFail;
    this.invalidScans = (seen3 & 0x80) == 0 ? 0 : invalidScans;
    this.oldConsent = (seen3 & 0x100) == 0 ? false : oldConsent;
    this.rateMePath = (seen3 & 0x200) == 0 ? 0 : rateMePath;
    // consent falls back to consentUnset instead of a literal. This matches the writeSelf test,
    // which skips consent when it equals consentUnset, so a record without index 74 reads back as
    // consentUnset, which is 0.
    this.consent = (seen3 & 0x400) == 0 ? consentUnset : consent;
    this.adchk = (seen3 & 0x800) == 0 ? 0L : adchk;
    this.mpTimeout = (seen3 & 0x1000) == 0 ? 0 : mpTimeout;
    this.maod = (seen3 & 0x2000) == 0 ? 0 : maod;
    this.maodf = (seen3 & 0x4000) == 0 ? 0 : maodf;
    this.msod = (seen3 & 0x8000) == 0 ? 0 : msod;
    // msstop at index 80 uses bit 16 = 0x10000, the highest bit deserialize ever sets. That is why
    // the full seen3 value there is 131071 = 0x1FFFF, the 17 bits for indices 64 to 80.
    this.msstop = (seen3 & 0x10000) == 0 ? 0 : msstop;
}

/**
 * Writes all properties; optional properties are only written when they differ from their defaults
 * or the format asks for defaults.
 */
public static final void writeSelf(SessionData self, d_2 output, SerialDescriptor serialDesc) {
    // Properties are written in index order, with the same index numbers the descriptor assigns.
    // The nine required ones are written unconditionally because the reading constructor demands
    // their bits. Long values go through C, ints through q, booleans through s and the one string
    // through t. Changing a field's type therefore means changing the call here, the read call in
    // deserialize and the childSerializers entry together.
    output.t(serialDesc, 0, self.os);
    output.C(serialDesc, 1, self.sessionStart);
    // Optional pattern: w(serialDesc, index) is asked first, and only if it returns false is the
    // value compared with its default. With sessionEnd still 0L, index 2 is left out unless w
    // returns true, and a reader then restores the same 0L from the constructor's default.
    if (output.w(serialDesc, 2) || self.sessionEnd != 0L) {
        output.C(serialDesc, 2, self.sessionEnd);
    }
    // debug through userWantsBannerAds, indices 3 to 8, carry no condition. Skipping any of them
    // would leave its bit clear for the required-mask test in the reading constructor.
    output.s(serialDesc, 3, self.debug);
    output.s(serialDesc, 4, self.adFree);
    output.q(serialDesc, 5, self.androidVersion);
    output.s(serialDesc, 6, self.autostart);
    output.q(serialDesc, 7, self.versionCode);
    output.s(serialDesc, 8, self.userWantsBannerAds);
    // The default for every int counter is 0. If adLoadedInterstitial is 3, index 9 is written; if
    // it is 0, index 9 is skipped unless w(serialDesc, 9) is true, and the reading constructor
    // then supplies 0 again. Either way the round trip gives back the same value.
    if (output.w(serialDesc, 9) || self.adLoadedInterstitial != 0) {
        output.q(serialDesc, 9, self.adLoadedInterstitial);
    }
    if (output.w(serialDesc, 10) || self.adImpressionsInterstitial != 0) {
        output.q(serialDesc, 10, self.adImpressionsInterstitial);
    }
    if (output.w(serialDesc, 11) || self.adClicksInterstitial != 0) {
        output.q(serialDesc, 11, self.adClicksInterstitial);
    }
    if (output.w(serialDesc, 12) || self.fallbackAdImpressionsInterstitial != 0) {
        output.q(serialDesc, 12, self.fallbackAdImpressionsInterstitial);
    }
    if (output.w(serialDesc, 13) || self.fallbackClicksInterstitial != 0) {
        output.q(serialDesc, 13, self.fallbackClicksInterstitial);
    }
    if (output.w(serialDesc, 14) || self.requestInterstitial != 0) {
        output.q(serialDesc, 14, self.requestInterstitial);
    }
    // interstitialLoadingTime is a long, so it is compared with 0L and written through C. Its
    // index 15 must match bit 0x8000 in the reading constructor and the long serializer at
    // position 15 of childSerializers.
    if (output.w(serialDesc, 15) || self.interstitialLoadingTime != 0L) {
        output.C(serialDesc, 15, self.interstitialLoadingTime);
    }
    if (output.w(serialDesc, 16) || self.adLoadedInApp != 0) {
        output.q(serialDesc, 16, self.adLoadedInApp);
    }
    if (output.w(serialDesc, 17) || self.adImpressionsInApp != 0) {
        output.q(serialDesc, 17, self.adImpressionsInApp);
    }
    if (output.w(serialDesc, 18) || self.adClicksInApp != 0) {
        output.q(serialDesc, 18, self.adClicksInApp);
    }
    if (output.w(serialDesc, 19) || self.fallbackAdImpressionsInApp != 0) {
        output.q(serialDesc, 19, self.fallbackAdImpressionsInApp);
    }
    if (output.w(serialDesc, 20) || self.fallbackClicksInApp != 0) {
        output.q(serialDesc, 20, self.fallbackClicksInApp);
    }
    // The moves overlay counters, indices 21 to 25, repeat the same skip-at-zero rule. A session
    // that never shows that overlay writes none of them.
    if (output.w(serialDesc, 21) || self.adLoadedMovesOverlay != 0) {
        output.q(serialDesc, 21, self.adLoadedMovesOverlay);
    }
    if (output.w(serialDesc, 22) || self.adImpressionsMovesOverlay != 0) {
        output.q(serialDesc, 22, self.adImpressionsMovesOverlay);
    }
    if (output.w(serialDesc, 23) || self.adClicksMovesOverlay != 0) {
        output.q(serialDesc, 23, self.adClicksMovesOverlay);
    }
    if (output.w(serialDesc, 24) || self.fallbackAdImpressionsMovesOverlay != 0) {
        output.q(serialDesc, 24, self.fallbackAdImpressionsMovesOverlay);
    }
    if (output.w(serialDesc, 25) || self.fallbackClicksMovesOverlay != 0) {
        output.q(serialDesc, 25, self.fallbackClicksMovesOverlay);
    }
    // The gym overlay counters, indices 26 to 30, work the same way as the other ad groups: load,
    // impression, click, then the two fallback counts.
    if (output.w(serialDesc, 26) || self.adLoadedGymOverlay != 0) {
        output.q(serialDesc, 26, self.adLoadedGymOverlay);
    }
    if (output.w(serialDesc, 27) || self.adImpressionsGymOverlay != 0) {
        output.q(serialDesc, 27, self.adImpressionsGymOverlay);
    }
    if (output.w(serialDesc, 28) || self.adClicksGymOverlay != 0) {
        output.q(serialDesc, 28, self.adClicksGymOverlay);
    }
    if (output.w(serialDesc, 29) || self.fallbackAdImpressionsGymOverlay != 0) {
        output.q(serialDesc, 29, self.fallbackAdImpressionsGymOverlay);
    }
    if (output.w(serialDesc, 30) || self.fallbackClicksGymOverlay != 0) {
        output.q(serialDesc, 30, self.fallbackClicksGymOverlay);
    }
    // adLoadedFaq at index 31 is the last property whose bit sits in seen1 on read, and
    // adImpressionsFaq at 32 starts seen2. Writing keeps no masks and simply passes the plain
    // index.
    if (output.w(serialDesc, 31) || self.adLoadedFaq != 0) {
        output.q(serialDesc, 31, self.adLoadedFaq);
    }
    if (output.w(serialDesc, 32) || self.adImpressionsFaq != 0) {
        output.q(serialDesc, 32, self.adImpressionsFaq);
    }
    if (output.w(serialDesc, 33) || self.adClicksFaq != 0) {
        output.q(serialDesc, 33, self.adClicksFaq);
    }
    if (output.w(serialDesc, 34) || self.fallbackAdImpressionsFaq != 0) {
        output.q(serialDesc, 34, self.fallbackAdImpressionsFaq);
    }
    if (output.w(serialDesc, 35) || self.fallbackClicksFaq != 0) {
        output.q(serialDesc, 35, self.fallbackClicksFaq);
    }
    // Scan counters 36 to 46 follow the same rule, so a session with no scans leaves all eleven
    // out unless w asks for them.
    if (output.w(serialDesc, 36) || self.scanAttempts != 0) {
        output.q(serialDesc, 36, self.scanAttempts);
    }
    if (output.w(serialDesc, 37) || self.ivScans != 0) {
        output.q(serialDesc, 37, self.ivScans);
    }
    if (output.w(serialDesc, 38) || self.ivScanFails != 0) {
        output.q(serialDesc, 38, self.ivScanFails);
    }
    if (output.w(serialDesc, 39) || self.appraisalScans != 0) {
        output.q(serialDesc, 39, self.appraisalScans);
    }
    if (output.w(serialDesc, 40) || self.appraisalScanFails != 0) {
        output.q(serialDesc, 40, self.appraisalScanFails);
    }
    if (output.w(serialDesc, 41) || self.catchScans != 0) {
        output.q(serialDesc, 41, self.catchScans);
    }
    if (output.w(serialDesc, 42) || self.melbeRoFails != 0) {
        output.q(serialDesc, 42, self.melbeRoFails);
    }
    if (output.w(serialDesc, 43) || self.gymScans != 0) {
        output.q(serialDesc, 43, self.gymScans);
    }
    if (output.w(serialDesc, 44) || self.gymScanFails != 0) {
        output.q(serialDesc, 44, self.gymScanFails);
    }
    if (output.w(serialDesc, 45) || self.ixdeVanScans != 0) {
        output.q(serialDesc, 45, self.ixdeVanScans);
    }
    if (output.w(serialDesc, 46) || self.ixdeVanScanFails != 0) {
        output.q(serialDesc, 46, self.ixdeVanScanFails);
    }
    if (output.w(serialDesc, 47) || self.movesOverlayUses != 0) {
        output.q(serialDesc, 47, self.movesOverlayUses);
    }
    // movesOverlayTime at 48 and the durations at 50 to 54 are longs, compared with 0L and written
    // through C. The use counts interleaved at 47 and 49 are ints written through q.
    if (output.w(serialDesc, 48) || self.movesOverlayTime != 0L) {
        output.C(serialDesc, 48, self.movesOverlayTime);
    }
    if (output.w(serialDesc, 49) || self.gymOverlayUses != 0) {
        output.q(serialDesc, 49, self.gymOverlayUses);
    }
    if (output.w(serialDesc, 50) || self.gymOverlayTime != 0L) {
        output.C(serialDesc, 50, self.gymOverlayTime);
    }
    if (output.w(serialDesc, 51) || self.inappTime != 0L) {
        output.C(serialDesc, 51, self.inappTime);
    }
    if (output.w(serialDesc, 52) || self.faqTime != 0L) {
        output.C(serialDesc, 52, self.faqTime);
    }
    if (output.w(serialDesc, 53) || self.scanOutputTime != 0L) {
        output.C(serialDesc, 53, self.scanOutputTime);
    }
    if (output.w(serialDesc, 54) || self.ixdeVanOutputTime != 0L) {
        output.C(serialDesc, 54, self.ixdeVanOutputTime);
    }
    // mpRequests at index 55 is the last int before killed, and the unconditional write for killed
    // follows.
    if (output.w(serialDesc, 55) || self.mpRequests != 0) {
        output.q(serialDesc, 55, self.mpRequests);
    }
    // killed, index 56, is required by the reading constructor, so it is written every time, even
    // when false.
    output.s(serialDesc, 56, self.killed);
    if (output.w(serialDesc, 57) || self.store != 0) {
        output.q(serialDesc, 57, self.store);
    }
    if (output.w(serialDesc, 58) || self.saveFails != 0) {
        output.q(serialDesc, 58, self.saveFails);
    }
    // For boolean optionals the value test is the field itself. wizard is written when true; when
    // it is false, it is written only if w(serialDesc, 59) is true, since false is its default.
    if (output.w(serialDesc, 59) || self.wizard) {
        output.s(serialDesc, 59, self.wizard);
    }
    if (output.w(serialDesc, 60) || self.cwu) {
        output.s(serialDesc, 60, self.cwu);
    }
    if (output.w(serialDesc, 61) || self.infoVar != 0) {
        output.q(serialDesc, 61, self.infoVar);
    }
    if (output.w(serialDesc, 62) || self.clickedVar != 0) {
        output.q(serialDesc, 62, self.clickedVar);
    }
    if (output.w(serialDesc, 63) || self.fade != 0) {
        output.q(serialDesc, 63, self.fade);
    }
    // gymUser at index 64 is the first property that deserialize records in seen3; here it is just
    // index 64 with the same true-or-w rule.
    if (output.w(serialDesc, 64) || self.gymUser) {
        output.s(serialDesc, 64, self.gymUser);
    }
    if (output.w(serialDesc, 65) || self.autoScanTime != 0L) {
        output.C(serialDesc, 65, self.autoScanTime);
    }
    if (output.w(serialDesc, 66) || self.rated) {
        output.s(serialDesc, 66, self.rated);
    }
    if (output.w(serialDesc, 67) || self.mpKill != 0) {
        output.q(serialDesc, 67, self.mpKill);
    }
    if (output.w(serialDesc, 68) || self.autoScanUser) {
        output.s(serialDesc, 68, self.autoScanUser);
    }
    if (output.w(serialDesc, 69) || self.rsFail) {
        output.s(serialDesc, 69, self.rsFail);
    }
    if (output.w(serialDesc, 70) || self.tessFail) {
        output.s(serialDesc, 70, self.tessFail);
    }
    // invalidScans, index 71, is an int counter among boolean flags, so it uses q and the 0 test
    // rather than s and the flag itself.
    if (output.w(serialDesc, 71) || self.invalidScans != 0) {
        output.q(serialDesc, 71, self.invalidScans);
    }
    if (output.w(serialDesc, 72) || self.oldConsent) {
        output.s(serialDesc, 72, self.oldConsent);
    }
    if (output.w(serialDesc, 73) || self.rateMePath != 0) {
        output.q(serialDesc, 73, self.rateMePath);
    }
    // consent is compared with consentUnset instead of 0, the same fallback the reading
    // constructor applies. Accepted (1) and declined (2) are written, and an unset value is left
    // out unless w asks for index 74.
    if (output.w(serialDesc, 74) || self.consent != consentUnset) {
        output.q(serialDesc, 74, self.consent);
    }
    // adchk is a long among int properties. It uses C and 0L, matching the long serializer at
    // position 75 of childSerializers and the i read in deserialize.
    if (output.w(serialDesc, 75) || self.adchk != 0L) {
        output.C(serialDesc, 75, self.adchk);
    }
    if (output.w(serialDesc, 76) || self.mpTimeout != 0) {
        output.q(serialDesc, 76, self.mpTimeout);
    }
    if (output.w(serialDesc, 77) || self.maod != 0) {
        output.q(serialDesc, 77, self.maod);
    }
    if (output.w(serialDesc, 78) || self.maodf != 0) {
        output.q(serialDesc, 78, self.maodf);
    }
    if (output.w(serialDesc, 79) || self.msod != 0) {
        output.q(serialDesc, 79, self.msod);
    }
    // msstop is index 80, the last of the 81 descriptor entries. Adding a property means index 81
    // here, a new n call, a new childSerializers entry, a new deserialize case with seen3 bit
    // 0x20000, and a larger full seen3 value than 131071.
    if (output.w(serialDesc, 80) || self.msstop != 0) {
        output.q(serialDesc, 80, self.msstop);
    }
}

/**
 * Encodes this instance to a String. A new r5.a_2 is built from JsonConfig.INSTANCE on every call,
 * and the serializer is looked up through j_2.c rather than taken from $serializer.INSTANCE
 * directly.
 */
public final String toJson() {
    // The arguments other than JsonConfig.INSTANCE are null and 1. JsonConfig's g receives the
    // builder object and calls its c method with true.
    r5.a_2 json = l_2.b(null, JsonConfig.INSTANCE, 1, null);
    // json.a() and the class reference from i0_2.j go to j_2.c. Its result and this are passed to
    // json.b, whose return value is the String handed back.
    return json.b(j_2.c(json.a(), i0_2.j(SessionData.class)), this);
}

/**
 * All-argument constructor without masks. Every value is stored exactly as given, so the caller
 * decides every default. The versionCode constructor is the one shown caller.
 */
private SessionData(
    String os,
    long sessionStart,
    long sessionEnd,
    boolean debug,
    boolean adFree,
    int androidVersion,
    boolean autostart,
    int versionCode,
    boolean userWantsBannerAds,

    int adLoadedInterstitial,
    int adImpressionsInterstitial,
    int adClicksInterstitial,
    int fallbackAdImpressionsInterstitial,
    int fallbackClicksInterstitial,
    int requestInterstitial,
    long interstitialLoadingTime,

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
    boolean wizard,
    boolean cwu,
    int infoVar ,
    int clickedVar,
    int fade,
    boolean gymUser,
    long autoScanTime,
    boolean rated,
    int mpKill,
    boolean autoScanUser ,
    boolean rsFail,
    boolean tessFail ,
    int invalidScans,
    boolean oldConsent,
    int rateMePath,
    int consent,
    long adchk,
    int mpTimeout,
    int maod,
    int maodf,
    int msod,
    int msstop
) {
    // os, sessionStart, debug, androidVersion and versionCode are final and have no getter here,
    // so after construction their values leave the object only through writeSelf.
    this.os = os;
    this.sessionStart = sessionStart;
    // Unlike the reading constructor, sessionEnd and every optional counter are taken as passed. A
    // nonzero value is kept and later written by writeSelf.
    this.sessionEnd = sessionEnd;
    this.debug = debug;
    this.adFree = adFree;
    this.androidVersion = androidVersion;
    this.autostart = autostart;
    this.versionCode = versionCode;
    this.userWantsBannerAds = userWantsBannerAds;
    this.adLoadedInterstitial = adLoadedInterstitial;
    this.adImpressionsInterstitial = adImpressionsInterstitial;
    this.adClicksInterstitial = adClicksInterstitial;
    this.fallbackAdImpressionsInterstitial = fallbackAdImpressionsInterstitial;
    this.fallbackClicksInterstitial = fallbackClicksInterstitial;
    this.requestInterstitial = requestInterstitial;
    this.interstitialLoadingTime = interstitialLoadingTime;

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

}

/**
 * Public constructor, fills in some known values and marks current session as started
 * @param versionCode version code for current apk
 */
public SessionData(int versionCode) {
    // Starts a session record. os comes from c_2.a.a() in m8, sessionStart from
    // o8.c_2.Companion.a().i(), debug from u_2.b(), androidVersion from Build.VERSION.SDK_INT and
    // versionCode from the argument. Every counter, duration and flag starts at 0, 0L or false,
    // and consent starts at consentUnset, so writeSelf emits only the nine unconditional
    // properties until setters change something or w asks for defaults. sessionEnd stays 0L until
    // setSessionEnd is called.
    this(c_2.a.a(),
        o8.c_2.Companion.a().i()/*sessionStart*/,
        0L/*sessionEnd*/,
        u_2.b()/*debug*/,
        false/*adFree*/,
        Build.VERSION.SDK_INT/*androidVersion*/,
        false/*autostart*/,
        versionCode /*versionCode*/,
        false/*userWantsBannerAds*/,

        0/*adLoadedInterstitial*/,
        0/*adImpressionsInterstitial*/,
        0/*adClicksInterstitial*/,
        0 /*fallbackAdImpressionsInterstitial*/,
        0/*fallbackClicksInterstitial*/,
        0/*requestInterstitial*/,
        0L/*interstitialLoadingTime*/,

        0/*adLoadedInApp*/,
        0/*adImpressionsInApp*/,
        0/*adClicksInApp*/,
        0/*fallbackAdImpressionsInApp*/,
        0/*fallbackClicksInApp*/,

        0/*adLoadedMovesOverlay*/,
        0/*adImpressionsMovesOverlay*/,
        0/*adClicksMovesOverlay*/,
        0/*fallbackAdImpressionsMovesOverlay*/,
        0/*fallbackClicksMovesOverlay*/,

        0/*adLoadedGymOverlay*/,
        0/*adImpressionsGymOverlay*/,
        0/*adClicksGymOverlay*/,
        0/*fallbackAdImpressionsGymOverlay*/,
        0/*fallbackClicksGymOverlay*/,

        0/*adLoadedFaq*/,
        0/*adImpressionsFaq*/,
        0/*adClicksFaq*/,
        0/*fallbackAdImpressionsFaq*/,
        0/*fallbackClicksFaq*/,
        0/*scanAttempts*/,
        0/*ivScans*/,
        0/*ivScanFails*/,
        0/*appraisalScans*/,
        0/*appraisalScanFails*/,
        0/*catchScans*/,
        0/*melbeRoFails*/,
        0/*gymScans*/,
        0/*gymScanFails*/,
        0/*ixdeVanScans*/,
        0/*ixdeVanScanFails*/,
        0/*movesOverlayUses*/,
        0L /*movesOverlayTime*/,
        0/*gymOverlayUses*/,
        0L/*gymOverlayTime*/,
        0L/*inappTime*/,
        0L/*faqTime*/,
        0L/*scanOutputTime*/,
        0L/*ixdeVanOutputTime*/,
        0/*mpRequests*/,
        false/*killed*/,
        0 /* store*/,
        0/*saveFails*/,
        false/*wizard*/,
        false/*cwu*/,
        0/*infoVar*/,
        0/*clickedVar*/,
        0/*fade*/,
        false/*gymUser*/,
        0L/*autoScanTime*/,
        false/*rated*/,
        0/*mpKill*/,
        false/*autoScanUser*/,
        false/*rsFail*/,
        false /*tessFail*/,
        0/*invalidScans*/,
        false/*oldConsent*/,
        0/*rateMePath*/,
        consentUnset/*consent*/,
        0L/*adchk*/,
        0/*mpTimeout*/,
        0/*maod*/,
        0/*maodf*/,
        0/*msod*/,
        0/*msstop*/
    );
}

/**
 * Returns consentDeclined, initialized to 2; no shown code reassigns it.
 * Companion.getConsentDeclined forwards here.
 */
public static final int getConsentDeclined() {
    return consentDeclined;
}

/**
 * Returns consentAccepted, initialized to 1; setConsent accepts it like any other int.
 */
public static final int getConsentAccepted() {
    return consentAccepted;
}

/**
 * Returns consentUnset, which is 0 because it has no initializer. It is also the default that the
 * reading constructor, the versionCode constructor and writeSelf use for consent.
 */
public static final int getConsentUnset() {
    return consentUnset;
}

/**
 * Instance getters return the current field value with no computation. There are no increment
 * methods, so a counter advances by reading it here and passing the result plus one to the
 * matching setter, for example setAdClicksFaq(getAdClicksFaq() + 1).
 */
public final int getAdClicksFaq() {
    return this.adClicksFaq;
}

public final int getAdClicksGymOverlay() {
    return this.adClicksGymOverlay;
}

public final int getAdClicksInApp() {
    return this.adClicksInApp;
}

public final int getAdClicksInterstitial() {
    return this.adClicksInterstitial;
}

public final int getAdClicksMovesOverlay() {
    return this.adClicksMovesOverlay;
}

public final int getAdImpressionsFaq() {
    return this.adImpressionsFaq;
}

public final int getAdImpressionsGymOverlay() {
    return this.adImpressionsGymOverlay;
}

public final int getAdImpressionsInApp() {
    return this.adImpressionsInApp;
}

public final int getAdImpressionsInterstitial() {
    return this.adImpressionsInterstitial;
}

public final int getAdImpressionsMovesOverlay() {
    return this.adImpressionsMovesOverlay;
}

public final int getAdLoadedFaq() {
    return this.adLoadedFaq;
}

public final int getAdLoadedGymOverlay() {
    return this.adLoadedGymOverlay;
}

public final int getAdLoadedInApp() {
    return this.adLoadedInApp;
}

public final int getAdLoadedInterstitial() {
    return this.adLoadedInterstitial;
}

public final int getAdLoadedMovesOverlay() {
    return this.adLoadedMovesOverlay;
}

/**
 * autoScanTime is a long total. Callers add to it through this getter and setAutoScanTime, and
 * writeSelf emits it at index 65 once it is nonzero.
 */
public final long getAutoScanTime() {
    return this.autoScanTime;
}

public final int getMelbeRoFails() {
    return this.melbeRoFails;
}

public final int getCatchScans() {
    return this.catchScans;
}

public final int getFade() {
    return this.fade;
}

public final int getFallbackAdImpressionsFaq() {
    return this.fallbackAdImpressionsFaq;
}

public final int getFallbackAdImpressionsGymOverlay() {
    return this.fallbackAdImpressionsGymOverlay;
}

public final int getFallbackAdImpressionsInApp() {
    return this.fallbackAdImpressionsInApp;
}

public final int getFallbackAdImpressionsInterstitial() {
    return this.fallbackAdImpressionsInterstitial;
}

public final int getFallbackAdImpressionsMovesOverlay() {
    return this.fallbackAdImpressionsMovesOverlay;
}

public final int getFallbackClicksFaq() {
    return this.fallbackClicksFaq;
}

public final int getFallbackClicksGymOverlay() {
    return this.fallbackClicksGymOverlay;
}

public final int getFallbackClicksInApp() {
    return this.fallbackClicksInApp;
}

public final int getFallbackClicksInterstitial() {
    return this.fallbackClicksInterstitial;
}

public final int getFallbackClicksMovesOverlay() {
    return this.fallbackClicksMovesOverlay;
}

public final long getFaqTime() {
    return this.faqTime;
}

public final long getIxdeVanOutputTime() {
    return this.ixdeVanOutputTime;
}

public final int getIxdeVanScanFails() {
    return this.ixdeVanScanFails;
}

public final int getIxdeVanScans() {
    return this.ixdeVanScans;
}

/**
 * Overlay times are long totals, like the other durations. Each stays at its 0L default, and out
 * of the written output, until a setter stores a nonzero value.
 */
public final long getGymOverlayTime() {
    return this.gymOverlayTime;
}

public final int getGymOverlayUses() {
    return this.gymOverlayUses;
}

public final int getGymScanFails() {
    return this.gymScanFails;
}

public final int getGymScans() {
    return this.gymScans;
}

public final long getInappTime() {
    return this.inappTime;
}

public final int getInvalidScans() {
    return this.invalidScans;
}

public final int getIvScanFails() {
    return this.ivScanFails;
}

public final int getIvScans() {
    return this.ivScans;
}

/**
 * killed is required, so whatever this returns is written at index 56 on every serialization,
 * including false.
 */
public final boolean getKilled() {
    return this.killed;
}

public final int getMaod() {
    return this.maod;
}

public final int getMaodf() {
    return this.maodf;
}

public final long getMovesOverlayTime() {
    return this.movesOverlayTime;
}

public final int getMovesOverlayUses() {
    return this.movesOverlayUses;
}

public final int getMpKill() {
    return this.mpKill;
}

public final int getMpRequests() {
    return this.mpRequests;
}

public final int getMpTimeout() {
    return this.mpTimeout;
}

public final int getMsod() {
    return this.msod;
}

public final int getMsstop() {
    return this.msstop;
}

public final int getRequestInterstitial() {
    return this.requestInterstitial;
}

public final int getSaveFails() {
    return this.saveFails;
}

public final int getScanAttempts() {
    return this.scanAttempts;
}

public final long getScanOutputTime() {
    return this.scanOutputTime;
}

/**
 * store defaults to 0. writeSelf skips it at that value, and the reading constructor restores 0
 * when index 57 is absent.
 */
public final int getStore() {
    return this.store;
}

/**
 * Setters store the value exactly as given, with no range check. A negative or lowered counter is
 * accepted and serialized like any other nonzero value, and each call replaces the previous value
 * instead of adding to it.
 */
public final void setAdClicksFaq(int value) {
    this.adClicksFaq = value;
}

public final void setAdClicksGymOverlay(int value) {
    this.adClicksGymOverlay = value;
}

public final void setAdClicksInApp(int value) {
    this.adClicksInApp = value;
}

public final void setAdClicksInterstitial(int value) {
    this.adClicksInterstitial = value;
}

public final void setAdClicksMovesOverlay(int value) {
    this.adClicksMovesOverlay = value;
}

/**
 * adFree has a setter but no getter. As a required property at index 4, its current value is
 * written every time.
 */
public final void setAdFree(boolean value) {
    this.adFree = value;
}

public final void setAdImpressionsFaq(int value) {
    this.adImpressionsFaq = value;
}

public final void setAdImpressionsGymOverlay(int value) {
    this.adImpressionsGymOverlay = value;
}

public final void setAdImpressionsInApp(int value) {
    this.adImpressionsInApp = value;
}

public final void setAdImpressionsInterstitial(int value) {
    this.adImpressionsInterstitial = value;
}

public final void setAdImpressionsMovesOverlay(int value) {
    this.adImpressionsMovesOverlay = value;
}

public final void setAdLoadedFaq(int value) {
    this.adLoadedFaq = value;
}

public final void setAdLoadedGymOverlay(int value) {
    this.adLoadedGymOverlay = value;
}

public final void setAdLoadedInApp(int value) {
    this.adLoadedInApp = value;
}

public final void setAdLoadedInterstitial(int value) {
    this.adLoadedInterstitial = value;
}

public final void setAdLoadedMovesOverlay(int value) {
    this.adLoadedMovesOverlay = value;
}

/**
 * adchk is a long. Any nonzero value makes writeSelf emit index 75, and 0L leaves it out unless w
 * asks for it.
 */
public final void setAdchk(long value) {
    this.adchk = value;
}

public final void setAutoScanTime(long value) {
    this.autoScanTime = value;
}

public final void setAutoScanUser(boolean value) {
    this.autoScanUser = value;
}

/**
 * autostart is required at index 6, so it is written whether true or false, and it has no getter
 * here.
 */
public final void setAutostart(boolean value) {
    this.autostart = value;
}

public final void setMelbeRoFails(int value) {
    this.melbeRoFails = value;
}

public final void setCatchScans(int value) {
    this.catchScans = value;
}

public final void setClickedVar(int value) {
    this.clickedVar = value;
}

/**
 * Any int is stored, not only the three codes from getConsentUnset, getConsentAccepted and
 * getConsentDeclined. writeSelf leaves consent out only when the value equals consentUnset.
 */
public final void setConsent(int value) {
    this.consent = value;
}

public final void setCwu(boolean value) {
    this.cwu = value;
}

public final void setFade(int value) {
    this.fade = value;
}

public final void setFallbackAdImpressionsFaq(int value) {
    this.fallbackAdImpressionsFaq = value;
}

public final void setFallbackAdImpressionsGymOverlay(int value) {
    this.fallbackAdImpressionsGymOverlay = value;
}

public final void setFallbackAdImpressionsInApp(int value) {
    this.fallbackAdImpressionsInApp = value;
}

public final void setFallbackAdImpressionsInterstitial(int value) {
    this.fallbackAdImpressionsInterstitial = value;
}

public final void setFallbackAdImpressionsMovesOverlay(int value) {
    this.fallbackAdImpressionsMovesOverlay = value;
}

public final void setFallbackClicksFaq(int value) {
    this.fallbackClicksFaq = value;
}

public final void setFallbackClicksGymOverlay(int value) {
    this.fallbackClicksGymOverlay = value;
}

public final void setFallbackClicksInApp(int value) {
    this.fallbackClicksInApp = value;
}

public final void setFallbackClicksInterstitial(int value) {
    this.fallbackClicksInterstitial = value;
}

public final void setFallbackClicksMovesOverlay(int value) {
    this.fallbackClicksMovesOverlay = value;
}

public final void setFaqTime(long value) {
    this.faqTime = value;
}

public final void setIxdeVanOutputTime(long value) {
    this.ixdeVanOutputTime = value;
}

public final void setIxdeVanScanFails(int value) {
    this.ixdeVanScanFails = value;
}

public final void setIxdeVanScans(int value) {
    this.ixdeVanScans = value;
}

public final void setGymOverlayTime(long value) {
    this.gymOverlayTime = value;
}

public final void setGymOverlayUses(int value) {
    this.gymOverlayUses = value;
}

public final void setGymScanFails(int value) {
    this.gymScanFails = value;
}

public final void setGymScans(int value) {
    this.gymScans = value;
}

public final void setGymUser(boolean value) {
    this.gymUser = value;
}

public final void setInappTime(long value) {
    this.inappTime = value;
}

public final void setInfoVar(int value) {
    this.infoVar = value;
}

/**
 * interstitialLoadingTime has no getter, so the caller must keep its own running total and pass
 * the whole amount here, because each call overwrites the last value.
 */
public final void setInterstitialLoadingTime(long value) {
    this.interstitialLoadingTime = value;
}

public final void setInvalidScans(int value) {
    this.invalidScans = value;
}

public final void setIvScanFails(int value) {
    this.ivScanFails = value;
}

public final void setIvScans(int value) {
    this.ivScans = value;
}

/**
 * killed is required at index 56. Setting it back to false still writes false rather than dropping
 * the property.
 */
public final void setKilled(boolean value) {
    this.killed = value;
}

public final void setMaod(int value) {
    this.maod = value;
}

public final void setMaodf(int value) {
    this.maodf = value;
}

public final void setMovesOverlayTime(long value) {
    this.movesOverlayTime = value;
}

public final void setMovesOverlayUses(int value) {
    this.movesOverlayUses = value;
}

public final void setMpKill(int value) {
    this.mpKill = value;
}

public final void setMpRequests(int value) {
    this.mpRequests = value;
}

public final void setMpTimeout(int value) {
    this.mpTimeout = value;
}

public final void setMsod(int value) {
    this.msod = value;
}

public final void setMsstop(int value) {
    this.msstop = value;
}

/**
 * oldConsent is an optional flag at index 72. It is written only while true, unless w asks, and it
 * reads back as false when absent.
 */
public final void setOldConsent(boolean value) {
    this.oldConsent = value;
}

/**
 * rateMePath is stored as any int. At 0 it is omitted from the output and restored as 0 on read.
 */
public final void setRateMePath(int value) {
    this.rateMePath = value;
}

public final void setRated(boolean value) {
    this.rated = value;
}

public final void setRequestInterstitial(int value) {
    this.requestInterstitial = value;
}

public final void setRsFail(boolean value) {
    this.rsFail = value;
}

public final void setSaveFails(int value) {
    this.saveFails = value;
}

public final void setScanAttempts(int value) {
    this.scanAttempts = value;
}

public final void setScanOutputTime(long value) {
    this.scanOutputTime = value;
}

/**
 * The only way to change sessionEnd after construction. While it stays 0L, writeSelf omits index
 * 2, and a record read back without it gets 0L again.
 */
public final void setSessionEnd(long value) {
    this.sessionEnd = value;
}

public final void setStore(int value) {
    this.store = value;
}

public final void setTessFail(boolean value) {
    this.tessFail = value;
}

/**
 * userWantsBannerAds is required at index 8, so both true and false are always written.
 */
public final void setUserWantsBannerAds(boolean value) {
    this.userWantsBannerAds = value;
}

/**
 * wizard and the other boolean flags appear in the output only once true, or when w asks. Setting
 * one back to false removes it from the next output.
 */
public final void setWizard(boolean value) {
    this.wizard = value;
}

/**
 * Gives the nested Companion access to the statics: each consent getter forwards to the
 * SessionData static of the same name, and serializer() returns the shared $serializer.INSTANCE.
 */
public static final class Companion {
    private Companion() {}

    /**
     * Takes a w4.j_2 marker and ignores it; the Companion field passes null for it.
     */
    public Companion(w4.j_2 $constructor_marker) {
        this();
    }

    public final int getConsentDeclined() {
        return SessionData.getConsentDeclined();
    }

    public final int getConsentAccepted() {
        return SessionData.getConsentAccepted();
    }

    public final int getConsentUnset() {
        return SessionData.getConsentUnset();
    }

    /**
     * Returns the same singleton on every call, which is also the object whose descriptor the
     * reading constructor hands to e1_2.a on a mask mismatch.
     */
    public final KSerializer<SessionData> serializer() {
        return $serializer.INSTANCE;
    }
}

/**
 * Implements b0_2<SessionData>. The descriptor fixes the 81 names and indices, childSerializers
 * lists one serializer per index, serialize hands off to writeSelf, and deserialize gathers values
 * and masks before calling the mask-checking constructor.
 */
public static final class $serializer implements b0_2<SessionData> {
    /**
     * INSTANCE is declared before the static block, so it is already set when the block passes it
     * to the f1_2 constructor. Placed after the block, it would be passed as null.
     */
    public static final $serializer INSTANCE = new $serializer();
    /**
     * Assigned once, at the end of the static block, after all 81 names are registered.
     */
    public static final SerialDescriptor descriptor;

    static {
        // The count 81 equals the number of n calls that follow, that is, the highest index, 80,
        // plus one.
        f1_2 pluginDescriptor = new f1_2("evnorix.calcy.analytics.SessionData", INSTANCE, 81);
        // Each n call registers the next index in order, os at 0 through msstop at 80. The boolean
        // is false for exactly the nine properties the reading constructor requires and true for
        // every property that has a default there, so the two lists must change together.
        pluginDescriptor.n("os", false);
        pluginDescriptor.n("sessionStart", false);
        // sessionEnd is the only optional property among indices 0 to 8, which is why bit 0x4 is
        // missing from the 0x1fb required mask.
        pluginDescriptor.n("sessionEnd", true);
        pluginDescriptor.n("debug", false);
        pluginDescriptor.n("adFree", false);
        pluginDescriptor.n("androidVersion", false);
        pluginDescriptor.n("autostart", false);
        pluginDescriptor.n("versionCode", false);
        pluginDescriptor.n("userWantsBannerAds", false);
        pluginDescriptor.n("adLoadedInterstitial", true);
        pluginDescriptor.n("adImpressionsInterstitial", true);
        pluginDescriptor.n("adClicksInterstitial", true);
        pluginDescriptor.n("fallbackAdImpressionsInterstitial", true);
        pluginDescriptor.n("fallbackClicksInterstitial", true);
        pluginDescriptor.n("requestInterstitial", true);
        pluginDescriptor.n("interstitialLoadingTime", true);
        pluginDescriptor.n("adLoadedInApp", true);
        pluginDescriptor.n("adImpressionsInApp", true);
        pluginDescriptor.n("adClicksInApp", true);
        pluginDescriptor.n("fallbackAdImpressionsInApp", true);
        pluginDescriptor.n("fallbackClicksInApp", true);
        pluginDescriptor.n("adLoadedMovesOverlay", true);
        pluginDescriptor.n("adImpressionsMovesOverlay", true);
        pluginDescriptor.n("adClicksMovesOverlay", true);
        pluginDescriptor.n("fallbackAdImpressionsMovesOverlay", true);
        pluginDescriptor.n("fallbackClicksMovesOverlay", true);
        pluginDescriptor.n("adLoadedGymOverlay", true);
        pluginDescriptor.n("adImpressionsGymOverlay", true);
        pluginDescriptor.n("adClicksGymOverlay", true);
        pluginDescriptor.n("fallbackAdImpressionsGymOverlay", true);
        pluginDescriptor.n("fallbackClicksGymOverlay", true);
        pluginDescriptor.n("adLoadedFaq", true);
        pluginDescriptor.n("adImpressionsFaq", true);
        pluginDescriptor.n("adClicksFaq", true);
        pluginDescriptor.n("fallbackAdImpressionsFaq", true);
        pluginDescriptor.n("fallbackClicksFaq", true);
        pluginDescriptor.n("scanAttempts", true);
        pluginDescriptor.n("ivScans", true);
        pluginDescriptor.n("ivScanFails", true);
        pluginDescriptor.n("appraisalScans", true);
        pluginDescriptor.n("appraisalScanFails", true);
        pluginDescriptor.n("catchScans", true);
        pluginDescriptor.n("melbeRoFails", true);
        pluginDescriptor.n("gymScans", true);
        pluginDescriptor.n("gymScanFails", true);
        pluginDescriptor.n("ixdeVanScans", true);
        pluginDescriptor.n("ixdeVanScanFails", true);
        pluginDescriptor.n("movesOverlayUses", true);
        pluginDescriptor.n("movesOverlayTime", true);
        pluginDescriptor.n("gymOverlayUses", true);
        pluginDescriptor.n("gymOverlayTime", true);
        pluginDescriptor.n("inappTime", true);
        pluginDescriptor.n("faqTime", true);
        pluginDescriptor.n("scanOutputTime", true);
        pluginDescriptor.n("ixdeVanOutputTime", true);
        pluginDescriptor.n("mpRequests", true);
        // killed is registered with false, the only required property past index 8, matching the
        // 0x1000000 test on seen2.
        pluginDescriptor.n("killed", false);
        pluginDescriptor.n("store", true);
        pluginDescriptor.n("saveFails", true);
        pluginDescriptor.n("wizard", true);
        pluginDescriptor.n("cwu", true);
        pluginDescriptor.n("infoVar", true);
        pluginDescriptor.n("clickedVar", true);
        pluginDescriptor.n("fade", true);
        pluginDescriptor.n("gymUser", true);
        pluginDescriptor.n("autoScanTime", true);
        pluginDescriptor.n("rated", true);
        pluginDescriptor.n("mpKill", true);
        pluginDescriptor.n("autoScanUser", true);
        pluginDescriptor.n("rsFail", true);
        pluginDescriptor.n("tessFail", true);
        pluginDescriptor.n("invalidScans", true);
        pluginDescriptor.n("oldConsent", true);
        pluginDescriptor.n("rateMePath", true);
        // consent is registered as optional. The reading constructor's default for it is
        // consentUnset rather than a literal zero.
        pluginDescriptor.n("consent", true);
        pluginDescriptor.n("adchk", true);
        pluginDescriptor.n("mpTimeout", true);
        pluginDescriptor.n("maod", true);
        pluginDescriptor.n("maodf", true);
        pluginDescriptor.n("msod", true);
        pluginDescriptor.n("msstop", true);
        descriptor = pluginDescriptor;
    }

    private $serializer() {}

    @Override
    public KSerializer<?>[] childSerializers() {

        // The three shared objects are fetched on each call. The local names pair u0_2.a with the
        // long properties, i_2.a with the booleans and k0_2.a with the ints, and t1_2.a is used
        // only for os at position 0.
        u0_2 longSerializer = u0_2.a ;
        i_2 booleanSerializer = i_2.a ;
        k0_2 intSerializer = k0_2.a ;

        // Array position is the property index, and the entry at position i must agree with the
        // calls used for index i in writeSelf and deserialize. For example, position 75 (adchk)
        // holds the long serializer because adchk is read with i and written with C.
        return new KSerializer[] {
            t1_2.a, //os
            longSerializer, //sessionStart
            longSerializer, //sessionEnd
            booleanSerializer, //debug
            booleanSerializer, //adFree
            intSerializer, //androidVersion
            booleanSerializer, //autostart
            intSerializer, //versionCode
            booleanSerializer, //userWantsBannerAds

            intSerializer, //adLoadedInterstitial
            intSerializer, //adImpressionsInterstitial
            intSerializer, //adClicksInterstitial
            intSerializer, //fallbackAdImpressionsInterstitial
            intSerializer, //fallbackClicksInterstitial
            intSerializer, //requestInterstitial
            longSerializer, //interstitialLoadingTime

            intSerializer, //adLoadedInApp
            intSerializer, //adImpressionsInApp
            intSerializer, //adClicksInApp
            intSerializer, //fallbackAdImpressionsInApp
            intSerializer, //fallbackClicksInApp

            intSerializer, //adLoadedMovesOverlay
            intSerializer, //adImpressionsMovesOverlay
            intSerializer, //adClicksMovesOverlay
            intSerializer, //fallbackAdImpressionsMovesOverlay
            intSerializer, //fallbackClicksMovesOverlay

            intSerializer, //adLoadedGymOverlay
            intSerializer, //adImpressionsGymOverlay
            intSerializer, //adClicksGymOverlay
            intSerializer, //fallbackAdImpressionsGymOverlay
            intSerializer, //fallbackClicksGymOverlay

            intSerializer, //adLoadedFaq
            intSerializer, //adImpressionsFaq
            intSerializer, //adClicksFaq
            intSerializer, //fallbackAdImpressionsFaq
            intSerializer, //fallbackClicksFaq
            intSerializer, //scanAttempts
            intSerializer, //ivScans
            intSerializer, //ivScanFails
            intSerializer, //appraisalScans
            intSerializer, //appraisalScanFails
            intSerializer, //catchScans
            intSerializer, //melbeRoFails
            intSerializer, //gymScans
            intSerializer, //gymScanFails
            intSerializer, //ixdeVanScans
            intSerializer, //ixdeVanScanFails
            intSerializer, //movesOverlayUses
            longSerializer, //movesOverlayTime
            intSerializer, //gymOverlayUses
            longSerializer, //gymOverlayTime
            longSerializer, //inappTime
            longSerializer, //faqTime
            longSerializer, //scanOutputTime
            longSerializer, //ixdeVanOutputTime
            intSerializer, //mpRequests
            booleanSerializer, //killed
            intSerializer, //store
            intSerializer, //saveFails
            booleanSerializer, //wizard
            booleanSerializer, //cwu
            intSerializer, //infoVar
            intSerializer, //clickedVar
            intSerializer, //fade

            booleanSerializer, //gymUser
            longSerializer, //autoScanTime
            booleanSerializer, //rated
            intSerializer, //mpKill
            booleanSerializer, //autoScanUser
            booleanSerializer, //rsFail
            booleanSerializer, //tessFail
            intSerializer, //invalidScans
            booleanSerializer, //oldConsent
            intSerializer, //rateMePath
            intSerializer, //consent
            longSerializer, //adChk
            intSerializer, //mpTimeout
            intSerializer, //maod
            intSerializer, //maodf
            intSerializer, //msod
            intSerializer, //msstop
        };
    }

    /**
     * Opens a d_2 from encoder.c with this class's descriptor, lets writeSelf emit the properties,
     * then calls b on the same output with the same descriptor. writeSelf has to run between those
     * two calls.
     */
    @Override
    public void serialize(Encoder encoder, SessionData value) {
        SerialDescriptor serialDesc = getDescriptor();
        d_2 output = encoder.c(serialDesc);
        writeSelf(value, output, serialDesc);
        output.b(serialDesc);
    }

    /**
     * Reads into local variables and records which indices arrived in seen1, seen2 and seen3. It
     * then hands values and masks to the mask-checking constructor, which applies the defaults and
     * the required-property test. When input.y() is true every index is read in order; otherwise
     * indices are taken in whatever order x returns them.
     */
    @Override
    public SessionData deserialize(Decoder decoder) {
        SerialDescriptor descriptor = getDescriptor();
        // input is obtained from decoder.c with the same descriptor, and it must receive the
        // matching b call at the end, after the last read.
        p5.c_2 input = decoder.c(descriptor);
        // bit masks of the properties read, indices 0-31, 32-63 and 64-80
        int seen1 = 0;
        int seen2 = 0;
        int seen3 = 0;
        // Locals start at 0, 0L, false or null. For an optional property that never arrives, its
        // local value is passed on but ignored, because the constructor checks the mask bit first.
        String os = null;
        long sessionStart = 0L;
        long sessionEnd = 0L;
        boolean debug = false;
        boolean adFree = false;
        int androidVersion = 0;
        boolean autostart = false;
        int versionCode = 0;
        boolean userWantsBannerAds = false;
        int adLoadedInterstitial = 0;
        int adImpressionsInterstitial = 0;
        int adClicksInterstitial = 0;
        int fallbackAdImpressionsInterstitial = 0;
        int fallbackClicksInterstitial = 0;
        int requestInterstitial = 0;
        long interstitialLoadingTime = 0L;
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
        // consent starts at 0 here, but an absent consent still ends up as consentUnset, since the
        // constructor tests bit 0x400 of seen3 before using this value.
        int consent = 0;
        long adchk = 0L;
        int mpTimeout = 0;
        int maod = 0;
        int maodf = 0;
        int msod = 0;
        int msstop = 0;
        // On this path every index from 0 to 80 is read in a fixed sequence with no loop, so each
        // property, optional or not, is taken from the input.
        if (input.y()) {
            os = input.u(descriptor, 0);
            sessionStart = input.i(descriptor, 1);
            sessionEnd = input.i(descriptor, 2);
            debug = input.t(descriptor, 3);
            adFree = input.t(descriptor, 4);
            androidVersion = input.l(descriptor, 5);
            autostart = input.t(descriptor, 6);
            versionCode = input.l(descriptor, 7);
            userWantsBannerAds = input.t(descriptor, 8);
            adLoadedInterstitial = input.l(descriptor, 9);
            adImpressionsInterstitial = input.l(descriptor, 10);
            adClicksInterstitial = input.l(descriptor, 11);
            fallbackAdImpressionsInterstitial = input.l(descriptor, 12);
            fallbackClicksInterstitial = input.l(descriptor, 13);
            requestInterstitial = input.l(descriptor, 14);
            interstitialLoadingTime = input.i(descriptor, 15);
            adLoadedInApp = input.l(descriptor, 16);
            adImpressionsInApp = input.l(descriptor, 17);
            adClicksInApp = input.l(descriptor, 18);
            fallbackAdImpressionsInApp = input.l(descriptor, 19);
            fallbackClicksInApp = input.l(descriptor, 20);
            adLoadedMovesOverlay = input.l(descriptor, 21);
            adImpressionsMovesOverlay = input.l(descriptor, 22);
            adClicksMovesOverlay = input.l(descriptor, 23);
            fallbackAdImpressionsMovesOverlay = input.l(descriptor, 24);
            fallbackClicksMovesOverlay = input.l(descriptor, 25);
            adLoadedGymOverlay = input.l(descriptor, 26);
            adImpressionsGymOverlay = input.l(descriptor, 27);
            adClicksGymOverlay = input.l(descriptor, 28);
            fallbackAdImpressionsGymOverlay = input.l(descriptor, 29);
            fallbackClicksGymOverlay = input.l(descriptor, 30);
            adLoadedFaq = input.l(descriptor, 31);
            adImpressionsFaq = input.l(descriptor, 32);
            adClicksFaq = input.l(descriptor, 33);
            fallbackAdImpressionsFaq = input.l(descriptor, 34);
            fallbackClicksFaq = input.l(descriptor, 35);
            scanAttempts = input.l(descriptor, 36);
            ivScans = input.l(descriptor, 37);
            ivScanFails = input.l(descriptor, 38);
            appraisalScans = input.l(descriptor, 39);
            appraisalScanFails = input.l(descriptor, 40);
            catchScans = input.l(descriptor, 41);
            melbeRoFails = input.l(descriptor, 42);
            gymScans = input.l(descriptor, 43);
            gymScanFails = input.l(descriptor, 44);
            ixdeVanScans = input.l(descriptor, 45);
            ixdeVanScanFails = input.l(descriptor, 46);
            movesOverlayUses = input.l(descriptor, 47);
            movesOverlayTime = input.i(descriptor, 48);
            gymOverlayUses = input.l(descriptor, 49);
            gymOverlayTime = input.i(descriptor, 50);
            inappTime = input.i(descriptor, 51);
            faqTime = input.i(descriptor, 52);
            scanOutputTime = input.i(descriptor, 53);
            ixdeVanOutputTime = input.i(descriptor, 54);
            mpRequests = input.l(descriptor, 55);
            killed = input.t(descriptor, 56);
            store = input.l(descriptor, 57);
            saveFails = input.l(descriptor, 58);
            wizard = input.t(descriptor, 59);
            cwu = input.t(descriptor, 60);
            infoVar = input.l(descriptor, 61);
            clickedVar = input.l(descriptor, 62);
            fade = input.l(descriptor, 63);
            gymUser = input.t(descriptor, 64);
            autoScanTime = input.i(descriptor, 65);
            rated = input.t(descriptor, 66);
            mpKill = input.l(descriptor, 67);
            autoScanUser = input.t(descriptor, 68);
            rsFail = input.t(descriptor, 69);
            tessFail = input.t(descriptor, 70);
            invalidScans = input.l(descriptor, 71);
            oldConsent = input.t(descriptor, 72);
            rateMePath = input.l(descriptor, 73);
            consent = input.l(descriptor, 74);
            adchk = input.i(descriptor, 75);
            mpTimeout = input.l(descriptor, 76);
            maod = input.l(descriptor, 77);
            maodf = input.l(descriptor, 78);
            msod = input.l(descriptor, 79);
            msstop = input.l(descriptor, 80);
            // All masks are set full because all 81 indices were read. -1 sets all 32 bits of
            // seen1 and seen2, and 131071 = 2^17 - 1 sets the 17 bits for indices 64 to 80, so the
            // required test passes and no default replaces a read value.
            seen1 = -1;
            seen2 = -1;
            seen3 = 131071;
        } else {
            // Otherwise indices arrive one at a time from x. Each case reads with the call for its
            // type and ORs in bit 1 << (index % 32) of the mask for index / 32; for example
            // killed, index 56, sets 1 << 24 = 0x1000000 in seen2.
            boolean reading = true;
            while (reading) {
                int index = input.x(descriptor);
                switch (index) {
                    // -1 ends the loop. Indices that never appeared leave their bits clear, so
                    // optional ones get defaults and required ones leave the constructor's mask
                    // test unmet.
                    case -1 -> reading = false;
                    // A repeated index overwrites the earlier local value, and ORing its bit again
                    // changes nothing, so the last occurrence wins.
                    case 0 /*os*/ -> {
                        os = input.u(descriptor, 0);
                        seen1 |= 0x1;
                    }
                    // sessionStart is required, like os before it. Its bit 0x2 is part of the
                    // 0x1fb mask the constructor checks.
                    case 1 /*sessionStart*/ -> {
                        sessionStart = input.i(descriptor, 1);
                        seen1 |= 0x2;
                    }
                    // sessionEnd sets 0x4, the one bit in indices 0 to 8 that the required mask
                    // leaves out.
                    case 2 /*sessionEnd*/ -> {
                        sessionEnd = input.i(descriptor, 2);
                        seen1 |= 0x4;
                    }
                    case 3 /*debug*/ -> {
                        debug = input.t(descriptor, 3);
                        seen1 |= 0x8;
                    }
                    case 4 /*adFree*/ -> {
                        adFree = input.t(descriptor, 4);
                        seen1 |= 0x10;
                    }
                    case 5 /*androidVersion*/ -> {
                        androidVersion = input.l(descriptor, 5);
                        seen1 |= 0x20;
                    }
                    case 6 /*autostart*/ -> {
                        autostart = input.t(descriptor, 6);
                        seen1 |= 0x40;
                    }
                    case 7 /*versionCode*/ -> {
                        versionCode = input.l(descriptor, 7);
                        seen1 |= 0x80;
                    }
                    case 8 /*userWantsBannerAds*/ -> {
                        userWantsBannerAds = input.t(descriptor, 8);
                        seen1 |= 0x100;
                    }
                    case 9 /*adLoadedInterstitial*/ -> {
                        adLoadedInterstitial = input.l(descriptor, 9);
                        seen1 |= 0x200;
                    }
                    case 10 /*adImpressionsInterstitial*/ -> {
                        adImpressionsInterstitial = input.l(descriptor, 10);
                        seen1 |= 0x400;
                    }
                    case 11 /*adClicksInterstitial*/ -> {
                        adClicksInterstitial = input.l(descriptor, 11);
                        seen1 |= 0x800;
                    }
                    case 12 /*fallbackAdImpressionsInterstitial*/ -> {
                        fallbackAdImpressionsInterstitial = input.l(descriptor, 12);
                        seen1 |= 0x1000;
                    }
                    case 13 /*fallbackClicksInterstitial*/ -> {
                        fallbackClicksInterstitial = input.l(descriptor, 13);
                        seen1 |= 0x2000;
                    }
                    case 14 /*requestInterstitial*/ -> {
                        requestInterstitial = input.l(descriptor, 14);
                        seen1 |= 0x4000;
                    }
                    // Long properties such as interstitialLoadingTime are read with i; int
                    // properties are read with l and booleans with t.
                    case 15 /*interstitialLoadingTime*/ -> {
                        interstitialLoadingTime = input.i(descriptor, 15);
                        seen1 |= 0x8000;
                    }
                    case 16 /*adLoadedInApp*/ -> {
                        adLoadedInApp = input.l(descriptor, 16);
                        seen1 |= 0x10000;
                    }
                    case 17 /*adImpressionsInApp*/ -> {
                        adImpressionsInApp = input.l(descriptor, 17);
                        seen1 |= 0x20000;
                    }
                    case 18 /*adClicksInApp*/ -> {
                        adClicksInApp = input.l(descriptor, 18);
                        seen1 |= 0x40000;
                    }
                    case 19 /*fallbackAdImpressionsInApp*/ -> {
                        fallbackAdImpressionsInApp = input.l(descriptor, 19);
                        seen1 |= 0x80000;
                    }
                    case 20 /*fallbackClicksInApp*/ -> {
                        fallbackClicksInApp = input.l(descriptor, 20);
                        seen1 |= 0x100000;
                    }
                    case 21 /*adLoadedMovesOverlay*/ -> {
                        adLoadedMovesOverlay = input.l(descriptor, 21);
                        seen1 |= 0x200000;
                    }
                    case 22 /*adImpressionsMovesOverlay*/ -> {
                        adImpressionsMovesOverlay = input.l(descriptor, 22);
                        seen1 |= 0x400000;
                    }
                    case 23 /*adClicksMovesOverlay*/ -> {
                        adClicksMovesOverlay = input.l(descriptor, 23);
                        seen1 |= 0x800000;
                    }
                    case 24 /*fallbackAdImpressionsMovesOverlay*/ -> {
                        fallbackAdImpressionsMovesOverlay = input.l(descriptor, 24);
                        seen1 |= 0x1000000;
                    }
                    case 25 /*fallbackClicksMovesOverlay*/ -> {
                        fallbackClicksMovesOverlay = input.l(descriptor, 25);
                        seen1 |= 0x2000000;
                    }
                    case 26 /*adLoadedGymOverlay*/ -> {
                        adLoadedGymOverlay = input.l(descriptor, 26);
                        seen1 |= 0x4000000;
                    }
                    case 27 /*adImpressionsGymOverlay*/ -> {
                        adImpressionsGymOverlay = input.l(descriptor, 27);
                        seen1 |= 0x8000000;
                    }
                    case 28 /*adClicksGymOverlay*/ -> {
                        adClicksGymOverlay = input.l(descriptor, 28);
                        seen1 |= 0x10000000;
                    }
                    case 29 /*fallbackAdImpressionsGymOverlay*/ -> {
                        fallbackAdImpressionsGymOverlay = input.l(descriptor, 29);
                        seen1 |= 0x20000000;
                    }
                    case 30 /*fallbackClicksGymOverlay*/ -> {
                        fallbackClicksGymOverlay = input.l(descriptor, 30);
                        seen1 |= 0x40000000;
                    }
                    case 31 /*adLoadedFaq*/ -> {
                        adLoadedFaq = input.l(descriptor, 31);
                        // Index 31 sets Integer.MIN_VALUE, the sign bit, which equals the
                        // 0x80000000 the constructor tests for adLoadedFaq.
                        seen1 |= Integer.MIN_VALUE;
                    }
                    case 32 /*adImpressionsFaq*/ -> {
                        adImpressionsFaq = input.l(descriptor, 32);
                        // adImpressionsFaq starts seen2 at bit 0; from here the bit is 1 << (index
                        // - 32).
                        seen2 |= 0x1;
                    }
                    case 33 /*adClicksFaq*/ -> {
                        adClicksFaq = input.l(descriptor, 33);
                        seen2 |= 0x2;
                    }
                    case 34 /*fallbackAdImpressionsFaq*/ -> {
                        fallbackAdImpressionsFaq = input.l(descriptor, 34);
                        seen2 |= 0x4;
                    }
                    case 35 /*fallbackClicksFaq*/ -> {
                        fallbackClicksFaq = input.l(descriptor, 35);
                        seen2 |= 0x8;
                    }
                    case 36 /*scanAttempts*/ -> {
                        scanAttempts = input.l(descriptor, 36);
                        seen2 |= 0x10;
                    }
                    case 37 /*ivScans*/ -> {
                        ivScans = input.l(descriptor, 37);
                        seen2 |= 0x20;
                    }
                    case 38 /*ivScanFails*/ -> {
                        ivScanFails = input.l(descriptor, 38);
                        seen2 |= 0x40;
                    }
                    case 39 /*appraisalScans*/ -> {
                        appraisalScans = input.l(descriptor, 39);
                        seen2 |= 0x80;
                    }
                    case 40 /*appraisalScanFails*/ -> {
                        appraisalScanFails = input.l(descriptor, 40);
                        seen2 |= 0x100;
                    }
                    case 41 /*catchScans*/ -> {
                        catchScans = input.l(descriptor, 41);
                        seen2 |= 0x200;
                    }
                    case 42 /*melbeRoFails*/ -> {
                        melbeRoFails = input.l(descriptor, 42);
                        seen2 |= 0x400;
                    }
                    case 43 /*gymScans*/ -> {
                        gymScans = input.l(descriptor, 43);
                        seen2 |= 0x800;
                    }
                    case 44 /*gymScanFails*/ -> {
                        gymScanFails = input.l(descriptor, 44);
                        seen2 |= 0x1000;
                    }
                    case 45 /*ixdeVanScans*/ -> {
                        ixdeVanScans = input.l(descriptor, 45);
                        seen2 |= 0x2000;
                    }
                    case 46 /*ixdeVanScanFails*/ -> {
                        ixdeVanScanFails = input.l(descriptor, 46);
                        seen2 |= 0x4000;
                    }
                    case 47 /*movesOverlayUses*/ -> {
                        movesOverlayUses = input.l(descriptor, 47);
                        seen2 |= 0x8000;
                    }
                    case 48 /*movesOverlayTime*/ -> {
                        movesOverlayTime = input.i(descriptor, 48);
                        seen2 |= 0x10000;
                    }
                    case 49 /*gymOverlayUses*/ -> {
                        gymOverlayUses = input.l(descriptor, 49);
                        seen2 |= 0x20000;
                    }
                    case 50 /*gymOverlayTime*/ -> {
                        gymOverlayTime = input.i(descriptor, 50);
                        seen2 |= 0x40000;
                    }
                    case 51 /*inappTime*/ -> {
                        inappTime = input.i(descriptor, 51);
                        seen2 |= 0x80000;
                    }
                    case 52 /*faqTime*/ -> {
                        faqTime = input.i(descriptor, 52);
                        seen2 |= 0x100000;
                    }
                    case 53 /*scanOutputTime*/ -> {
                        scanOutputTime = input.i(descriptor, 53);
                        seen2 |= 0x200000;
                    }
                    case 54 /*ixdeVanOutputTime*/ -> {
                        ixdeVanOutputTime = input.i(descriptor, 54);
                        seen2 |= 0x400000;
                    }
                    case 55 /*mpRequests*/ -> {
                        mpRequests = input.l(descriptor, 55);
                        seen2 |= 0x800000;
                    }
                    // killed sets 0x1000000, the single bit of seen2 that the constructor
                    // requires.
                    case 56 /*killed*/ -> {
                        killed = input.t(descriptor, 56);
                        seen2 |= 0x1000000;
                    }
                    case 57 /*store*/ -> {
                        store = input.l(descriptor, 57);
                        seen2 |= 0x2000000;
                    }
                    case 58 /*saveFails*/ -> {
                        saveFails = input.l(descriptor, 58);
                        seen2 |= 0x4000000;
                    }
                    case 59 /*wizard*/ -> {
                        wizard = input.t(descriptor, 59);
                        seen2 |= 0x8000000;
                    }
                    case 60 /*cwu*/ -> {
                        cwu = input.t(descriptor, 60);
                        seen2 |= 0x10000000;
                    }
                    case 61 /*infoVar*/ -> {
                        infoVar = input.l(descriptor, 61);
                        seen2 |= 0x20000000;
                    }
                    case 62 /*clickedVar*/ -> {
                        clickedVar = input.l(descriptor, 62);
                        seen2 |= 0x40000000;
                    }
                    case 63 /*fade*/ -> {
                        fade = input.l(descriptor, 63);
                        // fade, index 63, is the sign bit of seen2, just as adLoadedFaq is for
                        // seen1.
                        seen2 |= Integer.MIN_VALUE;
                    }
                    case 64 /*gymUser*/ -> {
                        gymUser = input.t(descriptor, 64);
                        // gymUser starts seen3 at bit 0; from here the bit is 1 << (index - 64).
                        seen3 |= 0x1;
                    }
                    case 65 /*autoScanTime*/ -> {
                        autoScanTime = input.i(descriptor, 65);
                        seen3 |= 0x2;
                    }
                    case 66 /*rated*/ -> {
                        rated = input.t(descriptor, 66);
                        seen3 |= 0x4;
                    }
                    case 67 /*mpKill*/ -> {
                        mpKill = input.l(descriptor, 67);
                        seen3 |= 0x8;
                    }
                    case 68 /*autoScanUser*/ -> {
                        autoScanUser = input.t(descriptor, 68);
                        seen3 |= 0x10;
                    }
                    case 69 /*rsFail*/ -> {
                        rsFail = input.t(descriptor, 69);
                        seen3 |= 0x20;
                    }
                    case 70 /*tessFail*/ -> {
                        tessFail = input.t(descriptor, 70);
                        seen3 |= 0x40;
                    }
                    case 71 /*invalidScans*/ -> {
                        invalidScans = input.l(descriptor, 71);
                        seen3 |= 0x80;
                    }
                    case 72 /*oldConsent*/ -> {
                        oldConsent = input.t(descriptor, 72);
                        seen3 |= 0x100;
                    }
                    case 73 /*rateMePath*/ -> {
                        rateMePath = input.l(descriptor, 73);
                        seen3 |= 0x200;
                    }
                    // consent sets 0x400. Without that bit the constructor ignores this local and
                    // uses consentUnset.
                    case 74 /*consent*/ -> {
                        consent = input.l(descriptor, 74);
                        seen3 |= 0x400;
                    }
                    case 75 /*adchk*/ -> {
                        adchk = input.i(descriptor, 75);
                        seen3 |= 0x800;
                    }
                    case 76 /*mpTimeout*/ -> {
                        mpTimeout = input.l(descriptor, 76);
                        seen3 |= 0x1000;
                    }
                    case 77 /*maod*/ -> {
                        maod = input.l(descriptor, 77);
                        seen3 |= 0x2000;
                    }
                    case 78 /*maodf*/ -> {
                        maodf = input.l(descriptor, 78);
                        seen3 |= 0x4000;
                    }
                    case 79 /*msod*/ -> {
                        msod = input.l(descriptor, 79);
                        seen3 |= 0x8000;
                    }
                    case 80 /*msstop*/ -> {
                        msstop = input.l(descriptor, 80);
                        // msstop at index 80 sets 0x10000, the highest bit of seen3 and the last
                        // bit included in 131071.
                        seen3 |= 0x10000;
                    }
                    // Any index outside 0 to 80 throws m_2 built with that index, and the values
                    // read so far are discarded with the locals.
                    default -> throw new m_2(index);
                }
            }
        }

        // b is called on the input with the descriptor after all reading is done and before the
        // object is built, on both paths.
        input.b(descriptor);
        // The trailing null fills the p1_2 marker parameter, which the constructor does not read.
        // The masks go first, so the constructor can decide each default before touching any
        // value.
        return new SessionData(
            seen1,
            seen2,
            seen3,
            os,
            sessionStart,
            sessionEnd,
            debug,
            adFree,
            androidVersion,
            autostart,
            versionCode,
            userWantsBannerAds,
            adLoadedInterstitial,
            adImpressionsInterstitial,
            adClicksInterstitial,
            fallbackAdImpressionsInterstitial,
            fallbackClicksInterstitial,
            requestInterstitial,
            interstitialLoadingTime,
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
            null
        );
    }

    /**
     * Returns the static descriptor built in the static block, so serialize, deserialize and the
     * reading constructor all work with the same instance.
     */
    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * SessionData declares no type parameters; this delegates to b0_2.a_2.a(this) instead of
     * building an array here.
     */
    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        return b0_2.a_2.a(this);
    }

}
}
