/*
 * Static helpers for logging, screen measurement, a titled dialog and setting the system
 * wallpaper. measureScreen fills the three public static size fields, which keep their defaults
 * until it runs and are overwritten on each call; thumbHeight is derived from screenHeight there.
 * dpToPx and getStatusBarHeight supply the margin and bar height that measureScreen subtracts in
 * landscape. setWallpaper hands a bitmap to WallpaperManager and then suggests a desired size
 * matching the screen height.
 */
package com.calranix.glass.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calranix.glass.R;

import java.io.IOException;

public class DeviceUtils {
    
 
    /**
     * Set by measureScreen to 35.8% of screenHeight, truncated; a screenHeight of 1920 gives 687.
     */
    public static int thumbHeight;
    public static float screenHeight;
    public static float screenWidth;
    private static float heightRatio = 0.358f;
    
    /**
     * Both log helpers write under the fixed tag "App".
     */
    public static void logError(String message) {
        Log.e("App", message);
    }
    
    public static void logWarning(String message) {
        Log.w("App", message);
    }
    
    /**
     * Looks up the platform's status_bar_height dimension by name; returns 0 when no such resource
     * exists, so callers subtract nothing.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    public static void measureScreen(Context context) {
        // 10 dp converted to pixels, an extra gap subtracted from the landscape height together
        // with the status bar height.
        float statusBarMargin = dpToPx(context, 10);
        Display display = ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical size including system bars, while the resource
        // metrics read below exclude areas such as a navigation bar.
        display.getRealMetrics(dm);
        int res_height = dm.heightPixels;
        int res_width = dm.widthPixels;
        int native_height = context.getResources().getDisplayMetrics().heightPixels;
        int native_width = context.getResources().getDisplayMetrics().widthPixels;
        int display_type = context.getResources().getConfiguration().orientation;
        boolean isPortrait = display_type == Configuration.ORIENTATION_PORTRAIT;
        String info;
        // A hardware home key is taken to mean there is no on-screen navigation bar, so the real
        // size is used; otherwise the resource metrics are used. In landscape, width and height
        // swap so screenHeight gets the longer side, and only that side of the ternary subtracts
        // the status bar and margin: real 1920x1080 in landscape with a 63 px bar and a 26 px
        // margin gives screenHeight 1831 and screenWidth 1080.
        if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)) {

            screenHeight = isPortrait ? res_height : res_width - getStatusBarHeight(context) - statusBarMargin ;
            screenWidth = isPortrait ? res_width : res_height;
            info = "+Есть навигационные кнопки";

        } else {
            screenHeight = isPortrait ? native_height : native_width - getStatusBarHeight(context) - statusBarMargin ;
            screenWidth = isPortrait ? native_width : native_height;
            info = "+Нет навигационных кнопок";
        }

        logWarning("height: " + screenHeight + "\twidth: " + screenWidth);
        logWarning(info);
        // Has to follow the screenHeight assignment above; the int cast drops the fraction.
        thumbHeight = (int)(screenHeight * heightRatio);
    }
    
    /**
     * Converts with the context's current density; at density 3.0, 10 dp gives 30.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    /**
     * The dialog is made non-cancelable, so back presses and outside touches don't close it, and
     * the negative button's listener is the dismissal path set here. The no-title feature has to
     * be requested before setContentView, which Android enforces. resourceId is a string resource
     * used as the title text.
     */
    public static void setupTitledDialog(final Dialog dialog, int resourceId) {
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        dialog.setContentView(R.layout.dialog_with_title);
        
        Button negative = (Button) dialog.findViewById(R.id.negative);

        negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        title.setText(resourceId);
    }
    
    /**
     * Returns false for a null activity or drawable, or when WallpaperManager throws IOException,
     * and true once the bitmap is set and the size suggested. The drawable must be a
     * BitmapDrawable for the cast, and its bitmap is recycled at the end, so the caller can't draw
     * it afterwards.
     */
    public static boolean setWallpaper(Activity activity,
            Drawable drawable) {
        if (activity == null) {
            return false;
        }
        boolean result = false;
        if (drawable != null) {
            WallpaperManager wallManager;
            try {
                wallManager = WallpaperManager.getInstance(activity.getApplicationContext());
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                wallManager.setBitmap(bitmap);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float bmHeight, bmWidth;
                int height;

                bmHeight = bitmap.getHeight();
                bmWidth = bitmap.getWidth();
                height = metrics.heightPixels;
                // Width that keeps the bitmap's aspect ratio at screen height: a 1080x1920 bitmap
                // on a 1280 px tall screen gives 1920/1280 = 1.5, and ceil(1080/1.5) = 720.
                int width_wall = (int)(Math.ceil(bmWidth
                        / (bmHeight / height)));

                wallManager.suggestDesiredDimensions(width_wall, height);
                bitmap.recycle();
                result = true;
            } catch (IOException e) {
                DeviceUtils.logError("setWallpapers, " + e.toString() + ": " + e.getMessage());
                e.printStackTrace();
            }

        }
        return result;
    }
}
