/*
 * Shows the FAQ body chosen by an int content type stored in the fragment's arguments under the
 * key the activity uses. Factory.newInstance writes that value, and onCreateView picks one of two
 * layouts from it. onViewCreated then wires the behaviour: the plain FAQ (0) gets jump links to
 * four category headers, troubleshooting (1) opens one entry and scrolls to it, and permission
 * help (2) is left static.
 */
package evnorix.calcy.common.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import n8.UiUtils;

import evnorix.calcy.R;
import evnorix.calcy.common.BaseFragment;

public final class FAQFragment extends BaseFragment {
    public static final Factory Companion = new Factory();

    private static final String tag = FAQFragment.class.getSimpleName();



    /**
     * The scroll target is the header's getTop, its offset within its parent, looked up in the
     * fragment's root view at click time.
     */
    private static void scrollToCategory1(final ScrollView scrollView, final View view, final View clicked) {
        scrollView.smoothScrollTo(0, view.findViewById(R.id.faq_header_category_1).getTop());
    }

    private static void scrollToCategory2(final ScrollView scrollView, final View view, final View clicked) {
        scrollView.smoothScrollTo(0, view.findViewById(R.id.faq_header_category_2).getTop());
    }

    private static void scrollToCategory3(final ScrollView scrollView, final View view, final View clicked) {
        scrollView.smoothScrollTo(0, view.findViewById(R.id.faq_header_category_3).getTop());
    }

    private static void scrollToCategory4(final ScrollView scrollView, final View view, final View clicked) {
        scrollView.smoothScrollTo(0, view.findViewById(R.id.faq_header_category_4).getTop());
    }

    /**
     * Looks the ScrollView up again from the root, since only the root and the entry are passed
     * in.
     */
    private static void scrollToTextView(final View view, final FAQTextView textView) {
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, textView.getTop());
    }

    /**
     * Each link captures the same ScrollView and root view: link 1 scrolls to header 1, and so on
     * up to 4.
     */
    public final void setupCategoryLinks(final View view) {
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        view.findViewById(R.id.faq_link_category_1).setOnClickListener((v) -> scrollToCategory1(scrollView, view, v));

        view.findViewById(R.id.faq_link_category_2).setOnClickListener((v) -> scrollToCategory2(scrollView, view, v));

        view.findViewById(R.id.faq_link_category_3).setOnClickListener((v) -> scrollToCategory3(scrollView, view, v));

        view.findViewById(R.id.faq_link_category_4).setOnClickListener((v) -> scrollToCategory4(scrollView, view, v));
    }

    /**
     * Expands the entry before scrolling, and the scroll waits 200 ms through UiUtils.postDelayed
     * instead of running at once, so it runs after the expand has been requested.
     */
    public final void showTroubleshootingHeader(final View view) {
        final FAQTextView textView = view.findViewById(R.id.troubleshooting_button_disappearing);
        textView.expand();
        UiUtils.postDelayed(200L, () -> scrollToTextView(view, textView));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title follows the activity's rule: the troubleshooting header for 1 and the FAQ title
        // for 0, 2 and any other value.
        if (this.getContentType() == FAQActivity.ContentIntents.TROUBLESHOOTING) {
            this.setTitle(R.string.troubleshooting_header);
        } else {
            this.setTitle(R.string.faq);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int contentType = this.getContentType();
        int layoutId;
        // Troubleshooting and permission help share one layout, and every other value, including
        // 0, inflates the full FAQ. attachToRoot is false because the container attaches the view
        // itself.
        if (contentType != FAQActivity.ContentIntents.TROUBLESHOOTING && contentType != FAQActivity.ContentIntents.PERMISSION_HELP) {
            layoutId = R.layout.fragment_faq;
        } else {
            layoutId = R.layout.fragment_faq_permission_help;
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only 0 wires the category links. 1 relies on the troubleshooting entry being present in
        // the shared help layout, and 2 adds nothing.
        switch (this.getContentType()) {
            case FAQActivity.ContentIntents.PERMISSION_HELP:
                break;
            case FAQActivity.ContentIntents.TROUBLESHOOTING:
                this.showTroubleshootingHeader(view);
                break;
            case 0:
                this.setupCategoryLinks(view);
        }
    }

    private int getContentType() {
        Bundle arguments = this.getArguments();
        // No arguments or no key gives 0, so a fragment made without newInstance shows the plain
        // FAQ.
        return arguments != null ? arguments.getInt(FAQActivity.ContentIntents.KEY_CONTENT, 0) : 0;
    }

    public static final class Factory {
        private Factory() {
        }

        @NonNull
        public final FAQFragment newInstance(int content) {
            Bundle arguments = new Bundle();
            arguments.putInt(FAQActivity.ContentIntents.KEY_CONTENT, content);
            FAQFragment fragment = new FAQFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

    }
}
