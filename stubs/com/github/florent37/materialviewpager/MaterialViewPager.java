// Stand-in for the MaterialViewPager library, which no registry serves: a Toolbar over a
// ViewPager whose tab strip shows the adapter's page titles.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MaterialViewPager extends LinearLayout {

    private final Toolbar toolbar;
    private final ViewPager viewPager;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolbar = new Toolbar(new ContextThemeWrapper(context, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setBackgroundColor(0xFF075E54);
        addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager = new ViewPager(context);
        // A fixed id, so that the pages' fragments find their pager again when the activity is recreated.
        viewPager.setId(0x00ff0001);
        ViewPager.LayoutParams tabs = new ViewPager.LayoutParams();
        tabs.height = LayoutParams.WRAP_CONTENT;
        tabs.gravity = Gravity.TOP;
        viewPager.addView(new PagerTabStrip(context), tabs);
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
