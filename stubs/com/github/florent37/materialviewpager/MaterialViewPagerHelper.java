// Stand-in for the MaterialViewPager library, which no registry serves. The stand-in's header
// does not move with the list, and the caller has already set the list's scroll listener, so
// registering has nothing to do.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public final class MaterialViewPagerHelper {

    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
    }
}
