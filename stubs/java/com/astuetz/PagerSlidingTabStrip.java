// Stand-in for PagerSlidingTabStrip (the tab strip MaterialViewPager returns; not served at the
// version this app calls): a TabLayout with one tab per page title.
package com.astuetz;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class PagerSlidingTabStrip extends TabLayout {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
    }
}
