/*
 * Edit text for a renaming scheme that shows each $name$ block tag as an image of the matching
 * block. Every user edit reaches SchemeWatcher.afterTextChanged, which rebuilds the text through
 * setSchemeText and buildSpannable. That setText fires the watcher again, and the userInput flag
 * turns this second pass into one SchemeUpdateListener call instead of another rebuild.
 * BitmapProvider finds names in a RenamingFragment.BlockAdapter and caches bitmaps of its views.
 * The characters stay the plain scheme, so getScheme returns tags, not images.
 */
package evnorix.calcy.renaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import evnorix.calcy.R;

public class RenamingEditText extends AppCompatEditText {

    private static final String TAG = RenamingEditText.class.getSimpleName();

    private BitmapProvider bitmapProvider = null;
    private SchemeUpdateListener schemeUpdateListener;
    private SchemeWatcher schemeWatcher;
    private int bitmapHeight = 20;
    /**
     * Cleared by setSchemeText before its own setText and set again once the listener has been
     * told, so each edit is rebuilt once and reported once.
     */
    boolean userInput = true;


    public interface SchemeUpdateListener {
        void onSchemeChanged(String scheme);
    }


    public RenamingEditText(Context context) {
        this(context, null);
    }

    public RenamingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenamingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RenamingEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        schemeWatcher = new SchemeWatcher();
        addTextChangedListener(schemeWatcher);
        float defaultFaqTextSize = getResources().getDimension(R.dimen.faq_default_text_size);
        float oneDp = getResources().getDimension(R.dimen.one_dp);
        // Replaces the default of 20; every block image is scaled to this height.
        bitmapHeight = (int) (defaultFaqTextSize * 2.2f * oneDp);
    }


    public static class BitmapProvider {
        private static final String TAG = "a";
        SparseArray<Bitmap> bitmapCache;
        RenamingFragment.BlockAdapter adapter;

        public BitmapProvider(int size, RenamingFragment.BlockAdapter adapter) {
            bitmapCache = new SparseArray<>(size);
            this.adapter = adapter;
        }


        public int findBlockIndex(String blockName) {
            if (adapter == null) {
                Log.w(TAG, "adapter is null");
                return -1;
            }
            return adapter.indexOfBlock(blockName);
        }

        public Bitmap getBitmap(int index, int height) {
            Bitmap re = bitmapCache.get(index);
            if (re == null) {
                if (adapter == null) {
                    Log.w(TAG, "adapter is null");
                    return null;
                }
                // On a miss the block's view is built with nothing to reuse and no parent, then
                // kept under its adapter position, so the cache assumes each position keeps the
                // same block.
                View blockView = adapter.getView(index, null, null);
                bitmapCache.put(index, viewToBitmap(blockView));
                re = bitmapCache.get(index);
            }

            // Keeps the aspect ratio: a cached 100 x 40 bitmap asked for height 20 scales by 0.5
            // to 50 x 20.
            double scaleFactor = (double) height / re.getHeight();
            int newWidth = (int) (scaleFactor * re.getWidth());
            return Bitmap.createScaledBitmap(re, newWidth, height, true);
        }

        public static Bitmap viewToBitmap(View view) {
            LinearLayout linearLayout = new LinearLayout(view.getContext());
            linearLayout.setPadding(3, 2, 3, 2);
            linearLayout.addView(view);
            linearLayout.setDrawingCacheEnabled(true);

            // UNSPECIFIED lets the wrapper take its natural size, which is the block plus 3 px
            // left and right and 2 px top and bottom.
            linearLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());

            linearLayout.buildDrawingCache();

            Bitmap drawingCache = linearLayout.getDrawingCache();
            // Copied because the drawing cache is released when caching is disabled on the next
            // step.
            Bitmap re = drawingCache.copy(drawingCache.getConfig(), true);

            linearLayout.setDrawingCacheEnabled(false);
            return re;
        }

    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    public void setSchemeUpdateListener(SchemeUpdateListener schemeUpdateListener) {
        this.schemeUpdateListener = schemeUpdateListener;
    }


    public String getScheme() {
        Editable text = getText();
        return text == null ? null : text.toString();
    }

    /**
     * Without a provider nothing is rebuilt and userInput stays true, so edits are neither shown
     * as images nor reported.
     */
    private void setSchemeText(CharSequence scheme, int selection) {
        if (bitmapProvider == null) {
            Log.w(TAG, "Either RenamingHandler or BitmapProvider is null. using default text");
            return;
        }
        userInput = false;
        SpannableString newText = buildSpannable(scheme);
        setText(newText, BufferType.SPANNABLE);
        setSelection(selection);
    }

    // shows every known $name$ block as an image of that block
    private SpannableString buildSpannable(CharSequence scheme) {
        String schemeString = scheme.toString();
        SpannableString newText = new SpannableString(schemeString);
        String subText = schemeString;
        // Each pass cuts through the next '$', so subText starts just after an opening '$'; for an
        // unknown name the closing '$' becomes the next opening one.
        while (subText.contains("$")) {
            subText = subText.substring(subText.indexOf("$") + 1);
            if (subText.contains("$")) {
                int nextNameLength = subText.indexOf("$");
                String blockName = subText.substring(0, nextNameLength);

                int index = bitmapProvider.findBlockIndex(blockName);
                if (index >= 0 && bitmapProvider != null) {
                    ImageSpan imageSpan = new ImageSpan(bitmapProvider.getBitmap(index, bitmapHeight), ImageSpan.ALIGN_BOTTOM);
                    // subText begins just after the opening '$' and nextNameLength equals the name
                    // length, so startIndex lands on that '$': for "ab$x$c", subText "x$c" gives 6
                    // - 3 + 1 - 1 - 1 = 2 and endIndex 5, spanning "$x$".
                    int startIndex = schemeString.length() - subText.length() + nextNameLength - blockName.length() - 1;
                    int endIndex = startIndex + blockName.length() + 2;
                    newText.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // A closing '$' at the very end is not skipped here; the next pass cuts
                    // subText to empty and the loop stops.
                    if (nextNameLength < subText.length() - 1) {
                        subText = subText.substring(nextNameLength + 1);
                    }
                }
            }
        }
        return newText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private class SchemeWatcher implements TextWatcher {

        String scheme;
        int dollarIndex;
        String blockName;
        boolean pendingReplace = false;


        // removing the closing '$' of a known block removes the whole block
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only edits that shrink the text by exactly one character, such as a backspace (count
            // 1, after 0), and whose last removed character is at index 1 or later, leaving room
            // for an opening '$', can trigger the block removal.
            if (after != count - 1 || (start + count) <= 1) {
                pendingReplace = false;
                return;
            }

            scheme = s.toString();

            int blockEndIndex = start + count - 1;
            if (scheme.charAt(blockEndIndex) != '$') {
                return;
            }

            dollarIndex = scheme.substring(0, blockEndIndex).lastIndexOf('$');

            if (dollarIndex == -1) {
                return;
            }

            blockName = scheme.substring(dollarIndex + 1, blockEndIndex);
            int blockIndex = bitmapProvider == null ? -1 : bitmapProvider.findBlockIndex(blockName);
            if (blockIndex >= 0) {
                pendingReplace = true;
                // For "a$x$b" with x known, deleting index 3 gives dollarIndex 1 and scheme "ab";
                // afterTextChanged then sets it with the cursor at 1.
                scheme = scheme.substring(0, dollarIndex) + scheme.substring((start + count));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (pendingReplace) {
                setSchemeText(scheme, dollarIndex);
                pendingReplace = false;
            } else {
                // The nested call from this rebuild arrives with userInput false, reports the text
                // and rearms the flag.
                if (userInput) {
                    setSchemeText(s, getSelectionStart());
                } else {
                    if (schemeUpdateListener != null) {
                        schemeUpdateListener.onSchemeChanged(s.toString());
                    }
                    userInput = true;
                }
            }
        }
    }


}
