/*
 * Fragment for the power-up preview. It gets its CombinationViewModel from the screen registry and
 * builds a PowerUpPreviewView around that view model and the global state's resources. It attaches
 * the view's listeners once the view exists, and binds the view model to the view every time the
 * fragment starts.
 */
package app.powerup.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import kotlin.jvm.internal.Reflection;

public final class PowerUpPreviewScreen extends BaseViewModelFragment<CombinationViewModel.CombinationView, CombinationViewModel, PowerUpPreviewView>
{

	public static final class PowerUpPreviewScreenCompanion
	{
		private PowerUpPreviewScreenCompanion()
		{
		}
	}

	public static final PowerUpPreviewScreenCompanion Companion;
	private static final String  logTag;

	static
	{
		Companion = new PowerUpPreviewScreenCompanion();
		String tag = Reflection.getOrCreateKotlinClass(PowerUpPreviewScreen.class).getSimpleName();

		logTag = tag;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// super runs first; the cast below holds because the root view is the one
		// createViewForActivity returns.
		super.onViewCreated(view, savedInstanceState);
		((PowerUpPreviewView)view).bindListeners();
	}

	@Override
	public String getAnalyticsName()
	{
		return "PowerUpPreview";
	}

	@Override
	public void onStart() {
		PowerUpPreviewView pv = (PowerUpPreviewView) getView();

		// Binding is skipped when the fragment has no view yet or no view model; when both exist
		// it runs before super.onStart.
		if(pv != null) {
			CombinationViewModel cm = (CombinationViewModel) getViewModel();

			if(cm != null) {
				cm.bindView(pv);
			}
		}
		super.onStart();
	}

	@Override
	public PowerUpPreviewView createViewForActivity(Context context, Bundle savedInstanceState, MainActivity mainActivity, CombinationViewModel viewModel)
	{
		GlobalState gs = mainActivity.getGlobalState();
		return new PowerUpPreviewView(context, viewModel, gs.getResources());
	}

	@Override
	public CombinationViewModel buildViewModel(ScreenRegistry registry)
	{
		return registry.getGameData();
	}
}
