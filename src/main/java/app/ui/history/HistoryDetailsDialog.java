/*
 * Dialog fragment that shows one history entry in a HistoryDetailsDialog2 view with Close, Copy
 * and More details buttons. The item must be set with setItem before the dialog is built, and
 * onCreate loads the history presenter from the MainActivity global state. onCreateDialog needs
 * both and otherwise shows an error dialog with only OK. The button handlers are static methods
 * that receive the captured item, presenter and title. The details view gets callbacks to relabel
 * the Close button and to dismiss the dialog.
 */
package app.ui.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.server.AdSessionTracker;
import app.server.ExceptionReporter;
import app.util.AppLog;
import app.util.TextFormatter;

import app.scan.ui.MoveEffectText;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.HistoryNavigator;
import com.evnorix.calcy.features.history.HistoryPresenter;
import com.evnorix.calcy.features.history.ScanHistory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import app.resources.ResourceProvider;
import app.resources.ResourceStrings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Dialog that show the Details area of a history entry
 */
public final class HistoryDetailsDialog extends DialogFragment {
  public static final DialogFactory Companion = new DialogFactory(null);
  /**
   * Simple class name, set once in the static block and used for log entries.
   */
  private static final String TAG;
  private HistoryDetailsDialog2 dialogView;
  /**
   * The navigator is created from this fragment on the first getDetailsViewModel call and reused
   * afterwards.
   */
  private final Lazy detailsViewModelLazy;
  /**
   * Set by setItem and null until then, which makes onCreateDialog show the error dialog.
   */
  private HistoryItem item;
  /**
   * Filled by loadViewModel during onCreate; it stays null when loading failed during state
   * restore.
   */
  private HistoryPresenter viewModel;
  /**
   * Set to true only when loading failed while a saved state bundle was present.
   */
  private boolean viewModelUnavailable;

  public HistoryDetailsDialog() {
    final class NavigatorProvider extends Lambda implements Function0 {
      NavigatorProvider() {
        super(0);
      }
      @Override
      public final HistoryNavigator invoke() {
        return HistoryNavigator.Companion.fromFragment(HistoryDetailsDialog.this);
      }
    }
    this.detailsViewModelLazy = LazyKt.lazy(new NavigatorProvider());
  }

  private final HistoryNavigator getDetailsViewModel() {
    return (HistoryNavigator) this.detailsViewModelLazy.getValue();
  }

  private final MainActivity getMainActivity() {
    return (MainActivity) getActivity();
  }

  /**
   * Returns true after the presenter is stored. An IllegalStateException is reported; when bundle
   * is non-null, meaning the fragment is being restored, it is logged and swallowed so that the
   * error dialog can be shown. On a fresh start it is rethrown.
   */
  private final boolean loadViewModel(Bundle bundle) {
    try {
      MainActivity mainActivity = getMainActivity();
      Intrinsics.checkNotNull(mainActivity);
      GlobalState globalState = mainActivity.getGlobalState();
      Intrinsics.checkNotNull(globalState);
      this.viewModel = globalState.getLifecycle().getHistory();
      viewModelUnavailable = false;
      return true;
    } catch (IllegalStateException e) {
      // Reporting is skipped when there is no current tracker.
      ExceptionReporter reporter = AdSessionTracker.Companion.getCurrent();
      if (reporter != null) {
        reporter.reportException("VM load", e, "HistoryDetailsDialog", false);
      }
      if (bundle != null) {
        AppLog.INSTANCE.warn(TAG, "Can't access ViewModelRepository while recovering from app kill");
        viewModelUnavailable = true;
        return false;
      }
      throw e;
    }
  }

  private final void setSaveButtonLabel(AlertDialog alertDialog, boolean save) {
    // The negative button's text switches between save and close. getButton returns null until
    // the dialog is shown, so call this only after that.
    TextView button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    button.setText(getString(save ? evnorix.calcy.R.string.save : evnorix.calcy.R.string.close));
  }

