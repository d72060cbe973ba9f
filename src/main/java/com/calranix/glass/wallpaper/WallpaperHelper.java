/*
 * Finds wallpaper entries declared in an app package's "walls" configuration and decodes them into
 * drawables. init must run first: it caches the PackageManager and creates the single instance
 * that loadWalls and getWallDrawable rely on. loadWalls resolves the calling activity, reads
 * wallCount and fills the caller's lists with wall names and drawable ids, while getWallDrawable
 * maps a name through findWallAttribute to a drawable resource and decodes it in
 * decodeWallDrawable. The public static flags and sampleSize are shared by every call and steer
 * decodeWallDrawable's size check, scaling and failure handling; loadWalls sets both mode flags
 * for its own duration and clears them on return.
 */
package com.calranix.glass.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WallpaperHelper {
    /**
     * Upper bound for inSampleSize; decoding doubles the sample from sampleSize until it passes
     * this value.
     */
    private static final int MAX_SAMPLE_SIZE = 16;

    private static WallpaperHelper instance;
    private static PackageManager packageManager;
    
    /**
     * Together with previewMode, makes any decode failure return null at once instead of retrying;
     * together with forceScale it selects the fixed 180x320 output.
     */
    public static boolean loadingWalls = false;
    /**
     * Turns on the check that rejects images over 2500 px tall or 3000 px wide, scales to the
     * screen height when loadingWalls is off, and suppresses the placeholder on failure.
     */
    public static boolean previewMode = false;
    public static boolean forceScale = false;
    /**
     * Starting inSampleSize; values above MAX_SAMPLE_SIZE are clamped to it before decoding.
     */
    public static int sampleSize = 1;
    
    public static void init(Context context) {
        packageManager = context.getApplicationContext().getPackageManager();
        instance = new WallpaperHelper();
    }
    
    /**
     * Returns null when the package's config has no entry for wallName; when the package name is
     * empty or its resources can't be loaded, the id stays 0 and decodeWallDrawable returns null
     * as well.
     */
    private Drawable loadWallDrawable(final Activity activity, ResolveInfo info, String wallName) {
        final String packageName = info.activityInfo.packageName;
        Resources themeResources = null;
        int headerResId = 0;
        if (packageName != null && packageName.compareTo("") != 0) {
            try {
                themeResources = packageManager.getResourcesForApplication(packageName);
            } catch (Exception e) {
            }
            if (themeResources != null) {
                String resName = findWallAttribute(themeResources, packageName, "walls",
                        wallName);
                if (resName == null) {
                    return null;
                }

                headerResId = themeResources.getIdentifier(resName, "drawable", packageName);
            }

        }

        return decodeWallDrawable(activity, themeResources, headerResId);
    }

    /**
     * Result codes: the drawable id when found, -1 when the config has no entry for wallName, and
     * 0 when the package name is empty, its resources can't be obtained, or getIdentifier finds no
     * drawable of that name.
     */
    private int getWallResourceId(ResolveInfo info, String wallName) {
        final String packageName = info.activityInfo.packageName;
        Resources themeResources = null;
        int headerResId = 0;
        if (packageName != null && packageName.compareTo("") != 0) {
            try {
                themeResources = packageManager.getResourcesForApplication(packageName);
            } catch (Exception e) {
            }
            if (themeResources != null) {
                String resName = findWallAttribute(themeResources, packageName, "walls",
                        wallName);
                if (resName != null) {
                    headerResId = themeResources.getIdentifier(resName, "drawable", packageName);
                } else {
                    headerResId = -1;
                }
            }

        }
        return headerResId;
    }
    
    private static Drawable decodeWallDrawable(final Activity activity, Resources themeResources,
            int headerResId) {
        Drawable headerImage = null;
        // An id of 0 or missing resources skips decoding entirely and yields null, without the
        // placeholder.
        if (headerResId != 0 && themeResources != null) {
            int currSample = sampleSize;
            if (currSample > MAX_SAMPLE_SIZE) {
                currSample = MAX_SAMPLE_SIZE;
            }

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            Bitmap headerBitmap = null;
            String resname = getResourceName(activity, headerResId);

            // Each failed attempt retries at double the sample size: a start of 3 tries 3, 6 and
            // 12, then stops because 24 exceeds 16, while a start of 1 allows five attempts.
            for (int sizeDiv = currSample; sizeDiv <= MAX_SAMPLE_SIZE; sizeDiv *= 2) {
                bitmapOptions.inSampleSize = sizeDiv;
                
                try {
                    if (previewMode) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory
                                .decodeResource(themeResources, headerResId, opts);
                        // These bounds come from the full image size, not the sampled one.
                        if (opts.outHeight > 2500 || opts.outWidth > 3000) {
                            DeviceUtils.logError("Wallpaper is so big, ignoring ...");
                            return null;
                        }
                    }

                    // An exception from any lookup in this block is handled like a failed decode,
                    // so the loop moves on to the next sample size.
                    Uri uri = Uri.parse("android.resource://" + themeResources.getResourcePackageName(headerResId) + "/" + resname);
                    Resources systemResources = packageManager.getResourcesForApplication(themeResources.getResourcePackageName(headerResId));
                    systemResources.getDrawable(systemResources.getIdentifier(resname, "drawable", themeResources.getResourcePackageName(headerResId)));
                    
                    new File(uri.toString());
                    headerBitmap = BitmapFactory.decodeResource(themeResources, headerResId,
                            bitmapOptions);

                } catch (Exception e) {
                    // On failure the partial bitmap is recycled; with previewMode and loadingWalls
                    // both set the method gives up with null, otherwise it retries at the next
                    // sample size.
                    DeviceUtils.logError("Load drawable: " + (resname != null ? resname : "name not found") + ", sizeDiv: " + sizeDiv);
                    e.printStackTrace();
                    if (headerBitmap != null) {
                        headerBitmap.recycle();
                    }
                    if (previewMode) {
                        if (loadingWalls) {
                            return null;
                        }
                    }
                    continue;
                } catch (OutOfMemoryError e) {
                    // Running out of memory is an Error, not an Exception, so it needs its own
                    // clause with the same recycle and give-up-or-retry rule.
                    DeviceUtils.logError("Load drawable: " + (resname != null ? resname : "name not found") + ", sizeDiv: " + sizeDiv);
                    e.printStackTrace();
                    if (headerBitmap != null) {
                        headerBitmap.recycle();
                    }
                    if (previewMode) {
                        if (loadingWalls) {
                            return null;
                        }
                    }
                    continue;
                }

                byte[] chunk = null;
                try {
                    if (previewMode || forceScale) {
                        boolean outScale = false;
                        int width_wall = -1;
                        int height;

                        // Preview outside wall loading scales to the screen height and keeps the
                        // aspect ratio: a 1200x1600 bitmap on an 800 px tall screen gives 1600/800
                        // = 2 and a width of 600.
                        if (previewMode && !loadingWalls) {
                            outScale = true;
                            DisplayMetrics metrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            height = metrics.heightPixels;
                            float bmHeight, bmWidth;

                            bmHeight = headerBitmap.getHeight();
                            bmWidth = headerBitmap.getWidth();
                            width_wall = (int) Math.ceil(bmWidth / (bmHeight / height));
                        } else {
                            // While outScale stays false, this -1 is never used for scaling.
                            height = -1;
                        }

                        // Forces a fixed output 180 px wide and 320 px tall.
                        if (forceScale && loadingWalls) {
                            outScale = true;
                            height = 320;
                            width_wall = 180;
                        }

                        // Unscaled bitmaps keep nine-patch stretching when the decoded bitmap
                        // carries a chunk, and a plain bitmap is wrapped as a BitmapDrawable; the
                        // scaled branch always produces a plain BitmapDrawable, dropping any
                        // chunk.
                        if (!outScale) {
                            chunk = headerBitmap.getNinePatchChunk();
                            if (NinePatch.isNinePatchChunk(chunk)) {
                                headerImage = new NinePatchDrawable(activity.getResources(),
                                        headerBitmap, chunk, new Rect(), null);
                            } else {
                                headerImage = new BitmapDrawable(headerBitmap);
                            }
                        } else {
                            Bitmap out = Bitmap.createScaledBitmap(headerBitmap, width_wall, height,
                                    true);
                            headerImage = new BitmapDrawable(out);
                        }
                    } else {
                        chunk = headerBitmap.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            headerImage = new NinePatchDrawable(activity.getResources(),
                                    headerBitmap, chunk, new Rect(), null);
                        } else {
                            headerImage = new BitmapDrawable(headerBitmap);
                        }
                    }
                } catch (Exception e) {
                    // Failures while wrapping or scaling follow the same recycle and
                    // give-up-or-retry rule as decoding.
                    DeviceUtils.logError("Bad drawable resource file (parsing): " + resname);
                    e.printStackTrace();
                    if (headerBitmap != null) {
                        headerBitmap.recycle();
                    }
                    if (previewMode) {
                        if (loadingWalls) {
                            return null;
                        }
                    }
                    continue;
                } catch (OutOfMemoryError e) {
                    DeviceUtils.logError("Bad drawable resource file (parsing): " + resname);
                    e.printStackTrace();
                    if (headerBitmap != null) {
                        headerBitmap.recycle();
                    }
                    if (previewMode) {
                        if (loadingWalls) {
                            return null;
                        }
                    }
                    continue;
                }

                if (previewMode && !loadingWalls) {
                    DeviceUtils.logError("inSample size for wall is " + sizeDiv);
                }
                // Leaves the loop after the first attempt that produced a drawable.
                break;
            }

            // Outside preview mode a failed decode falls back to the platform's delete icon, so
            // the caller still gets a drawable; in preview mode the result stays null.
            if (headerImage == null) {
                if (!previewMode) {
                    headerImage = new BitmapDrawable(loadPlaceholderBitmap(activity));
                }
            }
        }
        return headerImage;
    }

    /**
     * Returns null for an id the context's resources don't contain, which the log messages above
     * then report as name not found.
     */
    private static String getResourceName(Context context, int resId) {
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the first attribute of the first start tag whose name equals term, or null when no
     * tag matches or the source can't be opened or parsed.
     */
    private static String findWallAttribute(Resources resources, String packageName, String item,
            String term) {
        String value = null;
        XmlPullParser configParser = null;
        InputStream input_stream = null;
        try {
            // the package's XML resource if it has one, else its "walls" asset
            int resId = resources.getIdentifier(item, "xml", packageName);

            if (resId != 0) {
                configParser = resources.getXml(resId);
            } else {
                XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                pullFactory.setValidating(false);
                configParser = pullFactory.newPullParser();
                input_stream = resources.getAssets().open("walls");
                configParser.setInput(input_stream, null);
            }

            if (resId != 0) {
                // Events are walked one at a time; an error on a single event is ignored and
                // scanning goes on, stopping at document end or at the first match.
                while (configParser.getEventType() != XmlPullParser.END_DOCUMENT && value == null) {
                    try {
                        if (configParser.getEventType() == XmlPullParser.START_TAG) {
                            if (configParser.getName().equals(term)) {
                                value = configParser.getAttributeValue(0);
                            }
                        }
                    } catch (Exception e) {
                    }
                    configParser.next();
                }
            } else {
                while (configParser.getEventType() != XmlPullParser.END_DOCUMENT
                        && value == null) {
                    try {
                        if (configParser.getEventType() == XmlPullParser.START_TAG) {
                            if (configParser.getName().equals(term)) {
                                value = configParser.getAttributeValue(0);
                            }
                        }
                    } catch (Exception e) {
                    }
                    configParser.next();
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            // A resource parser is closed directly; the asset-backed parser is released by closing
            // its stream below.
            if (configParser instanceof XmlResourceParser) {
                ((XmlResourceParser) configParser).close();
            }
            if (input_stream != null) {
                try {
                    input_stream.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    /**
     * Resolves the calling activity's own component, so the config is read from this app's
     * package. wallCount must be present and numeric, otherwise Integer.valueOf throws. Index i
     * yields the name "wall"+i, or "banner"+i when the caller listed "wall"+i as a banner, while
     * the id is always looked up under "wall"+i: with wallCount 3 and banners [wall2], wallNames
     * receives wall1, banner2, wall3.
     */
    public static ResolveInfo loadWalls(final Activity activity, List<String> wallNames, List<Integer> wallResIds, List<String> bannerWallNames) {
        loadingWalls = true;
        previewMode = true;
        Intent themeIntent = new Intent();
        themeIntent.setComponent(new ComponentName(activity.getPackageName(), activity.getClass().getName()));
        ResolveInfo info = packageManager.resolveActivity(themeIntent, 0);

        int wallCount = Integer.valueOf(instance.getConfigValue(info, "wallCount"));
        for (int i = 1; i <= wallCount; i++) {
            String wName = "wall" + i;
            String wall = null;
            if (bannerWallNames.contains(wName)) {
                wall = "banner" + i;
            } else {
                wall = wName;
            }
            wallNames.add(wall);
            wallResIds.add(instance.getWallResourceId(info, wName));
        }
        DeviceUtils.logError("inSample size for preview is " + sampleSize);
        // Only logs; the lists above are filled whatever sampleSize is.
        if (sampleSize > MAX_SAMPLE_SIZE)
            DeviceUtils.logError("inSample size grater then MAX_SAMPLE size ("
                    + MAX_SAMPLE_SIZE + ") - walls not adding");
        loadingWalls = false;
        previewMode = false;
        return info;
    }

    /**
     * Reads a raw string from the same config as the wall entries; null when the package or its
     * resources are unavailable or term is absent.
     */
    private String getConfigValue(ResolveInfo info, String term) {
        final String packageName = info.activityInfo.packageName;
        String value = null;
        Resources res = null;
        if (packageName != null && packageName.compareTo("") != 0) {
            try {
                res = packageManager.getResourcesForApplication(packageName);
            } catch (Exception e) {
            }
            if (res != null) {
                value = findWallAttribute(res, packageName, "walls", term);
            }
        }
        return value;
    }
    
    /**
     * Returns null until init has created the instance.
     */
    public static Drawable getWallDrawable(final Activity activity, String wallName, ResolveInfo info) {
        if (instance != null) {
            return instance.loadWallDrawable(activity, info, wallName);
        } else {
            return null;
        }
    }
    
    /**
     * Decodes a platform drawable through the context's Resources, independent of any theme
     * package.
     */
    private static Bitmap loadPlaceholderBitmap(Context ctx) {
        Resources res = ctx.getResources();

        Bitmap placeHolder = BitmapFactory.decodeResource(res, android.R.drawable.ic_delete);

        return placeHolder;
    }
}
