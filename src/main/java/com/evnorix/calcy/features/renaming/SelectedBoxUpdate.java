/*
 * Callback run on the selected RenamingBox. It copies the box with nameSuffix and clears the
 * copy's renaming key when storage says that key is not free for the copy. It then resets the view
 * model's controller, selects the copy and refreshes the views. The suffix and view model are
 * captured at construction.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class SelectedBoxUpdate extends Lambda implements Function1 {
    final String nameSuffix;
    final RenamingViewModel viewModel;

    public final void applyToBox(RenamingBox selectedBox) {
        Intrinsics.checkNotNullParameter(selectedBox, "selectedBox");
        RenamingBox copy = selectedBox.copyWithNameSuffix(nameSuffix);
        String key = copy.getRenamingKey();
        // A null key skips the storage check entirely. A taken key is dropped rather than kept, so
        // the copy never claims another box's key.
        if (key != null && !viewModel.getRepository().getStorage().isKeyFree(copy, key)) {
            copy.setRenamingKey(null);
        }
        // Reset runs before select, so the copy becomes the selection on a freshly reset
        // controller.
        viewModel.getController().reset();
        viewModel.getController().select(copy);
        RenamingViewModel.refreshViews(viewModel);
    }

    @Override
    public Object invoke(Object o) {
        applyToBox((RenamingBox) o);
        return Unit.INSTANCE;
    }

    SelectedBoxUpdate(String nameSuffix, RenamingViewModel renamingViewModel) {
        super(1);
        this.nameSuffix = nameSuffix;
        this.viewModel = renamingViewModel;
    }
}
