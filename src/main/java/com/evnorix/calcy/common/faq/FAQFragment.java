/*
 * Shows one of two FAQ layouts, chosen by the "extra_content" argument that newInstance stores: 1
 * and 2 use the permission help layout, anything else the general one. onCreate picks the title,
 * onCreateView inflates the layout and onViewCreated wires it. Each step reads the same argument
 * and must agree on which ids the inflated view has. In the general layout the four category links
 * scroll to their headers; for troubleshooting, the matching entry is opened and scrolled into
 * view.
 */
package com.evnorix.calcy.common.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evnorix.calcy.common.TitledFragment;

import app.concurrent.BackgroundExecutor;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class FAQFragment extends TitledFragment {
    public static final FAQFragmentCompanion Companion = new FAQFragmentCompanion(null);
    private static final String logTag = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(FAQFragment.class).getSimpleName());

    private final int getExtraContent() {
        Bundle b = this.getArguments();
        // Returns 0 when the fragment was built without arguments, which selects the general
        // layout.
        return b != null ? b.getInt("extra_content", 0) : 0;
    }

    private static final void scrollToTextView(View view, FAQTextView faqButton) {
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // getTop is measured from the FAQTextView's direct parent, so the scroll reaches the entry
        // when that parent is the scroll view's child.
        scrollView.smoothScrollTo(0, faqButton.getTop());
    }

    public final void showTroubleshootingText(View view) {
        FAQTextView faqButton = (FAQTextView) view.findViewById(R.id.troubleshooting_button_disappearing);
        faqButton.expand();
        // The scroll waits 200 ms so that getTop is read after the freshly created view has been
        // laid out. Read at once, it could still be 0.
        BackgroundExecutor.Instance.postDelayed(200L, () -> scrollToTextView(view, faqButton));
    }

    private static final void setupCategoryLinks$lambda$4(ScrollView $scrollView, View $view, View it) {
        // Each link scrolls its header to the top of the scroll view. The offset is read at click
        // time, so it follows any entries expanded since.
        $scrollView.smoothScrollTo(0, $view.findViewById(R.id.faq_header_category_1).getTop());
    }

    private static final void setupCategoryLinks$lambda$5(ScrollView $scrollView, View $view, View it) {
        $scrollView.smoothScrollTo(0, $view.findViewById(R.id.faq_header_category_2).getTop());
    }

    private static final void setupCategoryLinks$lambda$6(ScrollView $scrollView, View $view, View it) {
        $scrollView.smoothScrollTo(0, $view.findViewById(R.id.faq_header_category_3).getTop());
    }

    private static final void setupCategoryLinks$lambda$7(ScrollView $scrollView, View $view, View it) {
        $scrollView.smoothScrollTo(0, $view.findViewById(R.id.faq_header_category_4).getTop());
    }

    public final void setupCategoryLinks(View view) {
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        view.findViewById(R.id.faq_link_category_1).setOnClickListener(it -> setupCategoryLinks$lambda$4(scrollView, view, it));
        view.findViewById(R.id.faq_link_category_2).setOnClickListener(it -> setupCategoryLinks$lambda$5(scrollView, view, it));
        view.findViewById(R.id.faq_link_category_3).setOnClickListener(it -> setupCategoryLinks$lambda$6(scrollView, view, it));
        view.findViewById(R.id.faq_link_category_4).setOnClickListener(it -> setupCategoryLinks$lambda$7(scrollView, view, it));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int contentType = getExtraContent();
        // Category links exist only in the general layout. Type 1 opens the troubleshooting entry
        // expanded, and type 2 does neither.
        if (contentType == 0) {
            setupCategoryLinks(view);
        } else if (contentType == 1) {
            showTroubleshootingText(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type 1 gets the troubleshooting title; type 2 shares the general FAQ title.
        if (getExtraContent() == 1) {
            setTitleRes(R.string.troubleshooting_header);
        } else {
            setTitleRes(R.string.faq);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        int contentType = getExtraContent();
        // An unknown type such as 3 gets the general layout, but onViewCreated wires nothing for
        // it.
        switch (contentType) {
            case 1:
            case 2:
                view = inflater.inflate(R.layout.fragment_faq_permission_help, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.fragment_faq, container, false);
                break;
        }
        return view;
    }

    public static final class FAQFragmentCompanion {
        private FAQFragmentCompanion() {
        }

        public FAQFragmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the type under the same key the activity uses, and the key survives recreation
         * with the fragment's arguments.
         */
        public final FAQFragment newInstance(int extraContent) {
            Bundle b = new Bundle();
            b.putInt("extra_content", extraContent);
            FAQFragment f = new FAQFragment();
            f.setArguments(b);
            return f;
        }
    }
}
