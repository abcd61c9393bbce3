package evnorix.calcy.renaming;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.navigation.fragment.NavHostFragment;

import java.util.List;

import evnorix.calcy.AppGlobals;
import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.calcy.history.CategoryStore;

/**
 * Offers two migrations of the category store into boxes. Each list is built on its own thread,
 * and its button is enabled only after that list is ready.
 */
public class CategoryMigrationFragment2 extends b.k.a.h {

    private static final String LOG_TAG = CategoryMigrationFragment2.class.getSimpleName();

    Button primaryButton;
    Button secondaryButton;

    CategoryStore categories;

    List<CategoryMigrator.MigrationItem> primaryItems;
    List<CategoryMigrator.MigrationItem> secondaryItems;

    public CategoryMigrationFragment2() {
        // Required empty public constructor
    }

    private void goBack()
    {
        NavHostFragment.b(this).h();
    }

    final void openBoxList() {
        NavHostFragment.b(this).b(R.id.action_categoryMigrationFragment2_to_boxListFragment);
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
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_category_migration2, container, false);

        // Find and connect the control
        primaryButton = (Button) view.findViewById(R.id.buttonA);
        secondaryButton = (Button) view.findViewById(R.id.buttonB);

        // bind actions to the buttons
        primaryButton.setOnClickListener( v -> {runMigration(primaryItems);});
        // Both lambdas read the field when clicked, not when bound. This lets them see the list
        // the loader thread assigns later.
        secondaryButton.setOnClickListener( v -> {runMigration(secondaryItems);});

        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

          // get the main activity pane
        MainActivity mainActivity = (MainActivity)d();
        if (mainActivity == null)
        {
            Log.d(LOG_TAG, "MainActivity is null");
            goBack();
            return;
        }

        // get the category store from the app context
        categories = AppGlobals.getCategoryStore();

        // fetch the different items (might take some time)
        new Thread(this::loadPrimaryItems).start();
        // The two threads run independently, and either may finish first.
        new Thread(this::loadSecondaryItems).start();
    }

    final void loadPrimaryItems()
    {
        primaryItems = CategoryMigrator.buildPrimaryItems(categories.getCategories());
        // If there is no view any more, the list is still kept but no button is enabled.
        ViewGroup view = (ViewGroup)H();
        if (view == null)
            return;

        // on completion notify the UI
        view.post(() -> {
            // enable the button on completion
            primaryButton.setEnabled(true);
        });
    }

    final void loadSecondaryItems()
    {
        secondaryItems = CategoryMigrator.buildSecondaryItems(categories.getCategories());
        ViewGroup view = (ViewGroup)H();
        if (view == null)
            return;

        // on completion notify the UI
        view.post(() -> {
            secondaryButton.setEnabled(true);
        });
    }

    private void runMigration(List<CategoryMigrator.MigrationItem> items)
    {
        // Without a context the migration is not started.
        Context context = k();
        if (context == null)
        {
            Log.e(LOG_TAG, "Context is null");
            return;
        }

        // Only after the migration completes does the screen switch to the box list.
        CategoryMigrator.migrate(context, items, () -> {
            // We have a migration complete, we go back to the list view screen
            openBoxList();
        });
    }
}
