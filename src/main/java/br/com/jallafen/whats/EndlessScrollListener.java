package br.com.jallafen.whats;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page (2, 3, ...) once the user scrolls close to the end of the list, and not
 * again until that page's items have arrived. Page 1 is loaded by whoever owns the list.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // How many items before the end the next page is asked for.
    private static final int visibleThreshold = 5;

    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;
    private boolean primeiroScroll = true;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Layout passes report dy 0: only the user's scrolls count.
        if (dy == 0) {
            return;
        }
        if (primeiroScroll) {
            primeiroScroll = false;
            notificaPrimeiroScroll();
        }

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (totalItemCount < previousTotal) {
            // The list was cleared (pull to refresh, a new search): it starts again at page 1.
            previousTotal = 0;
            current_page = 1;
            loading = true;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && dy > 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            loading = true;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);

    public abstract void notificaPrimeiroScroll();
}
