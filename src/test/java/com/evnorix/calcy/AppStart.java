package com.evnorix.calcy;

import static com.evnorix.calcy.ShellRun.idle;
import static com.evnorix.calcy.ShellRun.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import com.evnorix.calcy.image.analysis.DeviceOrderBitmap;

import evnorix.calcy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start (README): runs the app in Robolectric as Android starts it. The launcher activity is
 * resolved from the manifest and started with the launcher intent; the setup screen is answered
 * as a user would (overlay permission granted, trainer level typed, Start pressed); each activity
 * the app starts is followed, on to MainActivity, whose drawer destinations are then opened one
 * by one. A PNG of each screen reached is written to target/screens/. With
 * {@code -Dcalcy.image=<file>} the image is handed to MainActivity's "load image" menu entry.
 * Run with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ScanPathTest.DecodingImagesMedia.class, DeviceOrderBitmap.class})
public class AppStart {

    static final File SCREENS = new File("target/screens");
    private final List<String> failures = new ArrayList<>();
    private int shotCount;

    @Test
    public void start() throws Exception {
        // The app's own server and analytics server: the local stand-in on this machine.
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        Activity main = startToMain();
        openDrawerScreens(main);
        String image = System.getProperty("calcy.image");
        if (image != null && !image.isEmpty()) {
            loadImage(main, new File(image));
        }
        startService(main);
        assertTrue("screens that failed: " + failures, failures.isEmpty());
    }

    /**
     * The toolbar's "start game": the capture consent is answered as a user would, the service the
     * app asks for is started, and the floating button it shows is shot; then the service is stopped.
     */
    void startService(Activity main) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(main).clickMenuItem(R.id.main_menu_start_game);
        idle(200);
        Activity consent = Robolectric.buildActivity(com.evnorix.screencapture.MediaProjectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        org.robolectric.android.controller.ServiceController<ScreenCaptureService> service =
                Robolectric.buildService(ScreenCaptureService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, ScreenCaptureService.class), service.get().onBind(new Intent()));
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.os.Binder()));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("start game started no service", start);
        // as the system does it: created and handed its start intent before the looper runs on
        service.get().onCreate();
        service.withIntent(start).startCommand(0, 1);
        idle(500);
        assertNotNull("no foreground notification", shadowOf(service.get()).getLastForegroundNotification());
        shot(CalcyAppManager.getInstance().getMainScreen().getMainMenu().getView(), "service-floating-button");
        service.withIntent(new Intent(app, ScreenCaptureService.class).setAction("evnorix.calcy.ACTION_STOP")).startCommand(0, 2);
        service.destroy();
    }

    /** Launcher activity → the app's own start-up flow → MainActivity with its layout set. */
    Activity startToMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertTrue("no launcher activity in the manifest", !found.isEmpty());
        launch.setClassName(context, found.get(0).activityInfo.name);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity activity = start(launch);
        shot(activity, "startup");
        while (!activity.getClass().getName().equals("com.evnorix.calcy.MainActivity")) {
            Activity current = activity;
            waitUntil(() -> next(current) != null || current.findViewById(R.id.startup_button_start) != null, 20000);
            if (next(current) == null && current.findViewById(R.id.startup_button_start) != null) {
                shot(current, "startup-setup");
                answerSetup(current);
                waitUntil(() -> next(current) != null, 60000);
            }
            Intent intent = shadowOf(current).getNextStartedActivity();
            assertNotNull(current.getClass().getSimpleName() + " started no activity", intent);
            shot(current, "before-" + intent.getComponent().getShortClassName());
            activity = start(intent);
            shot(activity, intent.getComponent().getShortClassName());
        }
        Activity mainActivity = activity;
        waitUntil(() -> mainActivity.findViewById(R.id.drawer_layout) != null, 60000);
        assertNotNull("MainActivity never set activity_main", mainActivity.findViewById(R.id.drawer_layout));
        shot(mainActivity, "main");
        return mainActivity;
    }

    /** What a user does on the setup screen: grant overlays, enter a trainer level, press Start. */
    private void answerSetup(Activity activity) {
        ShadowSettings.setCanDrawOverlays(true);
        EditText level = activity.findViewById(R.id.startup_text_edit_trainer_lvl);
        level.setText("35");
        idle(200);
        shot(activity, "startup-filled");
        activity.findViewById(R.id.startup_button_start).performClick();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shot(dialog.getWindow().getDecorView(), "startup-dialog");
            dialog.dismiss();
        }
    }

    /** Each drawer item, through the NavigationView's own menu. */
    void openDrawerScreens(Activity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            if (id == R.id.nav_menu_contact_support || id == R.id.nav_menu_facebook
                    || id == R.id.nav_menu_reddit || id == R.id.nav_menu_twitter) {
                continue;
            }
            String name = main.getResources().getResourceEntryName(id);
            try {
                menu.performIdentifierAction(id, 0);
                idle(500);
                shot(main, "drawer-" + name);
            } catch (Throwable t) {
                failures.add(name + ": " + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * The scan hook: the image goes through MainActivity's own "load image" entry, whose content
     * picker is answered with the file.
     */
    void loadImage(Activity main, File image) {
        assertTrue("no such image: " + image, image.isFile());
        // the picker's answer: the content resolver serves the file, as a document provider would
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(image), () -> {
            try {
                return new java.io.FileInputStream(image);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 20000);
        shadowOf(main).clickMenuItem(R.id.main_menu_load_image);
        idle(200);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        idle(2000);
        app.scan.ScanDistributor distributor = CalcyAppManager.getInstance().getCaptureManager();
        waitUntil(() -> !distributor.isAnalysisRunning(), 120000);
        idle(500);
        shot(main, "load-image");
        // the scan's result shows in the overlay windows
        for (android.view.View overlay : ((org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf(
                (android.view.WindowManager) main.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            shot(overlay, "load-image-overlay");
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }


    private void shot(Activity activity, String name) {
        shot(activity.getWindow().getDecorView(), name);
    }

    /** Draws the view as the screen shows it and writes target/screens/NN-name.png. */
    void shot(View view, String name) {
        try {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            SCREENS.mkdirs();
            File file = new File(SCREENS, String.format("%02d-%s.png", ++shotCount, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file);
        } catch (Exception e) {
            failures.add("shot " + name + ": " + e);
        }
    }
}
