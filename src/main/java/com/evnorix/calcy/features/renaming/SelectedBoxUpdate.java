package com.evnorix.calcy.features.renaming;

import l8.f0_2;

/**
 * Applies a chosen name suffix to a copy of the selected box and makes that copy the new
 * selection.
 */
final class SelectedBoxUpdate extends z8.u_2 implements y8.l_2 {
    final String nameSuffix;
    final RenamingViewModel viewModel;

    public final void applyToBox(RenamingBox selectedBox) {
        z8.t_2.h(selectedBox, "selectedBox");
        RenamingBox copy = selectedBox.copyWithNameSuffix(nameSuffix);
        String key = copy.getRenamingKey();
        // If the copy's key is already taken in storage, the key is cleared so the selection never
        // reuses it.
        if (key != null && !viewModel.getRepository().getStorage().isKeyFree(copy, key)) {
            copy.setRenamingKey(null);
        }
        viewModel.getController().reset();
        viewModel.getController().select(copy);
        // Views refresh only after the new selection is set.
        RenamingViewModel.refreshViews(viewModel);
    }

    @Override
    public Object h(Object o) {
        applyToBox((RenamingBox) o);
        return f0_2.a;
    }

    SelectedBoxUpdate(String str, RenamingViewModel renamingViewModel) {
        super(1);
        this.nameSuffix = str;
        this.viewModel = renamingViewModel;
    }
}