  @Override
  public Dialog onCreateDialog(Bundle bundle) {
    MainActivity mainActivity;
    Context context = requireContext();
    Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
    mainActivity = getMainActivity();
    Intrinsics.checkNotNull(mainActivity);
    // The presenter and item are read into locals once, so the button lambdas capture fixed
    // values.
    final HistoryPresenter historyPresenter = viewModel;
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    HistoryItem historyItem = item;

    if (historyItem != null && historyPresenter != null) {
      Object companion = HistoryDetailsDialog2.Companion;
      HistoryNavigator navigator = getDetailsViewModel();
      GlobalState globalState = mainActivity.getGlobalState();
      Intrinsics.checkNotNull(globalState);
      ResourceStrings resourceStrings = globalState.getResources();
      HistoryDetailsDialog2 detailsDialog = new HistoryDetailsDialog2(context, historyItem, historyPresenter, navigator, resourceStrings, mainActivity, mainActivity);
      this.dialogView = detailsDialog;

      ResourceProvider provider = historyPresenter.getResources();
      MoveEffectText moveEffectText = MoveEffectText.instance;
      // The title is the item name, localized with fallback labels for an unknown move and target;
      // the Copy handler reuses it in its message.
      final String title = historyItem.localizeName(moveEffectText.unknownMoveLabel(provider), moveEffectText.unknownTargetLabel(provider));
      // Close saves the view's edits before dismissing, Copy adds a copy of the item to the
      // history, and More details opens the full details screen.
      builder.setTitle(title)
        .setView(detailsDialog)
        .setNegativeButton(evnorix.calcy.R.string.close, (dialogInterface, which) -> onCloseClicked(detailsDialog, dialogInterface, which))
        .setNeutralButton(evnorix.calcy.R.string.copy, (dialogInterface, which) -> onCopyClicked(historyItem, this, mainActivity, title, historyPresenter, dialogInterface, which))
        .setPositiveButton(evnorix.calcy.R.string.more_details, (dialogInterface, which) -> onMoreDetailsClicked(historyPresenter, historyItem, this, dialogInterface, which));
    } else {
      // Reached when setItem was not called or the presenter could not be loaded.
      AppLog.INSTANCE.error(TAG, "onCreateDialog item == null error");
      builder.setTitle(evnorix.calcy.R.string.error).setPositiveButton(evnorix.calcy.R.string.ok, (dialogInterface, which) -> onOkClicked(dialogInterface, which));
    }
    final AlertDialog alertDialog = builder.create();
    Intrinsics.checkNotNullExpressionValue(alertDialog, "create(...)");
    // dialogView is assigned only in the success branch above, so both callbacks are attached only
    // to a real details view.
    HistoryDetailsDialog2 listenedDialogView = dialogView;
    if (listenedDialogView != null) {
      final class ValuesChangedListener extends Lambda implements Function1 {
        ValuesChangedListener() {
          super(1);
        }

        /**
         * A true flag from the view relabels the negative button to save, and false relabels it
         * back to close.
         */
        public final void onValuesChanged(boolean valid) {
          HistoryDetailsDialog.updateSaveButton(HistoryDetailsDialog.this, alertDialog, valid);
        }

        @Override
        public Object invoke(Object value) {
          onValuesChanged((Boolean) value);
          return Unit.INSTANCE;
        }
      }
      listenedDialogView.setOnValuesChangedListener(new ValuesChangedListener());
    }
    HistoryDetailsDialog2 currentDialogView = dialogView;
    if (currentDialogView != null) {
      // Lets the details view dismiss this AlertDialog itself.
      currentDialogView.setCloseDialog(new DialogCloser(alertDialog));
    }
    return alertDialog;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // A failure during restore leaves viewModel null, which onCreateDialog handles with the error
    // dialog.
    loadViewModel(bundle);
  }

  /**
   * Requires the presenter loaded in onCreate and throws NullPointerException when it is missing.
   */
  public final ScanHistory getRepository() {
    HistoryPresenter historyPresenter = this.viewModel;
    Intrinsics.checkNotNull(historyPresenter);
    return historyPresenter.getScanHistory();
  }

  public final void setItem(HistoryItem historyItem) {
    this.item = historyItem;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  static {
    // Resolves to the simple name HistoryDetailsDialog; checkNotNull guards the nullable Kotlin
    // result.
    String tag = Reflection.getOrCreateKotlinClass(HistoryDetailsDialog.class).getSimpleName();
    Intrinsics.checkNotNull(tag);
    TAG = tag;
  }

  public static final class DialogFactory {
    public DialogFactory(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    private DialogFactory() {
    }
  }

  /**
   * Static bridge that the local listener class uses to reach the private setSaveButtonLabel.
   */
  public static final void updateSaveButton(HistoryDetailsDialog dialog, AlertDialog alertDialog, boolean save) {
    dialog.setSaveButtonLabel(alertDialog, save);
  }

  private static final void onOkClicked(DialogInterface dialogInterface, int which) {
          dialogInterface.dismiss();
        }

  /**
   * This button saves whichever label it shows, and the save happens before the dialog is
   * dismissed.
   */
  private static final void onCloseClicked(HistoryDetailsDialog2 dialogView, DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(dialogView, "$dialogView");
    dialogView.save();
    dialog.dismiss();
  }

  private static final void onCopyClicked(HistoryItem item, final HistoryDetailsDialog historyDetailsDialog, MainActivity mainActivity, String itemName, HistoryPresenter historyPresenter, DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(historyDetailsDialog, "this$0");
    Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
    Intrinsics.checkNotNullParameter(itemName, "$itemName");
    // The copy is made with flag false and stored as a new history entry.
    HistoryItem historyItemCopy = item.copyWithFlag(false);
    historyDetailsDialog.getRepository().addToHistory(historyItemCopy);
    TextFormatter textFormatter = TextFormatter.INSTANCE;
    String message = historyDetailsDialog.getString(evnorix.calcy.R.string.copy_message);
    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
    // The message logged through the activity is copy_message filled with the dialog title.
    mainActivity.logMessage(textFormatter.format(message, itemName));
    // Reapplies the presenter's filters after the repository has gained the copy.
    historyPresenter.applyFilters();
    dialog.dismiss();
  }

  private static final void onMoreDetailsClicked(HistoryPresenter historyPresenter, HistoryItem item, HistoryDetailsDialog historyDetailsDialog, DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(historyDetailsDialog, "this$0");
    // The item is loaded into the presenter's selection before navigating, so the details screen
    // opens on this scan.
    historyPresenter.getSelection().loadScan(item);
    historyDetailsDialog.getDetailsViewModel().openDetailsScreen();
    dialog.dismiss();
  }
}
