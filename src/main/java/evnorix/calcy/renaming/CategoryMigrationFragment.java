package evnorix.calcy.renaming;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import evnorix.calcy.AppGlobals;
import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.calcy.history.CategoryStore;

/**
 * This fragment allows the user to migrate existing user data from the category store into
 * separate boxes of the renaming helper.
 */
public class CategoryMigrationFragment extends b.k.a.h {

    private static final String LOG_TAG = CategoryMigrationFragment.class.getSimpleName();

    private TextView countView;
    private Button skipButton;
    Button migrateButton;

    CategoryStore categories;

    public CategoryMigrationFragment() {
        // Required empty public constructor
    }

    final void goBack() {
        NavHostFragment.b(this).h();
    }

    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void aa() {
        super.aa();
    }

    @Override
    public void ca() {
        super.ca();

        //get the main activity for some UI action
        MainActivity activity = (MainActivity)d();
        if (activity == null) {
            return;
        }

        // get the action bar from the main activity and set the title
        androidx.appcompat.app.a_2 actionBar = activity.k();
        if (actionBar != null)
            actionBar.a(R.string.boxes);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_category_migration, container, false);

        // Find and connect the control
        countView = (TextView) view.findViewById(R.id.count);
        migrateButton = (Button) view.findViewById(R.id.buttonA);
        skipButton = (Button) view.findViewById(R.id.buttonB);

        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // bind actions to the buttons
        migrateButton.setOnClickListener(v -> NavHostFragment.b(this)
                .b(R.id.action_categoryMigrationFragment_to_categoryMigrationFragment2));
        skipButton.setOnClickListener(v -> goBack());

        // get the main activity pane
        MainActivity mainActivity = (MainActivity)d();
        // Without the activity the screen goes back before reading the store, so the count is
        // never filled in. The migrate button leads to the second migration screen; skip only goes
        // back.
        if (mainActivity == null)
        {
            Log.d(LOG_TAG, "MainActivity is null");
            goBack();
            return;
        }

        // get the category store from the app context
        categories = AppGlobals.getCategoryStore();

        // display the current item count
        countView.setText(String.valueOf(categories.getCount()));
    }
}
