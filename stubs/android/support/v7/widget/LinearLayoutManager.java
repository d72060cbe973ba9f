package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's LinearLayoutManager, which no registry here serves: it only
 * tells RecyclerView which way to stack its items (vertical, as the real one's default).
 */
public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;

    public LinearLayoutManager(Context context) {
        orientation = VERTICAL;
    }
}
