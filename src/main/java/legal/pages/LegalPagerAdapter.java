/*
 * Supplies three legal pages to a view pager: libraries, privacy policy and translations at
 * positions 0, 1 and 2. Each position maps to a LegalDocumentFragment built with the same type
 * number, so getItem and getPageTitle must keep the same order as the fragment's URL switch. Each
 * fragment is created on first request and the same instance is returned afterwards, while titles
 * are read from the given Resources on each call.
 */
package legal.pages;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.util.AppLog;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class LegalPagerAdapter extends FragmentStatePagerAdapter {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;
    static {
        String tst = Reflection.getOrCreateKotlinClass(LegalPagerAdapter.class).getSimpleName();
        Intrinsics.checkNotNull(tst);
        TAG = tst;
    }

    private final Resources resources;
    /**
     * Each Lazy holds one fragment; the instance is built on the first getValue call and reused
     * for every later call.
     */
    private final Lazy librariesFragment;
    private final Lazy privacyPolicyFragment;
    private final Lazy translationsFragment;

    private final LegalDocumentFragment getLibrariesFragment() {
        return (LegalDocumentFragment) librariesFragment.getValue();
    }

    private final LegalDocumentFragment getPrivacyPolicyFragment() {
        return (LegalDocumentFragment) privacyPolicyFragment.getValue();
    }

    private final LegalDocumentFragment getTranslationsFragment() {
        return (LegalDocumentFragment) translationsFragment.getValue();
    }

    public LegalPagerAdapter(FragmentManager fm, Resources resources) {
        // The second argument is the adapter behaviour flag; value 1 lets only the page currently
        // shown reach the resumed state, so only that page runs LegalDocumentFragment.onResume and
        // loads its URL.
        super(fm, 1);
        Intrinsics.checkNotNullParameter(fm, "");
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.resources = resources;

        AppLog.INSTANCE.logVerbose(TAG, "init");

        this.librariesFragment = LazyKt.lazy(new Function0() {
            @Override
            public final LegalDocumentFragment invoke() {
                return LegalDocumentFragment.Companion.newInstance(0);
            }
        });
        this.privacyPolicyFragment = LazyKt.lazy(new Function0() {
            @Override
            public final LegalDocumentFragment invoke() {
                return LegalDocumentFragment.Companion.newInstance(1);
            }
        });
        this.translationsFragment = LazyKt.lazy(new Function0() {
            @Override
            public final LegalDocumentFragment invoke() {
                return LegalDocumentFragment.Companion.newInstance(2);
            }
        });
    }

    @Override
    public int getCount() {
        // Fixed at three; a position outside 0 to 2 would fall to the libraries page in both
        // getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        AppLog.INSTANCE.logVerbose(TAG, "getPageTitle() called with: position = [" + position + "]");
        String title;
        // Generate title based on item position
        switch (position) {
            case 1:
                title = resources.getString(R.string.privacy_policy);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                break;
            case 2:
                title = resources.getString(R.string.translations);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                break;
            default:
                title = resources.getString(R.string.libraries);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                break;
        }
        // Locale.ROOT keeps the upper-casing independent of the device language, so letters such
        // as a lowercase i are not changed by locale-specific rules.
        String upperCase = title.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        return upperCase;
    }

    @Override
    public Fragment getItem(int position) {
        AppLog.INSTANCE.logVerbose(TAG, "getItem() called with: position = [" + position + "]");
        // Position 0 and any unknown position return the libraries fragment; for example, position
        // 4 gives the same instance as position 0.
        switch (position) {
            case 1:
                return getPrivacyPolicyFragment();
            case 2:
                return getTranslationsFragment();
            default:
                return getLibrariesFragment();
        }
    }

    /* public static class Companion */
    public static final class Companion {

        private Companion() {
            // no instances
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
