/*
 * Activity that shows R.layout.activity_premium. Its onDestroy logs under TAG only when DEBUG is
 * true, then always calls super.onDestroy.
 */
package evnorix.calcy.common;

import android.os.Bundle;

import core.BaseActivity;
import core.Logger;

import evnorix.calcy.R;

import w4.j_2;
import w4.r_2;

public final class PremiumActivity extends BaseActivity {
    private static final boolean DEBUG = false;
    public static final PremiumActivity.Companion Companion = new PremiumActivity.Companion((j_2)null);
    private static final String TAG = PremiumActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, so the base activity has finished its own
        // creation first.
        this.setContentView(R.layout.activity_premium);
    }

    @Override
    protected void onDestroy() {
        // DEBUG is a static final false constant, so this logging block does not run as written.
        if (DEBUG) {
            String tag = TAG;
            r_2.f(tag, "TAG");
            Logger.log(tag, "onDestroy()");
        }

        super.onDestroy();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(j_2 $constructor_marker) {
            this();
        }
    }
}
