// Stand-in for the persistentsearch library, which no registry serves: one suggestion of a
// SearchBox.
package com.quinny898.library.persistentsearch;

import android.graphics.drawable.Drawable;

public class SearchResult {

    public final String title;
    public final Drawable icon;

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
