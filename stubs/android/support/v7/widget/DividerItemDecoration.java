package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's DividerItemDecoration, which no registry here serves: it
 * holds the drawable that RecyclerView draws between its items, which are stacked in the layout
 * manager's orientation.
 */
public class DividerItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    Drawable drawable;

    /**
     * Orientation is ignored here, unlike the support class.
     */
    public DividerItemDecoration(Context context, int orientation) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
