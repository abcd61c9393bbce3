/*
 * Shows the power-up preview screen through the CalcyVMFragment base. createViewModel takes the
 * view model from the host activity's power-up services. createView wraps that view model and the
 * activity's format settings in a PowerUpPreviewView, and getViewModelName supplies the name
 * "PowerUpPreview" that the base class asks for. The view is initialized once after creation, and
 * the view model is bound to the current view on every resume.
 */
package evnorix.calcy.features.poweruppreview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import l6.PowerUpPreviewView;
import l6.PowerUpPreviewViewModel;

import org.jetbrains.annotations.NotNull;

import q5.ActivityServices;

import evnorix.calcy.MainActivity;
import evnorix.calcy.common.CalcyVMFragment;

public final class PowerUpPreviewFragment extends CalcyVMFragment<PowerUpPreviewViewModel.Args, PowerUpPreviewViewModel, PowerUpPreviewView> {

    public static final class Companion {
        private Companion() {}
    }

    public PowerUpPreviewFragment() {
        super();
    }

    public static final PowerUpPreviewFragment.Companion Companion = new PowerUpPreviewFragment.Companion();
    private static final String TAG3 = PowerUpPreviewFragment.class.getSimpleName();

    @NotNull
    @Override
    public PowerUpPreviewView createView(@NotNull Context context, @Nullable Bundle savedInstanceState, @NotNull MainActivity mainActivity, @NotNull PowerUpPreviewViewModel viewModel) {
        ActivityServices activityServices = mainActivity.getActivityServices();

        return new PowerUpPreviewView(
                context,
                viewModel,
                activityServices.getFormatSettings());
    }

    @Override
    public void onResume() {
        // Binding runs before super.onResume, so the view model already points at the current view
        // when the base class's resume logic runs. If either the view or the view model is null,
        // the binding is skipped.
        PowerUpPreviewView pv = getView();
        if (pv != null) {
            PowerUpPreviewViewModel vm = getViewModel();
            if (vm != null) {
                vm.bindView(pv);
            }
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast holds because createView returns a PowerUpPreviewView.
        PowerUpPreviewView pv = (PowerUpPreviewView)view;
        pv.initialize();
    }

    @NotNull
    @Override
    public String getViewModelName() {
        return "PowerUpPreview";
    }

    @NotNull
    @Override
    public PowerUpPreviewViewModel createViewModel() {
        // The instance comes from the activity's power-up services instead of being constructed
        // here.
        MainActivity activity = getMainActivity();
        PowerUpPreviewViewModel vm = activity.getPowerUpServices().getViewModel();
        return vm;
    }
}
