/*
 * Checks the rules behind the screens directly, with an activity that is only created.
 * WallpaperHelper yields no drawable for a name absent from the loaded walls,
 * DeviceUtils.setWallpaper refuses a null context or drawable, and landscape measurement gives a
 * 320 width and a height reduced by the status bar and a 10 dp margin.
 */
package com.calranix.glass.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.pm.ResolveInfo;

import com.calranix.glass.MainActivity;
import com.calranix.glass.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that listing and setting a wallpaper rest on. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRulesTest {

    // created only: its fragments, which start tasks of their own, aren't started
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

    @Test
    public void aWallMissingFromTheConfigDecodesToNothingAndIsNotSet() {
        WallpaperHelper.init(activity);
        // loadWalls is handed three empty lists and returns the info that getWallDrawable looks
        // names up against.
        ResolveInfo info = WallpaperHelper.loadWalls(activity, new ArrayList<String>(),
                new ArrayList<Integer>(), new ArrayList<String>());
        assertNull(WallpaperHelper.getWallDrawable(activity, "wall4", info));
        assertFalse(DeviceUtils.setWallpaper(activity, null));
        assertFalse(DeviceUtils.setWallpaper(null, activity.getResources().getDrawable(R.drawable.wall_red)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMeasuresTheShortSideAndLeavesOutTheStatusBar() {
        DeviceUtils.measureScreen(activity);
        assertEquals(320f, DeviceUtils.screenWidth, 0f);
        // The display is 320x470 here, and the status bar and a 10 dp margin come off the 470.
        float height = 470 - DeviceUtils.getStatusBarHeight(activity) - DeviceUtils.dpToPx(activity, 10);
        assertEquals(height, DeviceUtils.screenHeight, 0f);
        // The cast truncates: a height of 440 would give 440 * 0.358 = 157.52, so 157.
        assertEquals((int) (height * 0.358f), DeviceUtils.thumbHeight);
    }
}
