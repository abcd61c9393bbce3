/*
 * Shows one bundled HTML document in a WebView, chosen by an integer type stored in the fragment's
 * arguments. The companion factory writes the type under the "type" key, getContentType reads it
 * back and getAssetUrl turns it into an asset URL. The layout is inflated in onCreateView, the
 * WebView background is made transparent in onViewCreated, and the page is loaded in onResume, so
 * the view exists before any URL is loaded.
 */
package legal.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.util.AppLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class LegalDocumentFragment extends Fragment {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = Reflection.getOrCreateKotlinClass(LegalDocumentFragment.class).getSimpleName();

    /**
     * Returns 0 when no arguments were set or the "type" key is absent, and getAssetUrl treats 0
     * as the libraries page.
     */
    private final int getContentType() {
        Bundle mArguments = getArguments();
        return mArguments != null ? mArguments.getInt("type", 0) : 0;
    }

    /**
     * Type 1 selects the privacy policy and type 2 the translations; any other value, such as 0 or
     * 7, falls through to the libraries page.
     */
    private final String getAssetUrl() {
        int type = getContentType();
        switch (type) {
            case 1:
                return "file:///android_asset/legal/PRIVACY-POLICY.html";
            case 2:
                return "file:///android_asset/TRANSLATIONS.html";
        }
        return "file:///android_asset/legal/LIBRARIES.html";
    }

    /**
     * Null before onCreateView has returned a view or after the view is destroyed, so every caller
     * checks for null.
     */
    private final WebView getWebView() {
        View view = getView();
        return view != null ? (WebView) view.findViewById(R.id.webView) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.INSTANCE.logVerbose(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        AppLog.INSTANCE.logVerbose(TAG, "onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");

        // Set transparent background
        WebView webView = getWebView();
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        AppLog.INSTANCE.logVerbose(TAG, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(TAG, "onResume() called");
        super.onResume();

        WebView webView = getWebView();
        if (webView == null) {
            log.logError(TAG, "WebView is null");
        } else {
            // The URL is loaded on every resume, so the page reloads each time the fragment comes
            // back to the foreground.
            String url = getAssetUrl();
            log.logVerbose(TAG, "Showing " + url);
            webView.loadUrl(url);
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

        /**
         * Arguments set here are kept by the fragment framework across re-creation, so the type
         * survives without extra state in the fragment.
         */
        public final LegalDocumentFragment newInstance(int type) {
            AppLog.INSTANCE.logVerbose(TAG, "newInstance() called with: type = [" + type + "]");
            Bundle extras = new Bundle();
            extras.putInt("type", type);
            LegalDocumentFragment fragment = new LegalDocumentFragment();
            fragment.setArguments(extras);
            return fragment;
        }
    }
}
