// Stand-in for MaterialViewPager (not served at the version this app calls): a coloured header
// holding a Toolbar and a tab strip, above a ViewPager; built in code.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.appcompat.R;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends LinearLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private LinearLayout header;
    private Toolbar toolbar;
    private PagerSlidingTabStrip pagerTitleStrip;
    private ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context) {
        super(context);
        init(context);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        // The toolbar and tabs sit on the coloured header, so they take the dark bar's light text.
        Context onHeader = new ContextThemeWrapper(context, R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        toolbar = new Toolbar(onHeader);
        header.addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pagerTitleStrip = new PagerSlidingTabStrip(onHeader);
        header.addView(pagerTitleStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(context);
        // FragmentStatePagerAdapter needs the pager to have an id.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyHeader(position);
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerSlidingTabStrip getPagerTitleStrip() {
        return pagerTitleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        applyHeader(viewPager.getCurrentItem());
    }

    /**
     * Re-applies the header design of the current page.
     */
    public void notifyHeaderChanged() {
        applyHeader(viewPager.getCurrentItem());
    }

    // Colours the header with the listener's design for the page; a null design leaves it as it is.
    private void applyHeader(int page) {
        if (listener == null) {
            return;
        }
        HeaderDesign headerDesign = listener.getHeaderDesign(page);
        if (headerDesign != null) {
            header.setBackgroundColor(ContextCompat.getColor(getContext(), headerDesign.getColorRes()));
        }
    }
}
