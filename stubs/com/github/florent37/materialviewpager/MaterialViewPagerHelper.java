// Stand-in for the MaterialViewPager library, which no registry serves. The stand-in's header
// does not move with the list, so registering only makes sure the list's scrolls reach the
// listener once each.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public final class MaterialViewPagerHelper {

    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        recyclerView.setOnScrollListener(listener);
    }
}
