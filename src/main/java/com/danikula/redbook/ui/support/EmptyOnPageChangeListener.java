package com.danikula.redbook.ui.support;

import android.support.v4.view.ViewPager;

/**
 * Does nothing on every pager event; subclasses override only those they need.
 */
public abstract class EmptyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
