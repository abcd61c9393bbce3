/*
 * Watches edits to text holding $tag$ tokens, so that deleting the closing $ of a known tag
 * removes the whole token. checkTagCompletion looks at an edit that shrinks the text by one
 * character. When that edit hits the closing $ of a viable tag, it stores the text with the token
 * cut out and where the token began. The next onTextEntered pushes that text to the view and
 * notifies the listener. Without a pending tag, onTextEntered alternates between only notifying
 * and also rewriting the view.
 */
package com.evnorix.calcy.features.renaming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class TagInputWatcher {
  private static final String TAG;
  private final TagInputWatcher.TagInputView view;
  /**
   * Set only when a viable tag's closing $ was hit; onTextEntered consumes it and clears it.
   */
  private boolean pendingTag;
  /**
   * The opening $ index of the pending tag, handed to the view as the replacement position.
   */
  private int tagStartIndex;
  private String tagName;
  private TagInputWatcher.TagListener listener;
  private List viableTags;
  /**
   * Starts true, so the first plain onTextEntered call rewrites the view; later plain calls
   * alternate.
   */
  private boolean ignoreNextChange;
  private String pendingText;
  public static final TagInputWatcher.TagInputCompanion Companion;

  /**
   * Exact, case-sensitive match against the current list; null never matches.
   */
  private final boolean isViableTag(String tagName) {
    if (tagName == null) {
      return false;
    } else {
      Iterator iterator = this.viableTags.iterator();

      Object element;
      do {
        if (!iterator.hasNext()) {
          return false;
        }

        element = iterator.next();
      } while(!Intrinsics.areEqual(tagName, element));

      return true;
    }
  }

  public final void onTextEntered(String s) {
    Intrinsics.checkNotNullParameter(s, "s");
    // Clearing ignoreNextChange makes the next plain call only notify.
    if (this.pendingTag) {
      this.ignoreNextChange = false;
      this.view.replaceText(this.pendingText, this.tagStartIndex);
      this.pendingTag = false;
      TagInputWatcher.TagListener pendingListener = this.listener;
      if (pendingListener != null) {
        pendingListener.onTagChanged(this.pendingText);
      }
    } else if (this.ignoreNextChange) {
      this.ignoreNextChange = false;
      TagInputWatcher.TagInputView inputView = this.view;
      inputView.replaceText(s, inputView.getSelectionStart());
      TagInputWatcher.TagListener replacedListener = this.listener;
      if (replacedListener != null) {
        replacedListener.onTagChanged(s);
      }
    } else {
      this.ignoreNextChange = true;
      TagInputWatcher.TagListener changedListener = this.listener;
      if (changedListener != null) {
        changedListener.onTagChanged(s);
      }
    }

  }

  /**
   * Text a$CP$b with start 4, before 1 and count 0 hits the $ at index 4 and finds the opening $
   * at index 1 and the tag CP. If CP is viable, pendingText becomes ab and tagStartIndex is 1.
   */
  public final void checkTagCompletion(CharSequence s, int start, int before, int count) {
    Intrinsics.checkNotNullParameter(s, "s");
    // An edit of any other shape cancels a pending tag deletion.
    if (count != before - 1 || start + before <= 1) {
      this.pendingTag = false;
    } else {
      this.pendingText = s.toString();
      int endIndex = start + before;
      if (this.pendingText.charAt(endIndex - 1) == '$') {
        String textBeforeEnd = this.pendingText.substring(0, endIndex - 1);
        Intrinsics.checkNotNullExpressionValue(textBeforeEnd, "this as java.lang.String…ing(startIndex, endIndex)");
        // Searches backwards for the opening $; -1 means there is none and no tag is taken.
        this.tagStartIndex = StringsKt.lastIndexOf(textBeforeEnd, '$', StringsKt.getLastIndex(textBeforeEnd), false);
        if (this.tagStartIndex != -1) {
          String tag = this.pendingText.substring(this.tagStartIndex + 1, endIndex - 1);
          Intrinsics.checkNotNullExpressionValue(tag, "this as java.lang.String…ing(startIndex, endIndex)");
          this.tagName = tag;
          if (this.isViableTag(tag)) {
            this.pendingTag = true;
            String prefix = this.pendingText.substring(0, this.tagStartIndex);
            Intrinsics.checkNotNullExpressionValue(prefix, "this as java.lang.String…ing(startIndex, endIndex)");
            String suffix = this.pendingText.substring(endIndex);
            Intrinsics.checkNotNullExpressionValue(suffix, "this as java.lang.String).substring(startIndex)");
            this.pendingText = prefix + suffix;
          }
        }
      } else {
        this.tagStartIndex = start;
      }
    }

  }

  /**
   * Accepts the on-change callback but keeps no state.
   */
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    Intrinsics.checkNotNullParameter(s, "s");
  }

  /**
   * A null listener is allowed; notifications are then skipped.
   */
  public final void setListener(TagInputWatcher.TagListener listener) {
    this.listener = listener;
  }

  /**
   * The list is kept by reference, so later changes to it change which tags match.
   */
  public final void setViableTags(List<String> viableTags) {
    Intrinsics.checkNotNullParameter(viableTags, "viableTags");
    this.viableTags = viableTags;
  }

  public TagInputWatcher(TagInputWatcher.TagInputView view) {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
    this.viableTags = new ArrayList();
    this.ignoreNextChange = true;
    this.pendingText = "";
  }

  static {
    Companion = new TagInputWatcher.TagInputCompanion(null);
    String simpleName = Reflection.getOrCreateKotlinClass(TagInputWatcher.class).getSimpleName();
    Intrinsics.checkNotNull(simpleName);
    TAG = simpleName;
  }

  public static final class TagInputCompanion {
      private TagInputCompanion() {
      }

      public TagInputCompanion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

  /**
   * Receives the text after each handled edit, either with a tag cut out or as given.
   */
  public interface TagListener {
        void onTagChanged(String intermediateText);
  }

  public interface TagInputView {
     void replaceText(CharSequence replacementText, int position);

      int getSelectionStart();
   }
}
