/*
 * Fragment that inflates R.layout.fragment_features and sets its title to R.string.features. It
 * keeps the inflated view in rootView from onCreateView until onDestroyView clears it.
 */
package evnorix.calcy.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evnorix.calcy.R;

import w4.j_2;
import w4.r_2;

public final class FeatureFragment extends BaseFragment {
    public static final FeatureFragment.Companion Companion = new FeatureFragment.Companion((j_2)null);
    private static final String TAG = FeatureFragment.class.getSimpleName();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        r_2.g(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_features, container, false);
        this.setTitle(R.string.features);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference after the view is destroyed lets the view tree be released even
        // though the fragment object may outlive it.
        this.rootView = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(j_2 $constructor_marker) {
            this();
        }
    }
}
