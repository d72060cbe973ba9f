/*
 * Lists bundled wallpapers and lets the user apply one. onCreateView prepares the list view, then
 * runs a background task that fills the name and id lists in place and stores the ResolveInfo, and
 * only when that task reports back is the adapter created over those same lists. A tap on a row
 * opens a store page for names containing "banner", and shows a confirm dialog for any other name.
 * The dialog's positive button runs a second background task that sets the wallpaper. onDestroy
 * cancels whichever tasks were started.
 */
package com.calranix.glass.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calranix.glass.R;
import com.calranix.glass.util.BackgroundTask;
import com.calranix.glass.wallpaper.DeviceUtils;
import com.calranix.glass.wallpaper.WallpaperHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WallpapersFragment extends Fragment
{
    /**
     * Written by the load task and read by the set task, and the set dialog can only be reached
     * once rows appear, which happens when the load callback attaches the adapter.
     */
    private ResolveInfo wallpaperInfo;
    private List<String> wallpaperNames;
    private List<Integer> wallpaperIds;
    private RecyclerView wallsView;

    /**
     * setTask is replaced on every positive click, so onDestroy cancels only the most recently
     * started set task.
     */
    private BackgroundTask loadTask;
    private BackgroundTask setTask;

    private void setupRecycler()
    {
        wallsView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        wallsView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider));
        wallsView.addItemDecoration(dividerItemDecoration);

        // Fresh empty lists are created here and handed to loadWalls, which fills them in place,
        // and the adapter later wraps these same objects, so they must not be replaced after the
        // load task starts.
        wallpaperNames = new ArrayList<String>();
        wallpaperIds = new ArrayList<Integer>();
    }

    protected View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tag is the adapter position set in WallpaperAdapter.loadImage, so index lines up
            // with both wallpaperNames and the adapter's resIds.
            int index = (Integer) view.getTag();
            String wallpaperName = wallpaperNames.get(index);

            // Any name containing "banner" is treated as a store link rather than a wallpaper,
            // while a name such as "wall3" shows the set dialog.
            if (wallpaperName.contains("banner"))
            {
                openStore(wallpaperName);
            } else
                showSetDialog(wallpaperName);
        }
    };

    private void showSetDialog(final String wallpaperName)
    {
        final Dialog dialog = new Dialog(getActivity());
        DeviceUtils.setupTitledDialog(dialog, R.string.set_this_wallpapers);
        dialog.findViewById(R.id.positive).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setTask = new BackgroundTask(
                                getActivity(),
                                false
                        );
                        setTask.work = new BackgroundTask.Work()
                        {
                            @Override
                            public boolean doWork()
                            {
                                // The forceScale flag stays true only while setWallpaper is running
                                // in the background.
                                WallpaperHelper.forceScale = true;
                                // The drawable is looked up by name using the wallpaperInfo from
                                // the load task and passed to setWallpaper, whose boolean becomes
                                // this task's result.
                                boolean result = DeviceUtils.setWallpaper(
                                        getActivity(),
                                        WallpaperHelper.getWallDrawable(
                                                getActivity(),
                                                wallpaperName,
                                                wallpaperInfo));
                                WallpaperHelper.forceScale = false;
                                return result;
                            }
                        };
                        setTask.callback = new BackgroundTask.Callback()
                        {
                            @Override
                            public void onResult(boolean result)
                            {
                                try
                                {
                                    // Any exception from makeText is caught and logged below.
                                    int message = result ?
                                            R.string.wallpaper_changed
                                            : R.string.wallpaper_not_changed;

                                    Toast.makeText(
                                            getActivity(),
                                            message,
                                            Toast.LENGTH_LONG).show();
                                } catch (Throwable ex)
                                {
                                    DeviceUtils.logError(
                                            "Ошибка во время выполнения AsyncTask WallSet: "
                                                    + ex.getMessage());
                                }
                            }
                        };
                        setTask.execute();
                        // The dialog is dismissed right after the task is queued, so it closes
                        // without waiting for the wallpaper to be set, and the outcome appears
                        // later as a toast.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void openStore(String wallpaperName)
    {
        try
        {
            // Starting an ACTION_VIEW intent for a market: URI throws when no installed app can
            // handle it, and the catch turns that into a toast instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=store.artfine.launcher")));
        } catch (Exception e)
        {
            Toast.makeText(getActivity(), "Google play not install", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Both calls run before setupRecycler and before the load task starts, which keeps them
        // ahead of any row creation or wallpaper loading.
        DeviceUtils.measureScreen(getActivity());
        WallpaperHelper.init(getActivity());
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_launcher_walls, null);

        wallsView = (RecyclerView) rootView.findViewById(R.id.rvWalls);
        setupRecycler();

        loadTask = new BackgroundTask(
                getActivity(),
                false
        );
        loadTask.work = new BackgroundTask.Work()
        {
            @Override
            public boolean doWork()
            {
                // The only name passed in as a download wallpaper is "wall3". loadWalls fills
                // wallpaperNames and wallpaperIds in place and returns the ResolveInfo used later
                // when setting a wallpaper.
                List<String> downloadWallpapers = new ArrayList<String>();
                downloadWallpapers.add("wall3");
                wallpaperInfo = WallpaperHelper.loadWalls(
                        getActivity(),
                        wallpaperNames,
                        wallpaperIds,
                        downloadWallpapers);


                DeviceUtils.logError("Найдено "
                        + wallpaperNames.size() + "обоев");

                return true;
            }
        };
        loadTask.callback = new BackgroundTask.Callback()
        {
            @Override
            public void onResult(boolean result)
            {
                // The adapter is created only once loading reports back, so the recycler never
                // reads the lists while doWork is still filling them; result is ignored and the
                // adapter is set either way.
                WallpaperAdapter wallsAdapter = new WallpaperAdapter(
                        WallpapersFragment.this,
                        wallpaperNames,
                        wallpaperIds);
                wallsView.setAdapter(wallsAdapter);
            }
        };
        loadTask.execute();

        return rootView;
    }

    public void onDestroy()
    {
        super.onDestroy();

        // The null checks are needed because setTask exists only after a positive dialog click and
        // loadTask only after onCreateView.
        if (loadTask != null) loadTask.cancel();
        if (setTask != null) setTask.cancel();
    }

}
