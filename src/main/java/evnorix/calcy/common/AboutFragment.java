/*
 * Shows one bundled HTML asset in a WebView, chosen by the integer argument "type". Type 1 loads
 * the privacy policy, 2 the translations page, and any other value, or no arguments at all, the
 * libraries page. Companion.newInstance creates the fragment with that argument already set.
 */
package evnorix.calcy.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

import evnorix.calcy.R;

public final class AboutFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = AboutFragment.class.getSimpleName();

    /**
     * Stays 0 when there are no arguments, which falls through to the libraries page.
     */
    private int contentType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.contentType = arguments.getInt("type", 0);
        }
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // Color 0 is fully transparent, so the layout's background shows through the page.
        webView.setBackgroundColor(0);
        switch (this.contentType) {
            case 1:
                webView.loadUrl("file:///android_asset/legal/PRIVACY-POLICY.html");
                break;
            case 2:
                webView.loadUrl("file:///android_asset/TRANSLATIONS.html");
                break;
            default:
                webView.loadUrl("file:///android_asset/legal/LIBRARIES.html");
                break;
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AboutFragment newInstance(int type) {
            Bundle bundle = new Bundle();
            // Stored under the same key that onCreateView reads. Arguments set here are kept by
            // the fragment manager when it recreates the fragment.
            bundle.putInt("type", type);
            AboutFragment fragment = new AboutFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
