/*
 * Drives the app under Robolectric from MainActivity. Each test builds the activity through the
 * shared controller and usually waits for the wallpaper list to fill with three rows. It then
 * clicks rows, dialog buttons or tutorial buttons and checks the intents, toasts, dialogs and
 * system wallpaper that result. Helpers read the wallpaper fragment's private lists by reflection
 * and poll the main looper, and the @After hook clears Picasso's singleton between tests.
 */
package com.calranix.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, each started from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own controller and drives
     * the lifecycle itself.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class);

    @After
    public void resetPicasso() throws Exception {
        // Picasso keeps its one instance in a static field; nulling it stops a later test from
        // reusing the instance built during an earlier one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Picasso and AsyncTask deliver through the main looper's clock, so let both run. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each a 10 ms real sleep plus 50 ms of looper time, before the final
        // assertion fails.
        await(condition, 200);
        assertTrue(condition.getAsBoolean());
    }

    private static void await(BooleanSupplier condition, int rounds) throws InterruptedException {
        // The real sleep lets background threads progress, while idleFor runs the main-thread
        // messages that fall due and advances the looper clock.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private ViewGroup startAndLoadWalls() throws InterruptedException {
        ViewGroup walls = controller.setup().get().findViewById(R.id.rvWalls);
        // The rows arrive through an asynchronous load, so setup() alone does not guarantee all
        // three are there.
        await(() -> walls.getChildCount() == 3);
        return walls;
    }

    /** The wallpapers screen's own list of names or of drawable ids. */
    private List<?> wallsList(String field) throws Exception {
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.wallpapers);
        // getDeclaredField only sees fields declared on the fragment's own class, not inherited
        // ones.
        Field list = fragment.getClass().getDeclaredField(field);
        list.setAccessible(true);
        return (List<?>) list.get(fragment);
    }

    private Bitmap systemWallpaper() {
        Application app = RuntimeEnvironment.getApplication();
        // Null means nothing has been set as the system wallpaper, which the negative-button test
        // relies on.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void startShowsBothScreens() {
        MainActivity activity = controller.setup().get();
        assertNotNull(activity.findViewById(R.id.rvWalls));
        assertNotNull(activity.findViewById(R.id.btnNova));
    }

    @Test
    public void listsEveryConfiguredWallWithItsImage() throws Exception {
        ViewGroup walls = startAndLoadWalls();
        assertEquals(Arrays.asList("wall1", "wall2", "banner3"), wallsList("wallpaperNames"));
        assertEquals(Arrays.asList(R.drawable.wall_red, R.drawable.wall_green, R.drawable.wall_blue),
                wallsList("wallpaperIds"));
        for (int i = 0; i < 3; i++) {
            ImageView row = (ImageView) walls.getChildAt(i);
            // Each row is tagged with its position, 0 to 2.
            assertEquals(i, row.getTag());
            // the display is 320x470 under Robolectric; a thumb is 0.358 of its height
            assertEquals(320, row.getLayoutParams().width);
            assertEquals(168, row.getLayoutParams().height);
            // Images come through Picasso after the rows exist, so each row's drawable is awaited
            // on its own.
            await(() -> row.getDrawable() != null);
        }
        // The cast holds because the list class extends LinearLayout, which draws the decoration's
        // drawable as its divider.
        assertNotNull(((LinearLayout) walls).getDividerDrawable());
    }

    @Test
    public void leavingTheScreenCancelsTheLoad() throws Exception {
        // hold AsyncTask's serial executor until the screen is up, then let the load post its
        // result while the screen is left
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // While this task blocks, it occupies the serial executor, so the load queued
                // during setup cannot start until countDown.
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ViewGroup walls = controller.setup().get().findViewById(R.id.rvWalls);
        // Kept as a live reference: the load fills this list in place, so its size can be polled
        // from here.
        List<?> names = wallsList("wallpaperNames");
        hold.countDown();
        // Polls with real sleeps only and leaves the looper idle, so the load's result is posted
        // but not yet delivered.
        for (int i = 0; i < 200 && names.size() < 3; i++) {
            Thread.sleep(10);
        }
        // Extra time for the background work to finish and post its result before teardown.
        Thread.sleep(100);
        // Destroying the activity cancels the task, so the result already posted must be dropped.
        controller.pause().stop().destroy();
        // Always runs all 20 rounds, giving any dropped delivery the chance to show up.
        await(() -> false, 20);
        // Zero rows proves the result callback never ran after the screen was left.
        assertEquals(0, walls.getChildCount());
    }

    @Test
    public void positiveButtonSetsTheTappedWallpaper() throws Exception {
        // Row 1 is the second wall, so the wallpaper later set must be wall_green.
        startAndLoadWalls().getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("set this wallpaper",
                ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        // Setting happens in the background; the toast signals that it finished.
        await(() -> "wallpaper changed".equals(ShadowToast.getTextOfLatestToast()));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the bounds to get wall_green's pixel size without allocating a bitmap;
        // equal sizes tie the set wallpaper to that drawable.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(controller.get().getResources(), R.drawable.wall_green, bounds);
        Bitmap set = systemWallpaper();
        assertEquals(bounds.outWidth, set.getWidth());
        assertEquals(bounds.outHeight, set.getHeight());
    }

    @Test
    public void negativeButtonOnlyClosesTheDialog() throws Exception {
        startAndLoadWalls().getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.negative).performClick();
        assertFalse(dialog.isShowing());
        // Runs all 20 rounds so that any queued work would have landed before the absence checks.
        await(() -> false, 20);
        assertNull(systemWallpaper());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bannerOpensTheStorePageOrSaysThereIsNoStore() throws Exception {
        ViewGroup walls = startAndLoadWalls();
        walls.getChildAt(2).performClick();
        // Row 2 is the banner, not a wall: tapping it starts a view intent for a store page
        // instead of opening the dialog.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=store.artfine.launcher"), started.getData());

        // With activity checking on, startActivity fails when nothing resolves the intent, so this
        // second tap takes the no-store path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        walls.getChildAt(2).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("Google play not install", ShadowToast.getTextOfLatestToast());
        // No dialog at all shows that the banner never opens the set-wallpaper dialog, even when
        // the store is missing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachTutorialButtonOpensItsVideo() {
        MainActivity activity = controller.setup().get();
        int[] buttons = {R.id.btnNext, R.id.btnGo, R.id.btnSmart, R.id.btnAwd, R.id.btnApex,
                R.id.btnEvie, R.id.btnNova};
        // Paired by index with the buttons above; button i must open the short link built from
        // entry i.
        List<String> links = Arrays.asList("NzSvGGGYDOQ", "hEFQPB18Uq4", "kv1wAlvLssE",
                "H7WLjNre5Io", "HMFXSz7Fxuo", "U1mfaoKdJuY", "DWJFr22eewk");
        for (int i = 0; i < buttons.length; i++) {
            TextView button = activity.findViewById(buttons[i]);
            assertFalse(button.getText().toString().isEmpty());
            button.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse("https://youtu.be/" + links.get(i)), started.getData());
        }
    }
}
