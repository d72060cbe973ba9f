/*
 * Feeds a RecyclerView of wallpaper thumbnails. Each row is an ImageView built in code, which
 * Picasso fills from the resource id at the same position. Each row is tagged with its position so
 * the owning fragment's shared click listener can tell which wallpaper was tapped. The row count
 * comes from the names list while the images come from resIds, so both lists must be index-aligned
 * and equal in length.
 */
package com.calranix.glass.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.calranix.glass.wallpaper.DeviceUtils;
import com.calranix.glass.wallpaper.WallpaperHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

class WallpaperAdapter extends RecyclerView.Adapter
{
    private WallpapersFragment owner;
    private List<String> wallpaperNames;
    List<Integer> resIds;

    protected WallpaperAdapter(WallpapersFragment fragment,
            List<String> wallpaperNames,
            List<Integer> resIds) {
        this.owner = fragment;
        this.wallpaperNames = wallpaperNames;
        this.resIds = resIds;
    }

    @Override
    public int getItemCount()
    {
        return wallpaperNames.size();
    }

    /**
     * Every row is full screen width by DeviceUtils.thumbHeight, with 5 pixels of horizontal
     * padding, and viewType is ignored because there is one kind of row.
     */
    public WallpaperHolder createHolder(ViewGroup root, int viewType)
    {
        ImageView itemView = new ImageView(root.getContext());
        itemView.setLayoutParams(new AbsListView.LayoutParams(
                (int) DeviceUtils.screenWidth, DeviceUtils.thumbHeight));
        itemView.setOnClickListener(owner.itemClickListener);
        itemView.setPadding(5, 0, 5, 0);
        return new WallpaperHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadImage((WallpaperHolder) holder, position);
    }

    public void loadImage(final WallpaperHolder holder, final int position)
    {
        WallpaperHelper.loadingWalls = true;
        WallpaperHelper.sampleSize = 2;
        WallpaperHelper.loadingWalls = false;
        WallpaperHelper.sampleSize = 1;
        Picasso.with(owner.
                getActivity())
                .load(resIds.get(position))
                .fit()
                .centerCrop()
                .into((ImageView)holder.itemView);

        // WallpapersFragment.itemClickListener reads this position tag back as an Integer index
        // into its name list.
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        return createHolder(root, viewType);
    }

    static class WallpaperHolder extends RecyclerView.ViewHolder {
        public WallpaperHolder(View itemView) {
            super(itemView);
        }
    }
}
